package com.miberel.ringoffire.home.main.missions;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.amanager.AStoreManager;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.AchievementType;
import com.miberel.ringoffire.database.CreditType;
import com.miberel.ringoffire.database.Credits;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.FragmentType;
import com.miberel.ringoffire.home.main.store.purchases.IabHelper;
import com.miberel.ringoffire.home.main.store.purchases.IabResult;
import com.miberel.ringoffire.home.main.store.purchases.Inventory;
import com.miberel.ringoffire.home.main.store.purchases.Purchase;
import com.miberel.ringoffire.utils.AnimationUtil;
import com.miberel.ringoffire.utils.ResourceUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.Calendar;

/**
 * The fields hold the views found in onCreateView so that the share callbacks, the billing
 * listeners and updateViewValuesAndStyles can change them later.
 */
public class UnlockFeaturesFragment extends Fragment {

    private static final String TAG = UnlockFeaturesFragment.class.getSimpleName();
    /**
     * When the cost is not covered, bttContinue shows the progress text "available/needed" rather
     * than an unlock label; bttBuyNow shows the store price once the inventory query returns.
     */
    public Button bttContinue, bttBuyNow;
    private View view;
    /**
     * Set in onCreateView and again in updateViewValuesAndStyles; the continue button's click
     * handler reads it to choose between unlocking and the failure animation.
     */
    private boolean canUnlock = false;
    /**
     * May be null, in which case onCreateView hides the buy button and attaches no click listener
     * to either the continue or the buy button.
     */
    private Achievement achievement;
    /**
     * Shared by shareDialog and messageDialog; onActivityResult passes every result to it, and
     * that is how the registered Facebook callbacks get invoked.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private MessageDialog messageDialog;
    private TextView infoDialogMessage;
    private RelativeLayout infoDialogCredits;
    /**
     * The four star badges are hidden when their share type pays no credits, and again after a
     * rewarded share (for Messenger, only after ten sends).
     */
    private RelativeLayout starCreditsFacebook;
    private RelativeLayout starCreditsTwitter;
    private RelativeLayout starCreditsGoogleplus;
    private RelativeLayout starCreditsFacebookMessenger;
    /**
     * Cached in onCreateView; the billing listeners use it to reach the shared IabHelper and to
     * see whether that helper has been disposed.
     */
    private MainActivity mainActivity;

    public Achievement getAchievement() {
        return achievement;
    }

    public void setAchievement(Achievement achievement) {
        this.achievement = achievement;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_unlock_features, container, false);
        mainActivity = (MainActivity) getActivity();

