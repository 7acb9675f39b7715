package com.miberel.ringoffire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miberel.ringoffire.amanager.ACardManager;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.intro.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does (README: mvn -Pstart test): the launcher SplashScreen loads the data
 * and after its wait opens MainActivity. Prints what the main screen shows and writes its picture to
 * target/main-screen.png. Left out of the normal test run; the tests use startFromSplash too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** What the splash loads before it opens the main screen, without its wait. */
    public static void loadAsSplash() {
        Achievement.CreateAchievements();
        Player.LoadPlayers();
        ACardManager.getInstance().LoadDefaultDecks();
    }

    /** A small PNG in the app's cache, as a gallery hands back. */
    static File galleryPicture(Context context) throws IOException {
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Runs the splash until it starts the main screen, then starts that screen with its intent. */
    public static ActivityController<MainActivity> startFromSplash() throws InterruptedException {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = null;
        long deadline = System.currentTimeMillis() + 30000;
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void start() throws Exception {
        Activity main = startFromSplash().get();
        // Fresco loads the pictures on its own threads, then fades them in on the main thread's clock.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        View screen = main.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        collectText(screen, shown);
        System.out.println("Main screen shows:" + shown);
        ViewGroup decks = main.findViewById(R.id.coverFlowView);
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < decks.getChildCount(); i++) {
            decks.getChildAt(i).setVisibility(View.VISIBLE);
            collectText(decks.getChildAt(i), entries);
        }
        System.out.println("Cover flow entries (swiped through sideways):" + entries);

        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Fresco's fade-in starts at the first draw: draw again once it is over.
        screen.draw(new Canvas(picture));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the main screen: " + file.getAbsolutePath());
    }

    private static void collectText(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
