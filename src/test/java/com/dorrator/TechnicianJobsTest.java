/*
 * Drives the technician side of the app through its screens with Robolectric and checks screens,
 * toasts, dialogs, stored preferences and the CRM server's SMS outbox. Each test either registers
 * through the login screen or launches the home screen with a stored employee id. Server state
 * changes both through the app and through direct callCrm calls. A later assertion often depends
 * on an earlier step having moved a job between the allocated, in-progress, completed and closed
 * lists. The private helpers chain into one flow: openReport reaches the report for the
 * "Overheating" job, completeReport fills it in, and submitForOtp carries it to the OTP dialog.
 */
package com.dorrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrator.helper.AppPreferences;
import com.dorrator.ui.RegistrationActivity;
import com.dorrator.ui.jobdetails.JobDetailsActivity;
import com.dorrator.ui.joblist.FieldServiceReport;
import com.dorrator.ui.joblist.TechnicianJobHomeActivity;
import com.dorrator.ui.joblist.updatejob.UpdateJobActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The technician's jobs (T1 to T5), run from the app's start against the CRM stand-in.
 */
public class TechnicianJobsTest extends AppTest {

    @Test
    public void technicianLogsIn() {
        Activity registration = register(R.id.radioBtnTechnician, "Ravi", "9811111111");
        Activity home = waitForNext(registration);
        assertScreen(TechnicianJobHomeActivity.class, home);
        // The stored employee id is what launch("key_emp_id", "201") presets in the other tests,
        // so this test checks that the login stores the same value.
        assertEquals("201", AppPreferences.getStringValue(home, "key_emp_id"));
        assertEquals("Ravi Kumar", ((AppCompatActivity) home).getSupportActionBar().getSubtitle());
    }

    @Test
    public void wrongMobileKeepsTheLoginScreen() {
        // The server compares the user name ignoring case and matches the mobile exactly, so the
        // unknown mobile, not the lower-case name, is what makes this login fail.
        Activity registration = register(R.id.radioBtnTechnician, "ravi", "9822222222");
        waitForAlert("Could not able to login, try again");
        assertTrue(registration.findViewById(R.id.btnNext).isEnabled());
        // Running the queued main-thread work first lets any late navigation happen, so the null
        // check on the next activity is meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(registration).getNextStartedActivity());
        assertFalse(registration.isFinishing());
        assertEquals("", AppPreferences.getStringValue(registration, "key_emp_id"));
    }

    @Test
    public void homeListsTheJobsByStateAndRefreshesAndLogsOut() {
        Activity home = launch("key_emp_id", "201");
        assertScreen(TechnicianJobHomeActivity.class, home);
        // Tab 0 lists allocated jobs and tab 1 lists in-progress ones, so this waits until both
        // lists have loaded before checking their buttons.
        waitFor(() -> shows(tab(home, 0), "Low voltage output") && shows(tab(home, 1), "Overheating"));
        assertFalse(inRow(tab(home, 0), "Low voltage output", R.id.btnChangeStatus).isShown());
        assertFalse(inRow(tab(home, 0), "Low voltage output", R.id.btnViewDetails).isShown());
        assertTrue(inRow(tab(home, 1), "Overheating", R.id.btnChangeStatus).isShown());
        assertFalse(inRow(tab(home, 1), "Overheating", R.id.btnViewDetails).isShown());

        // Refresh reloads the tab that registered last: InProgress, the last one created
        callCrm("UpdateJobStatus&JobId=3&Status=2");
        shadowOf(home).clickMenuItem(R.id.menuRefresh);
        // "Low voltage output" is job 3, as updateJobStartsTheJob shows, and the UpdateJobStatus
        // call with Status 2 has just moved it from allocated to in progress on the server.
        waitFor(() -> shows(tab(home, 1), "Low voltage output"));

        showTab(home, 2);
        waitFor(() -> shows(tab(home, 2), "Preventive maintenance"));
        assertTrue(inRow(tab(home, 2), "Preventive maintenance", R.id.btnViewDetails).isShown());
        assertFalse(inRow(tab(home, 2), "Preventive maintenance", R.id.btnChangeStatus).isShown());

        shadowOf(home).clickMenuItem(R.id.menuLogout);
        // Logout must clear the stored id before the login screen opens; otherwise the next start
        // would skip registration.
        assertEquals("", AppPreferences.getStringValue(home, "key_emp_id"));
        assertScreen(RegistrationActivity.class, next(home));
    }

