package com.miberel.ringoffire.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.miberel.ringoffire.RingOfFireApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image files of players and decks, kept in the app's picture folder.
 */
public class CameraUtil {

    private static final String TAG = CameraUtil.class.getSimpleName();

    /**
     * Longest side, in pixels, of a transformed picture.
     */
    private static final int K_MAX_IMAGE_SIZE = 600;

    /**
     * The camera app writes here too, so external storage is used when it is mounted.
     */
    private static File getPictureFolder() {
        Context ctx = RingOfFireApp.getContext();
        File folder = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null)
            folder = ctx.getFilesDir();
        folder.mkdirs();
        return folder;
    }

    /**
     * The file a camera writes its JPEG picture to, e.g. "IMG_PLAYER_31.jpg".
     */
    public static File getOutPutImageFile(String name) {
        return new File(getPictureFolder(), name + ".jpg");
    }

    /**
     * Writes the bitmap as PNG (keeping transparency) to name + ".png", or to a new unique file
     * when name is null. Returns null when there is no bitmap or writing fails.
     */
    public static File StoreImage(Bitmap image, String name) {
        if (image == null)
            return null;
        try {
            File file = name == null ? File.createTempFile("IMG_", ".png", getPictureFolder()) : new File(getPictureFolder(), name + ".png");
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file;
        } catch (IOException e) {
            Log.e(TAG, "Image not stored", e);
            return null;
        }
    }

    public static void DeleteFile(Uri uri) {
        if (uri != null)
            new File(uri.getPath()).delete();
    }

    /**
     * Decodes the picture, scales it down to K_MAX_IMAGE_SIZE and, for a camera picture, turns it
     * upright from its EXIF orientation. Returns null when it cannot be read.
     */
    public static Bitmap imageTransformation(Uri uri, Context context, boolean fromCamera) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null)
                return null;

            Matrix matrix = new Matrix();
            float scale = Math.min(1f, (float) K_MAX_IMAGE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);

            if (fromCamera) {
                int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                    matrix.postRotate(90);
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                    matrix.postRotate(180);
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                    matrix.postRotate(270);
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            Log.e(TAG, "Image not read", e);
            return null;
        }
    }
}
