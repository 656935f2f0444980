/*
 * Lists completed jobs fetched from a web service and lets the admin search them, open a job's
 * details, close a job after confirming, or start creating a job. init wires the views and the
 * search box and starts the first fetch. getJobs calls the service, and on a reply that carries
 * jobs, show builds a fresh adapter before refreshItem loads the list into it. Closing a job posts
 * a status update and fetches again on success. One ProgressDialog is created on first use and
 * reused for every request, and the host activity's refresh button and the adapter's status
 * callback both call getJobs.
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
import com.dorrator.model.AdminCompletedJobData;
import com.dorrator.ui.admin.adapter.completed.JobAdminCompletedListAdapter;
import com.dorrator.ui.createjob.CreateJobActivity;
import com.dorrator.ui.jobdetails.JobDetailsActivity;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminClosedJobFragment extends Fragment implements View.OnClickListener, JobAdminCompletedListAdapter.StatusChangeListner, AdminJobHomeActivity.RefreshClickListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView lblNoJobs;
    private JobAdminCompletedListAdapter adapter;
    private ArrayList<AdminCompletedJobData.CompletedJobs> jobs;
    private AlertDialog dialog;
    private ProgressDialog progressDialog;
    /**
     * This is set when the host's refresh button starts a fetch and cleared once a reply is
     * parsed.
     */
    boolean refreshing = false;
    private int[] status;

    int counter = 0;
    SearchView searchView;

    @Override
    public void statusChanged() {
        // Any status change reported by the adapter reloads the whole list from the service.
        getJobs();
    }

    @Override
    public void onRefreshClicked() {
        refreshing = true;
        getJobs();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init starts the first fetch. After that, the host is cast to AdminJobHomeActivity to
        // register for its refresh button, so any other host activity throws a ClassCastException
        // here.
        init(view);

        ((AdminJobHomeActivity) getActivity()).setOnRefreshlClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_admin_jobs, container, false);
    }

    private void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress);
        lblNoJobs = view.findViewById(R.id.lblNoJobs);
        searchView = view.findViewById(R.id.tcSearch);
        searchView.setQueryHint("Search by Report Number,Customer Details..");
        status = getResources().getIntArray(R.array.status);

        // The adapter stays null until the first reply that carries jobs. Typing before then
        // throws inside the try below, and the exception is only printed.
        getJobs();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default, since filtering
                // already runs on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Filtering runs asynchronously, and each new call cancels any earlier request
                    // that has not yet run.
                    adapter.getFilter().filter(newText);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });
    }

    private void getJobs() {
        // When offline, only an alert is shown and no request is sent.
        if (Helper.isConnected(getActivity())) {
            showLoadingDialog(getActivity());
            API api = RestAdapter.getInstance().getRetrofit().create(API.class);
            api.getCompletedJobs("GetAllCompletedJobs").enqueue(new Callback<AdminCompletedJobData>() {
                @Override
                public void onResponse(Call<AdminCompletedJobData> call, Response<AdminCompletedJobData> response) {
                    if (response != null) {
                        try {
                            AdminCompletedJobData data = response.body();
                            // A new list is built for every reply. When the HTTP status is an
                            // error, Retrofit gives a null body, so reading CompletedJobs throws
                            // and the catch block prints it.
                            jobs = new ArrayList<>();
                            if (data.CompletedJobs != null) {
                                jobs.addAll(data.CompletedJobs);
                                // A new adapter replaces the old one on every reply with jobs. Any
                                // text still in the search box is not applied to the new list
                                // until the text changes again.
                                show();
                            }
                            if (refreshing) {
                                refreshing = false;
                            }
                            adapter.refreshItem(jobs);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The dialog is hidden whether parsing succeeded or threw.
                    hideLoading();
                }

                @Override
                public void onFailure(Call<AdminCompletedJobData> call, Throwable t) {
                    hideLoading();
                    // The fragment may be detached by the time the callback arrives, and then
                    // getActivity returns null.
                    if (getActivity() != null)
                        Helper.showAlert(getActivity(), "Could not able to fetch job list");
                }
            });
        } else
            Helper.showAlert(getActivity(), "Internet is not connected");


    }

    private void hideLoading() {
        // dismiss keeps the object, so the next showLoadingDialog reuses it instead of building
        // another.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void show() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        adapter = new JobAdminCompletedListAdapter(getActivity(), jobs, this);
        adapter.setStatusChangeListner(this);
        recyclerView.setAdapter(adapter);
    }

    private void showLoadingDialog(Context context) {
        // Setup runs once. show comes before setContentView because the dialog installs its own
        // content when first shown, which would overwrite a layout set earlier.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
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
            //This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // With both dimensions MATCH_PARENT, the loading overlay covers the whole screen.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            // This gradient replaces the transparent background set above.
            progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gradient_for_progress_bar_bg));
            // Together with setCancelable(false), neither back nor an outside touch dismisses the
            // overlay, so only hideLoading removes it.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }


    @Override
    public void onClick(View v) {
        // The buttons are told apart by ID, and the job is read from the view's tag, so that tag
        // must be a CompletedJobs or the cast throws.
        switch (v.getId()) {
            case R.id.btnViewDetails: {
                AdminCompletedJobData.CompletedJobs info = (AdminCompletedJobData.CompletedJobs) v.getTag();
                Intent intent = new Intent(getActivity(), JobDetailsActivity.class);
                intent.putExtra("jobid", info.JobId);
                startActivity(intent);
            }
            break;
            case R.id.btnChangeStatus: {
                AdminCompletedJobData.CompletedJobs info = (AdminCompletedJobData.CompletedJobs) v.getTag();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Close Job");
                builder.setMessage("Do you want to close the Job?");
                // Only a positive button is set. The builder's dialog is cancelable by default, so
                // back or an outside touch dismisses it without a request.
                builder.setPositiveButton("Close", (dialog, which) -> {
                    showLoadingDialog(getActivity());
                    API api = RestAdapter.getInstance().getRetrofit().create(API.class);
                    // Retrofit calls onResponse for any HTTP reply, including error codes, so
                    // onResponse checks the status.
                    api.closeJob("UpdateJobStatusNew", info.JobId, "99").enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // The dialog is hidden before the status is checked, so it never stays
                            // up after a reply.
                            hideLoading();
                            if (response.isSuccessful()) {
                                // On success the list is fetched again, which shows the loading
                                // dialog once more.
                                getJobs();
                                Toast.makeText(getActivity(), "Job closed successfully", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "Could not close the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            hideLoading();
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "Could not close the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                        }
                    });
                });
                AlertDialog aler = builder.create();
                aler.show();
            }
            break;
            case R.id.btnAddJob: {
                Intent intent = new Intent(getActivity(), CreateJobActivity.class);
                // The "machines" list that started this activity is passed on. If that extra is
                // absent, null is passed.
                intent.putParcelableArrayListExtra("machines", getActivity().getIntent().getParcelableArrayListExtra("machines"));
                startActivityForResult(intent, 123);
            }
        }

    }
}
