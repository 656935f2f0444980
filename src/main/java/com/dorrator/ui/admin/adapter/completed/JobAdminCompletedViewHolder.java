/*
 * Holds the views of one completed-job card and fills them from a CompletedJobs record. The
 * constructor looks up each child view once. onBind then copies the job's text fields into them
 * and shows the report-number row only when there is a number. It gives both buttons the job as
 * their tag and the same listener, so that listener can read the job back from the clicked view.
 * It tells the two buttons apart by their view.
 */
package com.dorrator.ui.admin.adapter.completed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.model.AdminCompletedJobData;

public class JobAdminCompletedViewHolder extends RecyclerView.ViewHolder {

    private TextView lblJobName;
    private TextView lblAssignDate;
    private TextView lblStatus;
    private TextView lblEmpName;
    private TextView lblType;
    private LinearLayout lnrJobs;
    private TextView lblReportNumber;
    private LinearLayout Reportlayout;
    private Button btnChangeStatus,btnViewDetails;
	private TextView lblCommitedDate;


    public JobAdminCompletedViewHolder(View view) {
		super(view);
		lblJobName         = view.findViewById(R.id.lblJobName);
		lblAssignDate      = view.findViewById(R.id.lblAssignedDate);
		lblStatus          = view.findViewById(R.id.lblStatus);
		lblEmpName         = view.findViewById(R.id.lblEmpName);
		lblType            = view.findViewById(R.id.lblType);
		lnrJobs 		   = view.findViewById(R.id.lnrJob);
		lblReportNumber    = view.findViewById(R.id.lblReportNumber);
        Reportlayout 		= view.findViewById(R.id.Reportlayout);
		lblCommitedDate    = view.findViewById(R.id.lblCommitedOn);
		btnChangeStatus    = view.findViewById(R.id.btnChangeStatus);
		btnViewDetails     = view.findViewById(R.id.btnViewDetails);
	}
	public void onBind(AdminCompletedJobData.CompletedJobs job, View.OnClickListener listener) {
        lblJobName.setText(job.Complaint);
        lblAssignDate.setText(job.JobDate);
        lblStatus.setText(job.MachineDetails);
        lblEmpName.setText(job.AttendedBy);
        lblType.setText(job.CustomerDetail);
		lblCommitedDate.setText(job.UpdatedOn);
		// Null and "" both hide the row. Setting visibility in both branches matters because a
		// recycled holder would otherwise keep the last job's state.
		if(job.ReportNumber!=null && !job.ReportNumber.equals(""))
		{
			// GONE also frees the row's space, so cards without a report number are shorter.
			Reportlayout.setVisibility(View.VISIBLE);
			lblReportNumber.setText(job.ReportNumber);
		}else{
			Reportlayout.setVisibility(View.GONE);
		}
		// Set on every bind, since a reused view may not be in its initial state.
		btnViewDetails.setVisibility(View.VISIBLE);
		btnViewDetails.setOnClickListener(listener);

		
		btnViewDetails.setTag(job);

		btnChangeStatus.setTag(job);
		// The change-status button is relabelled "Close" on every bind.
		btnChangeStatus.setText("Close");
		btnChangeStatus.setOnClickListener(listener);
	}

}
