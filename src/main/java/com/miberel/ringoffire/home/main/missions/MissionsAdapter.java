/*
 * Builds each row of the missions list from one Achievement. A row shows the achievement's credit
 * cost and description, and styles an unlock button from its lock state and the player's available
 * credits in ACreditsManager. A click on the button either plays the unlock-success animation and
 * asks the parent MissionsFragment, set through setParent, to reload the list, or flashes a
 * failure colour on the row. Rows are recycled through convertView, so getView rewrites every
 * piece of row state on each call.
 */
package com.miberel.ringoffire.home.main.missions;

import ControlUtil.FontTextView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.utils.AnimationUtil;
import com.miberel.ringoffire.utils.ResourceUtil;

public class MissionsAdapter extends ArrayAdapter<Achievement> {

    private static final String TAG = MissionsAdapter.class.getSimpleName();

    /**
     * The click handler casts this to Activity, so the adapter must be built with an Activity
     * context.
     */
    private Context context;
    /**
     * This must be set through setParent before a row whose unlock is available is clicked,
     * because that click calls reloadAdapter on it.
     */
    private MissionsFragment parentFrag;

    public MissionsAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot false, the ListView adds the row itself, while parent still
            // supplies the layout params.
            v = vi.inflate(R.layout.cell_mission, parent, false);
        }

        final Achievement achievement = getItem(position);

        final TextView achievementDescription = (TextView) v.findViewById(R.id.achievementDescription);
        final Button btnUnlock = (Button) v.findViewById(R.id.btnUnlock);

        // Configure the payment value
        String unlockText;

        final TextView missionCredits = (TextView) v.findViewById(R.id.missionCredits);
        missionCredits.setText(String.valueOf(achievement.mValue));

        // Fixed when the row is bound and captured by the click listener, so the credit check is
        // not repeated at click time.
        final boolean availableToUnlock;
        // mutate() gives this row its own drawable state, so setColor below does not recolour the
        // same drawable on other rows.
        final LayerDrawable unlockButtonShape = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.shape_3d_button).mutate();

        // There are three cases: an unlocked achievement gets str_unlocked and a transparent
        // background, and cannot be unlocked again. A locked one with enough credits gets
        // str_unlock on white. Any other locked one shows progress in the default button colour.
        if (!achievement.isLocked()) {
            availableToUnlock = false;
            unlockText = ResourceUtil.GetTextForIdentifier(R.string.str_unlocked);
            ((GradientDrawable) unlockButtonShape.findDrawableByLayerId(R.id.btn3DBackground)).setColor(Color.TRANSPARENT);
        } else {
            // Equal is enough, so 50 credits unlock a mission costing 50.
            if (ACreditsManager.getInstance().getAvailableCredits() >= achievement.mValue) {
                availableToUnlock = true;
                unlockText = ResourceUtil.GetTextForIdentifier(R.string.str_unlock);
                ((GradientDrawable) unlockButtonShape.findDrawableByLayerId(R.id.btn3DBackground)).setColor(Color.WHITE);
            } else {
                availableToUnlock = false;
                // For example, 30 available credits against a cost of 50 shows "30/50".
                unlockText = ACreditsManager.getInstance().getAvailableCredits() + "/" + achievement.mValue;
                ((GradientDrawable) unlockButtonShape.findDrawableByLayerId(R.id.btn3DBackground)).setColor(getContext().getResources().getColor(R.color.color_3dbutton_default));
            }
        }

        //Set button
        btnUnlock.setText(unlockText);
        btnUnlock.setBackground(unlockButtonShape);

        // Configure the description
        achievementDescription.setText(ResourceUtil.GetTextForString(achievement.mDescriptionString));

        //set the typeface of the text
        FontTextView.SetTypeface(achievementDescription);

        // Configure the button behaviour
        final View finalView = v;
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (availableToUnlock) {
                    // The animation receives the achievement itself; the reload that follows
                    // rebuilds every row, so each button state reflects the new credit balance.
                    AnimationUtil.missionUnlockSuccess((Activity) context, R.raw.star_effect, achievement, finalView);

                    //on success callback
                    parentFrag.reloadAdapter();
                } else {
                    // Flashes missionLayout inside this row between transparent and
                    // red_transparent; no credits change.
                    AnimationUtil.missionUnlockFail((Activity) context, finalView,
                            R.id.missionLayout,
                            Color.TRANSPARENT, context.getResources().getColor(R.color.red_transparent));
                }
            }
        });

        return v;
    }

    public void setParent(MissionsFragment frag)
    {
        parentFrag = frag;
    }
}
