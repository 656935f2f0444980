/*
 * Shows the InProgressJobs group of a technician's jobs in a RecyclerView backed by
 * JobTechListAdapter. init sets up the list and fetches the technician's job info over Retrofit,
 * keyed by the employee id stored under "key_emp_id". Only InProgressJobs is copied, and each job
 * is tagged with job_type 2. The fetch runs again on the host activity's refresh click, on the
 * adapter's status-change callback and when FieldServiceReport returns RESULT_OK for request 123.
 * A full-screen, non-cancelable progress dialog stays up during each fetch.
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
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TechnicianJobListCompletedFragment extends Fragment implements View.OnClickListener,TechnicianJobHomeActivity.RefreshClickListener,JobTechListAdapter.StatusChangeListner {

    private TextView lblNoJobs;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private int[] status;
    private JobTechListAdapter adapter;
    /**
     * Replaced on each showLoadingDialog call. hideLoading dismisses whichever dialog it holds
     * then.
     */
    private ProgressDialog progressDialog;
    public TechnicianJobListCompletedFragment() {

    }

@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false since the fragment manager attaches the view to the container.
        return inflater.inflate(R.layout.fragment_technician_job, container, false);
        }
/**
 * Raised by onRefreshClicked and lowered once a response comes back.
 */
boolean refreshPending=false;
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // init must run first so the adapter exists before any refresh. The cast that follows
            // needs a TechnicianJobHomeActivity host, or it throws ClassCastException.
            init(view);
            ((TechnicianJobHomeActivity)getActivity()).setOnRefreshlClickListener(this);
        }
    private AlertDialog dialog;
int spareCount=0;
    /**
     * Wires a vertical LinearLayoutManager and an adapter with no initial data, with this fragment
     * as its status listener, then triggers the first load.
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
     * Asynchronous: the adapter changes only in onResponse, which Retrofit delivers on the main
     * thread. Without a connection, an alert is the only effect.
     */
    private void getJobs(String userid) {
        if(Helper.isConnected(getActivity())){
            showLoadingDialog(getActivity());
            RestAdapter.getInstance().getRetrofit().create(API.class).getTechnicianJobs("GetTechnicianJobInfo", userid).enqueue(new Callback<JobListTech>() {
                @Override
                public void onResponse(Call<JobListTech> call, Response<JobListTech> response) {
                    if(response!=null){
                        JobListTech jobListTech=response.body();

                        // Built fresh for each response, so earlier rows are dropped.
                        ArrayList<JobListTech.Jobs> jobLists=new ArrayList<>();

                        try {
                            // If the body is null, as with a non-2xx reply, this throws. The catch
                            // below logs it and tells the user, and the adapter receives an empty
                            // list.
                            if(jobListTech.InProgressJobs!=null)
                                for (int i = 0; i < jobListTech.InProgressJobs.size(); i++) {

                                    JobListTech.Jobs j=jobListTech.InProgressJobs.get(i);
                                    // job_type 2 marks in-progress items. The sibling fragments
                                    // use 1 for AllocatedJobs and 3 for CompletedJobs.
                                    j.job_type=2;
                                    jobLists.add(j);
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
                    // Dismissal sits outside the null check so the dialog always goes away once a
                    // response arrives.
                    hideLoading();

                }
                @Override
                public void onFailure(Call<JobListTech> call, Throwable t) {
                    // Transport or conversion failures leave the adapter's current rows in place.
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
                // The button's tag carries the job. Its id, CustomerDetail and Complaint go to
                // FieldServiceReport under "jobid", "cusDetails" and "description".
                JobListTech.Jobs jobitem=(JobListTech.Jobs)v.getTag();
                Intent i = new Intent(getActivity(), FieldServiceReport.class);
                i.putExtra("jobid",jobitem.JobId);
                i.putExtra("cusDetails",jobitem.CustomerDetail);
                i.putExtra("description",jobitem.Complaint);
                // Request 123 lets onActivityResult reload the list after a successful report.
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
        // The adapter calls this after a status change, and the list is re-read from the server.
        getJobs(AppPreferences.getStringValue(getActivity(),"key_emp_id"));

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, or any other request code, leaves the list unchanged.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 123:
                    getJobs(AppPreferences.getStringValue(getActivity(),"key_emp_id"));
                    break;

            }
        }
    }

    /**
     * The dialog is shown before its content is set, because showing installs the stock progress
     * layout, which custom_loading then replaces.
     */
    private void showLoadingDialog(Context context){

        progressDialog = new ProgressDialog(context);

        progressDialog.show();
        if (progressDialog.getWindow() != null) {
            // Temporary transparent background, overridden by the gradient drawable near the end.
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.custom_loading);
        progressDialog.setIndeterminate(true);

        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog

        final WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
        final Window window = progressDialog.getWindow();

        layoutParams.copyFrom(window.getAttributes());

        // Full width and height so the overlay blocks the whole screen while loading.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);

        progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.show();
    }

    private void hideLoading() {
        // Guards against calls made before any dialog was created.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }
}
