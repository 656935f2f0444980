/*
 * Shows completed jobs in a RecyclerView, drawing rows with non-empty header text as section
 * headers and all other rows as job cards. jobInfoList is what is shown, and filterList is the
 * unfiltered source that getFilter passes to AdminClosedJobFilter, which writes its matches back
 * into jobInfoList. refreshItem resets both lists to the new data and drops the cached filter. The
 * click listener given to the constructor goes to the buttons of every job card.
 */
package com.dorrator.ui.admin.adapter.completed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.dorrator.R;
import com.dorrator.model.AdminCompletedJobData;
import com.dorrator.ui.joblist.adapter.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JobAdminCompletedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    private LayoutInflater   inflater;
    /**
     * Public because AdminClosedJobFilter assigns it directly when publishing results.
     */
    public  List<AdminCompletedJobData.CompletedJobs> jobInfoList;
    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;
    private View.OnClickListener listener;
    private JobAdminCompletedListAdapter.StatusChangeListner listner;
    private int []                       status;
    private List<AdminCompletedJobData.CompletedJobs>            filterList;
    private AdminClosedJobFilter filter;

    public JobAdminCompletedListAdapter(Context context, List<AdminCompletedJobData.CompletedJobs> jobInfoList,
                            View.OnClickListener listener) {
        this.jobInfoList = jobInfoList;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.filterList = jobInfoList;
    }


    @Override
    public Filter getFilter() {
        // The filter is built once per list: refreshItem drops it along with the old list.
        if (filter == null) {
            // filterList must be an ArrayList, or this cast throws ClassCastException.
            filter = new AdminClosedJobFilter((ArrayList<AdminCompletedJobData.CompletedJobs>) filterList, this);
        }
        return filter;
    }



    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        if (jobInfoList != null) {
            return jobInfoList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-empty header makes the row a header, and onCreateViewHolder must use the same
        // type constants for rows to get the matching holder.
        if (!TextUtils.isEmpty(jobInfoList.get(position).header)) {
            return VIEW_HEADER;
        } else {
            return VIEW_JOBS;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatching on the holder's class keeps header rows and job rows from being bound with
        // the wrong data.
        if (viewHolder instanceof JobAdminCompletedViewHolder) {
            ((JobAdminCompletedViewHolder) viewHolder).onBind(jobInfoList.get(i),
                    listener);
        } else if (viewHolder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) viewHolder).onBind(jobInfoList.get(i).header);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {


        if (viewType == VIEW_HEADER) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View view = inflater.inflate(R.layout.view_holder_header, viewGroup, false);
            return new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_holder_job_admin_complist, viewGroup, false);
            return new JobAdminCompletedViewHolder(view);
        }
    }

    /**
     * Swaps the shown list and the list the filter searches.
     */
    public void refreshItem(List<AdminCompletedJobData.CompletedJobs> jobInfoList) {

        // Any search text in effect no longer applies, because the full new list is shown.
        this.jobInfoList = jobInfoList;
        this.filterList = jobInfoList;
        filter = null;
        notifyDataSetChanged();
    }
    /**
     * setStatusChangeListner stores this callback.
     */
    public interface StatusChangeListner{

        void statusChanged();
    }

    public void setStatusChangeListner(JobAdminCompletedListAdapter.StatusChangeListner listner){

        this.listner = listner;
    }
}
