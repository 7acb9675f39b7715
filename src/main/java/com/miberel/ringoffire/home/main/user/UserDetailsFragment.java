/*
 * Shows a dialog for creating or editing a player's name, gender and profile picture, and for
 * deleting the player or removing them from the current game. The caller sets the player, the
 * listener and the delete flag before the view is built, because onCreateView reads all three.
 * onCreateView wires the buttons and registers two local broadcast receivers, one for a built-in
 * picture URI and one for a picture file from the device. Save writes the name, copies any device
 * picture into a file named after the player id, persists the player and closes. Every close path
 * dismisses, clears the image cache and then notifies the listener; onDestroy unregisters both
 * receivers.
 */
package com.miberel.ringoffire.home.main.user;

import ControlUtil.FontTextView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.database.Game;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.game.GameFragment;
import com.miberel.ringoffire.utils.CameraUtil;
import com.miberel.ringoffire.utils.ResourceUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * The player being edited may stay null until a gender or picture is picked, so each handler that
 * writes to it creates a new Player first.
 */
public class UserDetailsFragment extends DialogFragment {
    private static final String TAG = UserDetailsFragment.class.getName();

    private EditText txtPlayerName;
    private Button btnMan, btnWoman;
    private SimpleDraweeView imgPlayer;
    /**
     * Notified on close; when it is a GameFragment, the delete button removes the player from the
     * current game instead of deleting them.
     */
    private PlayerEditorListener listenerPlayerEditor;
    private Player player;
    /**
     * Device picture not yet copied to its final file: Cancel deletes it and Save stores it, both
     * then clearing this field.
     */
    private Uri newFileUri;
    /**
     * Read only in onCreateView, so setCanDelete has an effect only if called before the view is
     * created.
     */
    private boolean canDelete;

    public void setListenerPlayerEditor(PlayerEditorListener pListener) {
        listenerPlayerEditor = pListener;
    }

