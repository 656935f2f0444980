/*
 * Shows technician jobs in a RecyclerView from one list that mixes section headers with job
 * entries. getItemViewType classifies each entry and onCreateViewHolder inflates the header or job
 * layout for that type. onBindViewHolder then picks the binding by holder class. Positions map one
 * to one onto list entries, headers included.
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

public class JobTechListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<JobListTech.Jobs> jobInfoList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;


    private int[] status;

    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;
    private StatusChangeListner listner;

    public JobTechListAdapter(Context context, List<JobListTech.Jobs> jobInfoList, View.OnClickListener listener) {
        this.jobInfoList = jobInfoList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (jobInfoList != null) {
            return jobInfoList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // An entry whose AttendedBy is null or empty counts as a header row and only its header
        // text is shown. For example, AttendedBy "" gives VIEW_HEADER, while "Ravi" gives
        // VIEW_JOBS. This method is only called for positions below getItemCount, so a null list
        // never reaches it.
        if (TextUtils.isEmpty(jobInfoList.get(position).AttendedBy)) {
            return VIEW_HEADER;
        }

        return VIEW_JOBS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The dispatch checks the holder's class, not the view type; a holder of neither class is
        // left unbound.
        if (holder instanceof JobTechViewHolder) {
            ((JobTechViewHolder) holder).onBind(jobInfoList.get(position), listener);

        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).onBind(jobInfoList.get(position).header);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Any view type other than VIEW_HEADER gets the job layout.
        if (viewType == VIEW_HEADER) {

            view = inflater.inflate(R.layout.view_holder_header, parent, false);

            return new HeaderViewHolder(view);

        } else {

            view = inflater.inflate(R.layout.view_holder_job_tech_list, parent, false);

            return new JobTechViewHolder(view);
        }
    }

    /**
     * The new list replaces the old reference, and each entry's view type is worked out again on
     * redraw.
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
