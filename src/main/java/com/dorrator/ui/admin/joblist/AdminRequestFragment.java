/*
 * Loads the list of client help requests from the web service, shows them in a RecyclerView
 * through JobAdminRequestAdapter, and lets an admin close one request after confirming in a
 * dialog. getJobs drives every load: the first view creation, a refresh click forwarded by the
 * host activity, and a successful close all call it. Each successful load builds a fresh list and
 * a fresh adapter in show(), then hands the list to the adapter again. The host must be an
 * AdminJobHomeActivity, because onViewCreated casts getActivity() to it to register for refresh
 * clicks.
 */
package com.dorrator.ui.admin.joblist;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorrator.R;
import com.dorrator.helper.Helper;
import com.dorrator.model.HelpRequestList;
import com.dorrator.ui.BaseAppcompatActivty;
import com.dorrator.ui.admin.adapter.JobAdminRequestAdapter;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminRequestFragment extends Fragment implements View.OnClickListener, JobAdminRequestAdapter.StatusChangeListner, AdminJobHomeActivity.RefreshClickListener {

    private RecyclerView recyclerView;
    private JobAdminRequestAdapter adapter;
    private ArrayList<HelpRequestList.Detail> helpList;
    /**
     * Set by onRefreshClicked and cleared after a successful load. In this class it only records
     * that the running load came from the refresh button.
     */
    boolean refreshing = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_request_help, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is inflated from activity_request_help and must contain a RecyclerView with id
        // recyclerView.
        recyclerView = view.findViewById(R.id.recyclerView);

        ((AdminJobHomeActivity) getActivity()).setOnRefreshlClickListener(this);

        // Runs every time the view is created, so a fragment that comes back from the back stack
        // loads the list again.
        getJobs();
    }

    private void getJobs() {

        try {

            // When offline, only an alert is shown: no loading dialog opens and no request is
            // sent.
            if (Helper.isConnected(getActivity())) {

                BaseAppcompatActivty.showLoadingDialog(getActivity());

                // The request is queued and runs asynchronously. Retrofit on Android delivers
                // onResponse or onFailure on the main thread, so the callbacks can touch views
                // directly.
                RestAdapter.getInstance().getRetrofit().create(API.class).getrequestList("GetClientsHelp").enqueue(new Callback<HelpRequestList>() {
                    @Override
                    public void onFailure(Call<HelpRequestList> call, Throwable t) {
                        BaseAppcompatActivty.hideLoading();
                        // getActivity() is null once the fragment is detached, so the alert is
                        // skipped if the fragment has left its activity before the call fails.
                        if (getActivity() != null)
                            Helper.showAlert(getActivity(), "Could not able to fetch Request list");
                    }

                    @Override
                    public void onResponse(Call<HelpRequestList> call, Response<HelpRequestList> response) {

                        if (response != null) {

                            try {
                                BaseAppcompatActivty.hideLoading();

                                // Retrofit returns a null body for a non-2xx status. getDetails()
                                // then throws, the catch below logs it, and the list on screen
                                // stays as it was.
                                HelpRequestList helpRequestList = response.body();

                                // A new list is built on each load, so the adapter never shares
                                // the list from an earlier load.
                                helpList = new ArrayList<>();
                                helpList.addAll(helpRequestList.getDetails());
                                // show() must run before refreshItem, because it creates the
                                // adapter that refreshItem is called on.
                                show();
                                if (refreshing) {
                                    refreshing = false;
                                }

                                adapter.refreshItem(helpList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs on every path through onResponse, so the loading dialog is
                        // dismissed even when reading the body throws.
                        BaseAppcompatActivty.hideLoading();

                    }
                });
            } else {
                Helper.showAlert(getActivity(), "Internet is not connected");
            }

        } catch (Exception e) {
            // Exceptions thrown while the request is being set up are only logged. The user sees
            // no message.
            e.printStackTrace();
        }


    }

    /**
     * Only called after helpList has been filled. It replaces the layout manager and adapter each
     * time, so scroll position and adapter state are rebuilt on every load.
     */
    private void show() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the item content do not change its own size, which
        // lets it skip a relayout when items change.
        recyclerView.setHasFixedSize(true);

        adapter = new JobAdminRequestAdapter(getActivity(), helpList, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Status-change notifications from the adapter are received here but cause no action.
     */
    @Override
    public void statusChanged() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The clicked view's tag is expected to hold the HelpRequestList.Detail of its row.
            // The request id used for the close call comes from that tag.
            case R.id.closereq:

                try {

                    // Declared final so the button lambda and the Retrofit callback inside it can
                    // capture the row.
                    final HelpRequestList.Detail detail = (HelpRequestList.Detail) view.getTag();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Close Request");
                    alertDialog.setMessage("Do you want to close the Request?");
                    // The close call is sent only when the Close button is pressed. No other
                    // button is set, so dismissing the dialog any other way sends nothing.
                    alertDialog.setPositiveButton("Close", (dialogInterface, i) -> {

                        BaseAppcompatActivty.showLoadingDialog(getActivity());

                        // The server action DeleteClientsHelp receives the request id taken from
                        // the row's Detail.
                        RestAdapter.getInstance().getRetrofit().create(API.class).closeRequest("DeleteClientsHelp", detail.id)
                                .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        BaseAppcompatActivty.hideLoading();
                                        if (getActivity() != null)
                                            Toast.makeText(getActivity(), "Could not close the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                        try {

                                            // The loading dialog is hidden before the result is
                                            // checked, so it closes whether the close succeeded or
                                            // not.
                                            BaseAppcompatActivty.hideLoading();
                                            // Retrofit calls onResponse for any HTTP status, so
                                            // only a successful one counts as closed.
                                            if (response.isSuccessful()) {
                                                Toast.makeText(getActivity(), "Request Closed successfully", Toast.LENGTH_LONG).show();
                                                // Reloads the list from the server so the closed
                                                // request is no longer shown. This opens a second
                                                // loading dialog for that fetch.
                                                getJobs();
                                            } else {
                                                Toast.makeText(getActivity(), "Could not close the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    });

                    AlertDialog alertDialog1 = alertDialog.create();
                    alertDialog1.show();
                    BaseAppcompatActivty.hideLoading();

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
        }
    }


    @Override
    public void onRefreshClicked() {
        // The flag is set before getJobs starts, so it is already true when the response arrives.
        refreshing = true;
        getJobs();
    }
}
