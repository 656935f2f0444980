package com.dorrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrator.helper.AppPreferences;
import com.dorrator.ui.RegistrationActivity;
import com.dorrator.ui.admin.AdminCreateJobActivity;
import com.dorrator.ui.admin.joblist.AdminJobHomeActivity;
import com.dorrator.ui.jobdetails.JobDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The admin's jobs (A1 to A8), run from the app's start against the CRM stand-in.
 */
public class AdminJobsTest extends AppTest {

    private static final int REQUESTS = 0, OPEN = 1, ALLOCATED = 2, IN_PROGRESS = 3, COMPLETED = 4;

    @Test
    public void adminLogsInAndOut() {
        Activity registration = register(R.id.radioBtnAdmin, "admin", "9833333333");
        Activity home = waitForNext(registration);
        assertScreen(AdminJobHomeActivity.class, home);
        assertTrue(AppPreferences.getBooleanValue(home, "keyIsAdmin"));

        shadowOf(home).clickMenuItem(R.id.menuLogout);
        assertFalse(AppPreferences.getBooleanValue(home, "keyIsAdmin"));
        assertScreen(RegistrationActivity.class, next(home));
    }

    @Test
    public void requestListClosesARequest() {
        Activity home = launchAdmin();
        clickInRow(tab(home, REQUESTS), "9800000002", R.id.closereq);
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForToast("Request Closed successfully");
        waitFor(() -> !shows(tab(home, REQUESTS), "9800000002"));
        assertTrue(shows(tab(home, REQUESTS), "9800000009"));
    }

    @Test
    public void openJobIsAllocated() {
        Activity home = launchAdmin();
        clickInRow(tab(home, OPEN), "Sri Lakshmi Textiles", R.id.btnChangeStatus);
        chooseTechnician(1, "Allocate");
        waitForToast("Job allocated successfully");
        waitFor(() -> !shows(tab(home, OPEN), "Sri Lakshmi Textiles"));

        showTab(home, ALLOCATED);
        waitFor(() -> shows(tab(home, ALLOCATED), "Sri Lakshmi Textiles"));
        assertEquals("Suresh Babu", ((TextView) inRow(tab(home, ALLOCATED), "Sri Lakshmi Textiles", R.id.lblEmpName)).getText().toString());
        assertDetails(home, OPEN, "Acme Foods Chennai", "Job: 1");
    }

    @Test
    public void allocatedJobIsReallocated() {
        Activity home = launchAdmin();
        showTab(home, ALLOCATED);
        clickInRow(tab(home, ALLOCATED), "Low voltage output", R.id.btnChangeStatus);
        chooseTechnician(1, "Allocate");
        waitForToast("Job allocated successfully");
        waitFor(() -> "Suresh Babu".equals(((TextView) inRow(tab(home, ALLOCATED), "Low voltage output", R.id.lblEmpName)).getText().toString()));
        assertDetails(home, ALLOCATED, "Low voltage output", "Job: 3");
    }

    @Test
    public void inProgressJobMovesToAnotherTechnician() {
        Activity home = launchAdmin();
        showTab(home, IN_PROGRESS);
        clickInRow(tab(home, IN_PROGRESS), "Overheating", R.id.btnChangeStatus);
        chooseTechnician(1, "Re-Allocate");
        waitForToast("Job  re-allocated successfully");
        waitFor(() -> "Suresh Babu".equals(((TextView) inRow(tab(home, IN_PROGRESS), "Overheating", R.id.lblEmpName)).getText().toString()));
        assertDetails(home, IN_PROGRESS, "Overheating", "Status: In Progress");
    }

    @Test
    public void completedJobIsClosed() {
        Activity home = launchAdmin();
        showTab(home, COMPLETED);
        assertDetails(home, COMPLETED, "FSR-5", "Report number: FSR-5");
        clickInRow(tab(home, COMPLETED), "FSR-5", R.id.btnChangeStatus);
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Job closed successfully");
        waitFor(() -> !shows(tab(home, COMPLETED), "FSR-5"));
    }

