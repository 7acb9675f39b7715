/*
 * Sets custom fonts on text views and buttons, loading them from the app's assets through the
 * context that RingOfFireApp provides, so it works only after that app's onCreate has run. Each
 * call builds a new Typeface from the asset file instead of reusing one.
 */
package ControlUtil;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import com.miberel.ringoffire.RingOfFireApp;

public class FontTextView {

    public static void SetTypeface(TextView pTextView)
    {
        Context ctx=RingOfFireApp.getContext();
        pTextView.setTypeface(Typeface.createFromAsset(ctx.getAssets(),"fonts/junction-regular.ttf"));
    }

    public static void SetTypeface(Button pButton)
    {
        Context ctx=RingOfFireApp.getContext();
        pButton.setTypeface(Typeface.createFromAsset(ctx.getAssets(),"fonts/junction-regular.ttf"));
    }

    public static void SetTypefaceHandWrite(TextView pTxt)
    {
        Context ctx=RingOfFireApp.getContext();
        pTxt.setTypeface(Typeface.createFromAsset(ctx.getAssets(),"fonts/alphamacaoe.ttf"));
    }

    public static void SetTypefaceBold(TextView pTextView)
    {
        Context ctx=RingOfFireApp.getContext();
        pTextView.setTypeface(Typeface.createFromAsset(ctx.getAssets(),"fonts/junction-bold.ttf"));
    }
}
