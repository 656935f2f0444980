/*
 * Collects a field service report for one job and submits it with a short-code confirmation step.
 * On start the activity binds its views, reads the job id and texts from the launching intent, and
 * fetches the machine serial and model. The technician picks spare parts and services from lists
 * loaded from the server on each button press. Two dialog fragments show these lists and write the
 * chosen descriptions and codes into parallel lists owned by the activity, which are joined into
 * comma-separated text views. Submitting sends the readings and selections. When the reply has no
 * "ReOpen" key, a chain runs: details dialog, OTP request, OTP entry, then verification, and
 * resend reopens the entry dialog. onCreate must run first, because every request uses the job id
 * it reads and every handler uses the views it binds.
 */
package com.dorrator.ui.joblist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrator.R;
import com.dorrator.helper.Helper;
import com.dorrator.model.HardwareList;
import com.dorrator.model.Service;
import com.dorrator.ui.BaseAppcompatActivty;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the update, hardware, service and two toggle views registered
 * in onCreate. onClick picks the branch by view id.
 */
public class FieldServiceReport extends AppCompatActivity implements View.OnClickListener {
    private TextView Action, Description, Observation, Actioncode, EngineSerial, EngineInfo, CustomerDetails,texServicecode;
    /**
     * Free-text inputs for the report, including the engine and electrical readings that are
     * copied into strings and a map on each submit.
     */
    private EditText Operatinghrs, Techfeed, Customerfeed, Editobse, Editact, lir, hir, flr, lop, wt, lot, bv, sl, amp, vlt, freq, pf, kw, csitext;
    private RadioGroup ServiceTypes, Status;
    private TextView txtobse, txtact;
    private Button selecthardware,update;
    /**
     * jobid comes from the intent extras in onCreate and goes with every server call: details,
     * update, OTP request, resend and verify.
     */
    private String jobid, desc, serviceType, statusType, actioncode = "";
    /**
     * Snapshots of the reading inputs, overwritten on every update press. csi starts as "none" but
     * is replaced by the input's trimmed text before it is sent.
     */
    private String fullloadrpm, lowidlerrpm, lubeoilpressure, batteryvoltage, smokelevel, amperes, volts, frequency, powerfactor, kwt,
    csi = "none", watertemp, lubeoiltemp, highidlerpm;
    String observationText;
    /**
     * Defaults match the values the radio listeners assign, so a submit with no radio change sends
     * "Warranty" and "2". While statustype is "2" the update branch skips its required-field
     * checks.
     */
    private String servicetype = "Warranty",statustype = "2";
    public FragmentManager fm;
    public HardwareFragment hardwareFragment;
    public ServiceFragment serviceFragment;
    /**
     * Latest server responses. The picker fragments map a chosen description back to a code
     * through these objects, so they must line up with the description arrays built from them.
     */
    HardwareList hardwareList = new HardwareList();
    Service service = new Service();
    /**
     * Empty until a load fills them, so a picker made before any load, such as one the framework
     * recreates, offers no entries.
     */
    String[] materialCodes = {}, materialDescriptions = {}, serviceDescriptions = {}, serviceCodes = {};
    /**
     * Parallel lists: each add appends to both the description and the code list, and each erase
     * removes the last entry from both. Index i in one therefore always pairs with index i in the
     * other.
     */
    ArrayList<String> hardwareDescriptionList = new ArrayList<>();
    ArrayList<String> hardwareCodeList = new ArrayList<>();
    ArrayList<String> serviceDescriptionList = new ArrayList<>();
    ArrayList<String> serviceCodeList = new ArrayList<>();
    /**
     * Joined forms of the lists, each ending with a trailing comma. The views show them with that
     * last comma cut off.
     */
    String joinedServiceCodes;
    String selectedHardware, selectedHardwareCode = "", selectedService, selectedServiceCode = "";
    private String customerDetails;
    /**
     * Erase buttons get their click listeners only when a picker fragment builds its view. Until a
     * picker has been opened once, pressing them does nothing.
     */
    ImageButton eraseHardwareButton,eraseServiceButton;
    String joinedActions,joinedActionCodes,joinedObservations;
    /**
     * Click counters for the manual-entry toggles. Odd counts show the input and even counts hide
     * it, so clicks 1, 2, 3 give visible, gone, visible.
     */
    int observationToggleCount=0,actionToggleCount=0;


    /**
     * Adds a spare part only when its description is not yet in the list. A repeat shows a toast
     * and stops before anything is added. Only descriptions are compared, not codes.
     */
    private void checkduplicate(String desc, String code)
    {

        try {
            if(hardwareDescriptionList.size()!=0)
            {
                // Linear scan with exact, case-sensitive String.equals, so "Belt" and "belt" count
                // as different parts.
                for(int i=0;i<hardwareDescriptionList.size();i++) {
                    if (hardwareDescriptionList.get(i).equals(desc))
                    {
                    Toast.makeText(getApplicationContext(),desc+ " Already added",Toast.LENGTH_LONG).show();
                        return;
                    }
                }

            }

            // The new name is not in the list, so it is handed on to be added and shown.
            printdata(desc, code);

        }catch (Exception e)
        {
            e.printStackTrace();
        }




    }

