package com.miberel.ringoffire.home.settings.language;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.RingOfFireApp;
import com.miberel.ringoffire.amanager.ASettingsManager;
import com.miberel.ringoffire.database.Language;
import com.miberel.ringoffire.database.Settings;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.FragmentType;

import java.util.List;

/**
 * Language choice, opened over the settings screen. A tap saves and applies the language, then
 * shows the settings again, rebuilt in it.
 */
public class LanguageFragment extends Fragment {

    private static final String TAG = LanguageFragment.class.getSimpleName();
    private List<Language> languages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_language, container, false);

        // The adapter is filled from this list in the same order, so a row's position indexes it.
        languages = Language.getAll();

        ListView languagesList = (ListView) view.findViewById(R.id.languagesList);
        LanguageAdapter adapter = new LanguageAdapter(getContext());
        adapter.addAll(languages);
        languagesList.setAdapter(adapter);

        languagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Settings settings = ASettingsManager.getInstance().settings;
                settings.mLanguage = languages.get(position).mCode;
                settings.save();
                // Reloads the saved settings and sets the locale of the app's and this activity's resources.
                ASettingsManager.getInstance().LoadLanguages(RingOfFireApp.getContext());
                ASettingsManager.getInstance().LoadLanguages(getActivity());

                MainActivity mainActivity = (MainActivity) getActivity();
                getFragmentManager().popBackStack();
                mainActivity.ShowFragmentApp(FragmentType.SETTINGS);
            }
        });

        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        return view;
    }
}
