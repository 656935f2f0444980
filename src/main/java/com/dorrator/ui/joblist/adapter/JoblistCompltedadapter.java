/*
 * Shows completed technician jobs in a RecyclerView from one list that mixes section headers with
 * job entries. Job rows use the completed-job layout and JobTechCompleteViewHolder, which adds the
 * report number and updated date. getItemViewType classifies each entry and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then binds by holder class.
 */
package com.dorrator.ui.joblist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrator.R;
import com.dorrator.model.JobListTech;

import java.util.List;

public class JoblistCompltedadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<JobListTech.Jobs> jobInfoList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    private int[] status;





    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;
    private StatusChangeListner listner;

    public JoblistCompltedadapter(Context context, List<JobListTech.Jobs> jobInfoList, View.OnClickListener listener) {
        this.jobInfoList = jobInfoList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        if (jobInfoList != null) {
            return jobInfoList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // An entry with null or empty AttendedBy becomes a header row, so a job entry lacking
        // AttendedBy would also show as a header. For example, AttendedBy null gives VIEW_HEADER,
        // and any non-empty name gives VIEW_JOBS.
        if (TextUtils.isEmpty(jobInfoList.get(position).AttendedBy)) {
            return VIEW_HEADER;
        }

        return VIEW_JOBS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The binding is chosen by holder class; a holder of neither class is not bound.
        if (holder instanceof JobTechCompleteViewHolder) {
            ((JobTechCompleteViewHolder) holder).onBind(jobInfoList.get(position), listener);

        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).onBind(jobInfoList.get(position).header);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Any view type other than VIEW_HEADER inflates the completed-job layout.
        if (viewType == VIEW_HEADER) {

            view = inflater.inflate(R.layout.view_holder_header, parent, false);

            return new HeaderViewHolder(view);

        } else {

            view = inflater.inflate(R.layout.view_holder_job_tech_complist, parent, false);

            return new JobTechCompleteViewHolder(view);
        }
    }

    /**
     * The new list replaces the held reference, and all rows are rebound with their types worked
     * out again.
     */
    public void refreshItem(List<JobListTech.Jobs> jobInfoList) {
        this.jobInfoList = jobInfoList;
        notifyDataSetChanged();

    }

    public void setStatusChangeListner(StatusChangeListner listner) {

        this.listner = listner;
    }

    public interface StatusChangeListner {

        void statusChanged();
    }

}
