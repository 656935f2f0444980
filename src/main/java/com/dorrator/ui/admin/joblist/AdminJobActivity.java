/*
 * Shows the admin's allocated jobs in a searchable list and lets the admin add a job, open one, or
 * assign it to a technician. getJobs fetches the list from the web service. It runs on first load,
 * when the host's refresh menu item fires, when the adapter reports a status change, and after a
 * successful allocation. Allocation is two chained calls: the technician list is fetched into
 * parallel name and id arrays for a single-choice dialog, and that dialog's Allocate button posts
 * the chosen id. One loading dialog, built the first time it is needed, is shared by all these
 * requests and is dismissed in their callbacks.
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
import com.dorrator.ui.admin.adapter.JobAdminListAdapter;
import com.dorrator.ui.createjob.CreateJobActivity;
import com.dorrator.ui.jobdetails.JobDetailsActivity;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by AdminJobHomeActivity, because onViewCreated casts the activity to that type to
 * register for refresh.
 */
public class AdminJobActivity extends Fragment implements View.OnClickListener, JobAdminListAdapter.StatusChangeListner, AdminJobHomeActivity.RefreshClickListener {

    private RecyclerView recyclerView;
    private TextView lblNoJobs;
    private ProgressBar progressBar;
    /**
     * Replaced by a fresh list on each fetch that returns a body; show() hands this same list
     * object to the new adapter.
     */
    private ArrayList<AdminJobData.Jobs> jobs;
    /**
     * Null until the first response that carries a job list, since only show() creates it.
     */
    private JobAdminListAdapter adapter;
    private int[] status;
    /**
     * Technician chosen in the allocation dialog. It defaults to the first id and is null when the
     * fetched list was empty.
     */
    private String selectedTechnicianId;


    SearchView jobSearchView;
    private ProgressDialog progressDialog;
    private AlertDialog dialog;
    /**
     * Parallel arrays from the last technician fetch: the same index gives one technician's name
     * and id.
     */
    String[] technicianIds, technicianNames;
    /**
     * Set by the refresh menu item and cleared when the next list arrives.
     */
    boolean isRefreshing = false;

    int selectedPosition = 0;

