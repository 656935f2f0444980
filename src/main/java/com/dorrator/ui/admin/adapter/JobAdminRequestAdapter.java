/*
 * RecyclerView adapter that shows one new_request_list row per help request through
 * JobRequestViewHolder. Every row gets the same click listener, and the holder tags the close icon
 * with its request so the listener can tell which request was clicked. refreshItem replaces the
 * list and redraws it.
 */
package com.dorrator.ui.admin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrator.R;
import com.dorrator.model.HelpRequestList;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for list of help requests.
 */

public class JobAdminRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must not be null, since getItemCount reads its size without a check.
     */
    private List<HelpRequestList.Detail> helpList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    private StatusChangeListner listner;

    public JobAdminRequestAdapter(Context context, ArrayList<HelpRequestList.Detail> helpList, View.OnClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.helpList = helpList;
        this.listener = listener;
    }

    /**
     * One row per request, with no header rows.
     */
    @Override
    public int getItemCount() {
        return helpList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates JobRequestViewHolder.
        JobRequestViewHolder viewHolder = (JobRequestViewHolder) holder;
        viewHolder.onBind(helpList.get(position), listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // Inflated with the parent's context; the inflater field is not used here.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_request_list, parent, false);
        viewHolder = new JobRequestViewHolder(view);
        return viewHolder;
    }

    /**
     * Refresh the help requests.
     * @param helpList list of help requests.
     */
    public void refreshItem(List<HelpRequestList.Detail> helpList) {
        // The given list is kept as is and becomes the one read by getItemCount and
        // onBindViewHolder.
        this.helpList = helpList;
        notifyDataSetChanged();
    }

    /**
     * Set the listner for status change
     * @param listner
     */
    public void setStatusChangeListner(StatusChangeListner listner){
        this.listner = listner;
    }

    /**
     * Implementations must also handle clicks, since this type extends View.OnClickListener.
     */
    public interface StatusChangeListner extends View.OnClickListener{
        public void statusChanged();
    }
}
