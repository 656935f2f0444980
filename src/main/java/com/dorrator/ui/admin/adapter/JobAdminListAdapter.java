/*
 * RecyclerView adapter for admin job rows, showing a job row or a header row chosen per item. The
 * shown items are jobInfoList, while filterList keeps the list given to the constructor; getFilter
 * builds one AdminJobActivityFilter over filterList that writes its matches back into jobInfoList.
 * refreshItem replaces jobInfoList without touching filterList.
 */
package com.dorrator.ui.admin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.dorrator.R;
import com.dorrator.model.AdminJobData;
import com.dorrator.ui.admin.AdminJobActivityFilter;
import com.dorrator.ui.joblist.adapter.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for list of open jobs.
 */

public class JobAdminListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{

    /**
     * Public so the filter can replace it; null is allowed and counts as zero items.
     */
    public List<AdminJobData.Jobs> jobInfoList;
    /**
     * Fixed to the constructor's list, so every query searches that list even after refreshItem or
     * filtering changes jobInfoList.
     */
    private List<AdminJobData.Jobs> filterList;
    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    private AdminJobActivityFilter filter;
    private StatusChangeListner listner;
    private int[] status;

    public JobAdminListAdapter(Context context, List<AdminJobData.Jobs> jobInfoList, View.OnClickListener listener) {
        this.jobInfoList = jobInfoList;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.filterList = jobInfoList;
    }

    // Getter method for custom filter
    @Override
    public Filter getFilter()
    {
        if(filter==null)
        {
            // Created once and then reused; the cast needs the constructor's list to be an
            // ArrayList, or this throws ClassCastException.
            filter=new AdminJobActivityFilter((ArrayList<AdminJobData.Jobs>) filterList,this);
        }

        return filter;
    }

    @Override
    public int getItemCount() {
        if(jobInfoList != null){
            return jobInfoList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position){
        // Any item with a non-empty header text is drawn as a header, so one list mixes header and
        // job entries, e.g. a header item followed by its jobs.
        if(!TextUtils.isEmpty(jobInfoList.get(position).header))
            return VIEW_HEADER;
        else
            return VIEW_JOBS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class decides the binding, matching the type chosen in onCreateViewHolder
        // from getItemViewType.
        if(holder instanceof JobAdminViewHolder){
            JobAdminViewHolder jobViewHolder = (JobAdminViewHolder) holder;
            jobViewHolder.onBind(jobInfoList.get(position), listener);

        }else if(holder instanceof HeaderViewHolder){
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
            headerViewHolder.onBind(jobInfoList.get(position).header);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        if(viewType == VIEW_HEADER){
            view = inflater.inflate(R.layout.view_holder_header,parent,false);
            viewHolder = new HeaderViewHolder(view);
        }else {
            // Job rows reuse the view_holder_job_tech_list layout, whose ids JobAdminViewHolder
            // looks up.
            view = inflater.inflate(R.layout.view_holder_job_tech_list, parent, false);
            viewHolder = new JobAdminViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Refresh the jobs.
     * @param jobInfo list of job information.
     */
    public void refreshItem(List<AdminJobData.Jobs> jobInfo) {
        // The new list is only shown; an active filter still searches filterList.
        this.jobInfoList = jobInfo;
        notifyDataSetChanged();
    }

    /**
     * Set the listner for status change
     * @param listner
     */
    public void setStatusChangeListner(StatusChangeListner listner){
        this.listner = listner;
    }

    public interface StatusChangeListner{
        public void statusChanged();
    }
}
