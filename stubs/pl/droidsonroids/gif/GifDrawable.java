// Stand-in for GifDrawable of pl.droidsonroids.gif (its native library cannot load on this host): decodes an
// animated GIF resource with android.graphics.Movie and plays it in a loop; data that is not a GIF, or that
// cannot be decoded, gives an IOException.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes with android.graphics.Movie and plays in an endless loop timed from construction,
 * whatever loop count the GIF sets, unlike pl.droidsonroids.gif, which stops after that count.
 */
public class GifDrawable extends Drawable {
    private final Movie mMovie;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final long mStart = SystemClock.uptimeMillis();

    public GifDrawable(Resources res, int id) throws IOException {
        InputStream in = new BufferedInputStream(res.openRawResource(id));
        try {
            byte[] head = new byte[4];
            in.mark(head.length);
            if (in.read(head) != head.length || !new String(head, "US-ASCII").equals("GIF8"))
                throw new IOException("Not a GIF: resource " + id);
            in.reset();
            mMovie = Movie.decodeStream(in);
        } finally {
            in.close();
        }
        if (mMovie == null)
            throw new IOException("Cannot decode the GIF of resource " + id);
    }

    /**
     * @return the length of one loop in milliseconds
     */
    public int getDuration() {
        return mMovie.duration();
    }

    @Override
    public void draw(Canvas canvas) {
        int duration = mMovie.duration();
        mMovie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - mStart) % duration) : 0);
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale((float) bounds.width() / mMovie.width(), (float) bounds.height() / mMovie.height());
        mMovie.draw(canvas, 0, 0, mPaint);
        canvas.restore();
        if (duration > 0)
            invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mMovie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mMovie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
