/*
 * Holds the views of one admin job row and fills them from an AdminJobData.Jobs. Both buttons get
 * the same click listener and are tagged with the bound job, so the listener tells them apart by
 * the clicked view and reads the job from its tag.
 */
package com.dorrator.ui.admin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.model.AdminJobData;

/**
 * A view holder for displaying jobs.
 */

public class JobAdminViewHolder extends RecyclerView.ViewHolder{

    private LinearLayout lnrJobs;
    private TextView lblJobName,lblAssignDate,lblStatus,lblEmpName,lblType;
    private Button btnViewDetails,btnChangeStatus;
    private TextView lblAllocatedto, lblCommitedDate;

    /**
     * Every id must exist in the inflated job row layout, or onBind fails on a null view.
     */
    public JobAdminViewHolder(View itemView) {
        super(itemView);
        lblJobName = itemView.findViewById(R.id.lblJobName);
        lblAssignDate = itemView.findViewById(R.id.lblAssignedDate);
        lblStatus = itemView.findViewById(R.id.lblStatus);
        lblEmpName = itemView.findViewById(R.id.lblEmpName);
        lblType = itemView.findViewById(R.id.lblType);
        lnrJobs = itemView.findViewById(R.id.lnrJob);
        lblAllocatedto = itemView.findViewById(R.id.alloctedto);
        lblCommitedDate = itemView.findViewById(R.id.lblCommitedOn);
        btnChangeStatus = itemView.findViewById(R.id.btnChangeStatus);
        btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
    }

    public void onBind(AdminJobData.Jobs job,View.OnClickListener listener){
        lblJobName.setText(job.Complaint);
        lblAssignDate.setText(job.JobDate);
        // The status label shows MachineDetails, and lblType below shows CustomerDetail.
        lblStatus.setText(job.MachineDetails);
        lblEmpName.setText(job.AttendedBy);
        lblType.setText(job.CustomerDetail);
        lblCommitedDate.setText(job.CommittedOn);
        // Fixed texts replace whatever the shared layout holds, turning the row into its admin
        // form.
        lblAllocatedto.setText("Allocated to");
        btnViewDetails.setOnClickListener(listener);
        // Tags are set on every bind because holders are reused, so a click always reports the job
        // now shown, not one from an earlier position.
        btnViewDetails.setTag(job);
        btnChangeStatus.setTag(job);
        btnChangeStatus.setText("Re-Allocate");
        btnChangeStatus.setOnClickListener(listener);
    }
}
