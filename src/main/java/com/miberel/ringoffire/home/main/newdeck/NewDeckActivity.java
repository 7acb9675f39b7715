/*
 * Builds a custom deck. Its card list comes either from CreateRandomDeck, which picks up to 24
 * shuffled cards from the unlocked decks, or from SelectCardFragment, whose selection is copied in
 * onBackPressed while the fragment is attached. The deck image comes from the inherited photo
 * options: UpdateImage draws the chosen photo onto a frame bitmap, stores it, and keeps its Uri in
 * newFileUri. SaveDeck checks the name, the card count and the image, then writes a Deck, a
 * DeckName and one DeckCard per card. deckCards is the state that both card sources replace and
 * SaveDeck reads.
 */
package com.miberel.ringoffire.home.main.newdeck;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.database.Card;
import com.miberel.ringoffire.database.Deck;
import com.miberel.ringoffire.database.DeckCard;
import com.miberel.ringoffire.database.DeckName;
import com.miberel.ringoffire.utils.AnimationUtil;
import com.miberel.ringoffire.utils.CameraInteractionActivity;
import com.miberel.ringoffire.utils.CameraUtil;
import com.miberel.ringoffire.utils.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <h1> NewDeckActivity </h1>
 * Activity that can create a new Deck manually or automatically
 * on the case of automatically the app will select RANDOMLY 24 cards of the cards inside the
 * unlocked decks.
 *
 * Contains a list of cards that could be edited and selects another cards
 * to randomize the selection a button is available to execute this action
 *
 * The player has to choose an image for the deck before saving it
 *
 * @see     Card
 */

public class NewDeckActivity extends CameraInteractionActivity{

