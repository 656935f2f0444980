/*
 * Shows a sign-in screen whose two text fields change meaning with the selected role radio button,
 * and sends the entered values to the web service through Retrofit. Each radio listener rewrites
 * the hints, the input types and the service button's visibility. It also stores the role as two
 * boolean preferences, which onClick later reads instead of the buttons. A client sign-in posts
 * the two fields and opens ChooseCustomer. A technician or admin sign-in is validated first, and a
 * validated technician needs a second call that fetches and stores an employee id before the
 * technician home opens.
 */
package com.dorrator.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dorrator.R;
import com.dorrator.helper.AppPreferences;
import com.dorrator.helper.Helper;
import com.dorrator.model.NoOfMachines;
import com.dorrator.ui.admin.joblist.AdminJobHomeActivity;
import com.dorrator.ui.joblist.TechnicianJobHomeActivity;
import com.dorrator.ui.machinelist.ChooseCustomer;
import com.dorrator.webservice.API;
import com.dorrator.webservice.RestAdapter;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the click listener for the Next and service buttons and as a spinner item listener; the
 * radio buttons get lambda listeners instead.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    private RadioButton rdbClient, rdbAdmin, rdbEngineer;
    private TextInputEditText txtName, txtNumber, txtEmail;
    /**
     * Set by onItemSelected to the label of the chosen spinner entry.
     */
    private String item;
    private Button RequireService;

    private Spinner spin1;
    private Retrofit mClient;
    private API mAPI;

    /**
     * Index 0 is "User Type", followed by the three roles in the order Client, Technician, Admin.
     */
    String[] userTypes = { "User Type", "Client", "Technician", "Admin"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registration);
        init();
    }

    private void init()
    {
        // mAPI serves the client registration; the other calls below build their own API instance
        // from the same RestAdapter singleton.
        mClient = RestAdapter.getInstance().getRetrofit();
        mAPI = mClient.create(API.class);

        rdbClient = findViewById(R.id.radioBtnClient);
        // Checked before any listener is attached, so no listener fires here, which is why the
        // client layout and preferences are applied by hand below.
        rdbClient.setChecked(true);
        rdbAdmin = findViewById(R.id.radioBtnAdmin);
        rdbEngineer = findViewById(R.id.radioBtnTechnician);
        txtName = findViewById(R.id.txtInputEdtName);
        txtEmail = findViewById(R.id.txtInputEdtEmail);
        txtNumber = findViewById(R.id.txtInputEdtMobile);
        findViewById(R.id.btnNext).setOnClickListener(this);
        RequireService = findViewById(R.id.reqservice_id);
        RequireService.setOnClickListener(this);

        rdbClient.setChecked(true);
        txtName.setVisibility(View.VISIBLE);
        txtEmail.setVisibility(View.GONE);
        txtNumber.setVisibility(View.VISIBLE);

        RequireService.setVisibility(View.VISIBLE);
        // In client mode the name field takes the mobile number and the number field takes a
        // numeric password, so the field names do not match their content.
        txtName.setHint("Enter Mobile Number");
        txtNumber.setHint("Enter Password");
        txtName.setInputType(InputType.TYPE_CLASS_PHONE);
        // Combining TYPE_CLASS_NUMBER with the password variation gives a numeric keypad and masks
        // the digits.
        txtNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The role is persisted instead of being read from the radio buttons, and the two flags
        // are always written as opposite values.
        AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_technician", false);
        AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_client", true);

        // The technician layout takes a user name as text in the name field and a phone number in
        // the number field, and it hides the service button.
        rdbEngineer.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            if (isChecked)
            {
                txtName.setVisibility(View.VISIBLE);
                txtEmail.setVisibility(View.GONE);
                txtNumber.setVisibility(View.VISIBLE);
                txtName.setHint("Enter UserName");
                txtNumber.setHint("Enter Mobile Number");
                RequireService.setVisibility(View.GONE);
                txtName.setInputType(InputType.TYPE_CLASS_TEXT);
                txtNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                // Technician true and client false make onClick take the validation path.
                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_technician", true);
                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_client", false);

            }
        });

        // Admins log in through the technician validation as well
        rdbAdmin.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            if (isChecked)
            {
                txtName.setVisibility(View.VISIBLE);
                txtEmail.setVisibility(View.GONE);
                txtNumber.setVisibility(View.VISIBLE);
                txtName.setHint("Enter UserName");
                RequireService.setVisibility(View.GONE);
                txtNumber.setHint("Enter Mobile Number");
                txtName.setInputType(InputType.TYPE_CLASS_TEXT);
                txtNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                // Same flags as the technician role; admin status is decided later from the Type
                // the server returns.
                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_technician", true);
                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_client", false);
            }
        });


        // Restores exactly the client state set up in init, so switching roles back and forth
        // leaves no leftover hints or input types.
        rdbClient.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            if (isChecked)
            {
                txtName.setVisibility(View.VISIBLE);
                txtEmail.setVisibility(View.GONE);
                txtNumber.setVisibility(View.VISIBLE);
                RequireService.setVisibility(View.VISIBLE);
                txtName.setHint("Enter Mobile Number");
                txtNumber.setHint("Enter Password");
                txtName.setInputType(InputType.TYPE_CLASS_PHONE);
                txtNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_technician", false);
                AppPreferences.setBooleanValue(RegistrationActivity.this, "key_is_client", true);
            }
        });
    }

    /**
     * Runs only after showdialog has checked the number; it shows a loading dialog that each
     * callback hides before showing its alert.
     */
    private void sendData(String mMobN)
    {
        if(Helper.isConnected(this))
        {
            BaseAppcompatActivty.showLoadingDialog(this);
            RestAdapter.getInstance().getRetrofit().create(API.class).sendMessge("SendMessageToAdmin",mMobN).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    BaseAppcompatActivty.hideLoading();
                    Helper.showAlert(RegistrationActivity.this,"Could not able to register, try again");
                }
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    BaseAppcompatActivty.hideLoading();
                    // Retrofit calls onResponse for any HTTP reply, including error statuses, so
                    // the status picks the message.
                    if (response.isSuccessful())
                        Helper.showAlert(RegistrationActivity.this,"Our Technician will call you Shortly");
                    else
                        Helper.showAlert(RegistrationActivity.this,"Could not able to register, try again");
                }
            });

        }else {

            // When offline no request is made and no loading dialog was shown, so there is nothing
            // to hide.
            Helper.showAlert(RegistrationActivity.this,"Internet is not connected");
        }


    }


    /**
     * Builds a dialog around custom_dialog with one mobile field; submit validates the number and
     * passes it to sendData.
     */
    private void showdialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
        View mview = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        builder.setView(mview);
        final EditText mobile = mview.findViewById(R.id.mobile_id);

        builder.setTitle("Enter Mobile No");

        builder.setPositiveButton("submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String mMobN = mobile.getText().toString();
                // All three checks must pass: a non-empty value of at least 10 characters that
                // Patterns.PHONE matches in full. For example "98765" fails on length, while
                // "9876543210" passes the length check and then depends on the pattern.
                if(!(mMobN.isEmpty()) && (mMobN.length() >= 10) && Patterns.PHONE.matcher(mMobN).matches())
                {
                    mobile.setError(null);
                    sendData(mMobN);
                }
                else
                    {
                    mobile.setError("Enter Valid Mobile Number");
                }
            }
        });

        // The empty listener still lets the button dismiss the dialog, as AlertDialog buttons do
        // by default.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0)
    {
    }

    @Override
    public void onClick(View v)
    {
        // Next runs the sign-in for the stored role; the service button opens the mobile dialog.
        switch (v.getId())
        {
            case R.id.btnNext:
                // Trimmed, so whitespace-only input counts as empty; in client mode Name holds the
                // mobile number and Mobile the password, per the hints set in init.
                String Name = txtName.getText().toString().trim();
                String Mobile = txtNumber.getText().toString().trim();
                // Both roles require both fields; this branch only chooses the error text for the
                // first empty one, and the method returns before any network work.
                if (AppPreferences.getBooleanValue(RegistrationActivity.this, "key_is_client"))
                {

                    if (TextUtils.isEmpty(Name))
                    {
                        txtName.setError("Please enter Mobile No");
                        txtName.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(Mobile))
                    {
                        txtNumber.setError("Please enter Mobile No");
                        txtNumber.requestFocus();
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(Name))
                    {
                        txtName.setError("Please enter name");
                        txtName.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(Mobile))
                    {
                        txtNumber.setError("Please enter Mobile No");
                        txtNumber.requestFocus();
                        return;
                    }
                }

                if (Helper.isConnected(RegistrationActivity.this))
                {
                    // Disabled so repeated taps cannot send duplicate requests while one is
                    // pending; the callbacks re-enable it on their failure branches.
                    findViewById(R.id.btnNext).setClickable(false);
                    findViewById(R.id.btnNext).setEnabled(false);
                    BaseAppcompatActivty.showLoadingDialog(RegistrationActivity.this);
                    // Client and technician checks are separate ifs, but init and the radio
                    // listeners always store opposite values, so only one request is sent.
                    if (AppPreferences.getBooleanValue(RegistrationActivity.this, "key_is_client"))
                    {
                        try {

                            // Sends the name field, then the number field; the NoOfMachines body
                            // is only checked for null, and its contents are not read here.
                            mAPI.registerClient("InsertCustomer", Name, Mobile).enqueue(new Callback<NoOfMachines>() {

                                @Override
                                public void onResponse(Call<NoOfMachines> call, Response<NoOfMachines> response) {

                                    try {
                                        // Retrofit gives a null body for a non-2xx status, so an
                                        // error status is treated as a failed sign-in.
                                        if (response != null && response.body() != null) {
                                            BaseAppcompatActivty.hideLoading();
                                            // Both values go on to ChooseCustomer as "name" and
                                            // "mobile" extras; finishing removes this screen so
                                            // Back does not return to it.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("name", Name);
                                            bundle.putString("mobile", Mobile);
                                            Intent intent = new Intent(RegistrationActivity.this, ChooseCustomer.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            BaseAppcompatActivty.hideLoading();
                                            Helper.showAlert(RegistrationActivity.this, "Could not able to login, try again");
                                            findViewById(R.id.btnNext).setClickable(true);
                                            findViewById(R.id.btnNext).setEnabled(true);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<NoOfMachines> call, Throwable t) {
                                    BaseAppcompatActivty.hideLoading();
                                    Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");
                                    findViewById(R.id.btnNext).setClickable(true);
                                    findViewById(R.id.btnNext).setEnabled(true);
                                }

                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    if (AppPreferences.getBooleanValue(RegistrationActivity.this, "key_is_technician"))
                    {
                        // The reply is read as raw JSON: an object holding a TechnicianInfo array
                        // whose first element carries Result, Type and Name.
                        RestAdapter.getInstance().getRetrofit().create(API.class).validateTechnician("ValidateTechnician", Name, Mobile).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                                findViewById(R.id.btnNext).setClickable(true);
                                findViewById(R.id.btnNext).setEnabled(true);
                                BaseAppcompatActivty.hideLoading();
                                Helper.showAlert(RegistrationActivity.this, "Could not able to Login, try again");
                            }

                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                            {
                                // Re-enabled on any HTTP reply before parsing, so the button works
                                // again even when the sign-in is rejected.
                                findViewById(R.id.btnNext).setClickable(true);
                                findViewById(R.id.btnNext).setEnabled(true);
                                if (response != null && response.body() != null)
                                {
                                    String Result = Helper.fromStream(response.body().byteStream());
                                    // If the text is not valid JSON no alert is shown, and only
                                    // the loading dialog is hidden further down.
                                    if (Helper.isValidJSONFormat(Result))
                                    {
                                        try {
                                            JSONObject jsonObject = new JSONObject(Result);
                                            if (jsonObject.has("TechnicianInfo"))
                                            {
                                                JSONArray jsonArray = jsonObject.getJSONArray("TechnicianInfo");

                                                if (jsonArray.length()  > 0)
                                                {
                                                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                                    // Without a Result key nothing is shown apart from
                                                    // hiding the loading dialog. Type and Name are read
                                                    // with getString, which throws JSONException when
                                                    // either is missing; the catch below shows an alert.
                                                    if (jsonObject1.has("Result"))
                                                    {
                                                        String isSuccess = jsonObject1.getString("Result");
                                                        String userType = jsonObject1.getString("Type");
                                                        String Nm = jsonObject1.getString("Name");

                                                        // An empty Name leaves any previously stored
                                                        // keyIsName unchanged.
                                                        if(!Nm.isEmpty())
                                                        {
                                                            AppPreferences.setStringValue(RegistrationActivity.this, "keyIsName", Nm);
                                                        }

                                                        // Matching ignores case: Result "TRUE" with Type
                                                        // "admin" opens the admin home, while Result "true"
                                                        // with any other Type falls through to the
                                                        // technician path.
                                                        if (isSuccess.equalsIgnoreCase("true") && userType.equalsIgnoreCase("Admin"))
                                                        {
                                                            // keyIsAdmin is the first value SplashActivity
                                                            // checks on later launches.
                                                            AppPreferences.setBooleanValue(RegistrationActivity.this, "keyIsAdmin", true);
                                                            Intent intent = new Intent(RegistrationActivity.this, AdminJobHomeActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                        else
                                                        {
                                                            if (isSuccess.equalsIgnoreCase("true"))
                                                            {
                                                                // Fetch the employee id of the validated technician
                                                                RestAdapter.getInstance().getRetrofit().create(API.class).registerTechnician("GetTechnicianInfo", Mobile).enqueue(new Callback<ResponseBody>() {
                                                                    @Override
                                                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                                        Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");
                                                                    }

                                                                    @Override
                                                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                                                                    {
                                                                        // By the time this runs, the outer callback has
                                                                        // already hidden the loading dialog.
                                                                        if (response != null && response.body() != null) {
                                                                            String Result = Helper.fromStream(response.body().byteStream());
                                                                            if (Helper.isValidJSONFormat(Result)) {
                                                                                try {
                                                                                    JSONObject jsonObject = new JSONObject(Result);
                                                                                    if (jsonObject.has("TechnicianInfo"))
                                                                                    {
                                                                                        JSONArray jsonArray = jsonObject.getJSONArray("TechnicianInfo");
                                                                                        if (jsonArray.length() > 0)
                                                                                        {
                                                                                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                                                                            // Only a first element with EmpId leads on; an empty
                                                                                            // array or a missing EmpId leaves the screen as it
                                                                                            // is with no message.
                                                                                            if (jsonObject1.has("EmpId"))
                                                                                            {
                                                                                                String empId = jsonObject1.getString("EmpId");
                                                                                                // A non-empty key_emp_id is what sends
                                                                                                // SplashActivity to the technician home on later
                                                                                                // launches.
                                                                                                AppPreferences.setStringValue(RegistrationActivity.this, "key_emp_id", empId);
                                                                                                Intent intent = new Intent(RegistrationActivity.this, TechnicianJobHomeActivity.class);
                                                                                                startActivity(intent);
                                                                                                finish();
                                                                                            }
                                                                                        }
                                                                                    }

                                                                                } catch (Exception e) {
                                                                                    Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                            else
                                                            {
                                                                Helper.showAlert(RegistrationActivity.this, "Could not able to login, try again");
                                                            }
                                                            // Runs right after the second request is queued,
                                                            // before its reply arrives, and also when Result was
                                                            // not true, so a non-admin sign-in clears the admin
                                                            // flag.
                                                            AppPreferences.setBooleanValue(RegistrationActivity.this, "keyIsAdmin", false);
                                                        }
                                                    }
                                                } else {
                                                    Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");
                                                }
                                            } else {
                                                Helper.showAlert(RegistrationActivity.this, "Could not able to login. Try again.");
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Helper.showAlert(RegistrationActivity.this, "Could not able to login, try again");
                                        }
                                    }

                                    // Reached after every JSON outcome, including the case where
                                    // the nested request is still pending, so the loading dialog
                                    // is gone before the employee id arrives.
                                    BaseAppcompatActivty.hideLoading();
                                } else {
                                    BaseAppcompatActivty.hideLoading();
                                    Helper.showAlert(RegistrationActivity.this, "Could not able to login, try again");
                                }
                            }
                        });
                    }
                } else {
                    // Offline, the button stays enabled and no loading dialog is shown.
                    Helper.showAlert(RegistrationActivity.this, "Internet is not connected");
                }
                break;

            case R.id.reqservice_id:
                showdialog();

                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        item = parent.getItemAtPosition(position).toString();
    }

    /**
     * Masks the shown text with asterisks by wrapping the source in PasswordCharSequence instead
     * of using the default mask character.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod
    {
        @Override
        public CharSequence getTransformation(CharSequence source, View view)
        {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;
            public PasswordCharSequence(CharSequence source)
            {
                mSource = source;
            }

            public char charAt(int index) {
                return '*'; // Every character is shown as an asterisk
            }

            public int length()
            {
                // Keeps the real length so the view lays out the text and places the cursor as it
                // would for the unmasked text.
                return mSource.length();
            }

            public CharSequence subSequence(int start, int end)
            {
                // Returns the source's own characters, not asterisks, so only charAt does the
                // masking.
                return mSource.subSequence(start, end);
            }
        }
    }

}
