/*
 * Shows a splash layout for two seconds, then opens one screen chosen from values stored at
 * sign-in and closes itself.
 */
package com.dorrator.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dorrator.R;
import com.dorrator.helper.AppPreferences;
import com.dorrator.ui.admin.joblist.AdminJobHomeActivity;
import com.dorrator.ui.joblist.TechnicianJobHomeActivity;
import com.dorrator.ui.machinelist.MachineListActivity;

public class SplashActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);

        // Route to the home screen matching the stored login, or to registration
        new Handler().postDelayed(() -> {
            Intent intent;
            // Checked in order, and the first match wins: with keyIsAdmin true the admin home
            // opens even when an employee id is also stored, and registration opens only when none
            // of the three values is set.
            if (AppPreferences.getBooleanValue(SplashActivity.this, "keyIsAdmin"))
            {
                intent = new Intent(SplashActivity.this, AdminJobHomeActivity.class);
            } else if (!TextUtils.isEmpty(AppPreferences.getStringValue(SplashActivity.this, "key_emp_id")))
            {
                intent = new Intent(SplashActivity.this, TechnicianJobHomeActivity.class);
            } else if (!TextUtils.isEmpty(AppPreferences.getStringValue(SplashActivity.this, "key_customer_id")))
            {
                intent = new Intent(SplashActivity.this, MachineListActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, RegistrationActivity.class);
            }
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the chosen screen
            // does not return here.
            finish();
        }, 2000);

    }
}
