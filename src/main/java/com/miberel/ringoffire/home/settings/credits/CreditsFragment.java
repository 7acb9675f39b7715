/*
 * Builds the credits screen, which shows the master player's picture, the number of available
 * credits, a sorted list of ways to earn credits, and four share buttons that can award credits.
 * onCreateView sets everything up. It flags and sorts the CreditsModel list from ACreditsManager,
 * registers the Facebook share and message dialogs on one CallbackManager, and gives the Twitter
 * and Google+ buttons composer intents that are started for a result. Rewards arrive later,
 * through the SDK callbacks or onActivityResult. Each reward path reads the amount for its
 * CreditType, records it with giveCredits, refreshes the host's top fragment and may hide that
 * channel's star badge.
 */
package com.miberel.ringoffire.home.settings.credits;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The host must be a MainActivity, because the handlers cast getActivity() to it to switch screens
 * and refresh the top fragment.
 */
public class CreditsFragment extends Fragment {

    /**
     * Filled once in onCreateView with the flagged and sorted model list.
     */
    private CreditsAdapter adapter;


    private ShareDialog shareDialog;
    /**
     * Shared by shareDialog and messageDialog. onActivityResult forwards every result here, which
     * is how their FacebookCallbacks get invoked.
     */
    private CallbackManager callbackManager;
    /**
     * Star badges, one per share channel, hidden once that channel has nothing left to award. They
     * are looked up after the listeners that use them are attached, which works because those
     * listeners only run later.
     */
    private RelativeLayout starCreditsFacebook, starCreditsTwitter,starCreditsGoogleplus, starCreditsFacebookMessenger;
    private MessageDialog messageDialog;

    private static final String TAG = CreditsFragment.class.getSimpleName();

    /**
     * Root of the inflated layout, kept so that callbacks and onActivityResult can reach the root
     * view for the reward animations.
     */
    private View view;


    /**
     * Empty public constructor, which the framework needs in order to recreate the fragment.
     */
    public CreditsFragment() {
    }

    /**
     * Null-safe string equality: two nulls are equal, null against non-null is not, and otherwise
     * String.equals decides. For example, compare(null, null) is true and compare(null, "a") is
     * false.
     */
    public static boolean compare(String str1, String str2) {
        return (str1 == null ? str2 == null : str1.equals(str2));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_credits, container, false);

        // Created before its registerCallback call further down, which needs this instance.
        messageDialog = new MessageDialog(this);
        Player masterPlayer = Player.getMasterPlayer();
        SimpleDraweeView imgPlayer = (SimpleDraweeView) view.findViewById(R.id.imgPlayer);
        imgPlayer.setImageURI(masterPlayer.getImageUri());

        TextView playerCredits = (TextView) view.findViewById(R.id.playerCredits);
        // Shows the available credits as they stand when the view is created.
        playerCredits.setText(String.valueOf(ACreditsManager.getInstance().getAvailableCredits()));

        ListView creditsList = (ListView) view.findViewById(R.id.creditsList);

        ImageView topImage = (ImageView) view.findViewById(R.id.topImage);
        topImage.setImageResource(R.drawable.top_earnstars);


        adapter = new CreditsAdapter(getContext());