    private ImageButton btnBack;
    private CardGridAdapter cardAdapter;
    private Uri newFileUri;
    private ImageView deckImage;
    private EditText txtDeckName;
    private TextView txtEmptyList;
    private SelectCardFragment selectCardsFragment;
    private List<Card> deckCards;
    private RelativeLayout layoutMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_deck);

        // Both card sources later swap this reference for another list, so it only matters until
        // the first selection.
        if (deckCards == null) deckCards = new ArrayList<>();

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_left);
            }
        });

        txtEmptyList = (TextView) findViewById(R.id.txtEmptyList);
        txtDeckName = (EditText) findViewById(R.id.txtDeckName);
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);

        txtDeckName.setHint(R.string.str_deck_name);

        // SaveDeck refuses to save while this is null, so the user must pick an image first.
        newFileUri = null;
        deckImage = (ImageView) findViewById(R.id.deckImage);
        deckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAlertPhotoOptions();
            }
        });

        Button btnRandom = (Button) findViewById(R.id.btnRandom);
        btnRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateRandomDeck();
            }
        });

        // mutate gives this button its own copy of the drawable, so recoloring it does not change
        // other views that use shape_3d_button.
        LayerDrawable btnRandomColor = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable drawableRandomColor = (GradientDrawable) btnRandomColor.findDrawableByLayerId(R.id.btn3DBackground);
        drawableRandomColor.setColor(getResources().getColor(R.color.color_3dbutton_default));
        btnRandom.setBackground(btnRandomColor);

        Button btnManual = (Button) findViewById(R.id.btnManual);
        btnManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDeckToAddCards();
            }
        });

        ListView gridView = (ListView) findViewById(R.id.gridView);
        gridView.setScrollingCacheEnabled(false);
        gridView.setEmptyView(txtEmptyList);
        cardAdapter = new CardGridAdapter(getBaseContext(), 0);
        gridView.setAdapter(cardAdapter);

        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes only on a successful save; on failure SaveDeck has already
                // shown a toast and the user stays here.
                if (SaveDeck()) {
                    finish();
                    overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_left);
                }
            }
        });

        LayerDrawable btnSaveColor = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable drawableSaveColor = (GradientDrawable) btnSaveColor.findDrawableByLayerId(R.id.btn3DBackground);
        drawableSaveColor.setColor(getResources().getColor(R.color.white));
        btnSave.setBackground(btnSaveColor);
    }

    /**
     * Save all cards and deck inside this method
     *
     * <p>First checks if is possible save a new deck then create their and continue to create all entries
     * </p>
     * @see     Card
     * @see     Deck
     * @see     DeckCard
     * @see     DeckName
     * @return             {@code true} if the deck was saved, {@code false} if not
     */
    private boolean SaveDeck() {

        boolean saved = false;

        String name = txtDeckName.getText().toString();
        // Names shorter than three characters are rejected, for example "ab"; "abc" passes.
        if (name == null || name.length() < 3){
            Toast.makeText(getBaseContext(), R.string.str_name_short, Toast.LENGTH_SHORT).show();
            AnimationUtil.missionUnlockFail(NewDeckActivity.this, layoutMain.getRootView(), R.id.deckDetailsLayout, getResources().getColor(R.color.grey_dark_transparent), getResources().getColor(R.color.red_transparent));
        } else if (deckCards == null || deckCards.size() < 3){
            Toast.makeText(getBaseContext(), R.string.str_add_more_cards_error, Toast.LENGTH_SHORT).show();
        } else if (newFileUri == null){
            Toast.makeText(getBaseContext(), R.string.str_select_image_newdeck, Toast.LENGTH_SHORT).show();
            AnimationUtil.missionUnlockFail(NewDeckActivity.this, layoutMain.getRootView(), R.id.layoutTopImage, getResources().getColor(R.color.grey_dark_transparent), getResources().getColor(R.color.red_transparent));
        } else {

            // The index is the count of available decks plus 1000, for example 5 decks gives 1005.
            // It is used both for the image file name "DECK_1005" and for mIndex.
            int index = Deck.getAvailableDecks().size() + 1000;
            if (newFileUri != null) {
                File myFile = null;

                Bitmap deckImg = BitmapFactory.decodeFile(newFileUri.getPath());
                // If the stored photo cannot be decoded, the generic deck image is used instead.
                deckImg = deckImg == null ? BitmapFactory.decodeResource(getResources(), R.drawable.img_deck_general) : deckImg;

                if (deckImg != null)
                    myFile = CameraUtil.StoreImage(deckImg, "DECK_" + index);

                // The save is abandoned, and the chosen image dropped, when no image could be
                // decoded or stored.
                if (myFile == null || deckImg == null) {

                    newFileUri = null;

                    return saved;
                }
                // From here on the deck points at the copy stored under the DECK_ name, not at the
                // file the user picked.
                newFileUri = Uri.fromFile(myFile);
            }

            ResourceUtil.ClearImageCache();

            Deck deck = new Deck();
            // deck.mImage takes the path of the stored copy, which is why newFileUri was replaced
            // above.
            deck.mImage = newFileUri.getPath();
            deck.mBackground = "#00000000";
            deck.mIndex = index;
            deck.mDefault = false;
            deck.mVisible = true;
            deck.mDeleted = false;
            deck.save();

            DeckName deckName = new DeckName();
            // The name is saved only under the "en" language, whatever language the app is using.
            deckName.mLanguage = "en";
            deckName.mName = name;
            deckName.mDeck = deck;
            deckName.save();

            // Writes one DeckCard row per entry in deckCards, each linked to the Deck that was
            // just saved.
            for (Card card : deckCards) {
                DeckCard deckCard = new DeckCard();
                deckCard.mDeck = deck;
                deckCard.mCard = card;
                deckCard.save();
            }

            saved = true;
        }

        return saved;
    }

    @Override
    protected void UpdateImage(File myFile){

        if (myFile != null) {
            newFileUri = Uri.fromFile(myFile);

            Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.img_deck_general);
            Bitmap amazingPhoto = BitmapFactory.decodeFile(newFileUri.getPath());
            int distanceToLeft = 35;
            int distanceToTop = 45;

            // The photo becomes a square 70 px narrower than the frame. With the 35 px left offset
            // it sits centered across the frame's width: on a 300 px frame it is 230 px wide and
            // spans x 35 to 265.
            amazingPhoto = Bitmap.createScaledBitmap(amazingPhoto, bg.getWidth() - 70, bg.getWidth() - 70, true);
            amazingPhoto = ResourceUtil.GetRoundBitmap(amazingPhoto);

            Bitmap bmOverlay = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), bg.getConfig());
            Canvas canvas = new Canvas(bmOverlay);

            canvas.drawBitmap(bg, new Matrix(), null);
            canvas.drawBitmap(amazingPhoto, distanceToLeft, distanceToTop, new Paint());

            // The combined bitmap replaces the raw photo, so SaveDeck decodes this composed file.
            myFile = CameraUtil.StoreImage(bmOverlay, null);

            newFileUri = Uri.fromFile(myFile);

            // ImageView skips reloading when it gets the same Uri again, so it is cleared first to
            // force the new file to show.
            deckImage.setImageURI(null);

            deckImage.setImageURI(newFileUri);
        }

        // Runs even when myFile is null, using whatever Uri newFileUri already holds.
        ResourceUtil.FrescoClearImageCache(newFileUri);
    }

    public void CreateRandomDeck() {

        // The card pool is every available card of every unlocked deck.
        List<Deck> listDeck = Deck.getUnlockedDecks();

        List<Card> listCards = new ArrayList<>();

        for (Deck deck : listDeck) {
            listCards.addAll(deck.getAvailableCards());
        }

        Collections.shuffle(listCards);

        int numCards = 24;

        // This clears the old list object itself. If that list came from the fragment, it is the
        // adapter's selectedCards, so the fragment's selection empties as well.
        deckCards.clear();

        // subList returns a view backed by listCards. Math.min takes all cards when fewer than 24
        // exist, for example 10 cards gives 10, and an empty pool gives an empty deck.
        deckCards = listCards.subList(0, Math.min(numCards, listCards.size()));

        setupGridView();
    }

    /**
     * Populate the list adapter with the cards of the new deck
     *
     * @see         Card
     */
    private void setupGridView() {

        // Replaces the adapter's contents with deckCards; the adapter stays in display-only mode,
        // so rows are not selectable here.
        cardAdapter.clear();
        cardAdapter.addAll(deckCards);
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * First check if the Select Cards Fragment was initialized
     * Create One instance of Fragment and Link Fragment to the Activity when a user select to create a new manual deck
     * @see         FragmentTransaction
     * @see         SelectCardFragment
     */
    private void SelectDeckToAddCards(){

        // The fragment instance is reused on later opens, so its adapter and selection carry over.
        if (selectCardsFragment == null) selectCardsFragment = new SelectCardFragment();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_bottom, R.anim.slide_in_left, R.anim.slide_out_left);
        trans.add(android.R.id.content, selectCardsFragment);
        // Adding it to the back stack lets onBackPressed pop the fragment instead of finishing the
        // activity.
        trans.addToBackStack("SelectCards");
        trans.commit();

    }

    @Override
    public void onBackPressed() {
        // The selection must be read before super.onBackPressed pops the fragment. deckCards then
        // shares the adapter's selectedCards list object, so later toggles in the fragment change
        // it too.
        if (selectCardsFragment != null && selectCardsFragment.isAdded()){
            deckCards = selectCardsFragment.getSelectedCards();
            cardAdapter.clear();
            cardAdapter.addAll(deckCards);
            cardAdapter.notifyDataSetChanged();
        }

        ResourceUtil.ClearImageCache();

        // With the fragment on the back stack this pops it; otherwise it finishes the activity.
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_left);
    }
}
