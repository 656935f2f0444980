/*
 * Binds a section header string into a list row whose root view is itself a TextView.
 */
package com.dorrator.ui.joblist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView lblHeader;


    public HeaderViewHolder(View itemView) {
        super(itemView);
        // The cast requires the inflated layout's root to be a TextView; any other root throws
        // ClassCastException here.
        lblHeader = (TextView) itemView;

    }

    public void onBind(String header) {
        lblHeader.setText(header);
    }
}