        TextView txtUseCredits = (TextView) view.findViewById(R.id.txtUseCredits);
        txtUseCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is taken before btnBack_Click queues removal of this fragment, and
                // the missions screen is then opened on it.
                MainActivity activity = (MainActivity)getActivity();
                CreditsFragment.this.btnBack_Click();
                activity.ShowFragmentApp(FragmentType.MISSIONS);
            }
        });
        // The flags are set and the list is sorted in place before it reaches the adapter.
        final List<CreditsModel> creditsModelList = ACreditsManager.getInstance().getCreditsModelList();

        for (CreditsModel creditModel : creditsModelList) {
            // An entry counts as available while its type still has a positive amount to award;
            // zero or less marks it unavailable.
            if (ACreditsManager.getInstance().getCreditsForType(creditModel.getCreditsType()) > 0){
                creditModel.setAvailable(true);
            }else{
                creditModel.setAvailable(false);
            }
        }


        Collections.sort(creditsModelList, new Comparator<CreditsModel>() {
            @Override
            public int compare(CreditsModel creditsModel, CreditsModel creditsModel2) {
                // The Boolean comparison takes its arguments in swapped order, so true sorts
                // before false and available entries come first; ties fall back to ascending
                // credit value. Example: (available,5), (unavailable,1), (available,2) sorts to
                // (available,2), (available,5), (unavailable,1).
                int res = Boolean.valueOf(creditsModel2.isAvailable()).compareTo(Boolean.valueOf(creditsModel.isAvailable()));
                if(res == 0)
                    res = Integer.valueOf(creditsModel.getCreditsVal()).compareTo(Integer.valueOf(creditsModel2.getCreditsVal()));
                return res;
            }
        });


        adapter.addAll(creditsModelList);
        creditsList.setAdapter(adapter);


        //Facebook
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        // These callbacks only fire because onActivityResult passes results into callbackManager.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(TAG, "RESULT: " + result.toString());

                String message;
                // The award is whatever the manager reports for FACEBOOK_SHARE when the share
                // succeeds. With 0 or less the user only sees a thank-you message and the star is
                // left as it is.
                int credits = ACreditsManager.getInstance().getCreditsForType(CreditType.FACEBOOK_SHARE);
                if (credits > 0) {
                    ACreditsManager.getInstance().giveCredits(CreditType.FACEBOOK_SHARE, Calendar.getInstance().getTime(), credits);

                    message = String.format(getString(R.string.str_thanks_facebook_share), credits);
                    AnimationUtil.showEarnedCredits(CreditsFragment.this.view.getRootView(), R.id.globalLayout, CreditsFragment.this.getActivity(), credits, message);
                    MainActivity activity = (MainActivity)getActivity();
                    // Refreshes the host's top fragment so the new total shows, then hides the
                    // Facebook star so that channel is no longer advertised.
                    activity.updateTopFragment();
                    starCreditsFacebook.setVisibility(View.INVISIBLE);
                } else {
                    message = getString(R.string.str_thanks_sharing);
                    AnimationUtil.showMessageWithoutCredits(CreditsFragment.this.view.getRootView(), CreditsFragment.this.getActivity(), message,
                            getResources().getColor(R.color.stars_notok_message_background), getResources().getColor(R.color.white));
                }

            }

            @Override
            public void onCancel() {
                Log.e(TAG, "CANCEL");
            }

            @Override
            public void onError(FacebookException error) {
                // The tag is prefixed with "ERROR: ", so these entries log under a different tag
                // from the other callbacks.
                Log.e("ERROR: " + TAG, error.toString());
            }
        });

        messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "Partilhada a mensagem com sucesso");
                String message;
                Log.e(TAG, result.toString());
                // Same flow as the Facebook share callback, but for MESSAGE_SENT credits.
                int credits = ACreditsManager.getInstance().getCreditsForType(CreditType.MESSAGE_SENT);
                if (credits > 0) {

                    ACreditsManager.getInstance().giveCredits(CreditType.MESSAGE_SENT, Calendar.getInstance().getTime(), credits);

                    message = String.format(getString(R.string.str_thanks_messenger_share), credits);
                    AnimationUtil.showEarnedCredits(CreditsFragment.this.view.getRootView(), R.id.globalLayout, CreditsFragment.this.getActivity(), credits, message);
                    MainActivity activity = (MainActivity)getActivity();
                    activity.updateTopFragment();
                    // Unlike the other three channels, the Messenger star stays visible after a
                    // reward until Credits.getCountCreditsByTypeAndDate(MESSAGE_SENT) returns 10
                    // or more.
                    if (Credits.getCountCreditsByTypeAndDate(CreditType.MESSAGE_SENT) >= 10) {
                        //Nao tem mais
                        starCreditsFacebookMessenger.setVisibility(View.INVISIBLE);
                    }
                } else {
                    message = getString(R.string.str_thanks_sharing);
                    AnimationUtil.showMessageWithoutCredits(CreditsFragment.this.view.getRootView(), CreditsFragment.this.getActivity(), message,
                            getResources().getColor(R.color.stars_notok_message_background), getResources().getColor(R.color.white));
                    // Nothing is left to award for messages, so the Messenger star is hidden here
                    // too.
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


        RelativeLayout bttFacebook = (RelativeLayout) view.findViewById(R.id.bttFacebook);
        bttFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four share buttons does nothing unless ResourceUtil.hasInternet
                // returns true.
                if (ResourceUtil.hasInternet(CreditsFragment.this.view.getRootView(), CreditsFragment.this.getActivity())) {
                    // If the share dialog cannot show link content, the click does nothing.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        Resources res = getResources();
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(res.getString(R.string.app_name))
                                .setContentDescription(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                                .setImageUrl(Uri.parse("http://game.example/images/logo.png"))
                                .setContentUrl(Uri.parse("http://game.example"))
                                .build();
                        // The outcome comes back through callbackManager to the shareDialog
                        // callback registered above.
                        shareDialog.show(linkContent);
                    }
                }
            }
        });

        RelativeLayout bttTwitter = (RelativeLayout) view.findViewById(R.id.bttTwitter);
        bttTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ResourceUtil.hasInternet(CreditsFragment.this.view.getRootView(), CreditsFragment.this.getActivity())) {

                    Intent twitter = new TweetComposer.Builder(getActivity())
                            .text(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                            .image(Uri.parse("http://game.example/images/logo.png"))
                            .createIntent();
                    // 10001 is the request code onActivityResult checks for Twitter, so the two
                    // values must stay equal.
                    startActivityForResult(twitter, 10001);
                }
            }
        });


        RelativeLayout bttGooglePlus = (RelativeLayout) view.findViewById(R.id.bttGooglePlus);
        bttGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ResourceUtil.hasInternet(CreditsFragment.this.view.getRootView(), CreditsFragment.this.getActivity())) {

                    Intent shareIntent = new PlusShare.Builder(CreditsFragment.this.getActivity())
                            .setType("text/plain")
                            .setText(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                            .setContentUrl(Uri.parse("http://game.example/images/logo.png"))
                            .getIntent();

                    // 10002 must match the Google+ branch in onActivityResult.
                    startActivityForResult(shareIntent, 10002);

                }
            }
        });


        RelativeLayout bttFacebookMessenger = (RelativeLayout) view.findViewById(R.id.bttFacebookMessenger);
        bttFacebookMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ResourceUtil.hasInternet(CreditsFragment.this.view.getRootView(), CreditsFragment.this.getActivity())) {
                    // Checks whether the package named by this string is installed. If it is not,
                    // the str_missing_messenger_app message is shown instead of messageDialog.
                    boolean isInstalled = ResourceUtil.isAppInstalled(getActivity(), "com.facebook.orca");
                    if (isInstalled) {
                        ShareLinkContent shareMessage = new ShareLinkContent.Builder()
                                .setContentTitle(getActivity().getString(R.string.app_name))
                                .setContentDescription(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                                .setImageUrl(Uri.parse("http://game.example/images/logo.png"))
                                .setContentUrl(Uri.parse("http://game.example"))
                                .build();

                        // The outcome reaches the messageDialog callback via callbackManager.
                        messageDialog.show(shareMessage);

                    } else {
                        String message = ResourceUtil.GetTextForIdentifier(R.string.str_missing_messenger_app);
                        AnimationUtil.showMessageWithoutCredits(view.getRootView(), getActivity(), message, RingOfFireApp.getContext().getResources().getColor(R.color.stars_notok_message_background),
                                RingOfFireApp.getContext().getResources().getColor(R.color.white));
                    }
                }
            }
        });


        //CHECK ICONS STARS FOR CREDITS AVAILABLE
        starCreditsFacebook = (RelativeLayout) view.findViewById(R.id.starCreditsFacebook);
        starCreditsTwitter = (RelativeLayout) view.findViewById(R.id.starCreditsTwitter);
        starCreditsGoogleplus = (RelativeLayout) view.findViewById(R.id.starCreditsGoogleplus);
        starCreditsFacebookMessenger = (RelativeLayout) view.findViewById(R.id.starCreditsFacebookMessenger);

        TextView twitterCredits = (TextView) view.findViewById(R.id.twitterCredits);
        TextView facebookCredits = (TextView) view.findViewById(R.id.facebookCredits);
        TextView googleplusCredits = (TextView) view.findViewById(R.id.googleplusCredits);
        TextView messengerCredits = (TextView) view.findViewById(R.id.facebookMessengerCredits);

        // Each channel's pending amount decides its badge: a positive amount is shown as text, and
        // anything else hides the star. For example, TWITTER_SHARE at 0 hides starCreditsTwitter
        // and leaves twitterCredits with its layout text.
        int facebookCreditsValue = ACreditsManager.getInstance().getCreditsForType(CreditType.FACEBOOK_SHARE);
        int twitterCreditsValue = ACreditsManager.getInstance().getCreditsForType(CreditType.TWITTER_SHARE);
        int googlePlusCreditsValue = ACreditsManager.getInstance().getCreditsForType(CreditType.GOOGLEPLUS_SHARE);
        int messengerCreditsValue = ACreditsManager.getInstance().getCreditsForType(CreditType.MESSAGE_SENT);

        if (facebookCreditsValue > 0) {
            facebookCredits.setText(String.valueOf(facebookCreditsValue));
        } else {
            //Nao tem mais
            starCreditsFacebook.setVisibility(View.INVISIBLE);
        }

        if (twitterCreditsValue > 0) {
            twitterCredits.setText(String.valueOf(twitterCreditsValue));
        } else {
            //Nao tem mais
            starCreditsTwitter.setVisibility(View.INVISIBLE);
        }

        if (googlePlusCreditsValue > 0) {
            googleplusCredits.setText(String.valueOf(googlePlusCreditsValue));
        } else {
            starCreditsGoogleplus.setVisibility(View.INVISIBLE);
        }

        if (messengerCreditsValue > 0) {
            messengerCredits.setText(String.valueOf(messengerCreditsValue));
        } else {
            //Nao tem mais
            starCreditsFacebookMessenger.setVisibility(View.INVISIBLE);
        }

        ImageButton btnBack = (ImageButton)view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditsFragment.this.btnBack_Click();
            }
        });

        return view;

    }

    /**
     * Removes this fragment, with custom enter, exit and back-stack animations. commit is
     * asynchronous, so the caller's code after this call still runs before the removal.
     */
    private void btnBack_Click(){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message;

        // Forwarded first and for every request, so that Facebook share and message results reach
        // their callbacks; the Twitter and Google+ codes are handled below.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Only a tweet that was sent (RESULT_OK) earns credits.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            Log.e(TAG, "twitter ok shared " + requestCode);
            // As with Facebook, a positive TWITTER_SHARE amount is recorded and animated and the
            // Twitter star is hidden, while 0 or less only shows a thank-you message.
            int credits = ACreditsManager.getInstance().getCreditsForType(CreditType.TWITTER_SHARE);
            if (credits > 0) {
                ACreditsManager.getInstance().giveCredits(CreditType.TWITTER_SHARE, Calendar.getInstance().getTime(), credits);

                message = String.format(getString(R.string.str_thanks_twitter_share), credits);
                AnimationUtil.showEarnedCredits(CreditsFragment.this.view.getRootView(), R.id.globalLayout, CreditsFragment.this.getActivity(), credits, message);
                MainActivity activity = (MainActivity)getActivity();
                activity.updateTopFragment();
                starCreditsTwitter.setVisibility(View.INVISIBLE);
            } else {
                message = getString(R.string.str_thanks_sharing);
                AnimationUtil.showMessageWithoutCredits(CreditsFragment.this.view.getRootView(), CreditsFragment.this.getActivity(), message,
                        getResources().getColor(R.color.stars_notok_message_background), getResources().getColor(R.color.white));
            }
        }

        // For Google+, only RESULT_OK can award GOOGLEPLUS_SHARE credits; RESULT_CANCELED is only
        // logged and other codes are ignored.
        if (requestCode == 10002) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.e(TAG, "google plus ok shared " + resultCode);

                    // The amount is read at result time, so it is the same number the fragment
                    // showed only if nothing has changed it since setup.
                    int credits = ACreditsManager.getInstance().getCreditsForType(CreditType.GOOGLEPLUS_SHARE);
                    if (credits > 0) {
                        ACreditsManager.getInstance().giveCredits(CreditType.GOOGLEPLUS_SHARE, Calendar.getInstance().getTime(), credits);

                        message = String.format(getString(R.string.str_thanks_googleplus_share), credits);
                        AnimationUtil.showEarnedCredits(CreditsFragment.this.view.getRootView(), R.id.globalLayout, CreditsFragment.this.getActivity(), credits, message);
                        MainActivity activity = (MainActivity)getActivity();
                        activity.updateTopFragment();
                        starCreditsGoogleplus.setVisibility(View.INVISIBLE);
                    } else {
                        message = getString(R.string.str_thanks_sharing);
                        AnimationUtil.showMessageWithoutCredits(CreditsFragment.this.view.getRootView(), CreditsFragment.this.getActivity(), message,
                                getResources().getColor(R.color.stars_notok_message_background), getResources().getColor(R.color.white));
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    Log.e(TAG, "google plus not ok shared " + resultCode);
                    break;
                default:
                    break;
            }
        }
    }

}
