/*
 * Shows a full-screen preview of one store item. It hides the credits block, updates the host's
 * top menu icon, and fills the preview layout with one image cell per preview image of the item.
 * The item must be set through setStoreDeck before the view is created, because onCreateView reads
 * it only once. With no item, or an empty image list, the preview area keeps its layout's own
 * contents. The back button asks the host activity to show the store fragment again.
 */
package com.miberel.ringoffire.home.main.store;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.database.StoreItem;
import com.miberel.ringoffire.database.StorePreviewImage;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.FragmentType;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FragmentDeckStorePreview extends Fragment {

    private static final String TAG = FragmentDeckStorePreview.class.getSimpleName();

    private MainActivity mainActivity;

    private View view;

    private StoreItem storeItem;

    // Setters & Getters
    public StoreItem getStoreDeck() {
        return storeItem;
    }
    public void setStoreDeck(StoreItem storeDeck) {
        this.storeItem = storeDeck;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_deck_store_preview, container, false);

        RelativeLayout layoutCredits = (RelativeLayout) view.findViewById(R.id.layoutCredits);
        layoutCredits.setVisibility(View.GONE);

        // The cast requires the host to be MainActivity, and the reference is kept so the back
        // button handler can reach it later.
        mainActivity = (MainActivity) getActivity();
        mainActivity.updateTopMenuIcon(false);

        if(this.storeItem != null) {
            Log.d(TAG, "STOREDECK" + this.storeItem.toString());

            List<StorePreviewImage> images = this.storeItem.getStoreItemImages();
            if(images != null && images.size() > 0) {

                LinearLayout linearScroll = (LinearLayout) view.findViewById(R.id.previewImagesLayout);
                // Existing children are cleared first so only this item's images appear.
                linearScroll.removeAllViews();

                for (int i=0; i<images.size(); i++) {
                    // Each cell is inflated against the fragment container with attachToRoot
                    // false, then added to linearScroll explicitly.
                    View itemView = inflater.inflate(R.layout.cell_store_image_preview, container, false);

                    Log.d(TAG, images.get(i).mImage);
                    SimpleDraweeView storeImagePreview = (SimpleDraweeView) itemView.findViewById(R.id.storeImagePreview);
                    // Each mImage string is parsed as a URI for Fresco to load.
                    storeImagePreview.setImageURI(Uri.parse(images.get(i).mImage));

                    linearScroll.addView(itemView);
                }
            }
        }

        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnBack_Click();
            }
        });



        return view;
    }

    private void btnBack_Click() {
        this.mainActivity.ShowFragmentApp(FragmentType.STORE);
    }

}
