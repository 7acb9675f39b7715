// Stand-in for the Twitter SDK's tweet composer (not served): the kit handed to Fabric.with, and
// a Builder whose createIntent is a plain ACTION_SEND share of the text and the image.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {

    public static class Builder {

        private String mText;
        private Uri mImage;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder image(Uri image) {
            mImage = image;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, mText);
            intent.putExtra(Intent.EXTRA_STREAM, mImage);
            return intent;
        }
    }
}