    /**
     * Service twin of checkduplicate. It compares the chosen description against
     * serviceDescriptionList and passes new entries to printservicedata.
     */
    private void checkduplicateservice(String desc, String code)
    {

        try {
            if(serviceDescriptionList.size()!=0)
            {
                for(int i = 0; i< serviceDescriptionList.size(); i++) {
                    if (serviceDescriptionList.get(i).equals(desc))
                    {
                        Toast.makeText(getApplicationContext(),desc+ " Already added",Toast.LENGTH_LONG).show();
                        return;
                    }
                }

            }

            printservicedata(desc, code);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a person's name and mobile number before an OTP is requested. It opens when an
     * update reply lacks "ReOpen". Cancelable is off, so only the two buttons close it.
     */
    private void detailsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View rowList = this.getLayoutInflater().inflate(R.layout.custom_details_dialog, null);
        alertDialog.setView(rowList);

        TextInputEditText dname = rowList.findViewById(R.id.dname);
        TextInputEditText dmobile = rowList.findViewById(R.id.dmobile);

        alertDialog.setTitle("Request OTP");
        alertDialog.setCancelable(false);
        // The dialog is passed along so that sendforOtprequest can dismiss it once the request
        // succeeds or fails.
        alertDialog.setPositiveButton("Submit", (dialog, which) -> {
            String name = dname.getText().toString();
            String mobile = dmobile.getText().toString();
            sendforOtprequest(dialog, name, mobile);
        });
        alertDialog.setNegativeButton("Cancel", (dialog, which) ->
                dialog.dismiss());
        alertDialog.create().show();
    }

    /**
     * Fetches the machine serial number and model for jobid and fills the two engine views. It is
     * called once, at the end of onCreate, after the views are bound.
     */
    private void getDetails() {
        if (Helper.isConnected(FieldServiceReport.this)) {
            BaseAppcompatActivty.showLoadingDialog(FieldServiceReport.this);
            Call<ResponseBody> jobStatus = RestAdapter.getInstance()
                    .getRetrofit()
                    .create(API.class)
                    .getSerialModel("GetMachineSnoMNo", jobid);
            jobStatus.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    BaseAppcompatActivty.hideLoading();
                    // A missing body, text that is not JSON, or a reply without "MachineDetails"
                    // returns quietly and leaves the engine views as they were.
                    if (response == null || response.body() == null) return;
                    String responseString = Helper.fromStream(response.body().byteStream());
                    if (!Helper.isValidJSONFormat(responseString)) return;
                    try {
                        JSONObject responseObject = new JSONObject(responseString);
                        if (!responseObject.has("MachineDetails")) return;
                        JSONArray array = responseObject.getJSONArray("MachineDetails");
                        // Only the first element of the array is used; any further machines are
                        // ignored.
                        if (array.length() > 0) {
                            JSONObject object = array.getJSONObject(0);
                            // The check covers only "ModelName". If "SerialNum" is missing,
                            // getString throws before either setText runs, so both views stay
                            // unchanged.
                            if (object.has("ModelName")) {
                                String model = object.getString("ModelName");
                                String snum = object.getString("SerialNum");
                                EngineSerial.setText(snum);
                                EngineInfo.setText(model);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    BaseAppcompatActivty.hideLoading();
                    Helper.showAlert(FieldServiceReport.this, "Could not able to fetch Machine details");
                }
            });
        } else {
            Helper.showAlert(FieldServiceReport.this, "Internet is not connected");
        }
    }

    /**
     * Appends a spare part and its code, then rebuilds both joined strings from the full lists.
     * For the list ["Belt","Hose"] the text is "Belt,Hose," and the view shows "Belt,Hose".
     */
    private void printdata(String name, String code) {
        // An empty description is refused with a toast, and neither list changes, so the two lists
        // stay aligned.
        if (!name.isEmpty()) {
            hardwareDescriptionList.add(name);
            Toast.makeText(getApplicationContext(), name + " Added", Toast.LENGTH_SHORT).show();
            hardwareCodeList.add(code);
            StringBuilder joinedString = new StringBuilder();
            StringBuilder joinedString2 = new StringBuilder();
            // The strings are rebuilt from the start on every add instead of being appended to, so
            // they always match the current list contents.
            for (String desc : hardwareDescriptionList) {
                joinedString.append(desc + ",");
            }
            for (String desc : hardwareCodeList) {
                joinedString2.append(desc + ",");
            }
            joinedActions = joinedString.toString();
            // The length check cuts off only the trailing comma. A one-letter name "A" gives "A,",
            // which has length 2, so "A" is shown.
            if (joinedActions.length() > 1) {
                Action.setText(joinedActions.substring(0, joinedActions.length() - 1));
            } else {
                Action.setText(joinedActions);

            }
            joinedActionCodes = joinedString2.toString();
            if (joinedActionCodes.length() > 1) {
                Actioncode.setText(joinedActionCodes.substring(0, joinedActionCodes.length() - 1));
            } else {
                Actioncode.setText(joinedActionCodes);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Select Appropriate Sparepart", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Same as printdata, for services. The descriptions go to the Observation view and the codes
     * to the service code view; the update branch reads both.
     */
    private void printservicedata(String name, String code) {
        if (!name.isEmpty()) {
            serviceDescriptionList.add(name);
            Toast.makeText(getApplicationContext(), name + " Added", Toast.LENGTH_SHORT).show();
            serviceCodeList.add(code);
            StringBuilder joinedString2 = new StringBuilder();
            StringBuilder joinedString = new StringBuilder();
            for (String desc : serviceDescriptionList) {
                joinedString.append(desc + ",");
            }
            for (String desc : serviceCodeList) {
                joinedString2.append(desc + ",");
            }
            joinedObservations = joinedString.toString();
            if (joinedObservations.length() > 1) {
                Observation.setText(joinedObservations.substring(0, joinedObservations.length() - 1));
            } else {
                Observation.setText(joinedObservations);

            }
            joinedServiceCodes = joinedString2.toString();
            if (joinedServiceCodes.length() > 1) {
                texServicecode.setText(joinedServiceCodes.substring(0, joinedServiceCodes.length() - 1));
            } else {
                texServicecode.setText(joinedServiceCodes);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Select Appropriate Service", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Asks the server to issue a new OTP for jobid. On any HTTP reply it shows the outcome and
     * opens the OTP entry dialog again.
     */
    private void resendOtp() {
        if (Helper.isConnected(FieldServiceReport.this)) {
            BaseAppcompatActivty.showLoadingDialog(FieldServiceReport.this);
            Call<ResponseBody> jobStatus = RestAdapter.getInstance()
                    .getRetrofit()
                    .create(API.class)
                    .resendOTP("RegenerateOTP", jobid);
            jobStatus.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    BaseAppcompatActivty.hideLoading();
                    // The body is not examined. Only a successful status counts as a resend; any
                    // response reopens the OTP entry dialog.
                    if (response == null) return;
                    try {
                        Toast.makeText(FieldServiceReport.this, response.isSuccessful() ? "Otp Resended" : "Could not able to verify, try again", Toast.LENGTH_LONG).show();
                        // The OTP dialog has already closed after the button press, so a new one
                        // is built here for the user to enter the code.
                        showdialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    BaseAppcompatActivty.hideLoading();
                    Helper.showAlert(FieldServiceReport.this, "Could not able to verify, try again");
                }
            });
        } else {
            Helper.showAlert(FieldServiceReport.this, "Internet is not connected");
        }
    }

    /**
     * Sends the entered OTP for jobid to be verified. A confirmed OTP closes the activity with
     * RESULT_OK; a rejected one reopens the entry dialog.
     */
    private void sendOtp(String otpCode) {
        if (Helper.isConnected(FieldServiceReport.this)) {
            BaseAppcompatActivty.showLoadingDialog(FieldServiceReport.this);
            Call<ResponseBody> jobStatus = RestAdapter.getInstance()
                    .getRetrofit()
                    .create(API.class)
                    .verifyOTP("VerifyOTP", jobid, otpCode);
            jobStatus.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    BaseAppcompatActivty.hideLoading();
                    // Without a body, valid JSON or an "Info" key, the user is asked to retry.
                    if (response.body() != null) {
                        String responseString = Helper.fromStream(response.body().byteStream());
                        try {
                            JSONObject object = new JSONObject(responseString);
                            if (object.has("Info")) {
                                // Only the exact string "true" confirms the OTP. Any other value
                                // reopens the OTP dialog so the user can enter it again.
                                if (object.getString("Info").equals("true")) {
                                    Toast.makeText(FieldServiceReport.this, "JOB status updated", Toast.LENGTH_LONG).show();
                                    // RESULT_OK tells the activity that started this one that the
                                    // job status changed, and finish returns to it.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    Toast.makeText(FieldServiceReport.this, "Please Enter Correct Otp", Toast.LENGTH_LONG).show();
                                    showdialog();
                                }
                            } else {
                                // An "Info"-less reply shows a toast only. No dialog is reopened,
                                // so the user must press update again to restart the chain.
                                Toast.makeText(FieldServiceReport.this, "Please try again", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(FieldServiceReport.this, "Please try again", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(FieldServiceReport.this, "Please try again", Toast.LENGTH_LONG).show();
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    BaseAppcompatActivty.hideLoading();
                    Helper.showAlert(FieldServiceReport.this, "Could not able to verify, try again");
                }
            });
        } else {
            Helper.showAlert(FieldServiceReport.this, "Internet is not connected");
        }
    }

    /**
     * Sends the name and mobile from the details dialog for jobid. When the reply's "Status" is
     * "true", it closes that dialog and opens OTP entry.
     */
    private void sendforOtprequest(DialogInterface dialog, String name, String mobile) {
        if (Helper.isConnected(FieldServiceReport.this)) {
            BaseAppcompatActivty.showLoadingDialog(FieldServiceReport.this);
            Call<ResponseBody> jobStatus = RestAdapter.getInstance()
                    .getRetrofit()
                    .create(API.class)
                    .RequestOTP("UpdateFieldPerson", jobid, mobile, name);
            jobStatus.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    BaseAppcompatActivty.hideLoading();
                    if (response.body() != null) {
                        String responseString = Helper.fromStream(response.body().byteStream());
                        try {
                            JSONObject object = new JSONObject(responseString);
                            // A reply without "Status" shows nothing at all. A "Status" other than
                            // "true" shows a toast but leaves the flow stopped.
                            if (object.has("Status")) {
                                if (object.getString("Status").equals("true")) {
                                    dialog.dismiss();
                                    showdialog();

                                } else {
                                    Toast.makeText(FieldServiceReport.this, "Please try again", Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(FieldServiceReport.this, "Please try again", Toast.LENGTH_LONG).show();
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure the details dialog is dismissed first, so the user has
                    // to press update again to retry.
                    dialog.dismiss();
                    BaseAppcompatActivty.hideLoading();
                    Helper.showAlert(FieldServiceReport.this, "Could not able to verify, try again");
                }
            });
        } else {
            Helper.showAlert(FieldServiceReport.this, "Internet is not connected");
        }
    }

    /**
     * Builds the non-cancelable OTP entry dialog. Submit verifies the typed code, even an empty
     * one; "Resend Otp" requests a new code; Cancel only closes the dialog and leaves the activity
     * open.
     */
    private void showdialog() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(FieldServiceReport.this);
        View rowList = this.getLayoutInflater().inflate(R.layout.custom_dialog, null);
        builder.setView(rowList);
        // get the edittext from the layout
        EditText otptExt = rowList.findViewById(R.id.mobile_id);
        // add a button
        builder.setTitle("Enter OTP");
        builder.setCancelable(false);
        builder.setPositiveButton("submit", (dialog, which) -> {
            // send data from the AlertDialog to the Activity
            String otpCode = otptExt.getText().toString();
            sendOtp(otpCode);
        });
        builder.setNegativeButton("Resend Otp", (dialog, which) -> {
            resendOtp();
        });
        builder.setNeutralButton("Cancel", (dialog, which) ->
                dialog.dismiss());


        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Any returning child activity, whatever its request and result codes, makes this activity
     * report RESULT_OK and close.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK);
        finish();
    }


    /**
     * A static nested class, so the framework can recreate it, for example after a rotation. It
     * reads the activity's arrays, lists and views through getActivity().
     */
    @SuppressLint("ValidFragment")
    public static class HardwareFragment extends DialogFragment {

        /**
         * Views and adapter are built fresh in each onCreateView. The selections themselves live
         * in the host activity, so they outlast the dialog.
         */
        Button dismissButton;
        ArrayAdapter<String> adapter;
        ListView listView;
        String[] players = {"Lionel Messi", "Christiano Ronaldo", "Neymar", "Gareth Bale"};
        SearchView searchView;

        /**
         * Casts the host to FieldServiceReport; the fragment works only inside that activity. The
         * adapter is built over materialDescriptions as it stands when the view is created.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            FieldServiceReport report = (FieldServiceReport) getActivity();
            View rootview = inflater.inflate(R.layout.clientlistview, null);
            getDialog().setTitle("Best Players In The World");

            // With cancel turned off, the back key and outside touches do not close the picker;
            // only the dismiss button does.
            getDialog().setCancelable(false);

            listView = rootview.findViewById(R.id.listView1);
            searchView = rootview.findViewById(R.id.searchView1);
            dismissButton = rootview.findViewById(R.id.dismiss);
            // ArrayAdapter filtering works on its own copy of the items, so the positions reported
            // by clicks refer to the filtered view, not to materialDescriptions.
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, report.materialDescriptions);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    report.selectedHardware = (String) parent.getItemAtPosition(pos);
                    // the list may be filtered, so find the code by the chosen description
                    int index = Arrays.asList(report.materialDescriptions).indexOf(report.selectedHardware);
                    report.selectedHardwareCode = report.hardwareList.getMaterialDetails().get(index >= 0 ? index : pos).getMatCode();

                    // Every click goes through the duplicate check. The dialog stays open, so
                    // several parts can be added in one visit.
                    report.checkduplicate(report.selectedHardware, report.selectedHardwareCode);
                }
            });

            // Replaces any earlier listener on the activity's erase button each time the picker is
            // created. It keeps working after the dialog is dismissed because it acts on the
            // activity's lists.
            report.eraseHardwareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // With an empty list there is nothing to undo, so a hint toast is shown
                        // and the method returns before the index -1 removal.
                        if(report.hardwareDescriptionList.size()<1)
                        {
                            Toast.makeText(report,"Choose Spareparts From List",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Removes the most recent entry from both lists together so that the
                        // description and code indices stay paired.
                        report.hardwareDescriptionList.remove(report.hardwareDescriptionList.size()-1);
                        report.hardwareCodeList.remove(report.hardwareCodeList.size()-1);

                        // Both views are cleared first so that a list that became empty ends up
                        // blank.
                        report.Action.setText("");
                        report.Actioncode.setText("");

                        StringBuilder joinedString = new StringBuilder();
                        StringBuilder joinedString2 = new StringBuilder();
                        for (String desc : report.hardwareDescriptionList) {
                            joinedString.append(desc + ",");
                        }
                        report.joinedActions=joinedString.toString();
                        // After the last item is erased the joined string is "", so the else
                        // branch sets empty text. For ["Belt","Hose"] one erase gives "Belt".
                        if(report.joinedActions.length()>1)
                        {
                            report.Action.setText(report.joinedActions.substring(0,report.joinedActions.length()-1));
                        }
                        else
                        {
                            report.Action.setText(report.joinedActions);

                        }

                        for (String desc : report.hardwareCodeList) {
                            joinedString2.append(desc + ",");
                        }
                        report.joinedActionCodes=joinedString2.toString();
                        if(report.joinedActionCodes.length()>1)
                        {
                            report.Actioncode.setText(report.joinedActionCodes.substring(0,report.joinedActionCodes.length()-1));
                        }
                        else
                        {
                            report.Actioncode.setText(report.joinedActionCodes);
                        }


                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

            });
            searchView.setQueryHint("Select Spareparts..");
            // Filtering runs on every keystroke. Returning false leaves the SearchView's default
            // handling in place for submit and text changes.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;

                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // The adapter filter runs asynchronously and then refreshes the list. Clicks
                    // after it resolve codes by description, as in onItemClick.
                    adapter.getFilter().filter(query);
                    return false;
                }
            });

            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This is the only way the user can close the picker, since cancel is turned
                    // off.
                    dismiss();
                }
            });


            return rootview;
        }

    }

    /**
     * Service picker. It mirrors HardwareFragment but uses serviceDescriptions, the service lists,
     * the Observation and service code views, and eraseServiceButton.
     */
    @SuppressLint("ValidFragment")
    public static class ServiceFragment extends DialogFragment {

        Button dismissButton;
        ArrayAdapter<String> adapter;
        ListView listView;
        String[] players = {"Lionel Messi", "Christiano Ronaldo", "Neymar", "Gareth Bale"};
        SearchView searchView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The host cast and the adapter source work as in HardwareFragment. A picker recreated
            // before any service load shows no entries, because serviceDescriptions starts empty.
            FieldServiceReport report = (FieldServiceReport) getActivity();
            View rootview = inflater.inflate(R.layout.clientlistview, null);
            getDialog().setTitle("Best Players In The World");

            getDialog().setCancelable(false);

            listView = rootview.findViewById(R.id.listView1);
            searchView = rootview.findViewById(R.id.searchView1);
            dismissButton = rootview.findViewById(R.id.dismiss);
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, report.serviceDescriptions);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    report.selectedService = (String) parent.getItemAtPosition(pos);
                    // the list may be filtered, so find the code by the chosen description
                    int index = Arrays.asList(report.serviceDescriptions).indexOf(report.selectedService);
                    report.selectedServiceCode = report.service.getMasterServices().get(index >= 0 ? index : pos).getServiceCode();
                    report.checkduplicateservice(report.selectedService, report.selectedServiceCode);
                }
            });

            // The same last-in, first-out erase as for hardware. It removes the last service and
            // code together and rebuilds the Observation and code text.
            report.eraseServiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // An empty service list is caught here, which stops removal at index -1.
                        if(report.serviceDescriptionList.size()<1)
                        {
                            Toast.makeText(report,"Choose Service From List",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        report.serviceDescriptionList.remove(report.serviceDescriptionList.size()-1);
                        report.serviceCodeList.remove(report.serviceCodeList.size()-1);

                        report.Observation.setText("");
                        report.texServicecode.setText("");

                        StringBuilder joinedString = new StringBuilder();
                        StringBuilder joinedString2 = new StringBuilder();
                        for (String desc : report.serviceDescriptionList) {
                            joinedString.append(desc + ",");
                        }
                        report.joinedObservations=joinedString.toString();
                        if(report.joinedObservations.length()>1)
                        {
                            report.Observation.setText(report.joinedObservations.substring(0,report.joinedObservations.length()-1));
                        }
                        else
                        {
                            report.Observation.setText(report.joinedObservations);

                        }

                        for (String desc : report.serviceCodeList) {
                            joinedString2.append(desc + ",");
                        }
                        report.joinedServiceCodes=joinedString2.toString();
                        if(report.joinedServiceCodes.length()>1)
                        {
                            report.texServicecode.setText(report.joinedServiceCodes.substring(0,report.joinedServiceCodes.length()-1));
                        }
                        else
                        {
                            report.texServicecode.setText(report.joinedServiceCodes);
                        }


                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

            });
            searchView.setQueryHint("Select Service..");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;

                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Filters the service list on each keystroke, as the hardware picker does.
                    adapter.getFilter().filter(query);
                    return false;
                }
            });

            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });


