/*
 * Runs the client's flows through Robolectric from the app's start, with AppTest resetting the
 * local CRM server before each test and pointing the app at it. Each test drives views by id or by
 * the text they show, then turns the main looper with waitFor until the server's answer appears as
 * an alert, toast, list row or newly started screen. Stored preferences such as keyIsAdmin and
 * key_customer_id decide which screen the splash opens. The two static date helpers work as a
 * pair: pickDate opens the picker and chooseDate sets and confirms it.
 */
package com.dorrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrator.helper.AppPreferences;
import com.dorrator.ui.RegistrationActivity;
import com.dorrator.ui.admin.AdminCreateJobActivity;
import com.dorrator.ui.admin.joblist.AdminJobHomeActivity;
import com.dorrator.ui.createjob.CreateJobActivity;
import com.dorrator.ui.jobdetails.JobDetailsActivity;
import com.dorrator.ui.machinelist.ChooseCustomer;
import com.dorrator.ui.machinelist.MachineListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The client's jobs (S1, C1 to C5, E1, E2), run from the app's start against the CRM stand-in.
 */
public class ClientJobsTest extends AppTest {

    @Test
    public void freshInstallStartsAtRegistration() {
        // With no key stored, the splash has no login to follow and opens RegistrationActivity.
        Activity first = launch(null, null);
        assertScreen(RegistrationActivity.class, first);
        assertTrue(shows(decor(first), "Require service"));
        assertTrue(((EditText) first.findViewById(R.id.txtInputEdtMobile)).getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void adminLoginComesBeforeAStoredCustomer() {
        // Both the admin flag and a customer id are stored, and the admin home still opens, so the
        // admin flag is checked first.
        AppPreferences.setBooleanValue(RuntimeEnvironment.getApplication(), "keyIsAdmin", true);
        assertScreen(AdminJobHomeActivity.class, launch("key_customer_id", "1"));
    }

    @Test
    public void clientLogsInAndChoosesAnAccount() {
        // register puts its first text in the name field and its second in the mobile field, so a
        // client's mobile number goes in the name field and the password in the masked field.
        Activity registration = register(R.id.radioBtnClient, "9800000001", "1234");
        // waitForNext returns only once the login answer has made registration start another
        // screen.
        Activity choose = waitForNext(registration);
        assertScreen(ChooseCustomer.class, choose);
        // Registration finishes itself after starting the chooser, so going back does not return
        // to the login form.
        assertTrue(registration.isFinishing());

        // clickInRow waits for the row's text, then climbs from that TextView to the ancestor
        // holding cardView; picking the account stores its id and name.
        clickInRow(decor(choose), "Acme Foods Madurai", R.id.cardView);
        assertEquals("2", AppPreferences.getStringValue(choose, "key_customer_id"));
        assertEquals("Acme Foods Madurai", AppPreferences.getStringValue(choose, "keyIsClientName"));
        Activity machines = next(choose);
        assertScreen(MachineListActivity.class, machines);
        waitFor(() -> shows(decor(machines), "DG 250 kVA - SN2001"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity registration = register(R.id.radioBtnClient, "9800000001", "9999");
        waitForAlert("Could not able to login, try again");
        assertTrue(registration.findViewById(R.id.btnNext).isEnabled());
        // getNextStartedActivity removes the intent it returns, so null here means no screen was
        // started after the refusal.
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void loginFormAsksForEachEmptyField() {
        Activity registration = register(R.id.radioBtnClient, "", "1234");
        // For the client role, an empty name field gets the mobile-number message, since that
        // field holds the mobile number.
        assertEquals("Please enter Mobile No", ((EditText) registration.findViewById(R.id.txtInputEdtName)).getError().toString());

        ((EditText) registration.findViewById(R.id.txtInputEdtName)).setText("9800000001");
        ((EditText) registration.findViewById(R.id.txtInputEdtMobile)).setText("  ");
        // The password field holds only spaces and still gets an error, so whitespace-only input
        // counts as empty.
        click(decor(registration), R.id.btnNext);
        assertEquals("Please enter Mobile No", ((EditText) registration.findViewById(R.id.txtInputEdtMobile)).getError().toString());

        // register calls launch again, so this is a fresh RegistrationActivity with the technician
        // role, whose empty-name message differs.
        Activity technician = register(R.id.radioBtnTechnician, "", "9811111111");
        assertEquals("Please enter name", ((EditText) technician.findViewById(R.id.txtInputEdtName)).getError().toString());
        assertTrue(technician.findViewById(R.id.btnNext).isEnabled());
    }

    @Test
    public void callBackRequestReachesTheAdmin() {
        Activity registration = launch(null, null);
        click(decor(registration), R.id.reqservice_id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.mobile_id)).setText("9800000055");
        // clickButton idles the main looper after the click so the dialog's handler runs before
        // the wait.
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        waitForAlert("Our Technician will call you Shortly");

        // The flag goes into the same preferences the splash reads, so the next launch opens the
        // admin home, which lists the requested number.
        AppPreferences.setBooleanValue(registration, "keyIsAdmin", true);
        Activity admin = launch(null, null);
        waitFor(() -> shows(decor(admin), "9800000055"));

        // failCrm puts an HTTP 500 server on the same port, and the earlier registration screen is
        // reused against it.
        failCrm();
        click(decor(registration), R.id.reqservice_id);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.mobile_id)).setText("9800000056");
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        waitForAlert("Could not able to register, try again");
    }

    @Test
    public void callBackNeedsTenCharacters() {
        Activity registration = launch(null, null);
        click(decor(registration), R.id.reqservice_id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText mobile = dialog.findViewById(R.id.mobile_id);
        mobile.setText("98000");
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        // Five characters are refused with a field error and no new alert replaces the dialog.
        assertEquals("Enter Valid Mobile Number", mobile.getError().toString());
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void machineListShowsAMachinesJobsAndTheirDetails() {
        Activity machines = launch("key_customer_id", "1");
        assertScreen(MachineListActivity.class, machines);
        // The add-job button stays hidden until a machine is chosen.
        assertFalse(machines.findViewById(R.id.btnAddJob).isShown());
        clickInRow(decor(machines), "DG 125 kVA - SN1001", R.id.cardView);
        // The job row only appears after the machine's jobs load, which clickInRow waits for.
        clickInRow(decor(machines), "Engine not starting", R.id.btnViewDetails);
        assertTrue(machines.findViewById(R.id.btnAddJob).isShown());

        Activity details = next(machines);
        assertScreen(JobDetailsActivity.class, details);
        // Details load asynchronously, so the label is polled until it names the customer.
        waitFor(() -> ((TextView) details.findViewById(R.id.lblJobDetails)).getText().toString().contains("Customer: Acme Foods Chennai"));
    }

    @Test
    public void clientCreatesAJobForTheMachine() {
        Activity machines = launch("key_customer_id", "1");
        clickInRow(decor(machines), "DG 62.5 kVA - SN1002", R.id.cardView);
        waitFor(() -> machines.findViewById(R.id.btnAddJob).isShown());
        click(decor(machines), R.id.btnAddJob);
        // The controller is kept so the same screen can be recreated below.
        ActivityController<CreateJobActivity> controller = Robolectric.buildActivity(CreateJobActivity.class, shadowOf(machines).getNextStartedActivity()).setup();

        // The date picker stays open when the screen is recreated, as on rotation
        controller.get().findViewById(R.id.lnrComittedDate).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the screen as a configuration change would; chooseDate
        // still finds the open picker, and the date must land in the new instance, which is the
        // one checked.
        CreateJobActivity create = controller.recreate().get();
        chooseDate(0);
        assertFalse(((TextView) create.findViewById(R.id.lblComittedDate)).getText().toString().isEmpty());

        Spinner complaint = create.findViewById(R.id.spinMainComplaint);
        waitFor(() -> complaint.getAdapter() != null);
        // Position 2 is the complaint that the job list later shows as Oil leakage.
        complaint.setSelection(2);
        ((EditText) create.findViewById(R.id.txtDescription)).setText("Oil on the floor near the sump");
        click(decor(create), R.id.btnCreateJob);
        waitForToast("Job Created");
        assertTrue(create.isFinishing());

        // returnResult passes create's result code and intent to the machine list, which then
        // reloads and shows the new job.
        returnResult(machines, create);
        waitFor(() -> shows(decor(machines), "Oil leakage"));
    }

    @Test
    public void createJobNeedsADateAndTenCharacters() {
        Activity machines = launch("key_customer_id", "1");
        clickInRow(decor(machines), "DG 62.5 kVA - SN1002", R.id.cardView);
        waitFor(() -> machines.findViewById(R.id.btnAddJob).isShown());
        click(decor(machines), R.id.btnAddJob);
        CreateJobActivity create = (CreateJobActivity) next(machines);
        waitFor(() -> ((Spinner) create.findViewById(R.id.spinMainComplaint)).getAdapter() != null);
        EditText description = create.findViewById(R.id.txtDescription);
        TextView date = create.findViewById(R.id.lblComittedDate);

        description.setText("Oil on the floor near the sump");
        click(decor(create), R.id.btnCreateJob);
        // The description is long enough here, so only the missing date is reported.
        assertEquals("Please choose Visting date", date.getError().toString());

        // A date three days before today is still accepted into the label.
        pickDate(create, -3);
        assertFalse(date.getText().toString().isEmpty());
        description.setText("Oil leak");
        click(decor(create), R.id.btnCreateJob);
        // Eight characters are refused, while the date's earlier error is gone once a date is set.
        assertEquals("atleast 10 characters", description.getError().toString());
        assertNull(date.getError());
        assertFalse(create.isFinishing());
    }

    @Test
    public void createJobWithoutJobDataIsRefused() {
        // The screens are built with no intent, so they have no job data, and with the server
        // stopped.
        stopCrm();
        for (Class<? extends Activity> screen : Arrays.asList(CreateJobActivity.class, AdminCreateJobActivity.class)) {
            Activity create = Robolectric.buildActivity(screen).setup().get();
            click(decor(create), R.id.btnCreateJob);
            // The toast is read right after the click with no waiting, so the refusal is shown
            // synchronously.
            assertEquals("Could not create the job, Something went wrong. Please try after some time.", ShadowToast.getTextOfLatestToast());
            assertFalse(create.isFinishing());
        }
    }

    @Test
    public void noNetworkSendsNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app report no connection before sending anything.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity registration = register(R.id.radioBtnClient, "9800000001", "1234");
        waitForAlert("Internet is not connected");
        assertTrue(registration.findViewById(R.id.btnNext).isEnabled());
    }

    @Test
    public void unreachableServiceFailsTheLogin() {
        stopCrm();
        Activity registration = register(R.id.radioBtnClient, "9800000001", "1234");
        // This message differs from the wrong-password one, so an unreachable server is told apart
        // from a refused login.
        waitForAlert("Could not able to login. Try again.");
        assertTrue(registration.findViewById(R.id.btnNext).isEnabled());
    }

    /** Picks today plus the given days in DatePickerFragment's dialog. */
    static void pickDate(Activity activity, int days) {
        activity.findViewById(R.id.lnrComittedDate).performClick();
        // Idling lets DatePickerFragment show its dialog before chooseDate looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        chooseDate(days);
    }

    /** Sets today plus the given days in the open date dialog and confirms. */
    static void chooseDate(int days) {
        // The picker must be the latest dialog shown, or the cast fails.
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar.add rolls over months and years, so three days back from the second of a month
        // lands in the previous month.
        day.add(java.util.Calendar.DATE, days);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog.updateDate takes.
        dialog.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        // The positive button runs the picker's date listener, and clickButton then idles the
        // looper so the label is set.
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
