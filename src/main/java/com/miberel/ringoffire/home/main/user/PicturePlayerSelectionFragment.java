/*
 * Full-screen dialog that lets the user choose a profile picture from three sources: a camera
 * capture, a gallery pick, or a built-in image from the grid. A grid choice is broadcast
 * immediately as a drawable URI under the ProfileImageUpdated action. Camera and gallery launches
 * return through onActivityResult, which transforms the image via CameraUtil, stores it to a file
 * and broadcasts that file under ProfileImageUpdatedFromDevice. Both broadcasts go through
 * LocalBroadcastManager, and the dialog dismisses itself after either one.
 */
package com.miberel.ringoffire.home.main.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.RingOfFireApp;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.utils.CameraUtil;
import com.miberel.ringoffire.utils.ResourceUtil;

import java.io.File;

public class PicturePlayerSelectionFragment extends DialogFragment {

    private static final String TAG = PicturePlayerSelectionFragment.class.getName();

    /**
     * Target URI of a camera capture; onActivityResult reads it for camera results instead of the
     * returned intent, and overwrites it with the picked URI on gallery results.
     */
    private Uri picUri;
    private String fileName;

    /**
     * Last transformed bitmap; onActivityResult stores and broadcasts it whenever it is non-null.
     */
    private Bitmap image;

    private LibraryImageAdapter libraryImageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SimpleFullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_player_selection, container, false);

        // mutate detaches this drawable from the shared resource state, so making it transparent
        // does not recolor other buttons using shape_3d_button.
        LayerDrawable buttonTransparentColor = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable buttonTransparentColorGradient = (GradientDrawable) buttonTransparentColor.findDrawableByLayerId(R.id.btn3DBackground);
        buttonTransparentColorGradient.setColor(getContext().getResources().getColor(R.color.transparent));

        Button btnCamera = (Button) view.findViewById(R.id.btnCamera);
        Button btnGallery = (Button) view.findViewById(R.id.btnGallery);
        btnCamera.setBackground(buttonTransparentColor);
        // The gallery button gets a new drawable built from the mutated constant state, so it has
        // the same transparent color but is a separate instance from the camera button's.
        btnGallery.setBackground(buttonTransparentColor.getConstantState().newDrawable());

        Button btnSave = (Button) view.findViewById(R.id.btnSave);
        LayerDrawable buttonWhiteColor = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable buttonWhiteColorGradient = (GradientDrawable) buttonWhiteColor.findDrawableByLayerId(R.id.btn3DBackground);
        buttonWhiteColorGradient.setColor(getContext().getResources().getColor(R.color.white));
        btnSave.setBackground(buttonWhiteColor);


        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                boolean shouldCall = false;

                // From API 23 permissions are granted at runtime, so the camera and storage checks
                // must both pass; if either returns false, this click launches nothing. Older
                // versions launch directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ResourceUtil.verifyCameraPermissions(getActivity())) {
                        // Camera permission granted.
                        if (ResourceUtil.verifyStoragePermissions(getActivity())) {
                            // Permissions are granted, call camera.
                            shouldCall = true;
                        }
                    }
                } else {
                    shouldCall = true;
                }

                if (shouldCall) {

                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The name is the current player total followed by the digit 1, so with 3
                    // players it becomes IMG_PLAYER_31.
                    PicturePlayerSelectionFragment.this.fileName = "IMG_PLAYER_" + Player.getTotalPlayers() + "1";
                    File f = CameraUtil.getOutPutImageFile(PicturePlayerSelectionFragment.this.fileName);
                    PicturePlayerSelectionFragment.this.picUri = Uri.fromFile(f);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    PicturePlayerSelectionFragment.this.startActivityForResult(capture, 1);
                }


            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                boolean shouldCall = false;

                if (Build.VERSION.SDK_INT >= 23) {
                    // Only storage access is checked before picking an existing image.
                    if (ResourceUtil.verifyStoragePermissions(getActivity())) {
                        // Storage Permissions already granted.
                        shouldCall = true;
                    }
                } else {
                    shouldCall = true;
                }

                if (shouldCall) {
                    // Pick from gallery
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    // onActivityResult does not compare against 300; the result falls into its
                    // non-camera branch.
                    startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.str_selectphoto)), 300);
                }


            }
        });

        libraryImageAdapter = new LibraryImageAdapter(getActivity());

        GridView gridview = (GridView) view.findViewById(R.id.gridView);
        gridview.setAdapter(libraryImageAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                Intent internalMessage = new Intent("ProfileImageUpdated");
                // position indexes LibraryImageAdapter.libraryUserImages directly, so the grid
                // must present images in that array's order.
                internalMessage.putExtra("image_drawable", ResourceUtil.GetDrawableURIForResourceValue(LibraryImageAdapter.libraryUserImages[position]));
                LocalBroadcastManager.getInstance(RingOfFireApp.getContext()).sendBroadcast(internalMessage);

                // Close Dialog Fragment
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // The application context serves the content resolver and the image transformation, but
        // getActivity must still be non-null, so the fragment has to be attached.
        Context context = getActivity().getApplicationContext();
        boolean shouldTransform = false;
        boolean isFromCamera = false;

        // For a camera result, OK announces the stored picUri to content observers and transforms
        // it with isFromCamera set, while a cancel leaves nothing to transform.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                context.getContentResolver().notifyChange(picUri, null);
                shouldTransform = true;
                isFromCamera = true;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                shouldTransform = false;
            }
        } else if (imageReturnedIntent != null) {
            picUri = imageReturnedIntent.getData();
            isFromCamera = false;
            shouldTransform = true;
        } else {
            Log.d(TAG, "No image selected");
        }

        // Verify Image
        if (shouldTransform) {
            image = CameraUtil.imageTransformation(picUri, context, isFromCamera);
        }

        if (image != null) {
            // StoreImage writes the bitmap and returns its file; this local File shadows the field
            // named image.
            File image = CameraUtil.StoreImage(this.image, null);

            Intent internalMessage = new Intent("ProfileImageUpdatedFromDevice");
            internalMessage.putExtra("device_image", image);
            LocalBroadcastManager.getInstance(RingOfFireApp.getContext()).sendBroadcast(internalMessage);

            this.dismiss();
        } else {
            // Without a bitmap the dialog stays open and only logs the invalid-image text.
            Log.e(TAG, ResourceUtil.GetTextForIdentifier(R.string.str_invalid_image));
        }

    }
}
