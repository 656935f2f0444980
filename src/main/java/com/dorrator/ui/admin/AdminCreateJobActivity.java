/*
 * Admin screen that files a new job for one customer machine. init wires the spinners and click
 * targets, fills the machine spinner from the launching intent's extras, then calls getJobData,
 * whose response fills the main complaint spinner through loadJobDatas. The create button sends
 * the chosen complaint, the committed-date label text and the comment, with today's date and the
 * customerID and machineID from the extras. Both network calls run asynchronously and show a
 * loading dialog until their callback hides it. A non-null response body to the create call closes
 * the screen with RESULT_OK.
 */
package com.dorrator.ui.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrator.R;
import com.dorrator.model.JobData;
import com.dorrator.model.MachineList;
import com.dorrator.ui.BaseAppcompatActivty;
import com.dorrator.ui.createjob.DatePickerFragment;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An activity for creating the jobs.
 */

public class AdminCreateJobActivity extends BaseAppcompatActivty implements View.OnClickListener,AdapterView.OnItemSelectedListener{

    /**
     * The spinners are found in init; only spinMachineList and spinMainComplaint get adapters in
     * this class, so the others stay empty unless the layout supplies entries.
     */
    private Spinner spinMachineList,spinJobType,spinMainComplaint,spinPartComplaint,spinPriority,spinReceivedBy,spinManager,spinTechnician;
    private TextView lblComittedDate;
    private EditText txtComment;
    /**
     * Machines passed in the "machines" extra; their MachineInfo text becomes the machine
     * spinner's entries in the same order.
     */
    private ArrayList<MachineList.MachineInfo> machineInfos;
    /**
     * Set only from the "MachineID" extra; choosing another machine in the spinner does not change
     * it, because onItemSelected is empty.
     */
    private String machineID;
    private String customerID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_job);
        getSupportActionBar().setTitle("DorraTorServices-ADMIN");
        // init must run after setContentView, because it looks up views from the inflated layout.
        init();
    }

    /**
     * Generate spinner with given string array
     * @param stringArray
     * @param spinner
     */
    private void generateSpinner(String[] stringArray,Spinner spinner) {
        // Each string becomes one spinner row in array order; an empty array gives a spinner with
        // no selection, so getSelectedItem returns null.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stringArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Call the service to get the jobData
     */
    private void getJobData(){
        try{
            // The dialog is hidden in both onResponse and onFailure, so each completed call closes
            // it.
            showLoadingDialog(this);
            API apiService = RestAdapter.getInstance().getRetrofit().create(API.class);
            Call<JobData> call = apiService.getJobData();
            call.enqueue(new Callback<JobData>() {
                @Override
                public void onResponse(Call<JobData> call, Response<JobData> response) {
                    // A response with a null body still reaches loadJobDatas, which skips a null
                    // JobData.
                    if (response != null) {
                        try {
                            JobData jobData = response.body();
                            loadJobDatas(jobData);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    hideLoading();
                }

                @Override
                public void onFailure(Call<JobData> call, Throwable t) {
                    hideLoading();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Initiate the views and the jobData
     */
    private void init(){
        // Each lookup needs a view with that id in activity_create_job, or the listener calls
        // below fail on null.
        spinMachineList = findViewById(R.id.spinMachineList);
        spinJobType = findViewById(R.id.spinJobType);
        spinMainComplaint = findViewById(R.id.spinMainComplaint);
        spinPartComplaint = findViewById(R.id.spinPartComplaint);
        spinPriority = findViewById(R.id.spinPriority);
        spinReceivedBy = findViewById(R.id.spinReceivedBy);
        spinManager = findViewById(R.id.spinManager);
        spinTechnician = findViewById(R.id.spinTechnician);

        spinMachineList.setOnItemSelectedListener(this);
        spinJobType.setOnItemSelectedListener(this);
        spinMainComplaint.setOnItemSelectedListener(this);
        spinPartComplaint.setOnItemSelectedListener(this);
        spinPriority.setOnItemSelectedListener(this);
        spinReceivedBy.setOnItemSelectedListener(this);
        spinManager.setOnItemSelectedListener(this);
        spinTechnician.setOnItemSelectedListener(this);

        lblComittedDate = findViewById(R.id.lblComittedDate);
        // The whole date row is clickable, not only the label, and opens the date picker in
        // onClick.
        findViewById(R.id.lnrComittedDate).setOnClickListener(this);
        txtComment = findViewById(R.id.txtDescription);
        findViewById(R.id.btnCreateJob).setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // Without extras the machine spinner stays empty and customerID and machineID stay null,
        // yet job data is still fetched.
        if(extras!= null){
            machineInfos = extras.getParcelableArrayList("machines");
            customerID = extras.getString("customerID");
            machineID = extras.getString("MachineID");
            // The array is sized from machineInfos, so a "machines" extra that is absent while
            // other extras exist would fail here on null.
            String[] machineArray = new String[machineInfos.size()];
            for(int i=0;i<machineInfos.size();i++){
                machineArray[i] = machineInfos.get(i).MachineInfo;
            }
            generateSpinner(machineArray,spinMachineList);
        }
        // Called after the views are found, because the response callback writes into
        // spinMainComplaint.
        getJobData();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Display the jobData
     * @param jobData
     */
    private void loadJobDatas(JobData jobData){
        try{
            // Each part's description becomes one complaint entry; with no parts list the spinner
            // keeps no adapter and create is refused with a toast.
            if(jobData != null && jobData.getParts() != null){
                String[] complaints = new String[jobData.getParts().size()];
                for(int i=0;i<jobData.getParts().size();i++){
                    complaints[i] = jobData.getParts().get(i).getDescription();
                }
                generateSpinner(complaints,spinMainComplaint);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lnrComittedDate:
                // The picker receives the label so a chosen date can appear there; the create call
                // later sends that label's text as the committed date.
                DatePickerFragment datePickerFrag = new DatePickerFragment(lblComittedDate);
                datePickerFrag.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.btnCreateJob:
                // The spinner is empty until the job data arrives, or when it could not be loaded
                if (spinMainComplaint.getSelectedItem() == null) {
                    Toast.makeText(this, "Could not create the job, Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                    break;
                }
                // The selected text itself, not an id, is sent as the job definition.
                String jobDefintion = spinMainComplaint.getSelectedItem().toString();
                String committed = lblComittedDate.getText().toString();
                String remark = txtComment.getText().toString();
                API api = RestAdapter.getInstance().getRetrofit().create(API.class);
                // Today's date as two-digit day, two-digit month and four-digit year joined by
                // hyphens, taken from the device clock at the moment of the click.
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                Calendar c = Calendar.getInstance();
                String strDate = format.format(c.getTime());
                showLoadingDialog(this);
                // Parameter order must match API.createJob; "InsertJobCustomer" and "None" are
                // fixed values passed on every create.
                Call<ResponseBody> call = api.createJob("InsertJobCustomer", customerID, machineID, jobDefintion, remark, "None", strDate, committed);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        hideLoading();
                        try {
                            // Retrofit leaves the body null for a non-success HTTP status, so an
                            // error status shows the failure toast and keeps the screen open.
                            if (response.body() != null) {
                                Toast.makeText(AdminCreateJobActivity.this, "Job Created", Toast.LENGTH_LONG).show();
                                // RESULT_OK lets the launching screen know a job was created
                                // before this one closes.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(AdminCreateJobActivity.this, "Could not create the job, Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        hideLoading();
                        Toast.makeText(AdminCreateJobActivity.this, "Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            default:
                break;
        }
    }
}
