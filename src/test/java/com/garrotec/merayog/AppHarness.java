package com.garrotec.merayog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotec.merayog.activities.LoginActivity;
import com.garrotec.merayog.activities.MainActivity;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.services.ImageLoaderService;
import com.garrotec.merayog.services.RequestQueueService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the app from its launcher activity against the API replacement, as a user would: each test
 * gets a fresh server and app state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = ApiServer.start(3000, ApiServer.DEFAULT_SEED);
    }

    @After
    public void stopAll() throws Exception {
        Field queueService = RequestQueueService.class.getDeclaredField("mInstance");
        queueService.setAccessible(true);
        if (queueService.get(null) != null) {
            ((RequestQueueService) queueService.get(null)).getRequestQueue().stop();
        }
        for (Class<?> singleton : new Class<?>[]{RequestQueueService.class, ImageLoaderService.class, GlobalDataService.class}) {
            Field instance = singleton.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MerayogApp.setGoogleApiClient(null);
        api.stop();
    }

    /** Swaps the API replacement for a fresh one, as a server that has lost every session. */
    protected void loseSessions() throws IOException {
        api.stop();
        api = ApiServer.start(3000, ApiServer.DEFAULT_SEED);
    }

    /** Does the tap and waits for a new alert that says the text. */
    protected static void alertAfter(Runnable tap, String text) {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tap.run();
        waitFor("the alert " + text, () -> ShadowDialog.getLatestDialog() != before && latestDialogText().contains(text));
    }

    /**
     * Scrolls the list to its end while the server is down, so the next page fails with the footer
     * showing; then, with the server back, closes the alert and scrolls to the end again.
     */
    protected void failPageThenScrollAgain(ListView list) throws IOException {
        api.stop();
        shadowOf(list).getOnScrollListener().onScroll(list, 5, 5, 10);
        assertEquals(1, list.getFooterViewsCount());
        waitFor("the error", () -> latestDialogText().contains("You don't have internet connection"));
        api.restart();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScroll(list, 5, 5, 10);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main thread run until the condition holds, as the app's callbacks arrive. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Activity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the activity that the given one started, as Android would. */
    protected static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** A call of the test's own to the API replacement, e.g. to make another member's data. */
    protected static JSONObject apiCall(String method, String path, long accountId, String token, String body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:3000/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("tenant-id", String.valueOf(accountId));
        if (token != null) {
            connection.setRequestProperty("USER-AUTH-TOKEN", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return answer.startsWith("[") ? new JSONObject().put("list", new JSONArray(answer)) : new JSONObject(answer);
    }

    /** Makes a member of the community and answers its token. */
    protected static String member(long accountId, String firstName, String email, String password) throws Exception {
        return apiCall("POST", "users", accountId, null, new JSONObject().put("first_name", firstName)
                .put("email", email).put("password", password).toString()).getString("authentication_token");
    }

    /** Makes a profile owned by the member with the token, e.g. profile(1, token, "name", "Priya", "gender", "Female"). */
    protected static long profile(long accountId, String token, Object... fields) throws Exception {
        JSONObject profile = new JSONObject().put("mobile_no", "9876543210").put("date_of_birth", "1995-3-7");
        for (int i = 0; i < fields.length; i += 2) {
            profile.put((String) fields[i], fields[i + 1]);
        }
        return apiCall("POST", "profiles", accountId, token, new JSONObject().put("profile", profile).toString()).getLong("id");
    }

    /** From the app's start: picks the community at the given row of the first page and shows the login screen. */
    protected static LoginActivity openLogin(int accountRow) {
        Activity accounts = follow(start());
        final ListView list = (ListView) accounts.findViewById(R.id.list);
        waitFor("the communities", () -> list.getAdapter() != null && list.getAdapter().getCount() > accountRow);
        shadowOf(list).performItemClick(accountRow);
        return (LoginActivity) follow(follow(accounts));
    }

    protected static void type(Activity activity, int fieldId, String text) {
        ((TextView) activity.findViewById(fieldId)).setText(text);
    }

    /** Logs in through the login screen and answers the drawer screen it leads to. */
    protected static MainActivity logIn(LoginActivity login, String email, String password) {
        type(login, R.id.emailTextField, email);
        type(login, R.id.passwordTextField, password);
        login.findViewById(R.id.loginButton).performClick();
        waitFor("the login", login::isFinishing);
        return (MainActivity) follow(login);
    }

    /** The row at the position as the list shows it, scrolled into view as a user would. */
    protected static View onScreen(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " is not on screen", row != null);
        return row;
    }

    /** The texts of a list row on screen. */
    protected static List<String> row(ListView list, int position) {
        return texts(onScreen(list, position));
    }

    /** Waits for the list in the content to show the given number of rows. */
    protected static ListView listShowing(Activity activity, int rows) {
        waitFor(rows + " rows", () -> {
            ListView list = (ListView) activity.findViewById(R.id.list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        return (ListView) activity.findViewById(R.id.list);
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static String latestDialogText() {
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }
}