            return rootview;
        }

    }

    /**
     * Routes clicks by view id: submit the report, toggle the manual observation and action
     * inputs, or load and open a picker.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.id_update: {
                // Every value is trimmed, so input that is only spaces counts as empty in the
                // checks below.
                String des = Description.getText().toString().trim();
                observationText = Observation.getText().toString().trim();
                String opt = Operatinghrs.getText().toString().trim();
                String typt = Techfeed.getText().toString().trim();
                String custf = Customerfeed.getText().toString().trim();
                String mobse = Editobse.getText().toString().trim();
                String macti = Editact.getText().toString().trim();
                 // The action and observation text come from the joined pickers' views, without
                 // the trailing comma.
                 String actiontext = Action.getText().toString().trim();
                actioncode = Actioncode.getText().toString().trim();
                String servicecode = texServicecode.getText().toString().trim();
                 lowidlerrpm = lir.getText().toString().trim();
                highidlerpm = hir.getText().toString().trim();
                fullloadrpm = flr.getText().toString().trim();
                lubeoilpressure = lop.getText().toString().trim();
                watertemp = wt.getText().toString().trim();
                lubeoiltemp = lot.getText().toString().trim();
                 batteryvoltage = bv.getText().toString().trim();
                smokelevel = sl.getText().toString().trim();
                amperes = amp.getText().toString().trim();
                volts = vlt.getText().toString().trim();
                 frequency = freq.getText().toString().trim();
                powerfactor = pf.getText().toString().trim();
                 kwt = kw.getText().toString().trim();
                 csi = csitext.getText().toString().trim();

                // The checks run only when the status is not "2", in this order: operating hours,
                // observation, action. The first failure sets an error and returns without
                // sending.
                if (!statustype.equals("2")) {
                    if (TextUtils.isEmpty(opt)) {
                        Operatinghrs.setError("Please Enter Operating hours");
                        return;

                    }

                    if (TextUtils.isEmpty(observationText)) {
                        Observation.setError("Please Select Observation");
                        // Observation is a TextView filled only by the picker, so the hint makes
                        // the requirement visible in the empty view as well as through the error
                        // marker.
                        Observation.setHint("Please Select Observation");
                        return;

                    } else {
                        // Clears an error left by an earlier failed submit once the value is
                        // present.
                        Observation.setError(null);
                    }

                    if (TextUtils.isEmpty(actiontext)) {
                        Action.setError("Please Select Action");
                        Action.setHint("Please Select Action");
                        return;

                    } else {
                        Action.setError(null);
                    }
                }

                // Collects the readings and the manual observation and action texts into one map
                // that is passed as the last argument of the update call.
                HashMap<String, String> stamp = new HashMap<>();
                stamp.put("lowidlerrpm", lowidlerrpm);
                stamp.put("highidlerpm", highidlerpm);
                stamp.put("fullloadrpm", fullloadrpm);
                stamp.put("lubeoilpressure", lubeoilpressure);
                stamp.put("watertemp", watertemp);
                stamp.put("lubeoiltemp", lubeoiltemp);
                stamp.put("batteryvoltage", batteryvoltage);
                stamp.put("smokelevel", smokelevel);
                stamp.put("amperes", amperes);
                stamp.put("volts", volts);
                stamp.put("frequency", frequency);
                stamp.put("powerfactor", powerfactor);
                stamp.put("kw", kwt);
                stamp.put("csi", csi);
                stamp.put("mobservation",mobse);
                stamp.put("maction",macti);

                if (Helper.isConnected(FieldServiceReport.this)) {
                    BaseAppcompatActivty.showLoadingDialog(FieldServiceReport.this);
                    // The positional arguments carry the action name, jobid, operating hours,
                    // service type, description, service codes, action codes, status, and
                    // technician and customer feedback.
                    Call<ResponseBody> jobStatus = RestAdapter.getInstance()
                            .getRetrofit()
                            .create(API.class)
                            .updateFieldReport("JobStatusTrack", jobid, opt, servicetype, des, servicecode, actioncode, statustype, typt, custf, stamp);
                    jobStatus.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            BaseAppcompatActivty.hideLoading();
                            if (response != null && response.body() != null) {
                                String jsonSw = Helper.fromStream(response.body().byteStream());
                                if (Helper.isValidJSONFormat(jsonSw)) {
                                    try {
                                        JSONObject diffReq = new JSONObject(jsonSw);
                                        // Any "ReOpen" key, whatever its value, counts as success
                                        // and closes the screen. Its absence starts the
                                        // confirmation chain through detailsDialog.
                                        if (diffReq.has("ReOpen")) {
                                            Toast.makeText(FieldServiceReport.this, "JOB status updated", Toast.LENGTH_LONG).show();
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {

                                            detailsDialog();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(FieldServiceReport.this, "JOB status could not updated", Toast.LENGTH_LONG).show();
                            }
                            BaseAppcompatActivty.hideLoading();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            BaseAppcompatActivty.hideLoading();
                            Toast.makeText(FieldServiceReport.this, "JOB status could not updated", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Helper.showAlert(FieldServiceReport.this, "Internet is not connected");
                }
                break;
            }
            // Each press flips the manual observation input between shown and hidden, using the
            // parity of observationToggleCount.
            case R.id.manobse:
                try {
                    observationToggleCount++;
                    if(observationToggleCount%2==0) {
                        Editobse.setVisibility(View.GONE);
                    }
                    else
                    {
                        Editobse.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Works the same way as the observation toggle, but for the manual action input and
            // actionToggleCount.
            case R.id.manact:
                try {
                    actionToggleCount++;
                    if(actionToggleCount%2==0) {
                        Editact.setVisibility(View.GONE);
                    }
                    else
                    {
                        Editact.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Loads the material list again on every press, then opens the hardware picker. Chosen
            // items already in the lists are kept, because they are stored as strings.
            case R.id.choose_hardware: {
                if (Helper.isConnected(FieldServiceReport.this)) {
                    BaseAppcompatActivty.showLoadingDialog(FieldServiceReport.this);
                    Call<HardwareList> jobStatus = RestAdapter.getInstance()
                            .getRetrofit()
                            .create(API.class)
                            .getMaterials("GetMaterials");
                    jobStatus.enqueue(new Callback<HardwareList>() {
                        @Override
                        public void onResponse(Call<HardwareList> call, Response<HardwareList> response) {
                            try {
                                if (response.body() != null) {
                                    // Replaces the earlier list. Any old picker positions now
                                    // refer to this list, which the arrays below are built from.
                                    hardwareList = response.body();
                                    // A null or empty list leaves both arrays empty, so the picker
                                    // offers nothing that the new list does not hold.
                                    materialDescriptions = new String[0];
                                    materialCodes = new String[0];
                                    if (hardwareList.getMaterialDetails() != null) {
                                        if (hardwareList.getMaterialDetails().size() > 0) {
                                            // The description and code arrays are built in one
                                            // loop from the same list, so index i in
                                            // materialDescriptions always lines up with index i in
                                            // getMaterialDetails(). The picker depends on that
                                            // when it maps a chosen description back to a code.
                                            materialDescriptions = new String[hardwareList.getMaterialDetails().size()];
                                            materialCodes = new String[hardwareList.getMaterialDetails().size()];
                                            for (int i = 0; i < hardwareList.getMaterialDetails().size(); i++) {
                                                materialDescriptions[i] = hardwareList.getMaterialDetails().get(i).getDescription();
                                                materialCodes[i] = hardwareList.getMaterialDetails().get(i).getMatCode();
                                            }
                                        }
                                    }
                                    // The picker is shown even when the list came back empty, and
                                    // then it offers no entries.
                                    fm = getFragmentManager();
                                    hardwareFragment = new HardwareFragment();
                                    hardwareFragment.show(fm, "Best Players");

                                }
                                BaseAppcompatActivty.hideLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<HardwareList> call, Throwable t) {
                            BaseAppcompatActivty.hideLoading();
                            Toast.makeText(FieldServiceReport.this, "Could not able to fetch customer list, please try after some time.", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Helper.showAlert(FieldServiceReport.this, "Internet is not connected");
                }
                break;
            }
            // Loads the master services on every press and opens the service picker, in the same
            // way as the hardware branch.
            case R.id.choose_service: {
                if (Helper.isConnected(FieldServiceReport.this)) {
                    BaseAppcompatActivty.showLoadingDialog(FieldServiceReport.this);
                    Call<Service> jobStatus = RestAdapter.getInstance()
                            .getRetrofit()
                            .create(API.class)
                            .getService("GetMasterServices");
                    jobStatus.enqueue(new Callback<Service>() {
                        @Override
                        public void onResponse(Call<Service> call, Response<Service> response) {
                            try {
                                if (response.body() != null) {
                                    service = response.body();
                                    serviceDescriptions = new String[0];
                                    serviceCodes = new String[0];
                                    if (service.getMasterServices() != null) {
                                        if (service.getMasterServices().size() > 0) {
                                            serviceDescriptions = new String[service.getMasterServices().size()];
                                            serviceCodes = new String[service.getMasterServices().size()];
                                            for (int i = 0; i < service.getMasterServices().size(); i++) {
                                                serviceDescriptions[i] = service.getMasterServices().get(i).getDescription();
                                                serviceCodes[i] = service.getMasterServices().get(i).getServiceCode();
                                            }
                                        }
                                    }
                                    fm = getFragmentManager();
                                    serviceFragment = new ServiceFragment();
                                    serviceFragment.show(fm, "Best Players");

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // hideLoading sits outside the try here, so the loading dialog closes
                            // even when building the arrays or showing the fragment throws.
                            BaseAppcompatActivty.hideLoading();
                        }

                        @Override
                        public void onFailure(Call<Service> call, Throwable t) {
                            BaseAppcompatActivty.hideLoading();
                            Toast.makeText(FieldServiceReport.this, "Could not able to fetch service list, please try after some time.", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Helper.showAlert(FieldServiceReport.this, "Internet is not connected");
                }
                break;
            }
        }

    }



    /**
     * Binds every view, registers the click and radio listeners, reads the intent extras, and
     * finally starts the machine details fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_service_report);
        getSupportActionBar().setTitle("AcmeField-TECHNICIAN");


        CustomerDetails = findViewById(R.id.cdetails);
        EngineSerial = findViewById(R.id.eserial);
        EngineInfo = findViewById(R.id.emodel);
        ServiceTypes = findViewById(R.id.service_types);
        Status = findViewById(R.id.status_types);
        lir = findViewById(R.id.lowrrpm);
        hir = findViewById(R.id.highrpm);
         flr = findViewById(R.id.loadrpm);
         lop = findViewById(R.id.lubeoilpressure);
         wt = findViewById(R.id.watertemp);
         lot = findViewById(R.id.lubeoiltemp);
         bv = findViewById(R.id.batteryvoltage);
         sl = findViewById(R.id.smokelevel);
         amp = findViewById(R.id.amperes);
         vlt = findViewById(R.id.volts);
        freq = findViewById(R.id.frequency);
         pf = findViewById(R.id.powerfactor);
         kw = findViewById(R.id.kw);
         csitext = findViewById(R.id.csi);
        txtact=findViewById(R.id.manact);
        // The two label views act as toggles for the hidden manual observation and action inputs.
        txtact.setOnClickListener(this);
        txtobse=findViewById(R.id.manobse);
        txtobse.setOnClickListener(this);
        Editobse=findViewById(R.id.man_obse);
        Editact=findViewById(R.id.man_act);




        Description = findViewById(R.id.des);
        Observation = findViewById(R.id.obse);
        Operatinghrs = findViewById(R.id.opt_hrs);
        Techfeed = findViewById(R.id.tech_feed);
        Customerfeed = findViewById(R.id.cus_feed);
        Action = findViewById(R.id.action);
        Actioncode = findViewById(R.id.actioncode);
        texServicecode = findViewById(R.id.service_code);


        eraseHardwareButton = findViewById(R.id.erase);
        eraseServiceButton = findViewById(R.id.eraseo);


        // Update and the two picker buttons are wired to onClick. The erase buttons are left for
        // the picker fragments to wire.
        findViewById(R.id.id_update).setOnClickListener(this);
        findViewById(R.id.choose_hardware).setOnClickListener(this);
        findViewById(R.id.choose_service).setOnClickListener(this);


        // The launching intent must carry extras with "jobid" and "description", since getExtras()
        // and desc.toString() are dereferenced directly.
        jobid = getIntent().getExtras().getString("jobid");
        customerDetails = getIntent().getExtras().getString("cusDetails");
        desc = getIntent().getExtras().getString("description");
        Description.setText(desc.toString());
        CustomerDetails.setText(customerDetails);

        // Maps the chosen radio button to the service type string sent on submit. Any id not
        // listed leaves the previous value.
        ServiceTypes.setOnCheckedChangeListener((group, checkedId) -> {

            switch(checkedId){
                case R.id.radioPaid:
                    servicetype="Paid";
                    break;
                case R.id.radioWarranty:
                    servicetype="Warranty";
                    break;
                case R.id.radioAmc:
                    servicetype="AMC";
                    break;
            }

        });

        // Maps the status radio buttons to "2" or "31". Choosing the second makes the submit
        // checks run.
        Status.setOnCheckedChangeListener((group, checkedId)->{

            switch(checkedId){
                case R.id.radioOpen:
                    statustype="2";
                    break;
                case R.id.radioCompleted:
                    statustype="31";
                    break;

            }


        });
        // Runs last, so that jobid is read and the engine views are bound before the reply can
        // arrive.
        getDetails();
    }

}
