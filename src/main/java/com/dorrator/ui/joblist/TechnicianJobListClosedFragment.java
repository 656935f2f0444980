/*
 * Shows the CompletedJobs group of a technician's jobs in a RecyclerView backed by
 * JoblistCompltedadapter. Once the view exists, init sets up the list and starts a Retrofit fetch
 * of the technician's job info, keyed by the employee id stored under "key_emp_id". Each completed
 * job is tagged with job_type 3. The same fetch runs again on the host activity's refresh click,
 * on the adapter's status-change callback and when UpdateJobActivity returns RESULT_OK for request
 * 123. A full-screen, non-cancelable progress dialog covers each fetch until a response or failure
 * arrives.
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
import com.dorrator.ui.jobdetails.JobDetailsActivity;
import com.dorrator.ui.joblist.adapter.JoblistCompltedadapter;
import com.dorrator.ui.joblist.updatejob.UpdateJobActivity;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TechnicianJobListClosedFragment extends Fragment implements View.OnClickListener,TechnicianJobHomeActivity.RefreshClickListener,JoblistCompltedadapter.StatusChangeListner {

    private TextView lblNoJobs;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private int[] status;
    private JoblistCompltedadapter adapter;
    /**
     * Holds the dialog from the latest showLoadingDialog call, which is the one hideLoading
     * dismisses.
     */
    private ProgressDialog progressDialog;
    public TechnicianJobListClosedFragment() {

    }

@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_technician_job, container, false);
        }
/**
 * Set by onRefreshClicked and cleared in onResponse.
 */
boolean refreshPending=false;
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // init builds the list and starts the first fetch. The cast below requires the host to
            // be a TechnicianJobHomeActivity, or it throws ClassCastException, and it registers
            // this fragment for that activity's refresh clicks.
            init(view);
            ((TechnicianJobHomeActivity)getActivity()).setOnRefreshlClickListener(this);

        }

    /**
     * Binds the views and gives the RecyclerView a vertical LinearLayoutManager and an adapter
     * that starts with no data, then loads jobs. setHasFixedSize tells the RecyclerView that
     * adapter changes never change its own size.
     */
    private void init(View view) {

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);
        lblNoJobs = view.findViewById(R.id.lblNoJobs);

        status = getResources().getIntArray(R.array.status);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The fragment is passed as the third constructor argument and again as the status-change
        // listener, whose statusChanged reloads the list.
        adapter = new JoblistCompltedadapter(getActivity(),null,this);
        adapter.setStatusChangeListner(this);
        recyclerView.setAdapter(adapter);

        getJobs(AppPreferences.getStringValue(getActivity(),"key_emp_id"));

    }

    /**
     * The call is asynchronous, so this returns at once and the adapter is updated later in
     * onResponse, which Retrofit runs on the Android main thread. When offline, only an alert is
     * shown and the current rows stay.
     */
    private void getJobs(String userid) {
        if(Helper.isConnected(getActivity())) {
            showLoadingDialog(getActivity());
            RestAdapter.getInstance().getRetrofit().create(API.class).getTechnicianJobs("GetTechnicianJobInfo", userid).enqueue(new Callback<JobListTech>() {
                @Override
                public void onResponse(Call<JobListTech> call, Response<JobListTech> response) {
                    if(response!=null){
                        JobListTech jobListTech=response.body();

                        // A new list per response, so rows from an earlier fetch never carry over.
                        ArrayList<JobListTech.Jobs> jobLists=new ArrayList<>();
                        try {
                            // A null body, which Retrofit returns for non-2xx replies, makes this
                            // access throw. The catch below tells the user, and the adapter gets
                            // an empty list.
                            if(jobListTech.CompletedJobs!=null){
                                for(int i=0;i<jobListTech.CompletedJobs.size();i++){
                                    JobListTech.Jobs j=jobListTech.CompletedJobs.get(i);
                                    // The sibling fragments tag InProgressJobs with 2 and
                                    // AllocatedJobs with 1.
                                    j.job_type=3;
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
                    // Outside the null check, so the dialog is dismissed whatever the response
                    // held.
                    hideLoading();
                }
                @Override
                public void onFailure(Call<JobListTech> call, Throwable t) {
                    // Reached on transport errors such as a timeout, or when the body cannot be
                    // converted. The adapter keeps its current rows.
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
        Intent i=null;
        JobListTech.Jobs j=null;
        switch (v.getId()){
            case R.id.btnChangeStatus:
                j=(JobListTech.Jobs)v.getTag();
                i = new Intent(getActivity(), UpdateJobActivity.class);
                i.putExtra("jobid",j.JobId);
                startActivityForResult(i,123);
                break;
            case R.id.btnViewDetails:
                j=(JobListTech.Jobs)v.getTag();
                i = new Intent(getActivity(), JobDetailsActivity.class);
                i.putExtra("jobid",j.JobId);
                startActivity(i);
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
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 123:
                    getJobs(AppPreferences.getStringValue(getActivity(),"key_emp_id"));
                    break;
            }
        }
    }
    /**
     * show() comes before setContentView because showing runs the dialog's onCreate, which
     * installs the standard progress layout. Setting custom_loading afterwards replaces that
     * layout instead of being overwritten by it.
     */
    private void showLoadingDialog(Context context){

        progressDialog = new ProgressDialog(context);

        progressDialog.show();
        if (progressDialog.getWindow() != null) {
            // This transparent background is replaced by gradient_for_progress_bar_bg further
            // down.
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.custom_loading);
        progressDialog.setIndeterminate(true);

        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog

        final WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
        final Window window = progressDialog.getWindow();

        layoutParams.copyFrom(window.getAttributes());

        // MATCH_PARENT both ways makes the dialog cover the screen, so the list can't be touched
        // during the fetch.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);

        progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.show();
    }

    private void hideLoading() {
        // The check covers a call made before any dialog exists.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }


}
