package com.dorrator.ui.joblist.updatejob;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.helper.Helper;
import com.dorrator.ui.BaseAppcompatActivty;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts the job given by the "jobid" extra (status 2) and returns RESULT_OK to the job list
 * when the CRM answers Status "true".
 */
public class UpdateJobActivity extends BaseAppcompatActivty implements View.OnClickListener {

    private String jobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_job);
        jobId = getIntent().getStringExtra("jobid");
        ((TextView) findViewById(R.id.lblJobId)).setText("Job " + jobId);
        findViewById(R.id.btnStartJob).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startJob();
    }

    private void startJob() {
        if (Helper.isConnected(this)) {
            showLoadingDialog(this);
            RestAdapter.getInstance().getRetrofit().create(API.class).updateJosInfo("UpdateJobStatus", jobId, 2).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoading();
                    if (response.body() != null) {
                        try {
                            JSONObject object = new JSONObject(Helper.fromStream(response.body().byteStream()));
                            if (object.has("Status") && object.getString("Status").equals("true")) {
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Helper.showAlert(UpdateJobActivity.this, "Could not able to update the job");
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    hideLoading();
                    Helper.showAlert(UpdateJobActivity.this, "Could not able to update the job");
                }
            });
        } else {
            Helper.showAlert(this, "Internet is not connected");
        }
    }
}
