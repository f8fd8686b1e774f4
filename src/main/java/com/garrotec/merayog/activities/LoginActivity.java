/*
 * Each login path ends in LoginRequest with this activity as its listener, after the path has
 * opened a progress dialog through setDialog. onFetchComplete and onFetchFailure close that
 * dialog, so any request whose result comes here needs it set first. Facebook results come through
 * mCallbackManager, which hosted fragments reach with getmCallbackManager. The Google path builds
 * a client kept in MerayogApp, reads the account name once it connects and starts a
 * GoogleAccessTokenTask with it. googleLoginApiRequest later sends whatever user setGoogleUser
 * last stored.
 */
package com.garrotec.merayog.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.garrotec.merayog.MerayogApp;
import com.garrotec.merayog.R;
import com.garrotec.merayog.apiRequests.LoginRequest;
import com.garrotec.merayog.fragments.LoginFragment;
import com.garrotec.merayog.lib.GoogleAccessTokenTask;
import com.garrotec.merayog.lib.MerayogAlertDialog;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.models.User;
import com.garrotec.merayog.services.SharedDataStorageService;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Hosts the login, join and forgot-password screens in loginJoinFrame. It receives the result of
 * every login (email, join, Google, Facebook): success saves the user and opens MainActivity.
 */
public class LoginActivity extends FragmentActivity implements FetchDataListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Opened by each login path before its request and dismissed by the fetch callbacks; it stays
     * null until the first path sets it.
     */
    private ProgressDialog dialog;
    private CallbackManager mCallbackManager;
    private User googleUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized before the callback manager is made and before the layout is inflated,
        // because the SDK's classes need it first.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_login);
        // Only on first creation: after a recreation the fragment manager restores the shown
        // screen, and a replace would throw it away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.loginJoinFrame, new LoginFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public CallbackManager getmCallbackManager() {
        return mCallbackManager;
    }

    private void request(User user) {
        try {
            new LoginRequest().request(getApplicationContext(), user, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* Facebook: the button logs in for the given fragment, which hands the result back here */
    public void loginWithFacebook(LoginButton loginButton, Fragment fragment) {
        loginButton.setFragment(fragment);
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Shown before the request so that the fetch callbacks have a dialog to dismiss.
                setDialog(ProgressDialog.show(LoginActivity.this, "", "Loading..."));
                request(new User("facebook", loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getUserId()));
            }

            // No dialog has been opened at this point, so a cancel needs no cleanup.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                MerayogAlertDialog.dialog(LoginActivity.this, error.getMessage());
            }
        });
    }

    /* Google: connect the shared client; once connected its account gets a token */
    public void connectGoogleAccount(View view) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .build();
        // Stored in MerayogApp because onConnected reads the client back from there, not from this
        // local variable.
        MerayogApp.setGoogleApiClient(googleApiClient);
        googleApiClient.connect();
    }

    /* The shared client keeps these callbacks after this screen finished (Logout reconnects it) */
    @Override
    public void onConnected(Bundle connectionHint) {
        // A finished login screen no longer starts a token task.
        if (isFinishing()) {
            return;
        }
        String accountName = Plus.AccountApi.getAccountName(MerayogApp.getGoogleApiClient());
        new GoogleAccessTokenTask(this, accountName).execute();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (isFinishing()) {
            return;
        }
        MerayogAlertDialog.dialog(this, getString(R.string.googleConnectionError));
    }

    public void setGoogleUser(User user) {
        googleUser = user;
    }

    /**
     * Sends the user from the last setGoogleUser call; before any such call the field is null.
     */
    public void googleLoginApiRequest() {
        setDialog(ProgressDialog.show(this, "", "Loading..."));
        request(googleUser);
    }

    @Override
    public void onFetchStart() {
    }

    @Override
    public void onFetchComplete(List<?> data) {
        // Requires setDialog to have run before this request.
        dialog.dismiss();
        SharedDataStorageService.getInstance().serializeCurrentUser(getApplicationContext());
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, a MainActivity already in the task comes forward and the activities
        // above it close; finish drops this screen in either case.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFetchFailure(String msg) {
        // The login screen stays open so the user can retry, with the server's or the network
        // message shown.
        dialog.dismiss();
        MerayogAlertDialog.dialog(this, msg);
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> networkResponse) {
    }
}
