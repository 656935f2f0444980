/*
 * Shows the AllocatedJobs group of a technician's jobs in a RecyclerView backed by
 * JobTechListAdapter. After the view is created, init sets up the list and requests the
 * technician's job info through Retrofit with the employee id from "key_emp_id". Only
 * AllocatedJobs is kept, and each job is tagged with job_type 1. Refresh clicks from
 * TechnicianJobHomeActivity, the adapter's status-change callback and a RESULT_OK from
 * UpdateJobActivity for request 123 each repeat the fetch. A full-screen progress dialog that
 * cannot be cancelled covers every fetch.
 */
package com.dorrator.ui.joblist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrator.R;
import com.dorrator.helper.AppPreferences;
import com.dorrator.helper.Helper;
import com.dorrator.model.JobListTech;
import com.dorrator.ui.joblist.adapter.JobTechListAdapter;
import com.dorrator.ui.joblist.updatejob.UpdateJobActivity;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TechnicianJobListInProgressFragment extends Fragment implements View.OnClickListener,TechnicianJobHomeActivity.RefreshClickListener,JobTechListAdapter.StatusChangeListner {

    private TextView lblNoJobs;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private int[] status;
    private JobTechListAdapter adapter;
    /**
     * Points at the newest loading dialog, the one hideLoading dismisses.
     */
    private ProgressDialog progressDialog;
    public TechnicianJobListInProgressFragment() {

    }

@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the inflated view, hence attachToRoot false.
        return inflater.inflate(R.layout.fragment_technician_job, container, false);
        }
/**
 * Turned on by onRefreshClicked and off in onResponse.
 */
boolean refreshPending=false;
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Starts the first load. The next line's cast fails with ClassCastException unless the
            // host is a TechnicianJobHomeActivity.
            init(view);
            ((TechnicianJobHomeActivity)getActivity()).setOnRefreshlClickListener(this);
        }
    private AlertDialog dialog;
int spareCount=0;
    /**
     * Sets up a vertical list with an initially empty adapter, registers this fragment as its
     * status listener, then loads jobs.
     */
    private void init(View view) {

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);
        lblNoJobs = view.findViewById(R.id.lblNoJobs);
        status = getResources().getIntArray(R.array.status);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new JobTechListAdapter(getActivity(),null,this);
        adapter.setStatusChangeListner(this);
        recyclerView.setAdapter(adapter);

        getJobs(AppPreferences.getStringValue(getActivity(),"key_emp_id"));

    }

    /**
     * Returns immediately and fills the adapter later in onResponse on the main thread. Offline,
     * it only shows an alert and leaves the rows.
     */
    private void getJobs(String userid) {
        if(Helper.isConnected(getActivity())){
            showLoadingDialog(getActivity());
            RestAdapter.getInstance().getRetrofit().create(API.class).getTechnicianJobs("GetTechnicianJobInfo", userid).enqueue(new Callback<JobListTech>() {
                @Override
                public void onResponse(Call<JobListTech> call, Response<JobListTech> response) {
                    if(response!=null){
                        JobListTech jobListTech=response.body();

                        // A new list per reply, so no earlier rows remain.
                        ArrayList<JobListTech.Jobs> jobLists=new ArrayList<>();

                        try {
                            // A null body, which Retrofit gives for non-2xx replies, throws here.
                            // It is caught below and told to the user, leaving jobLists empty for
                            // the adapter.
                            if(jobListTech.AllocatedJobs!=null) {
                                for (int i = 0; i < jobListTech.AllocatedJobs.size(); i++) {
                                    JobListTech.Jobs j=jobListTech.AllocatedJobs.get(i);
                                    // job_type 1 marks allocated items. The sibling fragments use
                                    // 2 for InProgressJobs and 3 for CompletedJobs.
                                    j.job_type=1;
                                    jobLists.add(j);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Helper.showAlert(getActivity(),"Could not able to fetch job list");
                        }

                        if(refreshPending){
                            refreshPending=false;
                        }
                        adapter.refreshItem(jobLists);
                    }
                    // Called after the null check so the dialog closes whatever the response held.
                    hideLoading();

                }
                @Override
                public void onFailure(Call<JobListTech> call, Throwable t) {
                    // On a network or conversion failure the list stays as it was.
                    hideLoading();
                    Helper.showAlert(getActivity(),"Could not able to fetch job list");
                }
            });
        }else{
            Helper.showAlert(getActivity(),"Internet is not connected");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnChangeStatus:
                // The tag holds the job whose id UpdateJobActivity receives as "jobid". Other
                // button ids are not handled.
                JobListTech.Jobs jobitem=(JobListTech.Jobs)v.getTag();
                Intent i = new Intent(getActivity(), UpdateJobActivity.class);
                i.putExtra("jobid",jobitem.JobId);
                // Request 123 makes onActivityResult reload after a successful update.
                startActivityForResult(i,123);
                break;
        }

    }

    @Override
    public void onRefreshClicked() {
        refreshPending=true;
        getJobs(AppPreferences.getStringValue(getActivity(),"key_emp_id"));
    }

    @Override
    public void statusChanged() {
        getJobs(AppPreferences.getStringValue(getActivity(),"key_emp_id"));

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled update or another request code leaves the list untouched.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 123:
                    getJobs(AppPreferences.getStringValue(getActivity(),"key_emp_id"));
                    break;

            }
        }
    }

    /**
     * show() runs first because it installs the standard progress layout, and the later
     * setContentView swaps in custom_loading.
     */
    private void showLoadingDialog(Context context){

        progressDialog = new ProgressDialog(context);

        progressDialog.show();
        if (progressDialog.getWindow() != null) {
            // Later replaced by gradient_for_progress_bar_bg.
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.custom_loading);
        progressDialog.setIndeterminate(true);

        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog

        final WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
        final Window window = progressDialog.getWindow();

        layoutParams.copyFrom(window.getAttributes());

        // Fills the screen so nothing underneath can be tapped while loading.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);

        progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.show();
    }

    private void hideLoading() {
        // The check covers a call made when no dialog has been created.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }
}
