/*
 * Lists the admin's open jobs. getJobs requests the "AdminGetAllOpenJobs" action and copies the
 * reply's OpenJobs into a JobAdminOpenListAdapter shown in the RecyclerView, and the search box
 * filters through that adapter. The change-status button loads all technicians, offers them in a
 * single-choice "Choose Technician" dialog and, on "Allocate", sends the job id with the chosen
 * technician id, reloading the list when the server accepts. The host activity's refresh callback
 * and the adapter's statusChanged callback also trigger getJobs. One ProgressDialog, built on
 * first use, is shown before each request and dismissed from its callbacks.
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
import com.dorrator.ui.admin.adapter.open.JobAdminOpenListAdapter;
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
 * Serves as the row-button click listener, the adapter's status callback and the refresh listener;
 * refreshes and status changes end in getJobs.
 */
public class AdminOpenFragment extends Fragment implements View.OnClickListener, JobAdminOpenListAdapter.StatusChangeListner, AdminJobHomeActivity.RefreshClickListener {
    private TextView lblNoJobs;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private JobAdminOpenListAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Replaced by a new list on each job-list reply before the adapter is rebuilt or refreshed.
     */
    private ArrayList<AdminJobData.Jobs> jobs;

    private int[] status;
    SearchView searchView;
    /**
     * Parallel to technicianIds: the same index holds one technician's name and id, so a tapped
     * dialog row maps straight to an id.
     */
    String[] technicianNames;
    String[] technicianIds;
    /**
     * Starts as the first technician's id after each technician reply and follows the admin's taps
     * in the dialog.
     */
    String selectedTechnicianId;
    /**
     * Holds whichever listener setDataSavedListener last received.
     */
    DataSavedListener dataSavedListener;
    /**
     * Raised by onRefreshClicked and lowered when the next job-list reply is processed.
     */
    boolean reloadPending = false;
    int refreshCount = 0;


