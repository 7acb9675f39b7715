package com.miberel.ringoffire.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.miberel.ringoffire.R;
import com.miberel.ringoffire.RingOfFireApp;
import com.miberel.ringoffire.amanager.ASettingsManager;

import java.text.DateFormat;
import java.util.Date;

/**
 * Static helpers over the app's resources, sounds, permissions and image cache. Texts come from
 * the application resources, whose locale ASettingsManager sets to the chosen language.
 */
public class ResourceUtil {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_EXTERNAL_STORAGE = 2;

    public static int GetResourceIdByResourceNameAndResourceFolder(String name, String folder) {
        Context ctx = RingOfFireApp.getContext();
        return ctx.getResources().getIdentifier(name, folder, ctx.getPackageName());
    }

    public static int GetResourceIdForDrawable(String name) {
        return GetResourceIdByResourceNameAndResourceFolder(name, "drawable");
    }

    /**
     * A "res://package/id" Uri, which Fresco loads and Player stores as text.
     */
    public static Uri GetDrawableURIForResourceValue(int resourceId) {
        return Uri.parse("res://" + RingOfFireApp.getContext().getPackageName() + "/" + resourceId);
    }

    public static String GetTextForString(String name) {
        return GetTextForIdentifier(GetResourceIdByResourceNameAndResourceFolder(name, "string"));
    }

    public static String GetTextForIdentifier(int resourceId) {
        return RingOfFireApp.getContext().getResources().getString(resourceId);
    }

    /**
     * Plays the raw sound only when sound is on in the settings. The player releases itself when
     * the sound ends.
     */
    public static void playSound(Context context, int soundId) {
        if (ASettingsManager.getInstance().settings.mSound) {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, soundId);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mediaPlayer.start();
            }
        }
    }

    /**
     * Converts dp to pixels.
     */
    public static int GetSizeDp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, RingOfFireApp.getContext().getResources().getDisplayMetrics());
    }

    public static String getDateDescription(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, RingOfFireApp.getContext().getResources().getConfiguration().locale).format(date);
    }

    /**
     * Returns true when a network is connected. Otherwise shows the no-connection banner over
     * view and returns false.
     */
    public static boolean hasInternet(View view, Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        AnimationUtil.showMessageWithoutCredits(view, activity, GetTextForIdentifier(R.string.str_no_connection), activity.getResources().getColor(R.color.stars_notok_message_background), activity.getResources().getColor(R.color.white));
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Requests the camera permission when it is missing. Returns whether it is granted now.
     */
    public static boolean verifyCameraPermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return false;
        }
        return true;
    }

    /**
     * Requests the storage permissions when they are missing. Returns whether they are granted now.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    public static void ClearImageCache() {
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * Evicts the uri from Fresco's caches; a null uri (no image chosen) is ignored.
     */
    public static void FrescoClearImageCache(Uri uri) {
        if (uri != null)
            Fresco.getImagePipeline().evictFromCache(uri);
    }

    /**
     * The bitmap cut to the largest centred circle; the corners are transparent.
     */
    public static Bitmap GetRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        return output;
    }
}
