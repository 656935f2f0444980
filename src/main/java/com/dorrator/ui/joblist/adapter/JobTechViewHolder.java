/*
 * Fills one job row of the technician list from a JobListTech.Jobs record. Text fields are copied
 * into labels, and job_type decides which action buttons show. Both buttons share the adapter's
 * click listener and carry the record as their tag, so the listener can recover the clicked job.
 */
package com.dorrator.ui.joblist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.model.JobListTech;

public class JobTechViewHolder extends RecyclerView.ViewHolder {


    private TextView lblJobName;
    private TextView lblAssignDate;
    private TextView lblStatus;
    private TextView lblEmpName;
    private TextView lblType;
    private LinearLayout lnrJobs;
    private TextView lblCommitedDate;
    private Button btnChangeStatus;
    private Button btnViewDetails;
    private TextView lblAllocatedto;


    public JobTechViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null if the job layout lacks one of these ids, and onBind would
        // then throw on that field.
        lblJobName = itemView.findViewById(R.id.lblJobName);
        lblAssignDate = itemView.findViewById(R.id.lblAssignedDate);
        lblStatus = itemView.findViewById(R.id.lblStatus);
        lblEmpName = itemView.findViewById(R.id.lblEmpName);
        lblType = itemView.findViewById(R.id.lblType);
        lnrJobs = itemView.findViewById(R.id.lnrJob);
        lblCommitedDate = itemView.findViewById(R.id.lblCommitedOn);
        btnChangeStatus = itemView.findViewById(R.id.btnChangeStatus);
        btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
        lblAllocatedto = itemView.findViewById(R.id.alloctedto);

    }

    public void onBind(JobListTech.Jobs jobs, View.OnClickListener listener) {
        lblJobName.setText(jobs.Complaint);
        lblAssignDate.setText(jobs.JobDate);
        // The status label shows MachineDetails and the type label shows CustomerDetail.
        lblStatus.setText(jobs.MachineDetails);
        lblEmpName.setText(jobs.AttendedBy);
        lblType.setText(jobs.CustomerDetail);
        lblCommitedDate.setText(jobs.CommittedOn);


        // Types 1 or 3 hide change-status, and types 1 or 2 hide view-details. For example, type 2
        // leaves only change-status visible, type 3 only view-details, and type 1 neither. Every
        // other value shows both.
        if (jobs.job_type == 1 || jobs.job_type == 3) {

            btnChangeStatus.setVisibility(View.GONE);

        } else {

            btnChangeStatus.setVisibility(View.VISIBLE);


        }

        // Both visibility branches are needed because a recycled row would otherwise keep the
        // previous job's buttons.
        if (jobs.job_type == 1 || jobs.job_type == 2) {

            btnViewDetails.setVisibility(View.GONE);

        } else {

            btnViewDetails.setVisibility(View.VISIBLE);

        }


        // Listener and tag are set on every bind, so a recycled button reports the record
        // currently shown.
        btnViewDetails.setOnClickListener(listener);
        btnViewDetails.setTag(jobs);
        btnChangeStatus.setTag(jobs);
        btnChangeStatus.setOnClickListener(listener);
    }
}
