/*
 * Lists the in-progress jobs for an admin. getJobs requests the "GetJobList" action, keeps only
 * the InProgressJobs part of the reply and hands it to a JobAdminListInProgressAdapter in the
 * RecyclerView, and the search box filters through that adapter. The change-status button fetches
 * all technicians, shows them in a single-choice dialog and, on "Re-Allocate", posts the job id
 * with the chosen technician id, reloading the list on success. Reloads also come from the host
 * activity's refresh callback and the adapter's statusChanged callback. Every request shares one
 * lazily built full-screen ProgressDialog, shown before each call and dismissed in its callbacks.
 */
package com.dorrator.ui.admin.joblist;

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
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrator.R;
import com.dorrator.helper.Helper;
import com.dorrator.model.AdminJobData;
import com.dorrator.model.JobListTech;
import com.dorrator.model.TechnicianList;
import com.dorrator.ui.admin.adapter.inprogress.JobAdminListInProgressAdapter;
import com.dorrator.ui.createjob.CreateJobActivity;
import com.dorrator.ui.jobdetails.JobDetailsActivity;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the click listener for row buttons, the adapter's status callback and the host
 * activity's refresh listener, so row clicks, status changes and refreshes all arrive in this one
 * object.
 */
public class AdminJobInProgressFragment extends Fragment implements View.OnClickListener, JobAdminListInProgressAdapter.StatusChangeListner, AdminJobHomeActivity.RefreshClickListener {
    private RecyclerView recyclerView;
    private JobAdminListInProgressAdapter adapter;
    private TextView lblNoJobs;
    private View.OnClickListener listner;
    private AlertDialog dialog;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * Replaced by a new list on every job-list reply; the adapter is built or refreshed from it.
     */
    private ArrayList<AdminJobData.Jobs> jobs;
    private int[] status;
    SearchView searchView;
    /**
     * technicianNames and technicianIds are parallel arrays filled from the same reply, so a
     * dialog row index picks the matching id from technicianIds.
     */
    String[] technicianNames;
    String[] technicianIds;
    /**
     * Id sent with the allocation request; it starts as the first technician and changes each time
     * the admin taps a row.
     */
    String selectedTechnicianId;
    private JobAdminListInProgressAdapter.StatusChangeListner mlistner;
    /**
     * Set by a refresh request and cleared when the next job-list reply is handled.
     */
    boolean reloadPending = false;
    int refreshCount = 0;


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each button is expected to carry its job object as
        // the view tag.
        switch (v.getId()) {
            case R.id.btnViewDetails:
                // The tag is read as a JobListTech.Jobs here, and only its JobId is passed on as
                // the "jobid" extra.
                JobListTech.Jobs job2 = (JobListTech.Jobs) v.getTag();
                Intent in = new Intent(getActivity(), JobDetailsActivity.class);
                in.putExtra("jobid", job2.JobId);
                startActivity(in);
                break;
            case R.id.btnAddJob:
                Intent addJob = new Intent(getActivity(), CreateJobActivity.class);
                // Forwards the host activity's "machines" list as it is to the create-job screen;
                // 123 is the request code for its result.
                addJob.putParcelableArrayListExtra("machines", getActivity().getIntent().getParcelableArrayListExtra("machines"));
                startActivityForResult(addJob, 123);
                break;

            case R.id.btnChangeStatus:
                final AdminJobData.Jobs job = (AdminJobData.Jobs) v.getTag();
                // The overlay stays up until the technician reply arrives; hideLoading runs at the
                // end of either callback whether or not a dialog was built.
                showLoadingDialog(getActivity());

                Retrofit retrofit = RestAdapter.getInstance().getRetrofit();
                API api = retrofit.create(API.class);
                api.getTechnicianList("GetAllTechnicians").enqueue(new Callback<TechnicianList>() {
                    @Override
                    public void onResponse(Call<TechnicianList> call, Response<TechnicianList> response) {
                        // A null body or a null Technicians list skips the dialog, so the admin
                        // only sees the loading overlay close.
                        if (response.body() != null) {
                            TechnicianList technicianList = response.body();
                            if (technicianList.Technicians != null) {
                                technicianNames = new String[technicianList.Technicians.size()];
                                technicianIds = new String[technicianList.Technicians.size()];
                                // Example: technicians A (id 7) and B (id 9) give names {A, B} and
                                // ids {7, 9}; tapping row 1 sets selectedTechnicianId to 9.
                                for (int i = 0; i < technicianList.Technicians.size(); i++) {
                                    technicianNames[i] = technicianList.Technicians.get(i).TechName;
                                    technicianIds[i] = technicianList.Technicians.get(i).TechID;

                                }
                                // the first technician is shown as checked, so it is the default choice
                                selectedTechnicianId = technicianIds.length > 0 ? technicianIds[0] : null;

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Dark);
                                builder.setTitle("Re-Allocate Jobs");

                                // Row 0 is pre-checked to match the default set above; with an
                                // empty list no row exists and the id stays null.
                                builder.setSingleChoiceItems(technicianNames, 0, (dialog, which) -> {
                                    selectedTechnicianId = technicianIds[which];

                                });

                                builder.setPositiveButton("Re-Allocate", (dialog, which) -> {
                                    Retrofit retrofit1 = RestAdapter.getInstance().getRetrofit();
                                    API api1 = retrofit1.create(API.class);
                                    // The shared overlay covers the allocation call; on success it
                                    // is dismissed and then reopened by getJobs for the reload.
                                    showLoadingDialog(getActivity());
                                    api1.allocateJobToTechnician("AllocateJobToAnotherTechnician", job.JobId, selectedTechnicianId).enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            // Any exception thrown inside this block is printed
                                            // and dropped, which skips the rest of the block.
                                            try {
                                                hideLoading();
                                                if (response.isSuccessful()) {
                                                    // Reloads the list so the job's new allocation
                                                    // shows; the toast is raised right away without
                                                    // waiting for that reload.
                                                    getJobs();
                                                    Toast.makeText(getActivity(), "Job  re-allocated successfully", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(getActivity(), "Could not allocate the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            hideLoading();
                                            // The activity check stops the toast from being built
                                            // once the fragment is no longer attached.
                                            if (getActivity() != null)
                                                Toast.makeText(getActivity(), "Could not allocate the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                        }
                                    });

                                });
                                AlertDialog dialog1 = builder.create();
                                dialog1.show();
                            }
                        }
                        // Runs after dialog1.show(), so the choice dialog is already on screen
                        // when the loading overlay closes.
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Call<TechnicianList> call, Throwable t) {
                        hideLoading();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Could not able to fetch technician list, please try after some time.", Toast.LENGTH_LONG).show();

                    }
                });
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_admin_jobs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be an AdminJobHomeActivity; registering here lets its
        // refresh action call onRefreshClicked.
        init(view);
        ((AdminJobHomeActivity) getActivity()).setOnRefreshlClickListener(this);
    }

    @Override
    public void onRefreshClicked() {
        reloadPending = true;
        getJobs();
    }

    /**
     * Binds the views and loads the status array, then starts the first load before the search
     * listener is set; the adapter only exists once that reply has arrived.
     */
    private void init(View view) {
        progressBar = view.findViewById(R.id.progress);
        lblNoJobs = view.findViewById(R.id.lblNoJobs);
        searchView = view.findViewById(R.id.tcSearch);
        status = getResources().getIntArray(R.array.status);
        recyclerView = view.findViewById(R.id.recyclerView);
        getJobs();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Until the first reply has created the adapter, this call throws and the
                    // catch prints it, so typing before then filters nothing.
                    adapter.getFilter().filter(newText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });


    }

    /**
     * Fetches the full job list and keeps only its in-progress part; without a connection it shows
     * an alert and sends no request.
     */
    private void getJobs() {

        if (Helper.isConnected(getActivity())) {
            showLoadingDialog(getActivity());
            Retrofit retrofit = RestAdapter.getInstance().getRetrofit();
            API api = retrofit.create(API.class);
            api.getAllJobs("GetJobList").enqueue(new Callback<AdminJobData>() {
                @Override
                public void onResponse(Call<AdminJobData> call, Response<AdminJobData> response) {
                    // If the body is null, reading InProgressJobs throws inside the try, jobs
                    // stays an empty list, and an existing adapter is then refreshed with that
                    // empty list.
                    if (response != null) {
                        AdminJobData jobData = response.body();
                        jobs = new ArrayList<>();
                        try {
                            if (jobData.InProgressJobs != null) {
                                jobs.addAll(jobData.InProgressJobs);
                                // show() builds a fresh adapter on every reply that carries
                                // in-progress jobs, so the refreshItem call below then runs on
                                // that new adapter with the same list.
                                show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (reloadPending) {
                            reloadPending = false;

                        }

                        // No adapter exists until a reply has carried a job list
                        if (adapter != null)
                            adapter.refreshItem(jobs);
                    }
                    // Dismissed for every response, successful or not, including when the body
                    // could not be used.
                    hideLoading();

                }

                @Override
                public void onFailure(Call<AdminJobData> call, Throwable t) {
                    hideLoading();
                    if (getActivity() != null)
                        Helper.showAlert(getActivity(), "Could not able to fetch job list");
                }
            });
        } else {
            Helper.showAlert(getActivity(), "Internet is not connected");
        }

    }


    /**
     * Installs a new layout manager and adapter on each call; this fragment is passed as status
     * listener both to the constructor and to the setter.
     */
    private void show() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        adapter = new JobAdminListInProgressAdapter(getActivity(), jobs, this);
        recyclerView.setAdapter(adapter);
        adapter.setStatusChangeListner(this);
    }

    @Override
    public void statusChanged() {
        getJobs();
    }

    /**
     * Builds the dialog once, with the context of the first call, and reuses it afterwards; later
     * calls only show it again, so overlapping requests share one overlay and the first
     * hideLoading closes it.
     */
    private void showLoadingDialog(Context context) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // show() comes before setContentView so the dialog's own layout is already in place
            // and custom_loading replaces it.
            progressDialog.show();

            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.custom_loading);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

            WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
            Window window = progressDialog.getWindow();

            lp.copyFrom(window.getAttributes());
            // MATCH_PARENT in both directions stretches the overlay over the whole window; the
            // gradient set next replaces the transparent background set earlier.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Dismisses but keeps the instance for the next showLoadingDialog; does nothing before the
     * first dialog is built.
     */
    private void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
