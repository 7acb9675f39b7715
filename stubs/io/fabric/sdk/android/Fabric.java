// Stand-in for Fabric (not served): with() starts nothing, since the kits' services (Twitter
// sign-in, crash reporting) are not rebuilt here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