    @Test
    public void openReportKeepsTheJobInProgress() {
        Activity home = launch("key_emp_id", "201");
        FieldServiceReport report = openReport(home);
        assertEquals("Acme Foods Chennai", ((TextView) report.findViewById(R.id.cdetails)).getText().toString());
        assertEquals("Overheating", ((TextView) report.findViewById(R.id.des)).getText().toString());
        // The serial number is filled in by a later request for the machine's details, so the test
        // waits for it instead of reading it at once.
        waitFor(() -> ((TextView) report.findViewById(R.id.eserial)).getText().length() > 0);

        // With Completed unchecked, the update needs no hours, observation or action. The server
        // then keeps the job in progress and sends no OTP.
        click(decor(report), R.id.id_update);
        waitForToast("JOB status updated");
        assertTrue(report.isFinishing());
        // The report's result goes back to the home screen, which reloads, and the job must still
        // be listed under In Progress.
        returnResult(home, report);
        waitFor(() -> shows(tab(home, 1), "Overheating"));
    }

    @Test
    public void completedReportNeedsTheClientsOtp() {
        Activity home = launch("key_emp_id", "201");
        FieldServiceReport report = openReport(home);
        completeReport(report);

        AlertDialog otp = submitForOtp(report);
        clickButton(otp, DialogInterface.BUTTON_NEGATIVE);
        waitForToast("Otp Resended");
        // One SMS comes from submitting the field person's details and the second from the resend,
        // so the count is exactly 2.
        assertEquals(2, crm.outbox().size());
        String stale = otpSent(0);
        otp = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) otp.findViewById(R.id.mobile_id)).setText(stale.equals(otpSent(1)) ? "none" : stale);
        clickButton(otp, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Please Enter Correct Otp");
        // A wrong OTP leaves the pending report and the in-progress state untouched, which is why
        // the report can be submitted again below.
        assertFalse(report.isFinishing());

        otp = submitForOtp(report);
        ((EditText) otp.findViewById(R.id.mobile_id)).setText(otpSent(2));
        clickButton(otp, DialogInterface.BUTTON_POSITIVE);
        waitForToast("JOB status updated");
        assertTrue(report.isFinishing());

        returnResult(home, report);
        // After verification the server marks job 4 completed with report number FSR-4, so it
        // leaves the In Progress tab. A refresh is needed before it appears under Completed.
        waitFor(() -> !shows(tab(home, 1), "Overheating"));
        shadowOf(home).clickMenuItem(R.id.menuRefresh);
        waitFor(() -> shows(tab(home, 2), "FSR-4"));

        // The admin flag makes the next launch open the admin home, whose tab 4 lists completed
        // jobs of every technician.
        AppPreferences.setBooleanValue(home, "keyIsAdmin", true);
        Activity admin = launch(null, null);
        showTab(admin, 4);
        waitFor(() -> shows(tab(admin, 4), "FSR-4"));
    }

    @Test
    public void refusedOtpResendIsNotShownAsSent() {
        Activity home = launch("key_emp_id", "201");
        FieldServiceReport report = openReport(home);
        completeReport(report);
        AlertDialog otp = submitForOtp(report);
        // The failure is set after the OTP dialog is up, so only the resend request fails and its
        // error toast must replace the usual "Otp Resended".
        failCrm();
        clickButton(otp, DialogInterface.BUTTON_NEGATIVE);
        waitForToast("Could not able to verify, try again");
    }

    @Test
    public void completedReportAsksForHoursObservationAndAction() {
        Activity home = launch("key_emp_id", "201");
        FieldServiceReport report = openReport(home);
        ((RadioButton) report.findViewById(R.id.radioCompleted)).setChecked(true);

        // Each press stops at the first missing field: hours first, then observation, then action.
        // Filling one field at a time exposes the next error.
        click(decor(report), R.id.id_update);
        assertEquals("Please Enter Operating hours", ((EditText) report.findViewById(R.id.opt_hrs)).getError().toString());
        ((EditText) report.findViewById(R.id.opt_hrs)).setText("1620");
        click(decor(report), R.id.id_update);
        assertEquals("Please Select Observation", ((TextView) report.findViewById(R.id.obse)).getError().toString());
        pick(report, R.id.choose_service, 1);
        click(decor(report), R.id.id_update);
        assertEquals("Please Select Action", ((TextView) report.findViewById(R.id.action)).getError().toString());
        // Draining the main looper lets any request that the last press queued go out, so an empty
        // outbox proves that no OTP was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crm.outbox().isEmpty());
        assertFalse(title(ShadowAlertDialog.getLatestAlertDialog()).equals("Request OTP"));
    }

    @Test
    public void pickersRefuseRepeatsAndEraseTheLastPick() {
        Activity home = launch("key_emp_id", "201");
        FieldServiceReport report = openReport(home);
        TextView action = report.findViewById(R.id.action);
        TextView codes = report.findViewById(R.id.actioncode);
        pick(report, R.id.choose_hardware, 0);
        pick(report, R.id.choose_hardware, 2);
        // Position 0 again is "Fuel filter", already in the list, so it is refused and both the
        // names and the codes stay at two entries.
        pick(report, R.id.choose_hardware, 0);
        waitForToast("Fuel filter Already added");
        assertEquals("Fuel filter,Air filter", action.getText().toString());
        assertEquals("M101,M103", codes.getText().toString());
        // Erase drops only the last pick, from both the names and their codes: "Fuel filter,Air
        // filter" becomes "Fuel filter" and "M101,M103" becomes "M101".
        click(decor(report), R.id.erase);
        assertEquals("Fuel filter", action.getText().toString());
        assertEquals("M101", codes.getText().toString());

        TextView observation = report.findViewById(R.id.obse);
        pick(report, R.id.choose_service, 1);
        pick(report, R.id.choose_service, 1);
        waitForToast("Breakdown service Already added");
        click(decor(report), R.id.eraseo);
        assertEquals("", observation.getText().toString());
        // A second erase on an empty observation has nothing to remove and answers with a toast
        // instead.
        click(decor(report), R.id.eraseo);
        waitForToast("Choose Service From List");

        // An open picker is made again when the screen is, as on a rotation
        clickInRow(tab(home, 1), "Overheating", R.id.btnChangeStatus);
        // A controller is built around the started intent so that the report can be recreated
        // later, which a plain next() would not allow.
        ActivityController<FieldServiceReport> turned = Robolectric.buildActivity(FieldServiceReport.class, shadowOf(home).getNextStartedActivity()).setup();
        click(decor(turned.get()), R.id.choose_service);
        waitFor(() -> turned.get().getFragmentManager().findFragmentByTag("Best Players") != null);
        // recreate() destroys and rebuilds the activity, and the picker found under the same tag
        // in the new fragment manager must be showing again.
        DialogFragment picker = (DialogFragment) turned.recreate().get().getFragmentManager().findFragmentByTag("Best Players");
        assertTrue(picker.getDialog().isShowing());
        picker.dismiss();

        // Replies without lists give empty pickers, on a reload and on a report's first load
        FieldServiceReport first = openReport(home);
        answerCrm(200, "{}");
        assertEquals(0, pickerSize(report, R.id.choose_hardware));
        assertEquals(0, pickerSize(report, R.id.choose_service));
        assertEquals(0, pickerSize(first, R.id.choose_hardware));
        assertEquals(0, pickerSize(first, R.id.choose_service));
    }

    @Test
    public void completedJobShowsItsDetails() {
        Activity home = launch("key_emp_id", "201");
        showTab(home, 2);
        clickInRow(tab(home, 2), "Preventive maintenance", R.id.btnViewDetails);
        Activity details = next(home);
        assertScreen(JobDetailsActivity.class, details);
        // Job 5 is already completed, so its details include the report number FSR-5.
        waitFor(() -> ((TextView) details.findViewById(R.id.lblJobDetails)).getText().toString().contains("Report number: FSR-5"));
    }

    @Test
    public void updateJobStartsTheJob() {
        Activity home = launch("key_emp_id", "201");
        clickInRow(tab(home, 0), "Low voltage output", R.id.btnChangeStatus);
        Activity update = next(home);
        assertScreen(UpdateJobActivity.class, update);
        assertEquals("Job 3", ((TextView) update.findViewById(R.id.lblJobId)).getText().toString());
        click(decor(update), R.id.btnStartJob);
        // Starting the job moves job 3 from allocated to in progress, after which Update closes
        // with RESULT_OK.
        waitFor(update::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());

        // Starting the same job again is refused: it is no longer allocated
        inRow(tab(home, 0), "Low voltage output", R.id.btnChangeStatus).performClick();
        Activity again = next(home);
        click(decor(again), R.id.btnStartJob);
        // The server accepts UpdateJobStatus only for an allocated job, so the second start gets
        // Status false and an alert, and the screen stays open.
        waitForAlert("Could not able to update the job");
        assertFalse(again.isFinishing());

        // Only this earlier result reaches the home screen, and its reload drops job 3 from the
        // Allocated tab.
        returnResult(home, update);
        waitFor(() -> !shows(tab(home, 0), "Low voltage output"));

        // From the Completed tab too, Update's RESULT_OK reloads the list. The stand-in refuses to
        // start a completed job, so the result is set here, while an admin closes job 5.
        showTab(home, 2);
        clickInRow(tab(home, 2), "Preventive maintenance", R.id.btnChangeStatus);
        Activity completed = next(home);
        // UpdateJobStatusNew with Status 99 closes a completed job, so job 5 leaves the Completed
        // list once the home screen reloads.
        callCrm("UpdateJobStatusNew&JobId=5&Status=99");
        completed.setResult(Activity.RESULT_OK);
        returnResult(home, completed);
        waitFor(() -> !shows(tab(home, 2), "Preventive maintenance"));
    }

    /** Opens the field service report from Update on the in-progress job 4. */
    private FieldServiceReport openReport(Activity home) {
        // The in-progress tab is selected first so that its list, and the row with the button, is
        // on screen.
        showTab(home, 1);
        clickInRow(tab(home, 1), "Overheating", R.id.btnChangeStatus);
        return (FieldServiceReport) next(home);
    }

    /** Picks the item at the position in the parts or services picker, then closes it. */
    private void pick(Activity report, int chooser, int position) {
        click(decor(report), chooser);
        // The picker appears after a click and may fill its list later, so the test waits until
        // the latest dialog shows the list view.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.listView1) != null);
        ListView list = latestDialog().findViewById(R.id.listView1);
        // The item's view is passed as null, and the position is also used as its id.
        list.performItemClick(null, position, position);
        latestDialog().findViewById(R.id.dismiss).performClick();
        // Idling lets the picker's dismissal and any toast or text update run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many entries the parts or services picker offers; closes it again. */
    private int pickerSize(Activity report, int chooser) {
        click(decor(report), chooser);
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.listView1) != null);
        // getCount is read before dismissing, while the dialog's list view is still the one that
        // was loaded.
        int size = ((ListView) latestDialog().findViewById(R.id.listView1)).getCount();
        latestDialog().findViewById(R.id.dismiss).performClick();
        return size;
    }

    /** Marks the report completed with hours, an observation and an action. */
    private void completeReport(Activity report) {
        ((RadioButton) report.findViewById(R.id.radioCompleted)).setChecked(true);
        ((EditText) report.findViewById(R.id.opt_hrs)).setText("1620");
        // These positions must stay valid picks, since completedReportNeedsTheClientsOtp expects
        // the submission to pass validation and reach the OTP step.
        pick(report, R.id.choose_service, 0);
        pick(report, R.id.choose_hardware, 1);
    }

    /** Submits the completed report and the client's details, up to the OTP dialog. */
    private AlertDialog submitForOtp(Activity report) {
        // Recording the outbox size first lets callers reuse this after earlier SMS and still
        // check that exactly one more was sent.
        int sent = crm.outbox().size();
        click(decor(report), R.id.id_update);
        waitFor(() -> title(ShadowAlertDialog.getLatestAlertDialog()).equals("Request OTP"));
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) details.findViewById(R.id.dname)).setText("Meena");
        ((EditText) details.findViewById(R.id.dmobile)).setText("9844444444");
        clickButton(details, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> title(ShadowAlertDialog.getLatestAlertDialog()).equals("Enter OTP"));
        // Submitting the field person's name and mobile is what sends the OTP, so exactly one new
        // SMS must appear.
        assertEquals(sent + 1, crm.outbox().size());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        // A missing dialog gives "", so the waits above can compare titles before any dialog
        // exists without a null check.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getTitle());
    }
}
