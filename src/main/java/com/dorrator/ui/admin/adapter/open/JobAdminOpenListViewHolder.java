/*
 * Holds the views of one job card and fills them from a job when the adapter binds a row.
 */
package com.dorrator.ui.admin.adapter.open;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.model.AdminJobData;

public class JobAdminOpenListViewHolder extends RecyclerView.ViewHolder {
    private TextView lblJobName, lblAssignDate, lblStatus, lblEmpName,lblType;
    private Button btnViewDetails, btnChangeStatus;
    private LinearLayout lnrJobs, reopenlayout;
    private TextView lblCommitedDate;

    /**
     * Every child view is looked up once, when the holder is created, so binding a recycled row
     * only sets values.
     */
    public JobAdminOpenListViewHolder(View itemView) {
        super(itemView);
        lblJobName = itemView.findViewById(R.id.lblJobName);
        lblAssignDate = itemView.findViewById(R.id.lblAssignedDate);
        lblStatus = itemView.findViewById(R.id.lblStatus);
        lblEmpName = itemView.findViewById(R.id.lblEmpName);
        lblType = itemView.findViewById(R.id.lblType);
        lnrJobs = itemView.findViewById(R.id.lnrJob);
        reopenlayout = itemView.findViewById(R.id.reopenlayout);
        lblCommitedDate = itemView.findViewById(R.id.lblCommitedOn);

        btnChangeStatus = itemView.findViewById(R.id.btnChangeStatus);
        btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
    }

    public void onBind(AdminJobData.Jobs jobInfo, View.OnClickListener listener) {

        lblJobName.setText(jobInfo.Complaint);
        lblAssignDate.setText(jobInfo.JobDate);
        lblStatus.setText(jobInfo.MachineDetails);
        lblType.setText(jobInfo.CustomerDetail);
        lblCommitedDate.setText(jobInfo.CommittedOn);
        // The attendee section shows only when AttendedBy is non-null and non-empty. While it is
        // hidden, the name text keeps whatever the recycled row last set, but it is not seen.
        if (jobInfo.AttendedBy != null && !jobInfo.AttendedBy.equals("")) {
            reopenlayout.setVisibility(View.VISIBLE);
            lblEmpName.setText(jobInfo.AttendedBy);
        } else {
            reopenlayout.setVisibility(View.GONE);
        }
        // Both buttons share one listener, which tells them apart by view ID and reads the job
        // from the tag. The tag is reset on each bind, so a recycled row never points at its
        // previous job.
        btnViewDetails.setOnClickListener(listener);
        btnViewDetails.setTag(jobInfo);
        btnChangeStatus.setTag(jobInfo);
        btnChangeStatus.setText("Allocate");
        btnChangeStatus.setOnClickListener(listener);
    }
}
