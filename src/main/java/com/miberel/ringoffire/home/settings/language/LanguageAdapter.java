/*
 * Renders each Language as its image in a cell and highlights the cell whose code matches,
 * ignoring case, the language code held in ASettingsManager's settings.
 */
package com.miberel.ringoffire.home.settings.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ASettingsManager;
import com.miberel.ringoffire.database.Language;
import com.miberel.ringoffire.utils.ResourceUtil;

public class LanguageAdapter extends ArrayAdapter<Language> {

    private static final String TAG = LanguageAdapter.class.getSimpleName();
    private Context context;

    public LanguageAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cell_language, parent, false);
        }

        // Read on every getView, so after the setting changes, notifyDataSetChanged is enough to
        // move the highlight.
        String languageCode = ASettingsManager.getInstance().settings.mLanguage;
        Language language = getItem(position);

        RelativeLayout languageCell = (RelativeLayout) view.findViewById(R.id.languageCell);
        ImageView languageImage = (ImageView) view.findViewById(R.id.languageImage);

        // mImage is resolved to a drawable resource id through ResourceUtil.
        int imageResourceValue = ResourceUtil.GetResourceIdForDrawable(language.mImage);

        languageImage.setImageResource(imageResourceValue);

        if (languageCode.equalsIgnoreCase(language.mCode) ) {
            languageCell.setBackground(getContext().getResources().getDrawable(R.drawable.language_selected));
        } else {
            // Clearing the background matters because a recycled row may still carry the selected
            // drawable.
            languageCell.setBackground(null);
        }

        return view;
    }
}
