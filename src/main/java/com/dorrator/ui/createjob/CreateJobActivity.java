/*
 * Client screen for creating a job on a machine. It reads the machine list and the selected
 * machine id from the launching intent, fetches JobData to fill the complaint spinner, and opens
 * DatePickerFragment, which writes the chosen visit date into lblComittedDate. The create button
 * checks that a complaint, a date and a description of at least 10 characters are present. It then
 * posts an InsertJobCustomer request with the customer id stored in preferences, and on success it
 * finishes with RESULT_OK.
 */
package com.dorrator.ui.createjob;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrator.R;
import com.dorrator.helper.AppPreferences;
import com.dorrator.model.JobData;
import com.dorrator.model.MachineList;
import com.dorrator.ui.BaseAppcompatActivty;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateJobActivity extends BaseAppcompatActivty implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    private EditText txtComment;
    private TextView lblComittedDate;

    private Spinner spinMainComplaint;
    private ArrayList<MachineList.MachineInfo> machineInfos;
    /**
     * Comes from the "machine_id" extra. It stays null when the activity is started without extras
     * and is sent to the server as it is.
     */
    private String strMachineId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_job);
        getSupportActionBar().setTitle("DorraTorServices-CLIENT");
        // The subtitle shows the client name stored in preferences under keyIsClientName.
        getSupportActionBar().setSubtitle(AppPreferences.getStringValue(this, "keyIsClientName"));
        init();
    }


    /**
     * Each call installs a new adapter, which replaces whatever the spinner showed before. Spinner
     * positions match the indexes of the data array.
     */
    private void generateSpinner(String[] data, Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void getJobData() {

        showLoadingDialog(this);

        // On failure only the loading dialog is hidden. The spinner stays empty and the create
        // button then refuses to submit.
        RestAdapter.getInstance().getRetrofit().create(API.class).getJobData().enqueue(new Callback<JobData>() {
            @Override
            public void onFailure(Call<JobData> call, Throwable t) {
                hideLoading();
            }

            @Override
            public void onResponse(Call<JobData> call, Response<JobData> response) {

                if (response != null) {

                    try {

                        // The body is null for a non-2xx response. loadJobDatas ignores null, so
                        // the spinner stays empty in that case.
                        JobData jobData = response.body();

                        loadJobDatas(jobData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                hideLoading();
            }
        });
    }

    private void init() {

        // This activity is the spinner's selection listener, but both selection callbacks are
        // empty. The selected item is read only when the create button is pressed.
        spinMainComplaint = findViewById(R.id.spinMainComplaint);
        spinMainComplaint.setOnItemSelectedListener(this);

        lblComittedDate = findViewById(R.id.lblComittedDate);
        findViewById(R.id.lnrComittedDate).setOnClickListener(this);

        txtComment = findViewById(R.id.txtDescription);

        findViewById(R.id.btnCreateJob).setOnClickListener(this);

        // Extras are null when the activity is started without any. In that case no machine data
        // is read and strMachineId stays null.
        Bundle data = getIntent().getExtras();

        if (data != null) {

            machineInfos = data.getParcelableArrayList("machines");
            strMachineId = data.getString("machine_id");

            String[] machines = new String[machineInfos.size()];

            for (int i = 0; i < machineInfos.size(); i++) {
                machines[i] = machineInfos.get(i).MachineInfo;
            }
        }

        // Runs after every view is bound, because the response callback fills spinMainComplaint.
        getJobData();
    }

    private void loadJobDatas(JobData jobData) {

        if (jobData != null) {

            if (jobData.getParts() != null) {

                // The items keep the server's order. For example, parts with descriptions A and B
                // become spinner entries 0 and 1, in that order.
                String[] parts = new String[jobData.getParts().size()];

                for (int i = 0; i < jobData.getParts().size(); i++) {
                    parts[i] = jobData.getParts().get(i).getDescription();
                }

                generateSpinner(parts, spinMainComplaint);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnCreateJob:

                // The spinner is empty until the job data arrives, or when it could not be loaded
                if (spinMainComplaint.getSelectedItem() == null) {
                    Toast.makeText(this, "Could not create the job, Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The complaint is sent as its description text, not as an index or id.
                String complaint = spinMainComplaint.getSelectedItem().toString();
                // When a date has been chosen, DatePickerFragment has written it here in
                // dd-MMM-yyyy form. The creation date below uses dd-MM-yyyy instead, so the
                // request carries two different date formats.
                String comiitedDate = lblComittedDate.getText().toString();
                String description = txtComment.getText().toString();
                API api = RestAdapter.getInstance().getRetrofit().create(API.class);

                // The creation date is today's date on the device, formatted with the default
                // locale.
                Calendar calendar = Calendar.getInstance();

                SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");

                String strDate = dateformat.format(calendar.getTime());

                // The date is checked first and returns early, so the description error appears
                // only once a date has been chosen.
                if (comiitedDate.isEmpty()) {
                    lblComittedDate.setError("Please choose Visting date");
                    return;
                } else {
                    lblComittedDate.setError(null);

                }

                // Fewer than 10 characters shows the error and sends nothing. For example, a
                // 9-character text is rejected and a 10-character text is accepted. The request is
                // inside the else branch, so it is sent only when this check passes.
                if (description.isEmpty() || description.length() < 10) {
                    txtComment.setError("atleast 10 characters");
                } else {
                    txtComment.setError(null);

                    showLoadingDialog(this);

                    // Arguments in order: action name, customer id from preferences, machine id,
                    // complaint text, description, the literal "None", creation date, and
                    // committed date.
                    api.createJob("InsertJobCustomer", AppPreferences.getStringValue(this, "key_customer_id"), strMachineId, complaint, description, "None", strDate, comiitedDate)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {

                                    hideLoading();

                                    Toast.makeText(CreateJobActivity.this, "Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                    hideLoading();

                                    try {

                                        // Success is judged by a non-null body. Retrofit gives a
                                        // non-null body only for a 2xx response.
                                        if (response.body() != null) {
                                            Toast.makeText(CreateJobActivity.this, "Job Created", Toast.LENGTH_LONG).show();
                                            // The RESULT_OK result is set before finish(), so it
                                            // is delivered to the caller.
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        } else {
                                            Toast.makeText(CreateJobActivity.this, "Could not create the job, Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                }
                break;

            case R.id.lnrComittedDate:
                // The label is passed in so the picker writes the chosen date straight into it.
                // The fragment is added under the tag "datePicker".
                DialogFragment commitedDateFrag = new DatePickerFragment(lblComittedDate);
                commitedDateFrag.show(getSupportFragmentManager(), "datePicker");
                break;
        }
    }
}
