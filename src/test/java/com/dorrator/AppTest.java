package com.dorrator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrator.helper.AppPreferences;
import com.dorrator.ui.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import crm.CrmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the CRM stand-in, reached through the proxy setting, and ways to run
 * the app from its start and follow the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static CrmServer crm;
    /** One port for the whole run: the app's HTTP client keeps its connections. */
    private static int port;
    /** Takes the stand-in's place on its port while a test has the CRM service answer otherwise. */
    private static HttpServer failing;

    @Before
    public void startCrm() {
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
        if (crm == null) {
            crm = CrmServer.start(port);
            port = crm.port();
        }
        crm.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Changes the stand-in's state directly, as another user of the CRM would. */
    protected static void callCrm(String query) {
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/Services.aspx?MethodName=" + query).openStream()) {
            while (in.read() != -1) {
                // the answer is not needed
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The OTP of the n-th SMS that the stand-in sent. */
    protected static String otpSent(int n) {
        List<String> outbox = crm.outbox();
        assertTrue(outbox.get(n).startsWith("SMS to 9844444444: "));
        String[] words = outbox.get(n).split(" ");
        return words[words.length - 1];
    }

    /** Makes the CRM service unreachable until the next test. */
    protected void stopCrm() {
        crm.stop();
        crm = null;
    }

    /** Has the CRM service answer every call with HTTP 500 until startCrm or the next test. */
    protected void failCrm() {
        answerCrm(500, "");
    }

    /** Has the CRM service answer every call with this status and body until startCrm or the next test. */
    protected void answerCrm(int status, String body) {
        byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        stopCrm();
        try {
            failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        failing.start();
    }

    /** Stores a login as the app does, then runs the app from SplashActivity to its first screen. */
    protected Activity launch(String key, String value) {
        if (key != null) {
            AppPreferences.setStringValue(RuntimeEnvironment.getApplication(), key, value);
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash);
    }

    /** Fills RegistrationActivity's form for a role and taps Next. */
    protected Activity register(int roleId, String first, String second) {
        Activity registration = launch(null, null);
        ((RadioButton) registration.findViewById(roleId)).setChecked(true);
        ((EditText) registration.findViewById(R.id.txtInputEdtName)).setText(first);
        ((EditText) registration.findViewById(R.id.txtInputEdtMobile)).setText(second);
        click(decor(registration), R.id.btnNext);
        return registration;
    }

    /** Waits for the given screen to start another, and opens that one. */
    protected Activity waitForNext(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Taps the view with this id in the list row that shows the text. */
    protected void clickInRow(View root, String text, int id) {
        waitFor(() -> shows(root, text));
        inRow(root, text, id).performClick();
    }

    /** The view with this id in the list row that shows the text. */
    protected static View inRow(View root, String text, int id) {
        View row = find(root, text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** Opens the screen that the given one started last. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    protected void returnResult(Activity from, Activity child) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Runs the main looper until the condition holds, letting the stand-in answer. */
    protected void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForAlert(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Whether a visible TextView under the root shows exactly this text. */
    protected static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    protected static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows a page of a home screen's ViewPager. */
    protected static void showTab(Activity home, int page) {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a home screen's tab. */
    protected static View tab(Activity home, int page) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    protected static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static void assertScreen(Class<?> expected, Activity actual) {
        assertEquals(expected, actual.getClass());
    }

    protected static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
