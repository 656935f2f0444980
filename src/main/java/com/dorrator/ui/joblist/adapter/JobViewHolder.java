/*
 * Fills one row of the plain job list from a JobList.JobInfo record and wires its view-details
 * button to a shared listener.
 */
package com.dorrator.ui.joblist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.model.JobList;

public class JobViewHolder extends RecyclerView.ViewHolder {


    private TextView lblJobName;
    private TextView lblAssignDate;
    private TextView lblStatus;
    private TextView lblEmpName;
    private TextView lblType;
    private Button btnViewDetails;

    public JobViewHolder(View itemView) {
        super(itemView);
        lblJobName = itemView.findViewById(R.id.lblJobName);
        lblAssignDate = itemView.findViewById(R.id.lblAssignedDate);
        lblStatus = itemView.findViewById(R.id.lblStatus);
        lblEmpName = itemView.findViewById(R.id.lblEmpName);
        lblType = itemView.findViewById(R.id.lblType);
        btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
    }

    public void onBind(JobList.JobInfo jobInfo, View.OnClickListener listener) {
        // A null record leaves the row untouched, so a recycled row keeps the previous job's text
        // and tag.
        if (jobInfo != null) {
            lblJobName.setText(jobInfo.Complaint);
            lblAssignDate.setText(jobInfo.Job_Date);
            lblStatus.setText(jobInfo.Status);
            lblType.setText(jobInfo.Type);
            btnViewDetails.setOnClickListener(listener);
            // The record is the button's tag, so the shared listener can find which job was
            // clicked from the view it receives.
            btnViewDetails.setTag(jobInfo);
        }
    }
}
