/*
 * A string adapter that starts empty for callers to fill and shows each item in a cell_settings
 * row, reused when possible, with the app's font applied before the text.
 */
package com.miberel.ringoffire.home.settings;

import ControlUtil.FontTextView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miberel.ringoffire.R;

/**
 * The settings rows: one text each, in the app's font.
 */
public class SettingsAdapter extends ArrayAdapter<String> {

    private static final String TAG = SettingsAdapter.class.getSimpleName();
    private Context context;

    public SettingsAdapter(Context context) {
        // Resource 0 because getView inflates its own layout, and the list starts with no items.
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cell_settings, parent, false);
        }

        TextView txtSetting = (TextView) view.findViewById(R.id.txtSetting);
        // Applied on every bind, so recycled rows get the font too.
        FontTextView.SetTypeface(txtSetting);
        txtSetting.setText(getItem(position));

        return view;
    }
}
