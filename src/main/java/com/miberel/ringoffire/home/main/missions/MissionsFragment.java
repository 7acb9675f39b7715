/*
 * Shows the missions screen: the player image and credit balance, the achievements list backed by
 * MissionsAdapter, and four share buttons that each award share credits. onCreateView wires
 * everything once, and reloadAdapter refills the list from Achievement.getAll; the adapter also
 * calls it after an unlock. Facebook link-share and Messenger results come back through callbacks
 * registered on one CallbackManager, which onActivityResult feeds. Twitter and Google+ results
 * arrive in onActivityResult under request codes 10001 and 10002. A rewarded share grants credits
 * through ACreditsManager, stamped with the current time. It then plays a reward animation,
 * refreshes the top fragment and hides that button's star badge; for Messenger, the badge is
 * hidden only once the recorded count reaches 10.
 */
package com.miberel.ringoffire.home.main.missions;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.RingOfFireApp;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.CreditType;
import com.miberel.ringoffire.database.Credits;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.FragmentType;
import com.miberel.ringoffire.utils.AnimationUtil;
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

import java.util.Calendar;

public class MissionsFragment extends Fragment {

    private static final String TAG = MissionsFragment.class.getSimpleName();
    /**
     * Set by a cast in onCreateView, so the hosting Activity must be a MainActivity.
     */
    private MainActivity mainActivity;

    private MissionsAdapter adapter;

    private ShareDialog shareDialog;

    /**
     * This manager is shared by shareDialog and messageDialog. Their callbacks run only when
     * onActivityResult forwards results to it.
     */
    private CallbackManager callbackManager;

    private MessageDialog messageDialog;

    /**
     * Star badges beside each share button, showing the credits a share of that type can earn;
     * they are hidden when that amount is zero or after a reward.
     */
    private RelativeLayout starCreditsFacebook;
    private RelativeLayout starCreditsTwitter;
    private RelativeLayout starCreditsGoogleplus;
    private RelativeLayout starCreditsFacebookMessenger;

    TextView txtPlayerCredits;

