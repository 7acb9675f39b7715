/*
 * Shows a splash screen that plays a bundled background video while deck data loads, then opens
 * MainActivity. Navigation waits for two events, a 5-second timer scheduled in onPostCreate and
 * the background load started by LoadInformation; each sets its flag on the UI thread and calls
 * GoToMainActivity. If the video ends first, a progress dialog is shown, which is dismissed on
 * navigation. Pressing back sets finished, so a later event no longer starts MainActivity.
 */
package com.miberel.ringoffire.intro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ACardManager;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.utils.MyProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {

    private static final String TAG = SplashScreen.class.getSimpleName();
    private boolean finished = false;
    private Timer timer;
    private TimerTask timerTask;
    VideoView videoView;

    /**
     * Created only when the video completes, so it can still be null at navigation.
     */
    ProgressDialog pDialog;

    boolean isTimerCompleted = false;
    boolean isLoaderCompleted = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the video when the activity returns to the foreground, but only if no error has
        // hidden it and it is not already playing.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE && !videoView.isPlaying()) {
            try {
                startVideo();
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
    }

    private void startVideo() {
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        videoView = findViewById(R.id.video_background);

        try {
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Hides the video on a playback error; returning true marks the error handled,
                    // so VideoView shows no error dialog of its own.
                    videoView.setVisibility(View.GONE);
                    return true;
                }
            });

            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131165196"));

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Covers any remaining wait once the video has ended; the transparent window
                    // background leaves only the dialog's content visible.
                    pDialog = MyProgressDialog.myDialog(SplashScreen.this);
                    pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    pDialog.show();
                }
            });

            videoView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Loading starts before the timer is scheduled, so the two run at the same time.
        LoadInformation();

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Like the loader, the timer reports on the UI thread, so only the later one
                // sees both flags set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isTimerCompleted = true;
                        GoToMainActivity();
                    }
                });
            }
        };
        // Navigation happens at whichever ends later: a 2-second load opens MainActivity at 5
        // seconds, a 7-second load at about 7 seconds.
        timer.schedule(timerTask, 5000);
    }

    /**
     * Called on the UI thread by both the timer and the loader. Whichever finishes last sees both
     * flags set and navigates. finished stops navigation once back was pressed.
     */
    private void GoToMainActivity() {

        if (!finished && isLoaderCompleted && isTimerCompleted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                    // Passes the isAfterSplash extra as true; overridePendingTransition(0, 0)
                    // drops the switch animation and finish() takes the splash off the back stack.
                    Intent mainIntent = new Intent().setClass(SplashScreen.this, MainActivity.class);
                    mainIntent.putExtra("isAfterSplash", true);

                    startActivity(mainIntent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            });
        }
    }

    private void LoadInformation() {

        // Achievements and players load synchronously on the UI thread before the worker starts;
        // only LoadDefaultDecks runs off it.
        Achievement.CreateAchievements();
        Player.LoadPlayers();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                ACardManager.getInstance().LoadDefaultDecks();

                // Report the finished load back on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoaderCompleted = true;
                        GoToMainActivity();
                    }
                });
            }
        });

        thread.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finished = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending timer task so a splash closed within 5 seconds does not call
        // GoToMainActivity later; timer is created in onPostCreate, which must have run first.
        timer.cancel();
        super.onDestroy();
    }
}
