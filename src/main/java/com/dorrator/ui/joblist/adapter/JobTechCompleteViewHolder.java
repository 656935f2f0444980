/*
 * Fills one completed-job row from a JobListTech.Jobs record. Text fields are copied into labels.
 * A report section appears only when a report number exists, and job_type decides which of the two
 * buttons show. Both buttons share one click listener and carry the record as their tag, so the
 * listener can read back the clicked job with getTag().
 */
package com.dorrator.ui.joblist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.model.JobListTech;

public class JobTechCompleteViewHolder extends RecyclerView.ViewHolder {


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
    private TextView lblReportNumber;
    private LinearLayout Reportlayout;


    /**
     * findViewById returns null when the row layout lacks one of these ids, and onBind would then
     * throw on that field.
     */
    public JobTechCompleteViewHolder(View itemView) {
        super(itemView);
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
        lblReportNumber = itemView.findViewById(R.id.lblReportNumber);
        Reportlayout = itemView.findViewById(R.id.Reportlayout);
    }

    public void onBind(JobListTech.Jobs jobs, View.OnClickListener listener) {
        lblJobName.setText(jobs.Complaint);
        lblAssignDate.setText(jobs.JobDate);
        // The status label receives MachineDetails and the type label receives CustomerDetail.
        lblStatus.setText(jobs.MachineDetails);
        lblEmpName.setText(jobs.AttendedBy);
        lblType.setText(jobs.CustomerDetail);
        // In this row the committed-date label shows UpdatedOn, while JobTechViewHolder shows
        // CommittedOn.
        lblCommitedDate.setText(jobs.UpdatedOn);

        // A null or empty ReportNumber both hide the section. Visibility is set in both branches
        // because a recycled row keeps whatever state its last job left.
        if (jobs.ReportNumber != null && ! jobs.ReportNumber.equals("")) {
            Reportlayout.setVisibility(View.VISIBLE);
            lblReportNumber.setText(jobs.ReportNumber);
        } else {
            Reportlayout.setVisibility(View.GONE);
        }

        // Types 1 or 3 hide change-status, and types 1 or 2 hide view-details. So type 1 hides
        // both buttons, type 2 shows only change-status, type 3 shows only view-details, and any
        // other value shows both.
        if (jobs.job_type == 1 || jobs.job_type == 3) {

            btnChangeStatus.setVisibility(View.GONE);

        } else {

            btnChangeStatus.setVisibility(View.VISIBLE);


        }

        if (jobs.job_type == 1 || jobs.job_type == 2) {

            btnViewDetails.setVisibility(View.GONE);

        } else {

            btnViewDetails.setVisibility(View.VISIBLE);

        }


        // Tag and listener are reset on every bind, so a recycled button reports the job now
        // shown.
        btnViewDetails.setOnClickListener(listener);
        btnViewDetails.setTag(jobs);
        btnChangeStatus.setTag(jobs);
        btnChangeStatus.setOnClickListener(listener);
    }
}
