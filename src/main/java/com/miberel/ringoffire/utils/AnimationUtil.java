/*
 * Shows short in-app banners over the current screen. A message slides in, stays about two seconds
 * and slides out, optionally with a flying-star animation replayed once per credit. Missions get a
 * particle burst on success and a shake on failure. Each show method inflates its own banner (and
 * star) views and attaches them to the content frame or a given container. It then chains the
 * appear animation, the star loop and a delayed Handler runnable that plays the exit animation,
 * removes the views and refreshes the top credits display on the MainActivity the context must be.
 * A downward swipe on the banner ends this chain early. State shared between callbacks lives in
 * one-element arrays so the anonymous listeners can change it.
 */
package com.miberel.ringoffire.utils;

import ControlUtil.FontTextView;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.ContentFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.amanager.ASettingsManager;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.CreditType;
import com.miberel.ringoffire.database.Settings;
import com.miberel.ringoffire.home.MainActivity;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.Calendar;
import java.util.Date;

public class AnimationUtil {

    /**
     * Shows a coloured banner without stars. The banner is attached only when view is non-null and
     * contains the android.R.id.content frame, and only then does it respond to swipes. Once the
     * slide-in ends, a runnable is posted that slides it out after 2000 ms and removes it.
     */
    public static void showMessageWithoutCredits(final View view, final Context context, String message, int backgroundColor, int textColor) {

        final Handler myHandler = new Handler();

        // One-element array so the anonymous listeners can assign the dismiss runnable later,
        // while the swipe handler can still read it to cancel the pending post.
        final Runnable[] myRunnable = new Runnable[1];

        // The context must be a MainActivity, or this cast throws ClassCastException.
        final MainActivity activity = (MainActivity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        final View cellCreditsMessage = inflater.inflate(R.layout.cell_credits_message, null, false);

        TextView creditsMessage = cellCreditsMessage.findViewById(R.id.creditsMessage);
        final RelativeLayout messageLayout = cellCreditsMessage.findViewById(R.id.messageLayout);
        // Kept hidden until the appear animation starts, whose listener sets it VISIBLE.
        messageLayout.setVisibility(View.GONE);

        RelativeLayout creditsMessagelayout = cellCreditsMessage.findViewById(R.id.creditsMessagelayout);

        creditsMessagelayout.setBackgroundColor(backgroundColor);
        creditsMessage.setTextColor(textColor);

        final Animation messageAppearAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top_message);
        final Animation messageDisapearAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom_message);

        // A null view gives a null frame, which skips attaching the banner and installing the
        // swipe listener.
        final ContentFrameLayout mainLayoutFromContentFrame = view == null ? null : (ContentFrameLayout) view.findViewById(android.R.id.content);


        if (mainLayoutFromContentFrame != null) {

            mainLayoutFromContentFrame.addView(messageLayout);

            messageLayout.setOnTouchListener(new OnSwipeTouchListener(activity) {
                @Override
                public void onSwipeDown() {
                    // isInitialized turns true once the framework has initialized an animation for
                    // drawing. This check acts only after the slide-in has begun and before any
                    // slide-out, so repeated swipes do not restart the exit.
                    if (messageAppearAnimation.isInitialized() && !messageDisapearAnimation.isInitialized()) {
                        messageLayout.clearAnimation();
                        messageLayout.startAnimation(messageDisapearAnimation);
                        messageLayout.setVisibility(View.GONE);
                        // Cancels the delayed auto-dismiss so it does not replay the exit after a
                        // manual swipe.
                        myHandler.removeCallbacks(myRunnable[0]);
                    }
                }

            });
        }

        FontTextView.SetTypefaceBold(creditsMessage);
        creditsMessage.setText(message);

        messageDisapearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The view is removed only after the slide-out finishes, so the exit animation has
                // something to play on.
                if (mainLayoutFromContentFrame != null) {
                    mainLayoutFromContentFrame.removeView(messageLayout);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        messageAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                messageLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // If a swipe has already started the slide-out, no auto-dismiss is scheduled.
                if (!messageDisapearAnimation.isInitialized()) {
                    myRunnable[0] = new Runnable() {
                        public void run() {

                            messageLayout.startAnimation(messageDisapearAnimation);
                            messageLayout.setVisibility(View.GONE);


                            if (mainLayoutFromContentFrame != null) {
                                mainLayoutFromContentFrame.removeView(messageLayout);
                            }


                        }
                    };

                    // The banner stays fully shown for 2000 ms before the runnable slides it out.
                    myHandler.postDelayed(myRunnable[0], 2000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        messageLayout.startAnimation(messageAppearAnimation);

    }

    /**
     * Shows the banner and, when credits is positive, replays the star animation once per credit,
     * dismissing the banner 2000 ms after the last star. Views go into the content frame when one
     * is found, otherwise into the RelativeLayout with layoutId inside view. When dismissed, the
     * top credits display is refreshed with the total read from ACreditsManager; no credits are
     * granted here.
     */
    public static void showEarnedCredits(final View view, final int layoutId, final Context context, final int credits, String message) {
        final Handler myHandler = new Handler();

        final Runnable[] myRunnable = new Runnable[1];


        // Counts the stars still to fly, decremented as each flight starts. With credits = 3,
        // starts leave 2, 1 and then 0, and only the end of the third flight schedules the
        // dismissal.
        final int[] creditsToGive = {credits};


        // When credits is zero or negative, the star view is never added or started and the coin
        // sound is skipped.
        final boolean hasCredits = creditsToGive[0] > 0;


        // Set by a swipe so the star loop stops relaunching and no second dismissal is posted.
        boolean[] forceFinish = {false};

        final MainActivity activity = (MainActivity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        final View creditsLayout = inflater.inflate(R.layout.eaned_credits_layout, null, false);
        TextView starValue = creditsLayout.findViewById(R.id.credits);
        // The star is invisible until its animation start sets alpha to 1.
        creditsLayout.setAlpha(0f);

        View cellCreditsMessage = inflater.inflate(R.layout.cell_credits_message, null, false);

        TextView creditsMessage = cellCreditsMessage.findViewById(R.id.creditsMessage);
        final RelativeLayout messageLayout = cellCreditsMessage.findViewById(R.id.messageLayout);
        messageLayout.setVisibility(View.GONE);

        final Animation starsAnimation = AnimationUtils.loadAnimation(context, R.anim.earn_stars_two_days);

        final Animation messageAppearAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top_message);
        final Animation messageDisapearAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom_message);

        final ContentFrameLayout mainLayoutFromContentFrame = view == null ? null : (ContentFrameLayout) view.findViewById(android.R.id.content);
        // The container kept for removal when no content frame exists.
        final ViewGroup mainLayoutFromLayoutId = view == null ? null : (ViewGroup) view.findViewById(layoutId);

        if (mainLayoutFromContentFrame != null) {

            if (hasCredits) {
                mainLayoutFromContentFrame.addView(creditsLayout);
            }

            mainLayoutFromContentFrame.addView(messageLayout);

            messageLayout.setOnTouchListener(new OnSwipeTouchListener(activity) {
                @Override
                public void onSwipeDown() {
                    if (messageAppearAnimation.isInitialized() && !messageDisapearAnimation.isInitialized()) {
                        myHandler.removeCallbacks(myRunnable[0]);
                        forceFinish[0] = true;

                        creditsLayout.clearAnimation();
                        messageLayout.clearAnimation();

                        // myRunnable[0] is assigned below before any animation starts, so it is
                        // set by the time this guard passes. Running it directly dismisses at once
                        // instead of after the delay.
                        myRunnable[0].run();
                    }
                }

            });
        } else {

            // This branch needs a non-null view holding a RelativeLayout with id layoutId.
            RelativeLayout layoutFromId = view.findViewById(layoutId);

            if (hasCredits) {
                layoutFromId.addView(creditsLayout);
            }

            layoutFromId.addView(messageLayout);

            messageLayout.setOnTouchListener(new OnSwipeTouchListener(activity) {
                @Override
                public void onSwipeDown() {
                    if (messageAppearAnimation.isInitialized() && !messageDisapearAnimation.isInitialized()) {
                        myHandler.removeCallbacks(myRunnable[0]);
                        forceFinish[0] = true;

                        creditsLayout.clearAnimation();
                        messageLayout.clearAnimation();

                        myRunnable[0].run();
                    }
                }

            });
        }
        FontTextView.SetTypefaceBold(creditsMessage);
        FontTextView.SetTypeface(starValue);
        creditsMessage.setText(message);
        // Each star flight stands for a single credit, so the label always reads 1.
        starValue.setText(String.valueOf(1));


        messageAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                if (hasCredits) {
                    ResourceUtil.playSound(context, R.raw.credits_sound);
                }

                messageLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        starsAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                creditsLayout.setAlpha(1f);
                ResourceUtil.playSound(context, R.raw.flying_star);

                // The count drops at the start of a flight, so a value of 0 at its end means that
                // was the last star.
                creditsToGive[0] = creditsToGive[0] - 1;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the star and waits 100 ms before the next flight, so consecutive flights
                // read as separate stars.
                if (creditsToGive[0] > 0 && !forceFinish[0]) {
                    creditsLayout.setAlpha(0f);
                    Handler startDelayHandler = new Handler();
                    startDelayHandler.postDelayed(new Runnable() {
                        public void run() {

                            creditsLayout.startAnimation(starsAnimation);
                        }
                    }, 100);

                } else {
                    creditsLayout.setVisibility(View.GONE);
                    if (!forceFinish[0]) {
                        // Schedules the dismissal 2000 ms after the last star unless a swipe has
                        // already run it.
                        myHandler.postDelayed(myRunnable[0], 2000);
                    }
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        myRunnable[0] = new Runnable() {
            public void run() {

                messageLayout.startAnimation(messageDisapearAnimation);
                messageLayout.setVisibility(View.GONE);


                // Waits 100 ms, then pushes the stored total to the top display as a final value
                // (true).
                Handler updateValueHandler = new Handler();
                updateValueHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (activity != null) {

                            int credits = ACreditsManager.getAvailableCredits();
                            activity.updateTopCreditsWithTempOrFinalValue(credits, true);
                        }
                    }
                }, 100);

                // Removes the views from whichever container they were added to.
                if (mainLayoutFromContentFrame != null) {
                    mainLayoutFromContentFrame.removeView(creditsLayout);
                    mainLayoutFromContentFrame.removeView(messageLayout);

                } else {
                    if (mainLayoutFromLayoutId != null) {
                        mainLayoutFromLayoutId.removeView(creditsLayout);
                        mainLayoutFromLayoutId.removeView(messageLayout);
                    }

                }


            }
        };

