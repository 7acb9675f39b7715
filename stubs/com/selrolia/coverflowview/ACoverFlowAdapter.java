// Stand-in for ACoverFlowAdapter of the cover flow library com.selrolia.coverflowview (not served):
// the adapter CoverFlowView builds its items from.
package com.selrolia.coverflowview;

import android.view.View;
import android.view.ViewGroup;

public abstract class ACoverFlowAdapter<VH extends ACoverFlowAdapter.ViewHolder> {

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
