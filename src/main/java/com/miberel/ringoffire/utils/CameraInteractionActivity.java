/*
 * Lets the user take a photo with the camera or pick one from the gallery, then hands the
 * processed image file to the subclass through UpdateImage. ShowAlertPhotoOptions checks runtime
 * permissions on Android M and later. It then starts the camera (request 1, writing to a file
 * built from fileName) or a gallery chooser (request 300). onActivityResult transforms picUri into
 * a bitmap with CameraUtil, stores it and calls UpdateImage. picUri is shared state: it is set
 * before the camera launches and kept across recreation, so the camera result can still find the
 * photo.
 */
package com.miberel.ringoffire.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.miberel.ringoffire.R;

import java.io.File;

public abstract class CameraInteractionActivity extends FragmentActivity {

    String TAG = CameraInteractionActivity.class.getName();

   /**
    * Passed to CameraUtil.getOutPutImageFile to name the camera output file.
    */
   public String fileName;

    /*
        Handling image picking
        From which source does the photo come
     */
    Bitmap image;
    /**
     * The camera's target file, or the gallery's returned URI, read in onActivityResult.
     */
    Uri picUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a camera result that arrives after the activity was recreated.
        outState.putParcelable("picUri", picUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        picUri = savedInstanceState.getParcelable("picUri");
    }

    /**
     * Any request code other than 1 is handled as a gallery result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        boolean insertImage = false;
        boolean fromCamera = false;
        Context context = this.getApplicationContext();

        if (requestCode == 1) {
            // Camera
            if (resultCode == RESULT_OK) {
                // Notifies content observers of the URI the camera wrote to.
                context.getContentResolver().notifyChange(picUri, null);
                fromCamera = true;
                insertImage = true;

            } else if (resultCode == RESULT_CANCELED) {
                insertImage = false;
            }

        } else {
            // Gallery
            if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                // The chosen content URI replaces picUri, and the image is read from there.
                picUri = imageReturnedIntent.getData();
                fromCamera = false;


                insertImage = true;

            } else {
                Log.d(TAG, "No image selected");
            }

        }


        if (insertImage) {

            // fromCamera is passed on because camera and gallery sources are handled differently
            // by the transformation.
            image = CameraUtil.imageTransformation(picUri, context, fromCamera);

            File imageFile = CameraUtil.StoreImage(image, null);

            UpdateImage(imageFile);
        }

    }

    abstract protected void UpdateImage(File filename);



    protected void ShowAlertPhotoOptions() {
        CharSequence photoOptions[] = new CharSequence[]{getString(R.string.str_takephoto), getString(R.string.str_choosefromgallery)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setItems(photoOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    boolean canCallCamera = false;


                    // On Android M and later the camera needs both camera and storage checks to
                    // pass. If either returns false, nothing is launched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //Camera
                        if (ResourceUtil.verifyCameraPermissions(CameraInteractionActivity.this) && ResourceUtil.verifyStoragePermissions(CameraInteractionActivity.this)) {
                            canCallCamera = true;

                        }

                    } else {
                        canCallCamera = true;
                    }

                    if (canCallCamera) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = CameraUtil.getOutPutImageFile(fileName);

                        // Set before launching because the camera's result intent is not read for
                        // the location. onActivityResult uses picUri to find the photo.
                        picUri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)); // set the image file name

                        startActivityForResult(intent, 1);
                    }
                }

                //GALLERY
                else if (which == 1) {
                    boolean canOpenGallery = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ResourceUtil.verifyStoragePermissions(CameraInteractionActivity.this)) {
                            canOpenGallery = true;
                        }

                    } else {
                        canOpenGallery = true;
                    }

                    if (canOpenGallery) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        photoPickerIntent.setType("image/*");
                        // Request code 300 sends the result to the gallery branch of
                        // onActivityResult.
                        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.str_selectphoto)), 300);
                    }


                }
            }
        });
        builder.setCancelable(true);

        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }


}
