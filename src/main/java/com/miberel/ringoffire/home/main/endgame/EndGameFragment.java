/*
 * Shows the end-of-game screen. It plays a sound, shows the deck name and a ranked list of players
 * from the activity's current game, and awards end-game credits when enough of the deck was
 * played. It also wires buttons for playing again, going home and sharing to four services, each
 * of which shows a credit star only when the credit manager reports a positive value for that
 * share type. Facebook feed and Messenger results arrive through FacebookCallback objects
 * registered on the activity's CallbackManager, which onActivityResult feeds. Twitter and Google+
 * results are matched by request code in onActivityResult itself. The host must be a MainActivity
 * whose current game is set before the view is created.
 */
package com.miberel.ringoffire.home.main.endgame;

import ControlUtil.FontTextView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.RingOfFireApp;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.database.CreditType;
import com.miberel.ringoffire.database.Credits;
import com.miberel.ringoffire.database.Game;
import com.miberel.ringoffire.database.GamePlayer;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.FragmentType;
import com.miberel.ringoffire.utils.AnimationUtil;
import com.miberel.ringoffire.utils.GifDrawableHelper;
import com.miberel.ringoffire.utils.ResourceUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class EndGameFragment extends Fragment {

    private static final String TAG = EndGameFragment.class.getSimpleName();
    private ListView playersLayoutGrid;
    /**
     * Created empty in onCreateView and filled with the sorted statistics only when at least one
     * player has cards.
     */
    private StatsPlayerAdapter statsPlayerAdapter;
    private MainActivity mainActivity;
    /**
     * Set by the first Play Again tap so that later taps do nothing; it is never reset, so one
     * fragment instance starts at most one new game.
     */
    private boolean clickedPlayagain=false;
    private TextView twitterCredits;
    private TextView facebookMessengerCredits;
    private TextView googleplusCredits;
    private TextView facebookCredits;
    private RelativeLayout starCreditsFacebook;
    private RelativeLayout starCreditsTwitter;
    /**
     * Root of the inflated layout, kept in a field so click handlers and share callbacks can reach
     * its root view for message animations after onCreateView returns.
     */
    private View view;
    private RelativeLayout bttFacebook;
    private RelativeLayout bttTwitter;
    private RelativeLayout bttFacebookMessenger;

    private RelativeLayout bttGooglePlus;
    private ShareDialog shareDialog;
    private MessageDialog messageDialog;

    /**
     * Belongs to MainActivity; this fragment only registers its two dialogs on it and forwards
     * activity results to it.
     */
    private CallbackManager callbackManager;
    private RelativeLayout starCreditsGoogleplus;
    private RelativeLayout starCreditsFacebookMessenger;


    public EndGameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view= inflater.inflate(R.layout.fragment_end_game, container, false);


        // The cast assumes the host activity is a MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        mainActivity.updateTopMenuIcon(false);

        ResourceUtil.playSound(getActivity(), R.raw.tada);
        TextView txtWinnerPosition=(TextView)view.findViewById(R.id.txtWinnerPosition);
        TextView txtDeckname=(TextView)view.findViewById(R.id.txtDeckname);

        playersLayoutGrid = (ListView) view.findViewById(R.id.playersLayoutGrid);
        final SimpleDraweeView winnerImage=(SimpleDraweeView)view.findViewById(R.id.winnerImage);
        bttFacebook=(RelativeLayout)view.findViewById(R.id.bttFacebook);
        starCreditsFacebook=(RelativeLayout)view.findViewById(R.id.starCreditsFacebook);
        bttTwitter=(RelativeLayout)view.findViewById(R.id.bttTwitter);
        starCreditsTwitter=(RelativeLayout)view.findViewById(R.id.starCreditsTwitter);

        bttGooglePlus=(RelativeLayout)view.findViewById(R.id.bttGooglePlus);
        starCreditsGoogleplus=(RelativeLayout)view.findViewById(R.id.starCreditsGoogleplus);

        bttFacebookMessenger=(RelativeLayout)view.findViewById(R.id.bttFacebookMessenger);
        starCreditsFacebookMessenger=(RelativeLayout)view.findViewById(R.id.starCreditsFacebookMessenger);


        FontTextView.SetTypeface(txtWinnerPosition);
        FontTextView.SetTypeface(txtDeckname);


        // mutate() gives this circle its own drawable state, so setting the yellow color does not
        // recolor other views that load shape_circle.
        LayerDrawable positionLayoutColor = (LayerDrawable) getResources().getDrawable(R.drawable.shape_circle).mutate();
        GradientDrawable circleShape = (GradientDrawable) positionLayoutColor.findDrawableByLayerId(R.id.circleShape);
        circleShape.setColor(getResources().getColor(R.color.player_border_yellow));
        txtWinnerPosition.setBackground(positionLayoutColor);

        twitterCredits=(TextView)view.findViewById(R.id.twitterCredits);
        facebookCredits=(TextView)view.findViewById(R.id.facebookCredits);
        googleplusCredits=(TextView)view.findViewById(R.id.googleplusCredits);
        facebookMessengerCredits=(TextView)view.findViewById(R.id.facebookMessengerCredits);


        // Each value is both the amount offered for that share type and the switch for its star
        // badge. Zero or less hides the star with INVISIBLE, which keeps its layout space, instead
        // of showing a number.
        int facebookCreditsValue= ACreditsManager.getInstance().getCreditsForType(CreditType.FACEBOOK_SHARE);
        int twitterCreditsValue= ACreditsManager.getInstance().getCreditsForType(CreditType.TWITTER_SHARE);
        int googlePlusCreditsValue= ACreditsManager.getInstance().getCreditsForType(CreditType.GOOGLEPLUS_SHARE);
        int facebookMessengerCreditsValue= ACreditsManager.getInstance().getCreditsForType(CreditType.MESSAGE_SENT);

        if (facebookCreditsValue>0)
        {
            facebookCredits.setText(String.valueOf(facebookCreditsValue));
        }
        else
        {
            starCreditsFacebook.setVisibility(View.INVISIBLE);
        }

        if (twitterCreditsValue>0)
        {
            twitterCredits.setText(String.valueOf(twitterCreditsValue));
        }
        else
        {
            starCreditsTwitter.setVisibility(View.INVISIBLE);
        }

        if (googlePlusCreditsValue>0)
        {
            googleplusCredits.setText(String.valueOf(googlePlusCreditsValue));
        }
        else
        {
            starCreditsGoogleplus.setVisibility(View.INVISIBLE);
        }

        if (facebookMessengerCreditsValue>0)
        {
            facebookMessengerCredits.setText(String.valueOf(facebookMessengerCreditsValue));
        }
        else
        {
            starCreditsFacebookMessenger.setVisibility(View.INVISIBLE);
        }

        // Resource id 0 is passed; the adapter's rows are filled later through addAll only when
        // the ranking list is non-empty.
        statsPlayerAdapter=new StatsPlayerAdapter(getContext(),0);
        // The activity's current game supplies the deck name here, the player results below and
        // the final GIF at the end of this method.
        final Game game = mainActivity.getCurrentGame();

        txtDeckname.setText(game.mDeck.getName());


        // trocar cor do play agaim
        final Button btnPlayAgain= (Button)view.findViewById(R.id.btnPlayAgain);
        // Each button mutates its own copy of shape_3d_button, so the white and transparent
        // backgrounds do not overwrite each other through shared drawable state.
        LayerDrawable btnPlayAgaindColor = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable backgroundsbtnPlayAgain = (GradientDrawable) btnPlayAgaindColor.findDrawableByLayerId(R.id.btn3DBackground);
        backgroundsbtnPlayAgain.setColor(getResources().getColor(R.color.white));
        btnPlayAgain.setBackground(btnPlayAgaindColor);


        // trocar cor do go home
        final Button btnGoHome= (Button)view.findViewById(R.id.btnGoHome);
        LayerDrawable btnGoHomeColor = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable backgroundsbtnGoHome = (GradientDrawable) btnGoHomeColor.findDrawableByLayerId(R.id.btn3DBackground);
        backgroundsbtnGoHome.setColor(getResources().getColor(R.color.transparent));
        btnGoHome.setBackground(btnGoHomeColor);

        btnPlayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!clickedPlayagain) {
                                  clickedPlayagain=true;

                    // The new game reuses the finished game's deck and is set on the activity
                    // before the GAME fragment is shown.
                    Game newGame = game.CreateNewGameWithDeck(game.mDeck);

                    mainActivity.setCurrentGame(newGame);
                    mainActivity.ShowFragmentApp(FragmentType.GAME);
                }
            }
        });

        btnGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                // Same action as btnBack_Click, but it reads the activity from getActivity()
                // rather than the mainActivity field.
                activity.ShowFragmentApp(FragmentType.HOME);
            }
        });



         // Both dialogs are built with this fragment, so their results come back through this
         // fragment's onActivityResult, which passes them to callbackManager.
         shareDialog = new ShareDialog(this);
         callbackManager = mainActivity.getCallbackManager();

        messageDialog = new MessageDialog(this);




        //indicar os resultados finais
        if(game!=null)
        {




            // Devo passar from List<GamePlayer> para List<GameStatistics>
            List<GamePlayer> gamePlayers = game.getGamePlayers();
            // Sized to the number of players, though players without cards are skipped and the
            // list may end up shorter.
            List<GameStatistics> listStat = new ArrayList<GameStatistics>(gamePlayers.size());

            for (GamePlayer p : gamePlayers) {




               Player player =  p.mPlayer;


                // Counts this player's cards with status true (YES) and status false (NO), looked
                // up by player id.
                int numCardsYES = game.getTotalCardsFromUserByStatus(player.getId(), true);
                int numCardsNO = game.getTotalCardsFromUserByStatus(player.getId(), false);

                // Players with no cards of either status are left out of the ranking, so a game
                // where nobody holds a card yields an empty list.
                if((numCardsYES + numCardsNO) > 0) {

                    GameStatistics playerStatistics = new GameStatistics(player, numCardsYES, numCardsNO);

                    listStat.add(playerStatistics);
                }

            }

            // Sorts by YES count, highest first; comparing b to a reverses the natural order. NO
            // counts play no part, and Collections.sort is stable, so equal counts keep
            // gamePlayers order.
            Collections.sort(listStat, new Comparator<GameStatistics>() {
                @Override
                public int compare(GameStatistics lhs, GameStatistics rhs) {

                    Integer a = lhs.getNumCardsYES();
                    Integer b = rhs.getNumCardsYES();

                    return b.compareTo(a);
                }



            });


            // Dense ranking: YES counts 7, 7, 4, 2 get positions 1, 1, 2, 3, with no gap after a
            // tie. The -1 sentinel differs from any non-negative count, so the first entry opens
            // position 1.
            int pos = 0;

            int previousYesCards=-1;
            for (GameStatistics gameStatistics : listStat){

                // players with the same number of accepted cards share a position
                int yesCards=gameStatistics.getNumCardsYES();

                if(previousYesCards != yesCards){
                    pos++;

                    previousYesCards = gameStatistics.getNumCardsYES();
                }
                gameStatistics.setPosition(pos);
            }


            // The configured ENDGAME amount is read before the check, so the same number is both
            // granted and inserted into the thank-you message.
            int earnedCredits= ACreditsManager.getInstance().getCreditsForType(CreditType.ENDGAME);
    
            // Credits are given only when fewer than half the cards stay unplayed, using integer
            // division. For 52 cards with 20 unplayed, 20 < 26 grants credits; for 51 cards with
            // 25 unplayed, 25 < 25 fails and the incomplete message is shown.
            if(game.getGameCardsNotPlayed().size()<(game.getAllGameCards().size()/2)) {

                // The grant is recorded with the current time.
                ACreditsManager.getInstance().giveCredits(CreditType.ENDGAME, Calendar.getInstance().getTime(), earnedCredits);
                String message = String.format(getString(R.string.str_thanks_complete_game), earnedCredits);
                AnimationUtil.showEarnedCredits(view, R.id.globalLayout, getActivity(), earnedCredits, message);
            }
            else{
    
                // Drawn on the window's decor root view rather than the fragment layout, with the
                // not-ok background color and white text.
                AnimationUtil.showMessageWithoutCredits(getActivity().getWindow().getDecorView().getRootView(),getActivity(), ResourceUtil.GetTextForIdentifier(R.string.str_end_game_incomplete),getResources().getColor(R.color.stars_notok_message_background),getResources().getColor(R.color.white));

            }



            // After sorting, the first entry has the most YES cards, so its image is shown as the
            // winner. An empty list sends the user straight to HOME instead.
            if(listStat != null && listStat.size() > 0 ) {

                winnerImage.setImageURI(listStat.get(0).getPlayer().getImageUri());

                statsPlayerAdapter.addAll(listStat);
                playersLayoutGrid.setAdapter(statsPlayerAdapter);

                Log.e(TAG, "Number of game players: " + gamePlayers.size());
            }
            else{

                mainActivity.ShowFragmentApp(FragmentType.HOME);

            }





        }



     //region Share
        bttFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A share starts only when hasInternet reports a connection and the SDK says
                // ShareDialog can show link content; otherwise the tap does nothing here. Credits
                // come later through the callback registered on shareDialog.
                if (ResourceUtil.hasInternet(view.getRootView(),getActivity()) && ShareDialog.canShow(ShareLinkContent.class)) {

                    final Resources res = getResources();

                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(res.getString(R.string.app_name))
                            .setContentDescription(ResourceUtil.GetTextForIdentifier( R.string.str_share_message))
                            .setImageUrl(Uri.parse("http://cardgame.example/images/share.png"))
                            .setContentUrl(Uri.parse("http://cardgame.example"))
                            .build();
                    shareDialog.show(linkContent);
                }
            }
        });


        bttTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ResourceUtil.hasInternet(view.getRootView(), getActivity())) {
                    // The composer intent carries the share text and image; no credits are given
                    // at this point.
                    Intent twitter = new TweetComposer.Builder(getActivity())
                            .text(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                            .image(Uri.parse("http://cardgame.example/images/share.png"))
                            .createIntent();

                    // Request code 10001 is the value onActivityResult matches to handle the
                    // Twitter result.
                    startActivityForResult(twitter, 10001);
                }
            }
        });


        bttGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ResourceUtil.hasInternet(view.getRootView(), getActivity())) {
                    // The intent carries plain text with the share message and a content URL.
                    Intent shareIntent = new PlusShare.Builder(getActivity())
                            .setType("text/plain")
                            .setText(ResourceUtil.GetTextForIdentifier( R.string.str_share_message))
                            .setContentUrl(Uri.parse("http://cardgame.example/images/share.png"))
                            .getIntent();


                    // Request code 10002 is the value onActivityResult matches for the Google+
                    // result.
                    startActivityForResult(shareIntent, 10002);
                }

            }
        });





       bttFacebookMessenger.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               if (ResourceUtil.hasInternet(view.getRootView(), getActivity())) {


                   // The Messenger dialog opens only when the package named here is installed;
                   // otherwise a message without credits is shown instead.
                   if (ResourceUtil.isAppInstalled(getActivity(), "com.facebook.orca")) {
                       ShareLinkContent shareMessage = new ShareLinkContent.Builder()
                               .setContentTitle(getActivity().getString(R.string.app_name))
                               .setContentDescription(ResourceUtil.GetTextForIdentifier( R.string.str_share_message))
                               .setImageUrl(Uri.parse("http://cardgame.example/images/share.png"))

                               .setContentUrl(Uri.parse("http://cardgame.example"))
                               .build();

                       messageDialog.show(shareMessage);
                   } else {



                       String message = ResourceUtil.GetTextForIdentifier( R.string.str_missing_messenger_app);

                       AnimationUtil.showMessageWithoutCredits(view.getRootView(), getActivity(), message,
                               RingOfFireApp.getContext().getResources().getColor(R.color.stars_notok_message_background),
                               RingOfFireApp.getContext().getResources().getColor(R.color.white));


                   }

               }




           }
       });


        // Runs once callbackManager receives the Facebook share dialog's result. A positive
        // FACEBOOK_SHARE value is granted with the current time, the activity's top fragment is
        // refreshed and the star is hidden; zero or less only shows a thank-you message. Cancel
        // and error are just logged.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(TAG, "RESULT: " + result.toString());


                int credits= ACreditsManager.getInstance().getCreditsForType(CreditType.FACEBOOK_SHARE);

                if(credits>0) {

                    ACreditsManager.getInstance().giveCredits(CreditType.FACEBOOK_SHARE, Calendar.getInstance().getTime(), credits);

                    String message = String.format(getString(R.string.str_thanks_facebook_share), credits);
                    AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), credits, message);

                    MainActivity activity = (MainActivity) getActivity();
                    activity.updateTopFragment();

                    starCreditsFacebook.setVisibility(View.INVISIBLE);

                }
                else
                {

                    String message= getString(R.string.str_thanks_sharing);
                    AnimationUtil.showMessageWithoutCredits(view.getRootView(),getActivity(),message, getResources().getColor(R.color.stars_notok_message_background),getResources().getColor(R.color.white));


                }

            }

            @Override
            public void onCancel() {
                Log.e(TAG, "CANCEL");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("ERROR: " + TAG, error.toString());
            }
        });


        // Same credit flow as the feed share, for MESSAGE_SENT, except for when the star hides.
        // After a credited send it stays visible until the Credits count check below passes, while
        // with no credits offered it is hidden at once.
        messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "Partilhada a mensagem com sucesso");
                Log.e(TAG, result.toString());

                int credits= ACreditsManager.getInstance().getCreditsForType(CreditType.MESSAGE_SENT);

              if(credits>0) {

                    ACreditsManager.getInstance().giveCredits(CreditType.MESSAGE_SENT, Calendar.getInstance().getTime(), credits);

                    String message = String.format(getString(R.string.str_thanks_messenger_share), credits);
                    AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), credits, message);

                    MainActivity activity = (MainActivity) getActivity();
                    activity.updateTopFragment();

                    // The star hides once the count returned for MESSAGE_SENT reaches 10; at 9 it
                    // stays visible, so further sends can earn credits again.
                    if (Credits.getCountCreditsByTypeAndDate(CreditType.MESSAGE_SENT) >= 10)
                        starCreditsFacebookMessenger.setVisibility(View.INVISIBLE);

                }
                else
                {

                    String message= getString(R.string.str_thanks_sharing);
                    AnimationUtil.showMessageWithoutCredits(view.getRootView(),getActivity(),message, getResources().getColor(R.color.stars_notok_message_background),getResources().getColor(R.color.white));

                    starCreditsFacebookMessenger.setVisibility(View.INVISIBLE);
                }




            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Cancelada a partilha");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "Erro na partilha");
            }
        });




        //endregion

        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack_Click();
            }
        });


        GifImageView imgFinal=(GifImageView)view.findViewById(R.id.imgFinal);

        // Reads the deck of the game fetched at the start of this method; GifDrawableHelper builds
        // the drawable from the deck's final image value.
        Drawable gifDrawable = GifDrawableHelper.GetGifDrawable(game.mDeck.getFinalImage());
        imgFinal.setImageDrawable(gifDrawable);

        return view;
    }



    /**
     * Leaves the end screen for HOME, the same target as the Go Home button.
     */
    public void btnBack_Click()
    {
        mainActivity.ShowFragmentApp(FragmentType.HOME);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {

        super.onStart();

        // Paired with onDestroy, which sets the back color to 0 when this fragment goes away.
        mainActivity.setBackColor(R.color.yellow_transparent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the yellow back color set in onStart.
        mainActivity.setBackColor(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Forwarding first lets the Facebook callbacks registered on callbackManager handle share
        // and message dialog results. The two request codes checked below come from the Twitter
        // and Google+ buttons.
        callbackManager.onActivityResult(requestCode, resultCode, data);


        // The Twitter result follows the same credit-or-thanks flow as the Facebook callback,
        // using TWITTER_SHARE, and hides the Twitter star after a grant.
        if (requestCode == 10001) {

            Log.e(TAG, "twitter ok shared " + requestCode);
            int credits= ACreditsManager.getInstance().getCreditsForType(CreditType.TWITTER_SHARE);

            if(credits>0) {

                ACreditsManager.getInstance().giveCredits(CreditType.TWITTER_SHARE, Calendar.getInstance().getTime(),credits);

                String message = String.format(getString(R.string.str_thanks_twitter_share), credits);
                AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), credits, message);

                MainActivity activity = (MainActivity) getActivity();
                activity.updateTopFragment();

                starCreditsTwitter.setVisibility(View.INVISIBLE);
            }
            else
            {


                String message= getString(R.string.str_thanks_sharing);
                AnimationUtil.showMessageWithoutCredits(view.getRootView(),getActivity(),message, getResources().getColor(R.color.stars_notok_message_background),getResources().getColor(R.color.white));



            }


        }


        if (requestCode == 10002) {

            // Credits are granted only on RESULT_OK, and any other code falls through without
            // action.
            switch (resultCode) {
                case Activity.RESULT_OK:

                    // A positive GOOGLEPLUS_SHARE value is granted and the star hidden; zero or
                    // less only shows a thank-you message.
                    Log.e(TAG, "google plus ok shared " + resultCode);
                    int credits= ACreditsManager.getInstance().getCreditsForType(CreditType.GOOGLEPLUS_SHARE);

                    if(credits>0) {

                        ACreditsManager.getInstance().giveCredits(CreditType.GOOGLEPLUS_SHARE, Calendar.getInstance().getTime(), credits);

                        String message = String.format(getString(R.string.str_thanks_googleplus_share), credits);
                        AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), credits, message);

                        MainActivity activity = (MainActivity) getActivity();
                        activity.updateTopFragment();

                        starCreditsGoogleplus.setVisibility(View.INVISIBLE);
                    }
                    else
                    {


                        String message= getString(R.string.str_thanks_sharing);
                        AnimationUtil.showMessageWithoutCredits(view.getRootView(),getActivity(),message, getResources().getColor(R.color.stars_notok_message_background),getResources().getColor(R.color.white));



                    }

                    break;
                case Activity.RESULT_CANCELED:
                    Log.e(TAG, "google plus not ok shared " + resultCode);
                    break;
            }


        }

    }

}