    @Override
    public void onClick(View v) {
        // Chooses the action by view id; the buttons carry their job object in the view tag.
        switch (v.getId()) {
            case R.id.btnViewDetails:
                // The tag is cast to JobListTech.Jobs, and only its JobId travels to the details
                // screen as "jobid".
                JobListTech.Jobs job2 = (JobListTech.Jobs) v.getTag();
                Intent in2 = new Intent(getActivity(), JobDetailsActivity.class);
                in2.putExtra("jobid", job2.JobId);
                startActivity(in2);
                break;
            case R.id.btnAddJob:
                Intent addJob = new Intent(getActivity(), CreateJobActivity.class);
                // Copies the "machines" list from the host's launching intent into the create-job
                // intent; the result comes back under request code 123.
                addJob.putParcelableArrayListExtra("machines", getActivity().getIntent().getParcelableArrayListExtra("machines"));
                startActivityForResult(addJob, 123);
                break;
            case R.id.btnChangeStatus:
                final AdminJobData.Jobs job = (AdminJobData.Jobs) v.getTag();
                // The overlay shows while technicians load and is hidden at the end of both
                // callbacks, even when no dialog is built.
                showLoadingDialog(getActivity());

                Retrofit retrofit = RestAdapter.getInstance().getRetrofit();
                API api = retrofit.create(API.class);
                api.getTechnicianList("GetAllTechnicians").enqueue(new Callback<TechnicianList>() {
                    @Override
                    public void onResponse(Call<TechnicianList> call, Response<TechnicianList> response) {
                        // With a null body or null Technicians the method falls through to
                        // hideLoading and no choice dialog appears.
                        if (response.body() != null) {
                            TechnicianList technicianList = response.body();
                            if (technicianList.Technicians != null) {
                                technicianNames = new String[technicianList.Technicians.size()];
                                technicianIds = new String[technicianList.Technicians.size()];
                                // Example: a reply of X (id 3), Y (id 5), Z (id 8) fills names {X,
                                // Y, Z} and ids {3, 5, 8}; tapping row 2 selects 8.
                                for (int i = 0; i < technicianList.Technicians.size(); i++) {
                                    technicianNames[i] = technicianList.Technicians.get(i).TechName;
                                    technicianIds[i] = technicianList.Technicians.get(i).TechID;

                                }
                                // the first technician is shown as checked, so it is the default choice
                                selectedTechnicianId = technicianIds.length > 0 ? technicianIds[0] : null;

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Dark);
                                builder.setTitle("Choose Technician");

                                // Checking row 0 keeps the UI in step with the default id chosen
                                // above; an empty array leaves the id null.
                                builder.setSingleChoiceItems(technicianNames, 0, (dialog, which) -> {
                                    selectedTechnicianId = technicianIds[which];

                                });

                                builder.setPositiveButton("Allocate", (dialog, which) -> {
                                    Retrofit retrofit1 = RestAdapter.getInstance().getRetrofit();
                                    API api1 = retrofit1.create(API.class);
                                    showLoadingDialog(getActivity());
                                    // Passes the "AllocateJobToTechnician" action with the tagged
                                    // job's JobId and the id picked in the dialog, which is null
                                    // if the technician list was empty.
                                    api1.allocateJobToTechnician("AllocateJobToTechnician", job.JobId, selectedTechnicianId).enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            // A thrown exception here is printed and swallowed,
                                            // skipping whatever follows it in the block.
                                            try {
                                                hideLoading();
                                                if (response.isSuccessful()) {
                                                    // Reload is started first, and the success toast
                                                    // shows without waiting for it.
                                                    getJobs();
                                                    Toast.makeText(getActivity(), "Job allocated successfully", Toast.LENGTH_LONG).show();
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
                                            // Skips the toast when the fragment is no longer
                                            // attached to an activity.
                                            if (getActivity() != null)
                                                Toast.makeText(getActivity(), "Could not allocate the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                        }
                                    });

                                });
                                AlertDialog dialog1 = builder.create();
                                dialog1.show();
                            }
                        }
                        // Placed after dialog1.show() so the choice dialog is visible before the
                        // overlay is dismissed.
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
        // Needs the host to be an AdminJobHomeActivity; the registration routes its refresh action
        // to onRefreshClicked.
        init(view);
        ((AdminJobHomeActivity) getActivity()).setOnRefreshlClickListener(this);
    }

    @Override
    public void onRefreshClicked() {
        reloadPending = true;
        getJobs();
    }

    /**
     * Stores the listener so another object can be notified through onDataSaved.
     */
    public void setDataSavedListener(DataSavedListener listener) {
        this.dataSavedListener = listener;
    }

    /**
     * One-method callback that a caller implements to receive onDataSaved.
     */
    public interface DataSavedListener {
        void onDataSaved();
    }

    /**
     * Finds the views, reads the status array and starts the first load; the search listener is
     * attached after the request is queued, before any adapter exists.
     */
    private void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);
        lblNoJobs = view.findViewById(R.id.lblNoJobs);
        searchView = view.findViewById(R.id.tcSearch);
        status = getResources().getIntArray(R.array.status);
        getJobs();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Before the first reply builds the adapter this throws, and the catch only
                    // prints it, so early typing has no effect.
                    adapter.getFilter().filter(newText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Without a connection only an alert is shown; otherwise the overlay opens and the open-jobs
     * request is queued.
     */
    private void getJobs() {

        if (Helper.isConnected(getActivity())) {
            showLoadingDialog(getActivity());
            Retrofit retrofit = RestAdapter.getInstance().getRetrofit();
            API api = retrofit.create(API.class);
            api.getAllJobs("AdminGetAllOpenJobs").enqueue(new Callback<AdminJobData>() {
                @Override
                public void onResponse(Call<AdminJobData> call, Response<AdminJobData> response) {
                    // refreshItem sits inside the try here: a null body throws after jobs is reset
                    // but before any refresh, so the adapter keeps its old rows; null OpenJobs
                    // with an existing adapter refreshes it with an empty list.
                    if (response != null) {
                        try {
                            AdminJobData jobData = response.body();
                            jobs = new ArrayList<>();
                            if (jobData.OpenJobs != null) {
                                jobs.addAll(jobData.OpenJobs);
                                // A fresh adapter is created on each reply that carries open jobs,
                                // and refreshItem below then runs on it with that same list.
                                show();
                            }

                            if (reloadPending) {
                                reloadPending = false;

                            }
                            adapter.refreshItem(jobs);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                    // Runs for every response, whether or not the body could be read.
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
     * Sets up a new layout manager and adapter each call; the status listener is attached before
     * the adapter goes into the RecyclerView.
     */
    private void show() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        adapter = new JobAdminOpenListAdapter(getActivity(), jobs, this);
        adapter.setStatusChangeListner(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates the overlay once, tied to the first context passed in, then only re-shows it; one
     * dismiss closes it for all requests in flight.
     */
    private void showLoadingDialog(Context context) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // Shown before setContentView so the dialog's built-in layout exists and
            // custom_loading takes its place.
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
            // Full width and height make the overlay cover the window; the gradient below
            // overrides the transparent background set before.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Leaves the instance in place for reuse; before the first showLoadingDialog there is nothing
     * to dismiss.
     */
    private void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void statusChanged() {
        getJobs();

    }
}
