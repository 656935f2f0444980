/*
 * Fills one in-progress job card from an AdminJobData.Jobs record. The constructor finds each
 * child view once. onBind copies the text fields, using the committed date instead of the updated
 * date that completed cards show. It gives both buttons the job as their tag and the same click
 * listener. The listener must tell the buttons apart by their view and then read the job from the
 * tag.
 */
package com.dorrator.ui.admin.adapter.inprogress;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.model.AdminJobData;

public class JobAdminInProgressViewHolder extends RecyclerView.ViewHolder {
	
	private TextView lblJobName;
	private TextView lblAssignDate;
	private TextView lblStatus;
	private TextView lblEmpName;
	private TextView lblType;
	private LinearLayout lnrJobs;
	private Button btnChangeStatus,btnViewDetails;
	private TextView lblCommitedDate;
	

	public JobAdminInProgressViewHolder(View view) {
		super(view);
		lblJobName         = view.findViewById(R.id.lblJobName);
		lblAssignDate      = view.findViewById(R.id.lblAssignedDate);
		lblStatus          = view.findViewById(R.id.lblStatus);
		lblEmpName         = view.findViewById(R.id.lblEmpName);
		lblType            = view.findViewById(R.id.lblType);
		lnrJobs 		   = view.findViewById(R.id.lnrJob);
		lblCommitedDate    = view.findViewById(R.id.lblCommitedOn);
		btnChangeStatus    = view.findViewById(R.id.btnChangeStatus);
		btnViewDetails     = view.findViewById(R.id.btnViewDetails);
	}
	public void onBind(AdminJobData.Jobs job, View.OnClickListener listener) {
        lblJobName.setText(job.Complaint);
        lblAssignDate.setText(job.JobDate);
        lblStatus.setText(job.MachineDetails);
        lblEmpName.setText(job.AttendedBy);
        lblType.setText(job.CustomerDetail);
		lblCommitedDate.setText(job.CommittedOn);
		btnViewDetails.setOnClickListener(listener);
		btnViewDetails.setTag(job);
		// Forced visible on each bind, so a recycled card always shows the button.
		btnChangeStatus.setVisibility(View.VISIBLE);
		btnChangeStatus.setTag(job);
		// The same button reads "Close" on completed cards but "Re-Allocate" here.
		btnChangeStatus.setText("Re-Allocate");
		btnChangeStatus.setOnClickListener(listener);
	}
}
