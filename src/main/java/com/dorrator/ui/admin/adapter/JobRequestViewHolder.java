/*
 * Holds one help request row, showing its phone number and creation date and making the close icon
 * report the request. The close icon gets the adapter's listener and is tagged with the bound
 * request, so the listener reads which request to act on from the tag.
 */
package com.dorrator.ui.admin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.model.HelpRequestList;

/**
 * A view holder for displaying help requests.
 */
public class JobRequestViewHolder extends RecyclerView.ViewHolder {

    TextView phoneNumberView;
    TextView dateCreatedView;
    ImageView closeRequestView;

    /**
     * The ids must exist in new_request_list, or onBind fails on a null view.
     */
    public JobRequestViewHolder(View itemView) {
        super(itemView);
        this.phoneNumberView = itemView.findViewById(R.id.id_PhoneNum);
        this.dateCreatedView = itemView.findViewById(R.id.id_date);
        this.closeRequestView = itemView.findViewById(R.id.closereq);

    }

    public void onBind(HelpRequestList.Detail helpDetail, View.OnClickListener listener) {
        this.phoneNumberView.setText(helpDetail.phoneNumber);
        this.dateCreatedView.setText(helpDetail.dateCreated);
        this.closeRequestView.setOnClickListener(listener);
        // The tag is refreshed on each bind, so a reused holder reports the request it now shows.
        this.closeRequestView.setTag(helpDetail);

    }
}