        /**
         * (Google Play) Check In-app billing
         */
        try {
            // Queries the inventory for the store's SKU list; mGotInventoryListener later sets the
            // deck price on bttBuyNow. Any other exception is logged and ignored, so the screen
            // still opens, just without a price.
            mainActivity.getmHelper().queryInventoryAsync(true, AStoreManager.getInstance().getInventarySkuList(), null, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error querying inventory. Another async operation in progress.");
        }catch (Exception e){ Log.e(TAG, "simulator error");}


        // Must be created before the registerCallback calls below, which attach both dialogs to
        // it.
        callbackManager = CallbackManager.Factory.create();
        // Both dialogs are built from this fragment, so their results arrive in this fragment's
        // onActivityResult and are passed on to callbackManager.
        shareDialog = new ShareDialog(this);
        messageDialog = new MessageDialog(this);

        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        ImageView infoDialogImage = (ImageView) view.findViewById(R.id.infoDialogImage);

        RelativeLayout bttFacebook = (RelativeLayout) view.findViewById(R.id.bttFacebook);
        bttFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every share button does nothing unless ResourceUtil.hasInternet returns true.
                if (ResourceUtil.hasInternet(view.getRootView(), getActivity())) {
                    // If the installed Facebook setup cannot show link content, the click has no
                    // effect.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        final Resources res = getResources();
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(res.getString(R.string.app_name))
                                .setContentDescription(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                                .setImageUrl(Uri.parse("http://cardgame.example/images/logo.png"))
                                .setContentUrl(Uri.parse("http://cardgame.example"))
                                .build();

                        shareDialog.show(linkContent);
                    }
                }
            }
        });
        // Called once the Facebook share dialog finishes; only onSuccess can grant credits.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(TAG, "RESULT: " + result.toString());
                // A value of 0 from ACreditsManager means this share type currently pays nothing,
                // and the else branch then only thanks the user.
                int credits = ACreditsManager.getInstance().getCreditsForType(CreditType.FACEBOOK_SHARE);
                if (credits > 0) {
                    //give credits for share
                    ACreditsManager.getInstance().giveCredits(CreditType.FACEBOOK_SHARE, Calendar.getInstance().getTime(), credits);

                    String message = String.format(getString(R.string.str_thanks_facebook_share), credits);
                    AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), credits, message);

                    MainActivity activity = (MainActivity) getActivity();
                    // Lets the activity refresh its top fragment now that the credit total has
                    // changed.
                    activity.updateTopFragment();

                    // The Facebook star is hidden after one rewarded share, unlike the Messenger
                    // star, which waits for a count.
                    starCreditsFacebook.setVisibility(View.INVISIBLE);
                    // A rewarded share may now cover the cost, so canUnlock and the button styles
                    // are recomputed.
                    updateViewValuesAndStyles();
                } else {
                    //colocar uma snackbar ou AnimationUtil.showEarnedCredits para o utilizador saber que apesar do facebook ter recebido, a app não ficou a dever os pontos dessa partilha
                    String message = getString(R.string.str_thanks_sharing);
                    // Shown when the share went through but no credits were given; the star is
                    // left unchanged here.
                    AnimationUtil.showMessageWithoutCredits(view.getRootView(), getActivity(), message, getResources().getColor(R.color.stars_notok_message_background), getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged; no credits are given and the UI stays as it
                // was.
                Log.e(TAG, "CANCEL");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("ERROR: " + TAG, e.toString());
            }
        });
        // Same flow as the Facebook share callback, but for Messenger sends, which are rewarded
        // with the MESSAGE_SENT credit type.
        messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "Partilhada a mensagem com sucesso");
                Log.e(TAG, result.toString());
                int credits = ACreditsManager.getInstance().getCreditsForType(CreditType.MESSAGE_SENT);
                if (credits > 0) {
                    //give credits for message
                    ACreditsManager.getInstance().giveCredits(CreditType.MESSAGE_SENT, Calendar.getInstance().getTime(), credits);

                    String message = String.format(getString(R.string.str_thanks_messenger_share), credits);
                    AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), credits, message);

                    MainActivity activity = (MainActivity) getActivity();
                    activity.updateTopFragment();

                    // The Messenger star stays visible until Credits.getCountCreditsByTypeAndDate
                    // for MESSAGE_SENT reaches 10; for example, after the ninth rewarded send it
                    // still shows, and the tenth hides it.
                    if (Credits.getCountCreditsByTypeAndDate(CreditType.MESSAGE_SENT) >= 10) {
                        starCreditsFacebookMessenger.setVisibility(View.INVISIBLE);
                    }
                    updateViewValuesAndStyles();
                } else {
                    //colocar uma snackbar ou AnimationUtil.showEarnedCredits para o utilizador saber que apesar do facebook ter recebido, a app não ficou a dever os pontos dessa partilha
                    String message = getString(R.string.str_thanks_sharing);
                    AnimationUtil.showMessageWithoutCredits(view.getRootView(), getActivity(), message, getResources().getColor(R.color.stars_notok_message_background), getResources().getColor(R.color.white));
                    // With no credits left for this type, the Messenger star is hidden at once.
                    starCreditsFacebookMessenger.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Cancelada a partilha");
            }

            @Override
            public void onError(FacebookException e) {
                Log.d(TAG, "Erro na partilha");

            }
        });

        RelativeLayout bttTwitter = (RelativeLayout) view.findViewById(R.id.bttTwitter);
        bttTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ResourceUtil.hasInternet(view.getRootView(), getActivity())) {
                    //share on Twitter!
                    Intent twitter = new TweetComposer.Builder(getActivity())
                            .text(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                            .image(Uri.parse("http://cardgame.example/images/logo.png"))
                            .createIntent();
                    // Request code 10001 is matched in onActivityResult, which grants Twitter
                    // credits only on RESULT_OK.
                    startActivityForResult(twitter, 10001);
                }
            }
        });

        RelativeLayout bttGooglePlus = (RelativeLayout) view.findViewById(R.id.bttGooglePlus);
        bttGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ResourceUtil.hasInternet(view.getRootView(), getActivity())) {
                    //share on google plus!
                    Intent shareIntent = new PlusShare.Builder(getActivity())
                            .setType("text/plain")
                            .setText(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                            .setContentUrl(Uri.parse("http://cardgame.example/images/logo.png"))
                            .getIntent();
                    // Request code 10002 is matched in onActivityResult's Google+ branch.
                    startActivityForResult(shareIntent, 10002);
                }
            }
        });
        RelativeLayout bttFacebookMessenger = (RelativeLayout) view.findViewById(R.id.bttFacebookMessenger);
        bttFacebookMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ResourceUtil.hasInternet(view.getRootView(), getActivity())) {
                    // Messenger sharing needs the Messenger app installed; otherwise only a toast
                    // is shown and no dialog opens.
                    if (ResourceUtil.isAppInstalled(getActivity(), "com.facebook.orca")) {
                        //share on messenger
                        ShareLinkContent shareMessage = new ShareLinkContent.Builder()
                                .setContentTitle(getActivity().getString(R.string.app_name))
                                .setContentDescription(ResourceUtil.GetTextForIdentifier(R.string.str_share_message))
                                .setImageUrl(Uri.parse("http://cardgame.example/images/logo.png"))
                                .setContentUrl(Uri.parse("http://cardgame.example"))
                                .build();

                        messageDialog.show(shareMessage);

                    } else {
                        Toast.makeText(getActivity(), ResourceUtil.GetTextForIdentifier(R.string.str_missing_messenger_app), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        starCreditsFacebook = (RelativeLayout) view.findViewById(R.id.starCreditsFacebook);
        starCreditsTwitter = (RelativeLayout) view.findViewById(R.id.starCreditsTwitter);
        starCreditsGoogleplus = (RelativeLayout) view.findViewById(R.id.starCreditsGoogleplus);
        starCreditsFacebookMessenger = (RelativeLayout) view.findViewById(R.id.starCreditsFacebookMessenger);

        TextView infoDialogUser = (TextView) view.findViewById(R.id.infoDialogUser);
        // Greets the master player by name through a format string resource.
        infoDialogUser.setText(getActivity().getString(R.string.str_hi_person, Player.getMasterPlayer().mName));

        infoDialogMessage = (TextView) view.findViewById(R.id.infoDialogMessage);

        bttContinue = (Button) view.findViewById(R.id.bttContinue);
        bttBuyNow = (Button) view.findViewById(R.id.bttBuyNow);

        // The buy button is visible only for the four deck achievement types; null or any other
        // type hides it. The SKU mapping in the buy click handler covers the same four types, so a
        // visible buy button always has a SKU.
        if (achievement == null) {
            bttBuyNow.setVisibility(View.GONE);
        } else if (achievement.mType == AchievementType.DECK_DRINK.getValue()) {
            bttBuyNow.setVisibility(View.VISIBLE);
        } else if (achievement.mType == AchievementType.DECK_WORKOUT.getValue()) {
            bttBuyNow.setVisibility(View.VISIBLE);
        } else if (achievement.mType == AchievementType.DECK_EROTIC.getValue()) {
            bttBuyNow.setVisibility(View.VISIBLE);
        }else if (achievement.mType == AchievementType.DECK_EROTIC_POP.getValue()) {
            bttBuyNow.setVisibility(View.VISIBLE);
        }else bttBuyNow.setVisibility(View.GONE);

        TextView twitterCredits = (TextView) view.findViewById(R.id.twitterCredits);
        TextView facebookCredits = (TextView) view.findViewById(R.id.facebookCredits);
        TextView googleplusCredits = (TextView) view.findViewById(R.id.googleplusCredits);
        TextView messengerCredits = (TextView) view.findViewById(R.id.facebookMessengerCredits);

        // For each share type, a positive credit value is written into its badge text, and a value
        // of 0 or less hides the badge.
        int facebookCreditsValue = ACreditsManager.getInstance().getCreditsForType(CreditType.FACEBOOK_SHARE);
        int twitterCreditsValue = ACreditsManager.getInstance().getCreditsForType(CreditType.TWITTER_SHARE);
        int googlePlusCreditsValue = ACreditsManager.getInstance().getCreditsForType(CreditType.GOOGLEPLUS_SHARE);
        int messengerCreditsValue = ACreditsManager.getInstance().getCreditsForType(CreditType.MESSAGE_SENT);
        if (facebookCreditsValue > 0)
            facebookCredits.setText(String.valueOf(facebookCreditsValue));
        else
            starCreditsFacebook.setVisibility(View.INVISIBLE);
        if (twitterCreditsValue > 0)
            twitterCredits.setText(String.valueOf(twitterCreditsValue));
        else
            starCreditsTwitter.setVisibility(View.INVISIBLE);
        if (googlePlusCreditsValue > 0)
            googleplusCredits.setText(String.valueOf(googlePlusCreditsValue));
        else
            starCreditsGoogleplus.setVisibility(View.INVISIBLE);
        if (messengerCreditsValue > 0)
            messengerCredits.setText(String.valueOf(messengerCreditsValue));
        else
            starCreditsFacebookMessenger.setVisibility(View.INVISIBLE);


        TextView featureCredits = (TextView) view.findViewById(R.id.featureCredits);

        TextView bttHowToEarnStars = (TextView) view.findViewById(R.id.bttHowToEarnStars);
        // Opens the credits screen, then removes this fragment in a separate transaction so it
        // does not stay under the new screen.
        bttHowToEarnStars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                activity.ShowFragmentApp(FragmentType.CREDITS);

                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(UnlockFeaturesFragment.this);
                fragmentTransaction.commit();
            }
        });
        infoDialogCredits = (RelativeLayout) view.findViewById(R.id.infoDialogCredits);

        if (achievement != null) {
            // featureCredits shows the cost of the unlock in credits.
            featureCredits.setText(String.valueOf(achievement.mValue));

            if (achievement.mUnlockImageDrawable != null) {
                infoDialogImage.setImageResource(ResourceUtil.GetResourceIdForDrawable(achievement.mUnlockImageDrawable));
            }
            // For example, with 40 credits available and a cost of 50, canUnlock is false; at
            // exactly 50 available it becomes true, because the check is a strict less-than.
            if (ACreditsManager.getInstance().getAvailableCredits() < achievement.mValue) {
                canUnlock = false;
            } else {
                canUnlock = true;
            }
            // Applies the first styling, so bttContinue shows either the unlock label or the
            // "available/needed" text from the start.
            updateViewValuesAndStyles();

        /*
        * Google Play
        * Comprar o deck
        * */
            bttBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String payload = "";
                    String sku = "";
                    // Maps the achievement type to its store SKU; these names must match the ones
                    // mGotInventoryListener looks up to show the price.
                    if (achievement.mType == AchievementType.DECK_EROTIC.getValue()) {
                        sku = "deck_erotic";
                    } else if (achievement.mType == AchievementType.DECK_DRINK.getValue()) {
                        sku = "deck_drink";
                    } else if (achievement.mType == AchievementType.DECK_WORKOUT.getValue()) {
                        sku = "deck_workout";
                    }
                    else if(achievement.mType == AchievementType.DECK_EROTIC_POP.getValue()){
                        sku = "deck_erotic_pop";
                    }

                    try {
                        // Request code 20001 identifies this purchase flow, and its outcome is
                        // delivered to mPurchaseFinishedListener.
                        mainActivity.getmHelper().launchPurchaseFlow(
                                getActivity(),
                                sku,
                                20001,
                                mPurchaseFinishedListener,
                                payload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
                    }
                }
            });

            bttContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canUnlock reflects the last recompute; when true, the feature is unlocked
                    // with mPurchased false, and otherwise a failure animation plays on the global
                    // layout.
                    if (canUnlock) {
                        unlockFeature(false, achievement);
                    } else {
                        AnimationUtil.missionUnlockFail(getActivity(), view, R.id.globalLayout, getResources().getColor(R.color.grey_dark_transparent), getResources().getColor(R.color.red_transparent));
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook results are passed on first; the Twitter and Google+ checks below then run on
        // the same result by request code.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Twitter is rewarded only on RESULT_OK; any other result code for 10001 is ignored.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            Log.e(TAG, "twitter ok shared " + requestCode);
            int credits = ACreditsManager.getInstance().getCreditsForType(CreditType.TWITTER_SHARE);
            if (credits > 0) {
                //give credits for share
                ACreditsManager.getInstance().giveCredits(CreditType.TWITTER_SHARE, Calendar.getInstance().getTime(), credits);

                String message = String.format(getString(R.string.str_thanks_twitter_share), credits);
                AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), credits, message);

                MainActivity activity = (MainActivity) getActivity();
                activity.updateTopFragment();

                //apos ter a certeza que o tweeter ficou a dever pontos, tiro a estrela "+1" dessa rede social
                starCreditsTwitter.setVisibility(View.INVISIBLE);
                // Recomputes canUnlock, because the credits just granted may now cover the cost.
                updateViewValuesAndStyles();
            } else {
                //colocar uma snackbar ou AnimationUtil.showEarnedCredits para o utilizador saber que apesar do tweeter ter recebido, a app não ficou a dever os pontos dessa partilha
                String message = getString(R.string.str_thanks_sharing);
                AnimationUtil.showMessageWithoutCredits(view.getRootView(), getActivity(), message, getResources().getColor(R.color.stars_notok_message_background), getResources().getColor(R.color.white));
            }
        }
        // Only RESULT_OK and RESULT_CANCELED are handled; other result codes for 10002 fall
        // through without effect.
        if (requestCode == 10002) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.e(TAG, "google plus ok shared " + resultCode);
                    int credits = ACreditsManager.getInstance().getCreditsForType(CreditType.GOOGLEPLUS_SHARE);
                    // Same grant, message, refresh and star-hiding sequence as for Twitter, using
                    // the GOOGLEPLUS_SHARE credit type.
                    if (credits > 0) {
                        //give credits for share
                        ACreditsManager.getInstance().giveCredits(CreditType.GOOGLEPLUS_SHARE, Calendar.getInstance().getTime(), credits);

                        String message = String.format(getString(R.string.str_thanks_googleplus_share), credits);
                        AnimationUtil.showEarnedCredits(view.getRootView(), R.id.globalLayout, getActivity(), credits, message);

                        MainActivity activity = (MainActivity) getActivity();
                        activity.updateTopFragment();

                        starCreditsGoogleplus.setVisibility(View.INVISIBLE);
                        updateViewValuesAndStyles();
                    } else {
                        //colocar uma snackbar ou AnimationUtil.showEarnedCredits para o utilizador saber que apesar do google+ ter recebido, a app não ficou a dever os pontos dessa partilha
                        String message = getString(R.string.str_thanks_sharing);
                        AnimationUtil.showMessageWithoutCredits(view.getRootView(), getActivity(), message, getResources().getColor(R.color.stars_notok_message_background), getResources().getColor(R.color.white));
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    Log.e(TAG, "google plus not ok shared " + resultCode);
                    break;
            }
        }
    }

    /**
     * Recomputes canUnlock from the available credits against achievement.mValue and restyles both
     * buttons and the info message. It reads achievement, so it relies on the achievement having
     * been set.
     */
    public void updateViewValuesAndStyles() {
        // Shared credits may have covered the cost since the screen opened.
        canUnlock = ACreditsManager.getInstance().getAvailableCredits() >= achievement.mValue;
        // mutate gives this button its own copy of the drawable state, so changing its colour does
        // not change other views that use shape_3d_button.
        final LayerDrawable buyButtonShape = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable buyBackground = (GradientDrawable) buyButtonShape.findDrawableByLayerId(R.id.btn3DBackground);
        buyBackground.setColor(getContext().getResources().getColor(R.color.buy_button_color));
        bttBuyNow.setBackground(buyButtonShape);

        // A second, separately mutated copy is used, so that the continue button's colour does not
        // overwrite the buy button's.
        final LayerDrawable unlockButtonShape = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        if (!canUnlock) {
            // For example, 30 credits available against a cost of 50 gives the text "30/50" on
            // bttContinue.
            String missingCredits = ACreditsManager.getInstance().getAvailableCredits() + "/" + achievement.mValue;

            GradientDrawable bg = (GradientDrawable) unlockButtonShape.findDrawableByLayerId(R.id.btn3DBackground);
            bg.setColor(getContext().getResources().getColor(R.color.color_3dbutton_default));

            bttContinue.setText(missingCredits);
            // The locked message is formatted with the cost, while the unlocked branch uses a
            // fixed string.
            infoDialogMessage.setText(getActivity().getString(R.string.str_cannot_unlock_msg, achievement.mValue));
        } else {
            GradientDrawable bg = (GradientDrawable) unlockButtonShape.findDrawableByLayerId(R.id.btn3DBackground);
            bg.setColor(getContext().getResources().getColor(R.color.white));

            bttContinue.setText(ResourceUtil.GetTextForIdentifier(R.string.str_unlock));
            infoDialogMessage.setText(ResourceUtil.GetTextForIdentifier(R.string.str_can_unlock_msg));
        }
        bttContinue.setBackground(unlockButtonShape);
    }

    /**
     * Google Play Verificar a compra efetuada
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    /**
     * Google Play Mostrar o preço do deck no botão de compra
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs when the inventory query started in onCreateView completes; it returns early if the
        // helper is gone or the query failed.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mainActivity.getmHelper() == null) return;
            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }
            Log.d(TAG, "Query inventory was successful.");
            Log.d(TAG, "Update UI with prices inside button.");
            // Only the SKU matching the achievement type is read, and the button text changes only
            // if details for that SKU are present; other types leave the text alone.
            if (achievement.mType == AchievementType.DECK_EROTIC.getValue()) {
                if (inventory.getSkuDetails("deck_erotic") != null) {
                    String price = inventory.getSkuDetails("deck_erotic").getPrice();
                    bttBuyNow.setText(price);
                    Log.d(TAG, "EROTIC_PRICE:" + price);
                }
            } else if (achievement.mType == AchievementType.DECK_DRINK.getValue()) {
                if (inventory.getSkuDetails("deck_drink") != null) {
                    String price = inventory.getSkuDetails("deck_drink").getPrice();
                    bttBuyNow.setText(price);
                    Log.d(TAG, "DRINK_PRICE:" + price);
                }
            } else if (achievement.mType == AchievementType.DECK_WORKOUT.getValue()) {
                if (inventory.getSkuDetails("deck_workout") != null) {
                    String price = inventory.getSkuDetails("deck_workout").getPrice();
                    bttBuyNow.setText(price);
                    Log.d(TAG, "WORKOUT_PRICE:" + price);
                }
            }
            else if(achievement.mType == AchievementType.DECK_EROTIC_POP.getValue()){
                if(inventory.getSkuDetails("deck_erotic_pop")!=null){
                    String price=inventory.getSkuDetails("deck_erotic_pop").getPrice();
                    bttBuyNow.setText(price);
                    Log.d(TAG,"SENSUAL_PRICE:"+ price);
                }
            }
        }
    };
    /**
     * Snackbar que mostra o resultado do deck que foi comprado
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Handles the result of the purchase flow started by bttBuyNow; it returns early if the
        // helper has been disposed.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // if we were disposed of in the meantime, quit.
            if (mainActivity.getmHelper() == null) return;
            if (result.isFailure()) {
                // Response 7 is handled the same way as a success: the feature is unlocked as
                // purchased, the success message is shown, and the result is logged as an earlier
                // payment.
                if(result.getResponse()==7){
                    unlockFeature(true, achievement);
                    AnimationUtil.showMessageWithoutCredits(getView().getRootView(), getContext(), getContext().getString(R.string.str_purchase_deck_success, achievement.getDeckName()), getResources().getColor(R.color.stars_ok_message_background), getResources().getColor(R.color.white));
                    Log.e(TAG,"Pagamento feito anteriormente: "+ result );
                }
                else if (result.getResponse() == -1005) {//false,pagamento cancelado pelo usr
                    AnimationUtil.showMessageWithoutCredits(getView().getRootView(), getContext(), getContext().getString(R.string.str_purchase_deck_error, achievement.getDeckName()), getResources().getColor(R.color.stars_notok_message_background), getResources().getColor(R.color.white));
                    Log.e(TAG,"Utilizador cancelor a compra: "+ result );
                }else {
                    Log.e(TAG, "Error purchasing: " + result);
                }
                return;
            }
            // On success the feature is unlocked with mPurchased true, so it is saved as bought
            // rather than earned.
            unlockFeature(true, achievement);
            AnimationUtil.showMessageWithoutCredits(getView().getRootView(), getContext(), getContext().getString(R.string.str_purchase_deck_success, achievement.getDeckName()), getResources().getColor(R.color.stars_ok_message_background), getResources().getColor(R.color.white));
            Log.e(TAG,"Pagamento feito agora: "+ result);
            Log.d(TAG, "Purchase successful.");
        }
    };
    /**
     * Métod para desbloquear corretamente a funcionalidade associada ao achievement (incluindo se foi comprado com $$ ou não
     *
     * @param achievement
     */
    public static void unlockFeature(Achievement achievement) {
        achievement.mUnlockedStatus = true;
        achievement.mPurchased = true;
        achievement.save();
    }
    /**
     * Métod para desbloquear corretamente a funcionalidade associada ao achievement (incluindo se foi comprado com $$ ou não
     *
     * @param achievement
     */
    public void unlockFeature(boolean mPurchased, Achievement achievement) {
        achievement.mUnlockedStatus = true;
        achievement.mPurchased = mPurchased;
        // Saving comes first, so the unlocked state is stored before any effects or navigation
        // run.
        achievement.save();

        //reproduzir um som ao ganhar os creditos
        ResourceUtil.playSound(getActivity(), R.raw.star_effect);

        //esconder o gasto de creditos
        infoDialogCredits.setVisibility(View.INVISIBLE);

        //criar um efeito de animação e depois desbloquear a missão e voltar à tela de missões
        new ParticleSystem(getActivity(), 100, R.drawable.animated_starts, 5000)
                .setSpeedRange(0.1f, 0.25f)
                .setRotationSpeedRange(90, 180)
                .setFadeOut(2000)
                .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                .setInitialRotationRange(0, 360)
                .oneShot(view, 100);

        // Refreshes the activity's top fragment after the unlock.
        MainActivity activity = (MainActivity) getActivity();
        activity.updateTopFragment();

        // The Handler posts on the thread that called unlockFeature; after 1000 ms the screen goes
        // back, while the particle effect may still be running.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left this screen already.
                if (isAdded()) {
                    // isAdded guards against calling back on an activity this fragment has already
                    // left within that second.
                    getActivity().onBackPressed();
                }
            }
        }, 1000);
    }
}