        // The banner and the first star start together; further stars are chained from the star
        // listener.
        messageLayout.startAnimation(messageAppearAnimation);
        if (hasCredits) {
            creditsLayout.startAnimation(starsAnimation);
        }

    }

    /**
     * Like showEarnedCredits, but it grants the credits and shows a running count. Each star
     * except the last bumps the top display by one as a temporary value. giveTwoDaysCredits runs
     * on auto-dismiss or on swipe, then the display is set to the stored total. Both views always
     * go into the content frame, so view must be non-null and contain one, and everything starts
     * after 1000 ms.
     */
    public static void showEarnedCreditesAtMainScreen(final View view, final int layoutId, final Context context, final int creditsValue, final CreditType creditType, String message) {
        final Handler myHandler = new Handler();
        final Runnable[] myRunnable = new Runnable[1];

        final int[] creditsToGive = new int[1];
        creditsToGive[0] = creditsValue;

        final int[] topImageCredits = new int[1];
        // Starting point for the temporary count. With 10 available and creditsValue 3, the first
        // two star ends show 11 and 12; the third has nothing left to count and schedules the
        // dismissal.
        topImageCredits[0] = ACreditsManager.getAvailableCredits();

        final MainActivity activity = (MainActivity) context;
        final ContentFrameLayout mainLayout = view.findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View creditsLayout = inflater.inflate(R.layout.eaned_credits_layout, null, false);
        TextView starValue = creditsLayout.findViewById(R.id.credits);
        creditsLayout.setAlpha(0f);

        final View cellCreditsMessage = inflater.inflate(R.layout.cell_credits_message, null, false);
        final RelativeLayout messageLayout = cellCreditsMessage.findViewById(R.id.messageLayout);
        TextView creditsMessage = cellCreditsMessage.findViewById(R.id.creditsMessage);
        messageLayout.setVisibility(View.GONE);

        final Animation starsAnimation = AnimationUtils.loadAnimation(context, R.anim.earn_stars_two_days);
        final Animation messageAppearAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top_message);
        final Animation messageDisapearAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom_message);

        FontTextView.SetTypefaceBold(creditsMessage);
        FontTextView.SetTypeface(starValue);

        creditsMessage.setText(message);
        starValue.setText(String.valueOf(1));

        mainLayout.addView(creditsLayout);
        mainLayout.addView(messageLayout);

        messageLayout.setOnTouchListener(new OnSwipeTouchListener(activity) {
            @Override
            public void onSwipeDown() {
                // hasStarted and hasEnded limit clearing to animations still running.
                if (messageAppearAnimation.hasStarted() && !messageAppearAnimation.hasEnded()) {
                    messageLayout.clearAnimation();
                }

                if (starsAnimation.hasStarted() && !starsAnimation.hasEnded()) {
                    creditsLayout.clearAnimation();
                }

                // A swipe grants the credits at once and tears the banner down, instead of waiting
                // for the star loop.
                giveTwoDaysCredits(creditsValue, creditType);

                creditsLayout.setVisibility(View.GONE);
                messageLayout.startAnimation(messageDisapearAnimation);
                messageLayout.setVisibility(View.GONE);

                if (messageLayout != null) {
                    mainLayout.removeView(messageLayout);
                }

                if (creditsLayout != null) {
                    mainLayout.removeView(creditsLayout);
                }

                Handler updateValueHandler = new Handler();
                updateValueHandler.postDelayed(new Runnable() {
                    public void run() {

                        int credits = ACreditsManager.getAvailableCredits();
                        activity.updateTopCreditsWithTempOrFinalValue(credits, true);
                    }
                }, 100);

                // Cancels the pending auto-dismiss if one was posted, since that runnable also
                // calls giveTwoDaysCredits.
                myHandler.removeCallbacks(myRunnable[0]);
            }

        });

        messageAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                ResourceUtil.playSound(context, R.raw.credits_sound);

                messageLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        starsAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                creditsLayout.setAlpha(1f);
                ResourceUtil.playSound(context, R.raw.flying_star);

                creditsToGive[0] = creditsToGive[0] - 1;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // More stars remain, so the top display is bumped as a temporary value before the
                // next flight.
                if (creditsToGive[0] > 0) {


                    topImageCredits[0]++;
                    activity.updateTopCreditsWithTempOrFinalValue(topImageCredits[0], false);

                    creditsLayout.setAlpha(0f);
                    Handler startDelayHandler = new Handler();
                    startDelayHandler.postDelayed(new Runnable() {
                        public void run() {

                            creditsLayout.startAnimation(starsAnimation);
                        }
                    }, 100);

                } else {
                    creditsLayout.setVisibility(View.GONE);
                    // The dismiss runnable is created only after the last star, so until then
                    // myRunnable[0] is null.
                    myRunnable[0] = new Runnable() {
                        public void run() {
                            messageLayout.startAnimation(messageDisapearAnimation);
                            messageLayout.setVisibility(View.GONE);
                            mainLayout.removeView(messageLayout);
                            mainLayout.removeView(creditsLayout);

                            giveTwoDaysCredits(creditsValue, creditType);

                            Handler updateValueHandler = new Handler();
                            updateValueHandler.postDelayed(new Runnable() {
                                public void run() {
                                    if (activity != null) {
                                        int credits = ACreditsManager.getAvailableCredits();
                                        activity.updateTopCreditsWithTempOrFinalValue(credits, true);
                                    }
                                }
                            }, 100);
                        }
                    };

                    myHandler.postDelayed(myRunnable[0], 2000);

                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Delays the banner and stars by 1000 ms after the views are attached.
        final Handler blinkingHandler = new Handler();
        blinkingHandler.postDelayed(new Runnable() {
            public void run() {
                messageLayout.startAnimation(messageAppearAnimation);

                creditsLayout.startAnimation(starsAnimation);
            }
        }, 1000);
    }

    /**
     * Grants creditsValue through ACreditsManager, stamped with the current time. For
     * TWO_CONSECUTIVE_DAYS it first stores that time as mLastUsedDate in the settings and saves
     * them.
     */
    public static void giveTwoDaysCredits(int creditsValue, CreditType creditType) {
        Calendar c = Calendar.getInstance();
        Date currentDate = c.getTime();

        if (creditType == CreditType.TWO_CONSECUTIVE_DAYS) {
            Settings settings = ASettingsManager.getInstance().settings;
            settings.mLastUsedDate = currentDate;
            settings.save();
        }

        ACreditsManager.getInstance().giveCredits(creditType, currentDate, creditsValue);
    }



    /**
     * Plays the given sound, marks the achievement unlocked and saves it, then fires a one-shot
     * star burst from viewForAnimation and refreshes the top fragment. It returns true on every
     * path that completes. The burst emits 100 particles living 5000 ms that grow from scale 0 to
     * 1.5 over the first 1500 ms and fade over the last 2000 ms.
     */
    public static boolean missionUnlockSuccess(Context context, int soundID, Achievement achievement, View viewForAnimation) {
        ResourceUtil.playSound(context, soundID);
        achievement.mUnlockedStatus = true;
        achievement.save();
        MainActivity activity = (MainActivity) context;
        new ParticleSystem(activity, 100, R.drawable.animated_starts, 5000)
                .setSpeedRange(0.1f, 0.25f)
                .setRotationSpeedRange(90, 180)
                .setFadeOut(2000)
                .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                .setInitialRotationRange(0, 360)
                .oneShot(viewForAnimation, 100);


        activity.updateTopFragment();
        return true;
    }



    /**
     * Shakes the child locationId of view. Only on a device with a vibrator does it also vibrate
     * for 1000 ms and flash view's background from startColor to endColor and back.
     */
    public static void missionUnlockFail(Context context, final View view, int locationId, final int startColor, final int endColor) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        view.findViewById(locationId).startAnimation(shake); // starts animation

        if (v.hasVibrator()) {
            v.vibrate(1000);// 1000 is time in ms
            final ValueAnimator anim = new ValueAnimator();

            anim.setIntValues(startColor, endColor);
            // ArgbEvaluator blends each colour channel separately; interpolating the packed ints
            // as plain numbers would pass through unrelated colours.
            anim.setEvaluator(new ArgbEvaluator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    view.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                }
            });
            anim.setDuration(500);
            anim.start();

            Handler h = new Handler();
            // Starts 1000 ms after the forward fade: 500 ms of fading plus 500 ms held at
            // endColor, then 500 ms back to startColor.
            h.postDelayed(new Runnable() {
                public void run() {
                    final ValueAnimator anim = new ValueAnimator();

                    anim.setIntValues(endColor, startColor);
                    anim.setEvaluator(new ArgbEvaluator());
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            view.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                        }
                    });
                    anim.setDuration(500);
                    anim.start();
                }
            }, 1000);
        }

    }
}