    /**
     * Must be set before the view is built, since onCreateView chooses the new or edit title and
     * fills the fields from it.
     */
    public void setPlayer(Player pPlayer) {
        player = pPlayer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog has no title bar; the layout shows its own new or edit heading.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);

    }

    /**
     * All three flags are toggled together, because focusable-in-touch-mode alone would still let
     * a tap bring back the cursor.
     */
    public void setEditTextFocus(boolean isFocused) {
        txtPlayerName.setCursorVisible(isFocused);
        txtPlayerName.setFocusable(isFocused);
        txtPlayerName.setFocusableInTouchMode(isFocused);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_details, container, false);
        txtPlayerName = (EditText) view.findViewById(R.id.txtPlayerName);
        txtPlayerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed; any other action returns false and gets the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //user pressed OK button on soft keyboard
                    //hide the keyboard
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    //drop the focus and restore it shortly after
                    setEditTextFocus(false);
                    // Focus comes back after 300 ms, so the field drops out of editing while the
                    // keyboard hides and can then be tapped again.
                    txtPlayerName.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // This method will be executed once the timer is over

                            setEditTextFocus(true);
                        }
                    }, 300);
                    handled = true;
                }
                return handled;
            }
        });
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

        // mutate() gives this button its own drawable state, so setting the colour here does not
        // recolour other users of the shared resource. Save and Delete each load their own copy
        // for the same reason.
        LayerDrawable layerBackground = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable shapeBtnCancel = (GradientDrawable) layerBackground.findDrawableByLayerId(R.id.btn3DBackground);
        shapeBtnCancel.setColor(Color.TRANSPARENT);
        btnCancel.setBackground(layerBackground);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Se clicar cancelar apaga o ficheiro
                CameraUtil.DeleteFile(newFileUri);
                newFileUri = null;
                closeDialogFragment();
            }
        });
        Button btnSave = (Button) view.findViewById(R.id.btnSave);

        LayerDrawable layerBackgroundSave = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable shapeSaveLayerBackground = (GradientDrawable) layerBackgroundSave.findDrawableByLayerId(R.id.btn3DBackground);
        shapeSaveLayerBackground.setColor(Color.WHITE);
        btnSave.setBackground(layerBackgroundSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name needs at least two characters: "A" is rejected and "Al" accepted. With no
                // player yet (no gender or picture picked), the same short-name toast is shown
                // even for a long name.
                if (player != null && txtPlayerName.getText().length() > 1) {
                    txtPlayerName.clearFocus();
                    player.mName = txtPlayerName.getText().toString();
                    if (newFileUri != null) {
                        // A picture taken on the device is copied to a file named after the player
                        // id, for example "IMG_PLAYER_7". If storing fails, the player keeps the
                        // URI set when the picture arrived. A new player is saved first to get its id.
                        player.save();
                        File profileImageFile = CameraUtil.StoreImage(BitmapFactory.decodeFile(newFileUri.getPath()), "IMG_PLAYER_" + player.getId());
                        if (profileImageFile != null) {
                            player.setImageUri(Uri.fromFile(profileImageFile));
                        }
                        newFileUri = null;
                    }
                    // Saves again so the name, and the stored image URI if a picture was copied,
                    // are persisted.
                    player.save();
                    closeDialogFragment();
                } else {
                    Toast.makeText(getContext(), R.string.str_name_short, Toast.LENGTH_SHORT).show();
                    txtPlayerName.requestFocus();
                }
            }
        });
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ProfileImageUpdated,
                new IntentFilter("ProfileImageUpdated"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ProfileImageUpdatedFromDevice,
                new IntentFilter("ProfileImageUpdatedFromDevice"));

        // The gender buttons show their state through background colour, set in
        // updateGenderStateButtonColor.
        btnMan = (Button) view.findViewById(R.id.btnMan);
        btnWoman = (Button) view.findViewById(R.id.btnWoman);

        btnMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a player, one is created to hold it. The gender is stored on it right
                // away but is only persisted on save.
                if (player == null) {
                    player = new Player();
                }
                player.mGender = "M";
                updateGenderStateButtonColor();
            }
        });
        btnWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the man button but stores "F".
                if (player == null) {
                    player = new Player();
                }
                player.mGender = "F";
                updateGenderStateButtonColor();
            }
        });

        imgPlayer = (SimpleDraweeView) view.findViewById(R.id.imgPlayer);

        // Opens the picture chooser as a separate dialog; its choice reaches this fragment only
        // through the receivers registered above.
        imgPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();

                PicturePlayerSelectionFragment fragment = new PicturePlayerSelectionFragment();
                fragment.show(fm, "PICTURE_PROFILE_FRAGMENT");

            }
        });

        //Atrinuir o tipo de letra as Views
        FontTextView.SetTypeface(txtPlayerName);
        FontTextView.SetTypeface(btnCancel);
        FontTextView.SetTypeface(btnSave);

        // Default image, replaced by updateViewForPlayer below when a player is set.
        imgPlayer.setImageURI(ResourceUtil.GetDrawableURIForResourceValue(R.drawable.ic_user_1));

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.entry_anim);
        view.setAnimation(anim);
        anim.start();

        Button btnDelete = (Button) view.findViewById(R.id.btnDelete);

        LayerDrawable layerBackgrounddelete = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable shapeDelete = (GradientDrawable) layerBackgrounddelete.findDrawableByLayerId(R.id.btn3DBackground);
        shapeDelete.setColor(getResources().getColor(R.color.background_main));
        btnDelete.setBackground(layerBackgrounddelete);
        // The label follows the same check as the click handler: remove from game for a
        // GameFragment listener, delete otherwise.
        if (canDelete) {
            btnDelete.setVisibility(View.VISIBLE);
            if (listenerPlayerEditor != null && listenerPlayerEditor instanceof GameFragment) {
                btnDelete.setText(R.string.str_player_game_remove);
            } else {
                btnDelete.setText(R.string.str_player_delete);
            }
        } else {
            btnDelete.setVisibility(View.GONE);
        }
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Game.playerRemove returns false when the player cannot be removed, and a
                // minimum-players toast is shown instead of closing.
                if (listenerPlayerEditor != null && listenerPlayerEditor instanceof GameFragment) {
                    MainActivity activity = (MainActivity) getActivity();
                    Game game = activity.getCurrentGame();
                    if (game.playerRemove(player))
                        closeDialogFragment();
                    else
                        Toast.makeText(getContext(), R.string.str_minium_players, Toast.LENGTH_SHORT).show();
                } else {
                    // Deletion is a soft delete through mDeleted and needs more than two active
                    // players. With 3 active it goes ahead and leaves 2; with 2 it shows the
                    // minimum-players toast.
                    List<Player> players = Player.getAllActive();
                    if (players.size() > 2) {
                        player.mDeleted = true;
                        player.save();
                        closeDialogFragment();
                    } else {
                        Toast.makeText(getContext(), R.string.str_minium_players, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        final TextView txtNewPlayer = (TextView) view.findViewById(R.id.txtNewPlayer);

        /* Hide the keyboard when the layout is touched */
        ScrollView globalLayout = (ScrollView) view.findViewById(R.id.globalLayout);
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
        // keyboard is hidden.
        globalLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });

        // A player with no id, or an id of zero or less, has never been saved and gets the
        // new-player title.
        if (player == null || player.getId() == null || player.getId() <= 0) {
            txtNewPlayer.setText(R.string.str_new_player);
        } else {
            txtNewPlayer.setText(R.string.str_edit_player);
        }

        updateViewForPlayer(player);
        return view;
    }

    /**
     * Skipped when the fragment is not attached, because the views and resources would not be
     * usable. The name is filled in only while the field is empty, so a picture arriving by
     * broadcast does not overwrite text already typed.
     */
    private void updateViewForPlayer(Player pPlayer) {
        if (pPlayer != null && isAdded()) {
            player = pPlayer;
            if (txtPlayerName.getText().toString().length() < 1) {
                txtPlayerName.setText(player.mName);
            }
            Log.e("URI_A_COLOCAR", String.valueOf(player.getImageUri()));
            imgPlayer.setImageURI(player.getImageUri());
            updateGenderStateButtonColor();
        }
    }

    /**
     * A null gender shows as man; any value other than "M" or "F" leaves both colours unchanged.
     */
    private void updateGenderStateButtonColor() {
        if (player.mGender == null || player.mGender.equals("M")) {
            btnMan.setBackgroundColor(getResources().getColor(R.color.red_box_lines));
            btnWoman.setBackgroundColor(Color.GRAY);
        } else if (player.mGender.equals("F")) {
            btnMan.setBackgroundColor(Color.GRAY);
            btnWoman.setBackgroundColor(getResources().getColor(R.color.red_box_lines));
        }
    }

    /**
     * The listener is told last, after the dialog is gone and the image cache cleared, so it can
     * reload players and pictures afresh.
     */
    public void closeDialogFragment() {
        dismiss();
        ResourceUtil.ClearImageCache();
        if (listenerPlayerEditor != null)
            listenerPlayerEditor.editPlayerFinished();
    }

    /**
     * receiver for the selected profile image
     */
    private BroadcastReceiver ProfileImageUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri newImageResource = (Uri) intent.getExtras().get("image_drawable");

            if (player == null) {
                player = new Player();
            }
            player.setImageUri(newImageResource);
            updateViewForPlayer(player);
        }
    };

    /**
     * The Boolean is unboxed on assignment, so it must not be null.
     */
    public void setCanDelete(Boolean pCanDelete) {
        canDelete = pCanDelete;
    }

    /**
     * receiver for the image file taken from the device
     */
    private BroadcastReceiver ProfileImageUpdatedFromDevice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            File newImageFile = (File) intent.getExtras().get("device_image");

            if (newImageFile != null) {
                // As for a built-in picture, a picture before any player exists creates one.
                if (player == null) {
                    player = new Player();
                }
                // The URI is kept twice: on the player so it shows at once, and in newFileUri so
                // Save can copy the file or Cancel can delete it.
                newFileUri = Uri.fromFile(newImageFile);
                // The image cache is cleared before the new URI is shown.
                ResourceUtil.ClearImageCache();
                imgPlayer.setImageURI(newFileUri);
                player.setImageUri(newFileUri);
                updateViewForPlayer(player);
            }
        }
    };

    /**
     * Unregisters the receivers that onCreateView registered, so broadcasts stop reaching the
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        // Unregister the image receivers
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                ProfileImageUpdated);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                ProfileImageUpdatedFromDevice);

    }

    /**
     * Only defers to the default dismiss handling; the listener is notified in
     * closeDialogFragment, not here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * Uses the window token of the touched view, which belongs to this dialog's window.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
