package com.dorrator.ui.jobdetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.helper.Helper;
import com.dorrator.model.JobInfoData;
import com.dorrator.ui.BaseAppcompatActivty;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one job, by its "jobid" extra, with its field report once one is filed.
 */
public class JobDetailsActivity extends BaseAppcompatActivty {

    private TextView lblJobDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        lblJobDetails = findViewById(R.id.lblJobDetails);
        getJobInfo(getIntent().getStringExtra("jobid"));
    }

    private void getJobInfo(String jobId) {
        if (Helper.isConnected(this)) {
            showLoadingDialog(this);
            RestAdapter.getInstance().getRetrofit().create(API.class).getJobInfo("GetJobInfo", jobId).enqueue(new Callback<JobInfoData>() {
                @Override
                public void onResponse(Call<JobInfoData> call, Response<JobInfoData> response) {
                    hideLoading();
                    JobInfoData data = response.body();
                    if (data != null && data.JobInfo != null && data.JobInfo.size() > 0) {
                        show(data.JobInfo.get(0));
                    } else {
                        Helper.showAlert(JobDetailsActivity.this, "Could not able to fetch job details");
                    }
                }

                @Override
                public void onFailure(Call<JobInfoData> call, Throwable t) {
                    hideLoading();
                    Helper.showAlert(JobDetailsActivity.this, "Could not able to fetch job details");
                }
            });
        } else {
            Helper.showAlert(this, "Internet is not connected");
        }
    }

    private void show(JobInfoData.JobInfo job) {
        StringBuilder text = new StringBuilder();
        text.append("Job: ").append(job.JobId)
                .append("\nCustomer: ").append(job.CustomerDetail)
                .append("\nMachine: ").append(job.MachineDetails)
                .append("\nComplaint: ").append(job.Complaint)
                .append("\nDetails: ").append(job.ComplaintDetails)
                .append("\nJob date: ").append(job.JobDate)
                .append("\nCommitted on: ").append(job.CommittedOn)
                .append("\nUpdated on: ").append(job.UpdatedOn)
                .append("\nTechnician: ").append(job.AttendedBy)
                .append("\nStatus: ").append(job.Status);
        // The field report is filed when the job is completed
        if (!TextUtils.isEmpty(job.ReportNumber)) {
            text.append("\nReport number: ").append(job.ReportNumber)
                    .append("\nOperating hours: ").append(job.OperatingHours)
                    .append("\nType of service: ").append(job.TypeofService)
                    .append("\nObservation: ").append(job.Observation)
                    .append("\nAction taken: ").append(job.ActionTaken)
                    .append("\nTechnician feedback: ").append(job.TechFeed)
                    .append("\nClient feedback: ").append(job.ClientFeed);
        }
        lblJobDetails.setText(text);
    }
}
