/*
 * Shows the settings screen as a list of four rows built in reloadAdapter, whose order must match
 * the position checks in ShowFragForPosition. Rows 0 to 2 open a sub-screen added over the whole
 * activity content with a back-stack entry. Row 3 flips the stored sound flag, saves it and
 * rebuilds the list so its label shows the new state. A static tap counter on the header image
 * grants credits on every tenth tap, and both the back button and the footer return to the home
 * fragment through MainActivity.
 */
package com.miberel.ringoffire.home.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.amanager.ASettingsManager;
import com.miberel.ringoffire.database.CreditType;
import com.miberel.ringoffire.database.Settings;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.FragmentType;
import com.miberel.ringoffire.home.settings.credits.CreditsFragment;
import com.miberel.ringoffire.home.settings.deck.EnabledDecksFragment;
import com.miberel.ringoffire.home.settings.language.LanguageFragment;
import com.miberel.ringoffire.utils.ResourceUtil;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.Calendar;

public class SettingsFragment extends Fragment {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Host activity, taken by casting getActivity(); the cast throws ClassCastException if this
     * fragment is attached to any other activity.
     */
    private MainActivity mainActivity;
    private SettingsAdapter adapter;

    private ListView settingsList;
    /**
     * Last sub-screen chosen. Because it is a field and outlives each tap, row 3 sets it back to
     * null so an earlier fragment is not added again.
     */
    Fragment selectedFrag = null;
    /**
     * Static, so the tap count is shared by every instance and survives leaving and reopening the
     * screen; for example, 6 taps, leaving, then 4 more taps still gives the reward.
     */
    static int counter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        RelativeLayout layoutCredits = (RelativeLayout) view.findViewById(R.id.layoutCredits);
        // The credits section in this layout stays hidden on the settings screen.
        layoutCredits.setVisibility(View.GONE);

        /** MainActivity instance */
        mainActivity = (MainActivity) getActivity();
        mainActivity.updateTopMenuIcon(false);

        /** variables to catch events from the UI components */
        settingsList = (ListView) view.findViewById(R.id.settingsList);
        adapter = new SettingsAdapter(getContext());
        settingsList.setAdapter(adapter);
        // Fills the rows once the adapter is attached to the list.
        reloadAdapter();
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowFragForPosition(position);
            }
        });

        ImageView topImage = (ImageView) view.findViewById(R.id.topImage);
        topImage.setImageResource(R.drawable.top_settings);

        topImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the top image ten times grants bonus credits
                counter++;
                // Testing for equality and then resetting to 0 makes the reward fire on taps 10,
                // 20, 30 and so on, not on every tap after the tenth.
                if (counter == 10) {
                    ACreditsManager.getInstance().giveCredits(CreditType.ENDGAME, Calendar.getInstance().getTime(), 10);
                    counter = 0;
                    // Bursts 100 star particles from the tapped image, each living up to 5000 ms,
                    // as visible feedback that credits were given.
                    new ParticleSystem(getActivity(), 100, R.drawable.animated_starts, 5000)
                            .setSpeedRange(0.1f, 0.25f)
                            .setRotationSpeedRange(90, 180)
                            .setFadeOut(2000)
                            .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                            .setInitialRotationRange(0, 360)
                            .oneShot(v, 100);
                }
            }
        });

        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack_Click();
            }
        });

        TextView txtFooter = (TextView) view.findViewById(R.id.txtFooter);
        txtFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mainActivity.ShowFragmentApp(FragmentType.HOME);
            }
        });
        return view;
    }

    /**
     * Rebuilds all four rows from scratch; clearing first keeps rows from being duplicated when
     * this runs again after a sound toggle. The order of the adds defines the positions
     * ShowFragForPosition handles.
     */
    private void reloadAdapter()
    {
        adapter.clear();
        adapter.add(getResources().getString(R.string.str_languages));
        adapter.add(getResources().getString(R.string.str_active_decks));
        adapter.add(getResources().getString(R.string.str_earn_credits));
        // The sound row label reads the current stored flag, for example "Sound : On" when mSound
        // is true.
        if (ASettingsManager.getInstance().settings.mSound) {
            adapter.add(ResourceUtil.GetTextForIdentifier(R.string.str_sound) + " : " + ResourceUtil.GetTextForIdentifier(R.string.str_on));
        }
        else {
            adapter.add(ResourceUtil.GetTextForIdentifier(R.string.str_sound) + " : " + ResourceUtil.GetTextForIdentifier(R.string.str_off));
        }

        adapter.notifyDataSetChanged();
    }

    private void btnBack_Click()
    {
        mainActivity.ShowFragmentApp(FragmentType.HOME);
    }

    /**
     * Maps a tapped row to its action, with positions 0 to 3 following the order rows are added in
     * reloadAdapter.
     */
    private void ShowFragForPosition(int position) {
        if (position == 0) {

            selectedFrag = new LanguageFragment();

        } else if (position == 1) {

            selectedFrag = new EnabledDecksFragment();

        } else if (position == 2) {

            selectedFrag = new CreditsFragment();

        } else if (position == 3) {

            Settings settings = ASettingsManager.getInstance().settings;
            if (settings.mSound)
            {
                settings.mSound = false;
            }
            else
            {
                settings.mSound = true;
            }
            // Saving before the reload keeps the stored value and the shown label in agreement.
            settings.save();
            selectedFrag = null;
            reloadAdapter();
        }

        if (selectedFrag != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Enter, exit, pop-enter and pop-exit animations, in that order.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
            // Uses add rather than replace, so the sub-screen covers android.R.id.content while
            // this fragment stays alive beneath it.
            fragmentTransaction.add(android.R.id.content, selectedFrag);
            // The back-stack entry lets Back remove the sub-screen and show this list again.
            fragmentTransaction.addToBackStack("SETTINGSFRAG_OPTION");
            fragmentTransaction.commit();
        }
    }

}
