/*
 * Feeds a RecyclerView two kinds of rows from one list of jobs: a job with non-empty header text
 * becomes a section header, and any other job becomes a job card. The shown list starts as the
 * list given in, and the filter's results or refreshItem replace it. filterList keeps the full
 * list that the filter searches. Clicks on job cards go to the listener passed in.
 */
package com.dorrator.ui.admin.adapter.open;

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
import com.dorrator.ui.joblist.adapter.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JobAdminOpenListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public List<AdminJobData.Jobs> jobInfoList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    /**
     * These view type codes are returned by getItemViewType and read back in onCreateViewHolder to
     * pick the layout.
     */
    private final int VIEW_HEADER = 1, VIEW_JOBS = 2;
    private StatusChangeListner listner;
    /**
     * Keeps the list given to the constructor or refreshItem, and the filter searches this list.
     */
    private List<AdminJobData.Jobs> filterList;

    public JobAdminOpenListAdapter(Context context, List<AdminJobData.Jobs> jobInfoList, View.OnClickListener listener) {
        this.jobInfoList = jobInfoList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.filterList = jobInfoList;
    }

    private int[] status;
    private AdminOpenJobFilter filter;

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The constructor's list must be an ArrayList or this cast throws. The filter is built
            // once per list and then reused.
            filter = new AdminOpenJobFilter((ArrayList<AdminJobData.Jobs>) filterList, this);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so getItemViewType and onBindViewHolder are never asked for a
        // position.
        if (jobInfoList != null)
            return jobInfoList.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        if (!TextUtils.isEmpty(jobInfoList.get(position).header))
            return VIEW_HEADER;

        return VIEW_JOBS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This checks the holder's class rather than the view type. A header row gets only its
        // header text.
        if (holder instanceof JobAdminOpenListViewHolder)
            ((JobAdminOpenListViewHolder) holder).onBind(jobInfoList.get(position), listener);
        else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).onBind(jobInfoList.get(position).header);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_HEADER) {
            View v = inflater.inflate(R.layout.view_holder_header, parent, false);
            return new HeaderViewHolder(v);
        }
        View v = inflater.inflate(R.layout.view_holder_job_adminopen_list, parent, false);
        return new JobAdminOpenListViewHolder(v);
    }

    /**
     * Replaces both the shown list and the searched list, and drops the cached filter so the next
     * getFilter builds one over the new list. A kept filter would still search the old list.
     */
    public void refreshItem(List<AdminJobData.Jobs> jobInfoList) {
        this.jobInfoList = jobInfoList;
        this.filterList = jobInfoList;
        filter = null;
        notifyDataSetChanged();
    }

    public void setStatusChangeListner(StatusChangeListner listner) {
        this.listner = listner;
    }

    public interface StatusChangeListner {
        void statusChanged();
    }
}
