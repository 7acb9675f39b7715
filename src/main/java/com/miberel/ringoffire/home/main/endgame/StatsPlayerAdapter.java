/*
 * Binds each GameStatistics entry to a cell_stats_player row. Each row shows the player's image
 * and name, how many of their cards were marked yes out of all answered, and their ranking
 * position with an ordinal sign.
 */
package com.miberel.ringoffire.home.main.endgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class StatsPlayerAdapter  extends ArrayAdapter<GameStatistics> {

    public StatsPlayerAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused and only a missing one is inflated; every field is rewritten
        // below, so nothing from the row's previous position stays visible.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.cell_stats_player, parent, false);

        }

        SimpleDraweeView statsPlayerImage = (SimpleDraweeView)v.findViewById(R.id.statsPlayerImage);

        GameStatistics stats = getItem(position);
        statsPlayerImage.setImageURI(stats.getPlayer().getImageUri());

        TextView statsPlayerName = (TextView)v.findViewById(R.id.statsPlayerName);
        statsPlayerName.setText(stats.getPlayer().mName);

        TextView statsPlayerPoints = (TextView)v.findViewById(R.id.statsPlayerPoints);
        // Shows yes over yes plus no, for example 3 yes and 2 no gives "3 / 5".
        statsPlayerPoints.setText(String.valueOf(stats.getNumCardsYES()) + " / " + (stats.getNumCardsNO() + stats.getNumCardsYES()));

        TextView txtPosition = (TextView)v.findViewById(R.id.txtPosition);
        txtPosition.setText(String.valueOf(stats.position) + "º");

        return v;
    }
}
