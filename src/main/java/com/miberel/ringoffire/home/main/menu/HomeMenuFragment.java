/*
 * Home screen with a cover-flow carousel of visible decks plus a create-deck entry, a continue
 * panel for the last game, the master player's name, photo and credits, and a missions link when
 * items can be unlocked. Tapping the front cover plays a short scale animation, and when it ends
 * the item opens. A deck then starts a new game, or first needs its achievement unlocked if it is
 * gated. listItems is rebuilt from the database on creation and on every resume, then copied into
 * the adapter, and the static lastPosition restores the carousel position.
 */
package com.miberel.ringoffire.home.main.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.AchievementType;
import com.miberel.ringoffire.database.Deck;
import com.miberel.ringoffire.database.Game;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.FragmentType;
import com.miberel.ringoffire.home.main.user.PlayerEditorListener;
import com.miberel.ringoffire.utils.GifDrawableHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selrolia.coverflowview.CoverFlowView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class HomeMenuFragment extends Fragment implements PlayerEditorListener {

    /**
     * Static, so it is shared by all instances and survives re-creating the fragment. It holds the
     * last accepted tap and is the selection restored in reloadDeckAdapter.
     */
    private static int lastPosition = 0;
    MyCoverFlowAdapter adapter;
    CoverFlowView coverFlowView;
    private RelativeLayout layoutContinue;
    /**
     * Rebuilt in place by reloadItemsForAdapter. The adapter keeps its own copy, so both must be
     * refreshed together, as reloadDeckAdapter does.
     */
    private ArrayList<MenuItem> listItems;
    MainActivity mainActivity;
    Context context;
    private View view;

    /**
     * Tap guard that stays true for 500 ms after an accepted tap.
     */
    boolean menuClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_menu, container, false);
        context = getContext();

        mainActivity = (MainActivity) getActivity();
        mainActivity.updateTopMenuIcon(false);

        reloadItemsForAdapter();

        adapter = new MyCoverFlowAdapter();
        // The adapter receives a copy of the items, not this list itself.
        adapter.listItems.addAll(listItems);
        coverFlowView = (CoverFlowView) view.findViewById(R.id.coverFlowView);
        coverFlowView.setAdapter(adapter);
        coverFlowView.setOnTopViewClickListener(new CoverFlowView.OnTopViewClickListener() {
            @Override
            public void onClick(final int position, View itemView) {

                // Scales from 97% to full size around the view's center, which gives a
                // press-and-release effect.
                final ScaleAnimation scaleAnimation = new ScaleAnimation(0.97f, 1f,
                        0.97f, 1f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {}

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Reads the field rather than the tapped position; the guard ensures the
                        // field holds the last accepted tap.
                        onSelectedMenuItem(lastPosition);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {}
                });

                // Ignore further taps until the click guard is released
                if(!menuClicked)
                {
                    menuClicked = true;
                    // Set only for an accepted tap. The animation end reads this field, so it
                    // opens the item tapped here.
                    lastPosition = position;
                    itemView.startAnimation(scaleAnimation);
                    // Releases the guard 500 ms later. Taps inside that window are dropped, so a
                    // second tap at 300 ms does nothing.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuClicked = false;
                        }
                    },500);
                }
            }
        });

        layoutContinue = (RelativeLayout) view.findViewById(R.id.layoutContinue);

        // The panel appears only when a last game exists. The image and the click each query
        // Game.getLastGame again, and the click does so at tap time.
        Game lastGame = Game.getLastGame();
        if(lastGame != null)
        {
            layoutContinue.setVisibility(View.VISIBLE);
            // mutate() keeps this color change from reaching other views that use shape_3d_button.
            LayerDrawable btn3D = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
            GradientDrawable shape = (GradientDrawable)btn3D.findDrawableByLayerId(R.id.btn3DBackground);
            shape.setColor(getContext().getResources().getColor(R.color.color_3dbutton_default));
            RelativeLayout backText = (RelativeLayout) view.findViewById(R.id.backText);
            backText.setBackground(btn3D);

            GifImageView imgLastGame = (GifImageView) view.findViewById(R.id.imgLastGame);
            Drawable gifDrawable = GifDrawableHelper.GetGifDrawable(Game.getLastGame().mDeck.getMainImage());
            imgLastGame.setImageDrawable(gifDrawable);
            imgLastGame.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            LinearLayout continue_items = (LinearLayout) view.findViewById(R.id.continue_items);
            continue_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.startGame(Game.getLastGame());
                }
            });
        }
        else {
            layoutContinue.setVisibility(View.GONE);
        }

        TextView txtReadyToUnlock = (TextView) view.findViewById(R.id.txtReadyToUnlock);
        // When nothing can be unlocked, the link is hidden and gets no listener.
        if(ACreditsManager.getInstance().canUnlockItems())
        {
            txtReadyToUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readyToUnlockGames_click();
                }
            });
        }
        else
        {
            txtReadyToUnlock.setVisibility(View.GONE);
        }

        updatePlayerInfo();

        int credits = ACreditsManager.getInstance().getAvailableCredits();

        TextView txtPlayerCredits = (TextView) view.findViewById(R.id.txtPlayerCredits);
        txtPlayerCredits.setText("" + credits);

        LinearLayout layoutMasterUser = (LinearLayout) view.findViewById(R.id.layoutMasterUser);
        layoutMasterUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment as the PlayerEditorListener, so editPlayerFinished runs
                // when editing ends.
                mainActivity.showPlayerEditDetails(Player.getMasterPlayer(), HomeMenuFragment.this, false, true);
        }
    });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the carousel on every resume, so decks changed or unlocked on another screen
        // appear on return.
        reloadDeckAdapter();
    }

    /**
     * Maps a carousel position to its action. Decks with index 2 to 5 each need a specific
     * achievement before a game can start, and any other deck starts a new game at once. The
     * create-deck entry is gated by its own achievement, buy-deck opens the store, and an item
     * matching none of these does nothing.
     */
    public void onSelectedMenuItem(int position)
    {
        MenuItem item = listItems.get(position);
        if(item.mDeck != null)
        {
            if(item.mDeck.mIndex == 2)
            {
                validateDeckAvailability(mainActivity,item.mDeck, AchievementType.DECK_DRINK);
            }
            else if(item.mDeck.mIndex == 3)
            {
                validateDeckAvailability(mainActivity,item.mDeck, AchievementType.DECK_WORKOUT);
            }
            else if(item.mDeck.mIndex == 4)
            {
                validateDeckAvailability(mainActivity,item.mDeck, AchievementType.DECK_EROTIC);
            }
            else if(item.mDeck.mIndex == 5)
            {
                validateDeckAvailability(mainActivity,item.mDeck, AchievementType.DECK_EROTIC_POP);
            }
            else
            {
                mainActivity.setCurrentGame(Game.CreateNewGameWithDeck(item.mDeck));
                mainActivity.ShowFragmentApp(FragmentType.GAME);
            }
        }
        else if(item.mAction == MenuItem.Action.CREATE_DECK)
        {
            Achievement achievement = Achievement.getAchievementByType(AchievementType.CREATE_DECK);
            if(achievement.mUnlockedStatus)
            {
                mainActivity.ShowNewDeckActivity();
            }
            else
            {
                ACreditsManager.getInstance().showUnlockFeaturesFragment(getActivity(), achievement);
            }
        }
        else if(item.mAction == MenuItem.Action.BUY_DECK)
        {
            mainActivity.ShowFragmentApp(FragmentType.STORE);
        }
    }

    /**
     * Starts a new game with the deck when the achievement is unlocked; otherwise shows the unlock
     * screen for that achievement.
     */
    public void validateDeckAvailability(MainActivity mainActivity,final Deck deck, AchievementType achievementType)
    {
        Achievement achievementLocked = Achievement.getAchievementByType(achievementType);
        if(achievementLocked.mUnlockedStatus)
        {
            mainActivity.setCurrentGame(Game.CreateNewGameWithDeck(deck));
            mainActivity.ShowFragmentApp(FragmentType.GAME);
        }
        else
        {
            ACreditsManager.getInstance().showUnlockFeaturesFragment(getActivity(), achievementLocked);
        }
    }

    /**
     * Rebuilds listItems from all visible decks, skipping deleted ones, and appends the
     * create-deck entry last. Each deck gets a locked flag and a can-unlock flag from its
     * achievement, and a deck without one is neither locked nor unlockable.
     */
    private synchronized void reloadItemsForAdapter()
    {
        ArrayList<Deck> decks = (ArrayList<Deck>) Deck.getAllVisibleDecks();
        // The same list object is kept, so onSelectedMenuItem keeps indexing into it.
        if(listItems == null)
        {
            listItems = new ArrayList<>();
        }
        else
        {
            listItems.clear();
        }

        for(Deck deck : decks)
        {
            boolean isLocked = false;
            boolean canUnlock = false;
            Achievement achievement = null;

            if(deck.mIndex == 2)
            {
                achievement = Achievement.getAchievementByType(AchievementType.DECK_DRINK);
            }
            else if(deck.mIndex == 3)
            {
                achievement = Achievement.getAchievementByType(AchievementType.DECK_WORKOUT);
            }
            else if(deck.mIndex == 4)
            {
                achievement = Achievement.getAchievementByType(AchievementType.DECK_EROTIC);
            }
            else if(deck.mIndex == 5)
            {
                achievement = Achievement.getAchievementByType(AchievementType.DECK_EROTIC_POP);
            }

            if(achievement != null)
            {
                isLocked = achievement.isLocked();
                // The comparison is strict: with an achievement value of 100, 100 credits give
                // false and 101 give true.
                if(achievement.mValue < ACreditsManager.getInstance().getAvailableCredits())
                {
                    canUnlock = true;
                }
                else
                {
                    canUnlock = false;
                }
            }

            // The achievement lookup above still runs for deleted decks; only adding them is
            // skipped, so positions count only non-deleted decks.
            if(!deck.mDeleted)
            {
                MenuItem menuItem = new MenuItem(deck.getName(), deck.getMainImage(), MenuItem.Action.DECK, deck,isLocked,canUnlock);
                listItems.add(menuItem);
            }
        }

        // Without a create-deck achievement no create entry is added; its can-unlock flag uses the
        // same strict credit comparison.
        Achievement achievement = Achievement.getAchievementByType(AchievementType.CREATE_DECK);
        if(achievement != null)
        {
            listItems.add(new MenuItem(getResources().getString(R.string.str_create_deck), "img_create_deck", MenuItem.Action.CREATE_DECK,null,achievement.isLocked(),achievement.mValue < ACreditsManager.getInstance().getAvailableCredits()));
        }
    }

    public void reloadDeckAdapter() {
        reloadItemsForAdapter();
        // Before onCreateView the adapter is null, and only listItems is rebuilt.
        if (adapter != null) {
            adapter.listItems.clear();
            adapter.listItems.addAll(listItems);
            // The same adapter is set again after its list is replaced, and lastPosition brings
            // back the cover shown before.
            coverFlowView.setAdapter(adapter);
            coverFlowView.setSelection(lastPosition, false);
        }
    }

    private void readyToUnlockGames_click()
    {
        mainActivity.ShowFragmentApp(FragmentType.MISSIONS);
    }

    private void updatePlayerInfo()
    {
        if(view != null)
        {
            // Requires at least one active player whenever no master exists.
            Player master = Player.getMasterPlayer();
            if (master == null)
            {
                // No master player yet: promote the first active player
                master = Player.getAllActive().get(0);
                // The promotion is saved, not just applied to this object.
                master.mIsMaster = true;
                master.save();
            }

            TextView txtPlayerName = (TextView) view.findViewById(R.id.txtPlayerName);
            txtPlayerName.setText(master.mName);

            SimpleDraweeView imgPlayer = (SimpleDraweeView) view.findViewById(R.id.imgPlayer);
            imgPlayer.setImageURI(master.getImageUri());
        }

        int credits = ACreditsManager.getInstance().getAvailableCredits();
        TextView txtPlayerCredits = (TextView) view.findViewById(R.id.txtPlayerCredits);
        txtPlayerCredits.setText("" + credits);
    }

    /**
     * Refreshes both the header and the carousel in one call.
     */
    public void updateView() {
        updatePlayerInfo();
        reloadDeckAdapter();
    }

    /**
     * Shows a credit value. With isFinalValue the text is set at once and nothing animates.
     * Otherwise the credits block zooms in, the text changes as that animation starts, and the
     * zoom-out follows when it ends.
     */
    public void updatePlayerInfoCredits(final int val, final boolean isFinalValue) {
        final TextView txtPlayerCredits = (TextView) view.findViewById(R.id.txtPlayerCredits);
        final RelativeLayout layoutCredits = (RelativeLayout) view.findViewById(R.id.layoutCredits);
        final Animation zoomInStartAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in_star_animation);
        final Animation zoomOutStartAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_out_star_animation);
        zoomInStartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                txtPlayerCredits.setText("" + val);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutCredits.startAnimation(zoomOutStartAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if(isFinalValue)
        {
            txtPlayerCredits.setText("" + val);
        }
        else {
            layoutCredits.startAnimation(zoomInStartAnimation);
        }
    }

    @Override
    public void editPlayerFinished() {
        // Called after the editor opened from the master-user click; it refreshes the name, photo
        // and credits.
        updatePlayerInfo();
    }

}
