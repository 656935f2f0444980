/*
 * Shows in-progress jobs in a RecyclerView. Rows with a non-empty header are drawn as section
 * headers, and all other rows use the view_holder_job_tech_list card bound by
 * JobAdminInProgressViewHolder. getFilter creates an AdminJobInProgressFilter from filterList and
 * this adapter, and caches it. refreshItem puts new data in both lists and clears that cache, so
 * the next search uses the new data. Every job card gets the click listener passed to the
 * constructor.
 */
package com.dorrator.ui.admin.adapter.inprogress;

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
import com.dorrator.ui.admin.AdminJobInProgressFilter;
import com.dorrator.ui.joblist.adapter.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JobAdminListInProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    private LayoutInflater   inflater;
    /**
     * Public so that code outside the adapter can replace the shown rows directly.
     */
    public  List<AdminJobData.Jobs> jobInfoList;
    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;
    private View.OnClickListener listener;
    private StatusChangeListner listner;
    private int []                       status;
    /**
     * filterList is the constructor's or refreshItem's list, and the filter is built from it. jobInfoList is
     * the list currently shown.
     */
    public List<AdminJobData.Jobs> filterList;
    /**
     * Null until the first getFilter call, and again after each refreshItem.
     */
    AdminJobInProgressFilter inProgressFilter;


    public JobAdminListInProgressAdapter(Context context, List<AdminJobData.Jobs> jobInfoList,
                            View.OnClickListener listener) {
        this.jobInfoList = jobInfoList;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.filterList = jobInfoList;
    }
    @Override
    public Filter getFilter() {
        // Built on the first call after each refreshItem, bound to the list held then.
        if (inProgressFilter == null) {
            // This cast needs filterList to be an ArrayList, or it throws ClassCastException.
            inProgressFilter = new AdminJobInProgressFilter((ArrayList<AdminJobData.Jobs>) filterList, this);
        }
        return inProgressFilter;
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (jobInfoList != null) {
            return jobInfoList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type chosen here must match the branch in onCreateViewHolder, so a header row never
        // gets a job card.
        if (!TextUtils.isEmpty(jobInfoList.get(position).header)) {
            return VIEW_HEADER;
        } else {
            return VIEW_JOBS;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Binding by holder class keeps each row's data in a view of the matching kind.
        if (viewHolder instanceof JobAdminInProgressViewHolder) {
            ((JobAdminInProgressViewHolder) viewHolder).onBind(jobInfoList.get(i),
                    listener);
        } else if (viewHolder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) viewHolder).onBind(jobInfoList.get(i).header);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {


        if (viewType == VIEW_HEADER) {
            // false leaves attaching the row to the RecyclerView.
            View view = inflater.inflate(R.layout.view_holder_header, viewGroup, false);
            return new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_holder_job_tech_list, viewGroup, false);
            return new JobAdminInProgressViewHolder(view);
        }
    }

    /**
     * Swaps the shown list and the list the filter searches.
     */
    public void refreshItem(List<AdminJobData.Jobs> jobInfoList) {

        // The whole new list is shown at once, so any earlier search result is discarded.
        this.jobInfoList = jobInfoList;
        this.filterList = jobInfoList;
        inProgressFilter = null;
        notifyDataSetChanged();
    }



    /**
     * Because it extends View.OnClickListener, an implementation must provide onClick as well as
     * statusChanged.
     */
    public interface StatusChangeListner extends View.OnClickListener{

        void statusChanged();
    }

    public void setStatusChangeListner(StatusChangeListner listner){

        this.listner = listner;
    }


}