    /**
     * Kept so the share callbacks can reach view.getRootView() after onCreateView has returned.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_missions, container, false);

        mainActivity = (MainActivity) getActivity();
        mainActivity.updateTopMenuIcon(false);


        // Created before callbackManager exists; its callback is registered further down, once the
        // manager has been built.
        messageDialog = new MessageDialog(this);

        // Set the PlayerImage
        Player masterPlayer = Player.getMasterPlayer();
        SimpleDraweeView imgPlayer = (SimpleDraweeView) view.findViewById(R.id.imgPlayer);
        imgPlayer.setImageURI(masterPlayer.getImageUri());

        // Add the behaviour of the guide
        TextView txtEarnStars = (TextView) view.findViewById(R.id.txtEarnStars);
        txtEarnStars.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Switches MainActivity to the CREDITS fragment.
                mainActivity.ShowFragmentApp(FragmentType.CREDITS);
            }
        });

        // Configure the Top Imagem
        ImageView topImage = (ImageView) view.findViewById(R.id.topImage);

        topImage.setImageResource(R.drawable.top_missions);

        //Set player credits
        txtPlayerCredits = (TextView) view.findViewById(R.id.playerCredits);
        txtPlayerCredits.setText(String.valueOf(ACreditsManager.getInstance().getAvailableCredits()));

        ListView missionList = (ListView) view.findViewById(R.id.messionsList);

        // set the empty view
        TextView txtEmptyList = (TextView) view.findViewById(R.id.txtEmptyList);
        // The ListView shows txtEmptyList whenever the adapter holds no achievements.
        missionList.setEmptyView(txtEmptyList);

        adapter = new MissionsAdapter(getActivity());
        missionList.setAdapter(adapter);

        // Fills the list before setParent; this order works because reloadAdapter does not use the
        // parent, which is needed only when a row's unlock is clicked.
        reloadAdapter();
        adapter.setParent(this);

        // Must be created before either dialog registers a callback on it below.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        //FACEBOOK
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

                Log.e(TAG, "RESULT: " + result.toString());

                // getCreditsForType gives the amount this share can award now; zero or less means
                // only a thanks message is shown and nothing is recorded.
                int earnedCredits = ACreditsManager.getInstance().getCreditsForType(CreditType.FACEBOOK_SHARE);
                if (earnedCredits > 0) {
                    ACreditsManager.getInstance().giveCredits(CreditType.FACEBOOK_SHARE, Calendar.getInstance().getTime(), earnedCredits);

                    // Fills the string's format placeholder with earnedCredits.
                    String message = String.format(getString(R.string.str_thanks_facebook_share), earnedCredits);

                    AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), earnedCredits, message);

                    mainActivity.updateTopFragment();
                    starCreditsFacebook.setVisibility(View.INVISIBLE);

                    // The credit balance just changed, and each row compares that balance with its
                    // cost to pick its button state, so the rows are rebuilt.
                    reloadAdapter();

                } else {
                    String message = getString(R.string.str_thanks_sharing);
                    AnimationUtil.showMessageWithoutCredits(view.getRootView(), getActivity(), message,
                            getResources().getColor(R.color.stars_notok_message_background),
                            getResources().getColor(R.color.white));


                }
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged; no credits are given.
                Log.e(TAG, "CANCEL");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("ERROR: " + TAG, error.toString());
            }
        });

        //FACEBOOK MESSENGER
        messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "Partilhada a mensagem com sucesso");
                Log.e(TAG, result.toString());

                int earnedCredits = ACreditsManager.getInstance().getCreditsForType(CreditType.MESSAGE_SENT);
                if (earnedCredits > 0) {
                    ACreditsManager.getInstance().giveCredits(CreditType.MESSAGE_SENT, Calendar.getInstance().getTime(), earnedCredits);

                    String message = String.format(getString(R.string.str_thanks_messenger_share), earnedCredits);

                    AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), earnedCredits, message);

                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.updateTopFragment();
                    // The badge stays visible until the recorded MESSAGE_SENT credit count reaches
                    // 10. Unlike the other shares, this branch does not reload the list.
                    if(Credits.getCountCreditsByTypeAndDate(CreditType.MESSAGE_SENT) >= 10)
                        starCreditsFacebookMessenger.setVisibility(View.INVISIBLE);

                } else {
                    String message = getString(R.string.str_thanks_sharing);
                    AnimationUtil.showMessageWithoutCredits(view.getRootView(), getActivity(), message,
                            getResources().getColor(R.color.stars_notok_message_background),
                            getResources().getColor(R.color.white));

                    // With nothing to award, the Messenger badge is hidden here as well.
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


        //SHARE INTEGRATION
        //FACEBOOK SHARE
        RelativeLayout bttFacebook = (RelativeLayout) view.findViewById(R.id.bttFacebook);
        bttFacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No share is started unless hasInternet returns true.
                if (ResourceUtil.hasInternet(view.getRootView(), getActivity())) {
                    // If the dialog cannot show link content, the click does nothing.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        Resources res = getResources();
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(res.getString(R.string.app_name))
                                .setContentDescription(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                                .setImageUrl(Uri.parse("http://app.example/images/rof.png"))
                                .setContentUrl(Uri.parse("http://app.example"))
                                .build();

                        // The outcome arrives through callbackManager in the shareDialog callback
                        // registered above.
                        shareDialog.show(linkContent);
                    }
                }
            }
        });

        RelativeLayout bttTwitter = (RelativeLayout) view.findViewById(R.id.bttTwitter);
        bttTwitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ResourceUtil.hasInternet(view.getRootView(), getActivity())) {
                    Intent twitter = new TweetComposer.Builder(getActivity())
                            .text(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                            .image(Uri.parse("http://app.example/images/rof.png"))
                            .createIntent();
                    // Request code 10001 is matched in onActivityResult to award Twitter credits.
                    startActivityForResult(twitter, 10001);
                }
            }
        });

        RelativeLayout bttGooglePlus = (RelativeLayout) view.findViewById(R.id.bttGooglePlus);
        bttGooglePlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ResourceUtil.hasInternet(view.getRootView(), getActivity())) {
                    Intent shareIntent = new PlusShare.Builder(getActivity())
                            .setType("text/plain")
                            .setText(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                            .setContentUrl(Uri.parse("http://app.example/images/rof.png"))
                            .getIntent();

                    // Request code 10002 is matched in onActivityResult to award Google+ credits.
                    startActivityForResult(shareIntent, 10002);
                }
            }
        });

        RelativeLayout bttFacebookMessenger = (RelativeLayout) view.findViewById(R.id.bttFacebookMessenger);
        bttFacebookMessenger.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ResourceUtil.hasInternet(view.getRootView(), getActivity())) {
                    // The package is checked first; when it is missing, a message without credits
                    // is shown instead of the dialog.
                    if(ResourceUtil.isAppInstalled(getActivity(), "com.facebook.orca"))
                    {
                        ShareLinkContent shareMessage = new ShareLinkContent.Builder()
                                .setContentTitle(getActivity().getString(R.string.app_name))
                                .setContentDescription(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                                .setImageUrl(Uri.parse("http://app.example/images/rof.png"))
                                .setContentUrl(Uri.parse("http://app.example"))
                                .build();

                        messageDialog.show(shareMessage);
                    }
                    else
                    {
                        String message = ResourceUtil.GetTextForIdentifier(R.string.str_missing_messenger_app);
                        AnimationUtil.showMessageWithoutCredits(view.getRootView(), getActivity(), message,
                                RingOfFireApp.getContext().getResources().getColor(R.color.stars_notok_message_background),
                                RingOfFireApp.getContext().getResources().getColor(R.color.white));
                    }

                }
            }
        });

        // These fields are assigned after the listeners and callbacks that read them, which works
        // because those read them only once a share completes, after onCreateView has returned.
        starCreditsFacebook = (RelativeLayout) view.findViewById(R.id.starCreditsFacebook);
        starCreditsTwitter = (RelativeLayout) view.findViewById(R.id.starCreditsTwitter);
        starCreditsGoogleplus = (RelativeLayout) view.findViewById(R.id.starCreditsGoogleplus);
        starCreditsFacebookMessenger = (RelativeLayout) view.findViewById(R.id.starCreditsFacebookMessenger);

        TextView twitterCredits = (TextView) view.findViewById(R.id.twitterCredits);
        TextView facebookCredits = (TextView) view.findViewById(R.id.facebookCredits);
        TextView googleplusCredits = (TextView) view.findViewById(R.id.googleplusCredits);
        TextView messengerCredits = (TextView) view.findViewById(R.id.facebookMessengerCredits);

        // Show share credits
        int facebookEarnedPoints = ACreditsManager.getInstance().getCreditsForType(CreditType.FACEBOOK_SHARE);
        int twitterEarnedPoints = ACreditsManager.getInstance().getCreditsForType(CreditType.TWITTER_SHARE);
        int googleplusEarnedPoints = ACreditsManager.getInstance().getCreditsForType(CreditType.GOOGLEPLUS_SHARE);
        int messengerEarnedPoints = ACreditsManager.getInstance().getCreditsForType(CreditType.MESSAGE_SENT);


        if (facebookEarnedPoints > 0) {
            facebookCredits.setText(String.valueOf(facebookEarnedPoints));
        } else {
            starCreditsFacebook.setVisibility(View.INVISIBLE);
        }

        if (twitterEarnedPoints > 0) {
            twitterCredits.setText(String.valueOf(twitterEarnedPoints));
        } else {
            starCreditsTwitter.setVisibility(View.INVISIBLE);
        }

        if (googleplusEarnedPoints > 0) {
            googleplusCredits.setText(String.valueOf(googleplusEarnedPoints));
        } else {
            starCreditsGoogleplus.setVisibility(View.INVISIBLE);
        }

        if (messengerEarnedPoints > 0) {
            messengerCredits.setText(String.valueOf(messengerEarnedPoints));
        } else {
            starCreditsFacebookMessenger.setVisibility(View.INVISIBLE);
        }


        //Set Back Button
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnBack_Click();
            }
        });

        return view;
    }

    private void btnBack_Click() {
        // Returns MainActivity to the HOME fragment.
        mainActivity.ShowFragmentApp(FragmentType.HOME);
    }

    public void reloadAdapter() {
        // ArrayAdapter notifies by default on clear and addAll, so the list redraws with the fresh
        // Achievement.getAll contents.
        adapter.clear();
        adapter.addAll(Achievement.getAll());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result also goes to callbackManager, which is what triggers the Facebook and
        // Messenger callbacks registered in onCreateView.
        super.onActivityResult(requestCode, resultCode, data);
        //FACEBOOK
        callbackManager.onActivityResult(requestCode, resultCode, data);

        //TWITTER
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            Log.e(TAG, "twitter ok shared " + requestCode);


            // Follows the same award pattern as the Facebook callback: zero or less gives a thanks
            // message and no credit record.
            int earnedCredits = ACreditsManager.getInstance().getCreditsForType(CreditType.TWITTER_SHARE);
            if (earnedCredits > 0) {
                ACreditsManager.getInstance().giveCredits(CreditType.TWITTER_SHARE, Calendar.getInstance().getTime(), earnedCredits);

                String message = String.format(getString(R.string.str_thanks_twitter_share), earnedCredits);

                AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), earnedCredits, message);

                mainActivity.updateTopFragment();
                starCreditsTwitter.setVisibility(View.INVISIBLE);
                reloadAdapter();

            } else {
                String message = getString(R.string.str_thanks_sharing);
                AnimationUtil.showMessageWithoutCredits(view.getRootView(), getActivity(), message,
                        getResources().getColor(R.color.stars_notok_message_background),
                        getResources().getColor(R.color.white));


            }
        }

        //GOOGLEPLUS
        if (requestCode == 10002) {

            // RESULT_OK awards Google+ credits, RESULT_CANCELED is only logged, and any other
            // result code falls through with no action.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.e(TAG, "google plus ok shared " + resultCode);


                    int earnedCredits = ACreditsManager.getInstance().getCreditsForType(CreditType.GOOGLEPLUS_SHARE);
                    if (earnedCredits > 0) {
                        ACreditsManager.getInstance().giveCredits(CreditType.GOOGLEPLUS_SHARE, Calendar.getInstance().getTime(), earnedCredits);

                        String message = String.format(getString(R.string.str_thanks_googleplus_share), earnedCredits);

                        AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), earnedCredits, message);

                        mainActivity.updateTopFragment();
                        starCreditsGoogleplus.setVisibility(View.INVISIBLE);
                        // Rebuilds the rows so their unlock buttons reflect the raised credit
                        // balance.
                        reloadAdapter();

                    } else {
                        String message = getString(R.string.str_thanks_sharing);
                        AnimationUtil.showMessageWithoutCredits(view.getRootView(), getActivity(), message,
                                getResources().getColor(R.color.stars_notok_message_background),
                                getResources().getColor(R.color.white));


                    }
                    break;

                case Activity.RESULT_CANCELED:
                    Log.e(TAG, "google plus not ok shared " + resultCode);
                    break;


            }
        }

    }

}