    @Test
    public void adminCreatesAJobForAChosenCustomer() {
        ActivityController<AdminJobHomeActivity> controller = buildAdminHome();
        // A customer without machines is offered none
        click(decor(controller.get()), R.id.fabAdd);
        chooseCustomer("nila", "Nila Bakery");
        waitFor(() -> !latestDialog().isShowing() || latestDialog() instanceof android.support.v7.app.AlertDialog);
        assertFalse(latestDialog() instanceof android.support.v7.app.AlertDialog);

        // The customer picker stays open when the screen is recreated, as on rotation
        click(decor(controller.get()), R.id.fabAdd);
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.searchView1) != null);
        Activity home = controller.recreate().get();
        chooseCustomer("kaveri", "Kaveri Hospital");

        waitFor(() -> latestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdminCreateJobActivity create = (AdminCreateJobActivity) waitForNext(home);
        waitFor(() -> ((Spinner) create.findViewById(R.id.spinMainComplaint)).getAdapter() != null);

        TextView date = create.findViewById(R.id.lblComittedDate);
        ClientJobsTest.pickDate(create, -2);
        assertEquals("Please Choose valid date", ShadowToast.getTextOfLatestToast());
        assertEquals("", date.getText().toString());
        ClientJobsTest.pickDate(create, 2);
        assertFalse(date.getText().toString().isEmpty());
        ((EditText) create.findViewById(R.id.txtDescription)).setText("Annual service");
        click(decor(create), R.id.btnCreateJob);
        waitForToast("Job Created");
        assertTrue(create.isFinishing());

        // Refresh reloads the tab that registered last: "open", the last one created
        shadowOf(home).clickMenuItem(R.id.menuRefresh);
        waitFor(() -> shows(decor(home), "Kaveri Hospital"));
    }

    @Test
    public void actionsThatTheServiceRefusesAreNotShownAsDone() {
        Activity home = launchAdmin();
        clickInRow(tab(home, REQUESTS), "9800000002", R.id.closereq);
        failCrm();
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForToast("Could not close the job now, kindly try after come time.");

        refused(home, OPEN, "Sri Lakshmi Textiles", "Could not allocate the job now, kindly try after come time.");
        refused(home, ALLOCATED, "Low voltage output", "Could not allocate the job now, kindly try after come time.");
        refused(home, IN_PROGRESS, "Overheating", "Could not allocate the job now, kindly try after come time.");
        refused(home, COMPLETED, "FSR-5", "Could not close the job now, kindly try after come time.");
    }

    @Test
    public void failedFirstLoadsLeaveTheTabsEmpty() {
        failCrm();
        Activity home = launchAdmin();
        showTab(home, IN_PROGRESS);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertFalse(shows(tab(home, IN_PROGRESS), "Overheating"));
    }

    @Test
    public void aCallFailingAfterTheAdminLeftIsDropped() {
        ActivityController<AdminJobHomeActivity> controller = buildAdminHome();
        waitFor(() -> shows(tab(controller.get(), OPEN), "Sri Lakshmi Textiles"));
        stopCrm();
        inRow(tab(controller.get(), OPEN), "Sri Lakshmi Textiles", R.id.btnChangeStatus).performClick();
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void listsFilterByCustomerAndReportNumber() {
        callCrm("JobStatusTrack&Jobid=8&Jobstatus=31");
        callCrm("UpdateFieldPerson&JobId=8&MobileNumber=9844444444&Name=Meena");
        callCrm("VerifyOTP&Jobid=8&OTP=" + otpSent(0));

        Activity home = launchAdmin();
        assertEquals(1, filter(home, OPEN, "lakshmi"));
        assertEquals(2, filter(home, OPEN, ""));
        showTab(home, ALLOCATED);
        assertEquals(0, filter(home, ALLOCATED, "hospital"));
        showTab(home, IN_PROGRESS);
        assertEquals(1, filter(home, IN_PROGRESS, "CHENNAI"));
        showTab(home, COMPLETED);
        assertEquals(1, filter(home, COMPLETED, "fsr-8"));
        assertEquals(2, filter(home, COMPLETED, "kaveri"));
    }

    private Activity launchAdmin() {
        AppPreferences.setBooleanValue(org.robolectric.RuntimeEnvironment.getApplication(), "keyIsAdmin", true);
        Activity home = launch(null, null);
        assertScreen(AdminJobHomeActivity.class, home);
        return home;
    }

    /** Logs the admin in and builds the home screen, kept by its controller to be recreated or left. */
    private ActivityController<AdminJobHomeActivity> buildAdminHome() {
        AppPreferences.setBooleanValue(org.robolectric.RuntimeEnvironment.getApplication(), "keyIsAdmin", true);
        return Robolectric.buildActivity(AdminJobHomeActivity.class).setup();
    }

    /** Types in the open customer picker, picks the one customer shown and confirms it. */
    private void chooseCustomer(String query, String name) {
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.searchView1) != null);
        View picker = latestDialog().getWindow().getDecorView();
        ((android.widget.SearchView) picker.findViewById(R.id.searchView1)).setQuery(query, false);
        ListView customers = picker.findViewById(R.id.listView1);
        waitFor(() -> customers.getCount() == 1);
        customers.performItemClick(null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to create new job for " + name, String.valueOf(shadowOf(confirm).getTitle()));
        clickButton(confirm, DialogInterface.BUTTON_POSITIVE);
    }

    /** Confirms the row's allocation or closing while the CRM service answers with an error. */
    private void refused(Activity home, int page, String row, String toast) {
        startCrm();
        showTab(home, page);
        clickInRow(tab(home, page), row, R.id.btnChangeStatus);
        waitFor(() -> latestDialog() instanceof android.support.v7.app.AlertDialog && latestDialog().isShowing());
        failCrm();
        ShadowToast.reset();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(toast);
    }

    /** Picks the technician at the position in the choice dialog and confirms. */
    private void chooseTechnician(int position, String button) {
        waitFor(() -> latestDialog() instanceof android.support.v7.app.AlertDialog && latestDialog().isShowing());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) latestDialog();
        dialog.getListView().performItemClick(null, position, position);
        assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** View Details on the row opens JobDetailsActivity showing the text. */
    private void assertDetails(Activity home, int page, String row, String text) {
        clickInRow(tab(home, page), row, R.id.btnViewDetails);
        Activity details = next(home);
        assertScreen(JobDetailsActivity.class, details);
        waitFor(() -> ((TextView) details.findViewById(R.id.lblJobDetails)).getText().toString().contains(text));
    }

    /** Types in the tab's search and returns how many rows stay. */
    private int filter(Activity home, int page, String query) {
        RecyclerView list = tab(home, page).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        ((SearchView) tab(home, page).findViewById(R.id.tcSearch)).setQuery(query, false);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return list.getAdapter().getItemCount();
    }
}
