// Stand-in for GifImageView of pl.droidsonroids.gif (its native library cannot load on this host): a plain
// ImageView; the callers give it their drawables, GifDrawable animating itself.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
