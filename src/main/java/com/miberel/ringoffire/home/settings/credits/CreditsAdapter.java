/*
 * Renders each credit-earning option as a list row that shows its credit amount and description.
 * The row is greyed with a grey star when the option is unavailable and shown in white with an
 * animated star otherwise. Rows come from the CreditsModel items added by the caller, and recycled
 * row views are reused.
 */
package com.miberel.ringoffire.home.settings.credits;

import ControlUtil.FontTextView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.utils.ResourceUtil;

public class CreditsAdapter extends ArrayAdapter<CreditsModel> {

    private static final String TAG = CreditsAdapter.class.getSimpleName();

    private Context context;

    public CreditsAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layout and never relies on
        // ArrayAdapter's default view creation.
        super(context, 0);

        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Inflates only when no recycled row is given. A recycled row still holds its earlier
        // item's values, so the text, colour and background below are set again on every call.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.cell_earn_credits, parent, false);
        }
        // Every row is disabled, whether or not its option is available.
        view.setEnabled(false);
        CreditsModel credit = getItem(position);

        TextView howToearnCreditDescription = (TextView) view.findViewById(R.id.howToearnCreditDescription);

        TextView txtNumberOfCredits = (TextView) view.findViewById(R.id.txtNumberOfCredits);

        FontTextView.SetTypeface(howToearnCreditDescription);
        FontTextView.SetTypeface(txtNumberOfCredits);

        RelativeLayout starImg = (RelativeLayout) view.findViewById(R.id.starImg);


        // String.valueOf turns the number into text; passing a bare int to setText would be read
        // as a string resource id.
        txtNumberOfCredits.setText(String.valueOf(credit.getCreditsVal()));

        howToearnCreditDescription.setText(ResourceUtil.GetTextForIdentifier(credit.getCreditsStringResource()));

        // Both branches set the text colour and the star background, so a recycled row never keeps
        // the look of its previous item.
        if (!credit.isAvailable()) {
            view.setEnabled(false);
            howToearnCreditDescription.setTextColor(getContext().getResources().getColor(R.color.cell_disabled)); //Setting the color
            starImg.setBackground(getContext().getResources().getDrawable(R.drawable.img_star_grey));
        } else {
            howToearnCreditDescription.setTextColor(getContext().getResources().getColor(R.color.white));
            starImg.setBackground(getContext().getResources().getDrawable(R.drawable.animated_starts));
        }

        return view;
    }
}