    @Override
    public void onClick(View view) {
        // Each button carries its job in the view tag. The status button expects an
        // AdminJobData.Jobs and the details button a JobListTech.Jobs.
        switch (view.getId()) {
            case R.id.btnAddJob:
                Intent intent = new Intent(getActivity(), CreateJobActivity.class);
                // Forwards the machine list this tab's host activity was started with, so the
                // create screen receives the same extra. Request code 123 marks the result.
                intent.putParcelableArrayListExtra("machines", getActivity().getIntent().getParcelableArrayListExtra("machines"));
                startActivityForResult(intent, 123);
                break;
            case R.id.btnChangeStatus:
               AdminJobData.Jobs job = (AdminJobData.Jobs) view.getTag();

                // Let the admin pick a technician, then allocate the job to them
                showLoadingDialog(getActivity());
                API api = RestAdapter.getInstance().getRetrofit().create(API.class);
                api.getTechnicianList("GetAllTechnicians").enqueue(new Callback<TechnicianList>() {
                    @Override
                    public void onResponse(Call<TechnicianList> call, Response<TechnicianList> response) {
                        try {
                            if (response.body() != null) {
                                TechnicianList technicianList = response.body();
                                // A body without a technician list opens no dialog, and the loader
                                // is still dismissed after the try block.
                                if (technicianList.Technicians != null) {
                                    technicianNames = new String[technicianList.Technicians.size()];
                                    technicianIds = new String[technicianList.Technicians.size()];

                                    for (int i = 0; i < technicianList.Technicians.size(); i++) {
                                        technicianNames[i] = technicianList.Technicians.get(i).TechName;
                                        technicianIds[i] = technicianList.Technicians.get(i).TechID;
                                    }

                                    // The first technician is preselected in the dialog
                                    selectedTechnicianId = technicianIds.length > 0 ? technicianIds[0] : null;

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Dark);
                                    builder.setTitle("Choose Technician");
                                    // The dialog opens with row 0 checked, matching the default id
                                    // set above. Each tap replaces the chosen id with the one at
                                    // the same index.
                                    builder.setSingleChoiceItems(technicianNames, 0, (dialog, which) -> {

                                        selectedTechnicianId = technicianIds[which];
                                    });
                                    builder.setPositiveButton("Allocate", (dialog, which) -> {
                                        API api = RestAdapter.getInstance().getRetrofit().create(API.class);
                                        // Reuses the single loading dialog, which was dismissed
                                        // when the technician list arrived, to cover the
                                        // allocation request.
                                        showLoadingDialog(getActivity());
                                        api.allocateJobToTechnician("AllocateJobToTechnician", job.JobId, selectedTechnicianId).enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                // Retrofit calls onResponse for any HTTP reply,
                                                // error codes included, so the status is checked here.
                                                hideLoading();
                                                if (response.isSuccessful()) {
                                                    // Reloading the list makes the allocated job appear
                                                    // with its new state.
                                                    getJobs();
                                                    Toast.makeText(getActivity(), "Job allocated successfully", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(getActivity(), "Could not allocate the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                hideLoading();
                                                // The fragment may already be detached when the call
                                                // fails; in that case no toast is shown.
                                                if (getActivity() != null)
                                                    Toast.makeText(getActivity(), "Could not allocate the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block, so the loader closes even if building the
                        // dialog threw. The technician dialog is already showing by then.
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
            case R.id.btnViewDetails:
                JobListTech.Jobs data = (JobListTech.Jobs) view.getTag();
                Intent j = new Intent(getActivity(), JobDetailsActivity.class);
                // Only the job id travels to the details screen.
                j.putExtra("jobid", data.JobId);
                startActivity(j);
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_admin_jobs, container, false);
    }

    @Override
    public void onRefreshClicked() {
        // Reached from the host's refresh menu item once this fragment has registered itself in
        // onViewCreated.
        isRefreshing = true;
        getJobs();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init starts the first fetch, and then this fragment becomes the host's refresh listener.
        // The host keeps a single listener, so whichever fragment registers last receives refresh.
        init(view);
        ((AdminJobHomeActivity) getActivity()).setOnRefreshlClickListener(this);
    }

    private void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);
        lblNoJobs = view.findViewById(R.id.lblNoJobs);
        jobSearchView = view.findViewById(R.id.tcSearch);
        status = getResources().getIntArray(R.array.status);
        // The first load is started before the search listener is attached, and its result arrives
        // asynchronously.
        getJobs();

        jobSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // The adapter does not exist until the first list arrives, so typing before
                    // then throws and the catch swallows it.
                    adapter.getFilter().filter(newText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * With no connection only an alert is shown, and the list on screen stays as it is.
     */
    private void getJobs() {
        if (Helper.isConnected(getActivity())) {
            showLoadingDialog(getActivity());

            API api = RestAdapter.getInstance().getRetrofit().create(API.class);
            Call<AdminJobData> allJobs = api.getAllJobs("AdminGetAllAllocatedJobs");
            allJobs.enqueue(new Callback<AdminJobData>() {
                @Override
                public void onResponse(Call<AdminJobData> call, Response<AdminJobData> response) {
                    if (response != null) {
                        try {
                            AdminJobData jobData = response.body();

                            // A new list is built for each response, so a body without
                            // AllocatedJobs yields an empty list.
                            jobs = new ArrayList<AdminJobData.Jobs>();
                            if (jobData.AllocatedJobs != null) {
                                jobs.addAll(jobData.AllocatedJobs);
                                // show() builds a new adapter over this list and attaches it, so
                                // the refreshItem call below acts on the adapter just created.
                                show();
                            }
                            if (isRefreshing) {
                                isRefreshing = false;
                            }

                            // When AllocatedJobs is null and no adapter exists yet, this throws
                            // and the catch prints it. A null body also lands in that catch, and
                            // the loader is hidden afterwards either way.
                            adapter.refreshItem(jobs);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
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
     * Rebuilds the layout manager and adapter on every list that arrives. The fragment is passed
     * both as the item handler and as the status-change listener.
     */
    private void show() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new JobAdminListAdapter(getActivity(), jobs, this);
        adapter.setStatusChangeListner(this);
        recyclerView.setAdapter(adapter);
    }

    private void hideLoading() {
        // Does nothing until showLoadingDialog has built the dialog at least once.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Full-screen, non-cancelable loading dialog, created once and reused
    private void showLoadingDialog(Context context) {
        // Only the first call builds the dialog, bound to the context passed then; later calls
        // just show it again.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(context);
            // The dialog is shown before its content view and window are set up, and show() is
            // called again at the end of the method.
            this.progressDialog.show();
            if (this.progressDialog.getWindow() != null) {
                // The gradient set below replaces this transparent background.
                this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            this.progressDialog.setContentView(R.layout.custom_loading);
            this.progressDialog.setIndeterminate(true);
            // Back presses and outside taps do not close it, so only hideLoading does.
            this.progressDialog.setCancelable(false);
            WindowManager.LayoutParams layoutParams = this.progressDialog.getWindow().getAttributes();
            Window dialogWindow = this.progressDialog.getWindow();
            layoutParams.copyFrom(dialogWindow.getAttributes());
            // MATCH_PARENT on both axes, so the loader covers the whole screen.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);
            this.progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
        this.progressDialog.show();
    }

    @Override
    public void statusChanged() {
        getJobs();
    }
}
