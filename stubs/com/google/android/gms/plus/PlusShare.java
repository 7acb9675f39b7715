// Stand-in for Google Play services' Google+ share (not served): the Builder makes a plain
// ACTION_SEND intent with the type, and the text followed by the content url.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {

        private final Intent mIntent = new Intent(Intent.ACTION_SEND);
        private CharSequence mText;
        private Uri mContentUrl;

        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            mIntent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Intent getIntent() {
            mIntent.putExtra(Intent.EXTRA_TEXT, mText + " " + mContentUrl);
            return mIntent;
        }
    }
}
