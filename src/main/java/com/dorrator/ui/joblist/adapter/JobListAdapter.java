/*
 * Shows a list of JobInfo records in a RecyclerView, one JobViewHolder per row, inflated from
 * view_holder_job_list. The adapter keeps the list reference it is given and does not copy it.
 * refreshItem swaps in a new list and redraws every row. The click listener is handed to each row
 * when it is bound.
 */
package com.dorrator.ui.joblist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrator.R;
import com.dorrator.model.JobList;

import java.util.List;

public class JobListAdapter extends RecyclerView.Adapter<JobViewHolder> {

    private List<JobList.JobInfo> jobInfoList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;

    public JobListAdapter(Context context, List<JobList.JobInfo> jobInfoList, View.OnClickListener listener) {
        this.jobInfoList = jobInfoList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        if (jobInfoList != null) {
            return jobInfoList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(JobViewHolder holder, int position) {
        holder.onBind(jobInfoList.get(position), listener);
    }

    @Override
    public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the view unattached, because the RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.view_holder_job_list, parent, false);
        return new JobViewHolder(view);
    }

    /**
     * notifyDataSetChanged rebinds every visible row and runs no per-item animations.
     */
    public void refreshItem(List<JobList.JobInfo> jobInfoList) {
        this.jobInfoList = jobInfoList;
        notifyDataSetChanged();
    }

}
