/*
 * Main screen: a navigation drawer switches the content fragment between profile lists, shortlists
 * and info. onCreate routes on stored state. With no saved account it opens AccountActivity, when
 * logged in it builds the drawer and shows the Brides list, and otherwise it opens LoginActivity.
 * Drawer taps either clear the saved account, log out of the app, Facebook and Google, or swap the
 * fragment and move the row highlight. isFilterRequired, set with each fragment, decides whether
 * invalidateOptionsMenu brings back the filter menu. searchFilterForm is shared with
 * FilterFragment and reset on every drawer tap and in onDestroy.
 */
package com.garrotec.merayog.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.garrotec.merayog.MerayogApp;
import com.garrotec.merayog.R;
import com.garrotec.merayog.apiRequests.GenericOptionRequest;
import com.garrotec.merayog.fragments.FilterFragment;
import com.garrotec.merayog.fragments.InfoFragment;
import com.garrotec.merayog.fragments.ProfileListFragment;
import com.garrotec.merayog.fragments.ShortlistsFragment;
import com.garrotec.merayog.models.SearchFilterForm;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.services.SharedDataStorageService;
import com.garrotec.merayog.views.adapters.DrawerItemCustomAdapter;

public class MainActivity extends Activity implements FilterFragment.FilterItemListener {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerListView;
    private FilterFragment mFilterFragment;
    private FragmentManager fragmentManager;
    private TypedArray drawerIcons;
    private String[] drawerListItems;
    private SearchFilterForm searchFilterForm;
    /**
     * True only while Brides or Grooms is shown. onCreateOptionsMenu reads it to decide whether to
     * inflate the filter menu.
     */
    private Boolean isFilterRequired = false;
    /**
     * Index of the highlighted drawer row. It starts at 0 to match the Brides list opened by
     * default.
     */
    private int mPosition = 0;

    //Constants for switch case statement
    private final int BRIDES = 0;
    private final int GROOMS = 1;
    private final int MY_PROFILES = 2;
    private final int SHORTLISTED_PROFILES = 3;
    private final int SETTINGS = 4;
    private final int INFO = 5;
    private final int LOGOUT = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //Object to store filter data
        searchFilterForm = new SearchFilterForm();

        if(SharedDataStorageService.getInstance().deSerializeCurrentAccount(getApplicationContext()) == null) {
            startActivity(new Intent(this, AccountActivity.class));
            // Finishing keeps Back from returning to this unconfigured screen.
            finish();
        }
        else if(SharedDataStorageService.getInstance().isLoggedIn(getApplicationContext())) {
            GlobalDataService.getInstance().currentAccount = SharedDataStorageService.getInstance().deSerializeCurrentAccount(getApplicationContext());
            drawerIcons = getResources().obtainTypedArray(R.array.drawer_item_icons);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
            mDrawerListView = (ListView) findViewById(R.id.drawerList);

            // Set the list's adapter and click listener
            drawerListItems = getResources().getStringArray(R.array.drawer_item_titles);
            DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(this, drawerListItems, drawerIcons);
            mDrawerListView.setAdapter(adapter);
            mDrawerListView.setOnItemClickListener(new DrawerItemClickListener());

            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close){
                // On every open, the row at mPosition gets its normal icon and white text back and
                // is then highlighted again.
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    changeDrawerListItemIcons(mPosition);
                    mDrawerListView.getChildAt(mPosition).setBackgroundColor(Color.parseColor("#c4161c")); // highlight the selected item
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            // Enabling Up navigation
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);

            //fragment container
            Bundle bundle = new Bundle();
            fragmentManager = getFragmentManager();
            Fragment fragment = new ProfileListFragment();
            bundle.putString("getDataFor", "Brides");
            fragment.setArguments(bundle);
            // Row 0, Brides, is shown first, matching mPosition 0 and the title set below.
            fragmentManager.beginTransaction().replace(R.id.contentFrame, fragment).commit();
            getActionBar().setTitle("Brides");

            //observe filter is required for current view
            isFilterRequired = true;
            // The options live in the GlobalDataService singleton, so they are requested only
            // while the height list is still empty.
            if(GlobalDataService.getInstance().heightOptionsList.isEmpty()) {
                (new GenericOptionRequest()).request(this);
            }

        } else {
            // An account was chosen but no one is logged in, so the account is loaded globally
            // before login opens.
            GlobalDataService.getInstance().currentAccount = SharedDataStorageService.getInstance().deSerializeCurrentAccount(getApplicationContext());
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Facebook on activity change listeners
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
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
        //Disconnect the global GoogleApiClient
        if(MerayogApp.getGoogleApiClient() != null) {
            // The shared client is disconnected whenever this screen stops, provided one exists
            // and is connected.
            if(MerayogApp.getGoogleApiClient().isConnected()) {
                MerayogApp.getGoogleApiClient().disconnect();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Empty previous set search for new activity.
        searchFilterForm.reset();
    }

    private void changeFragmentContent(int position) {

        Bundle bundle = new Bundle();
        Fragment fragment = null;
        // The drawer listener handles SETTINGS and LOGOUT itself, so only the other positions
        // reach this switch.
        switch (position) {
            case BRIDES:
                bundle.putString("getDataFor", "Brides");
                fragment = new ProfileListFragment();
                isFilterRequired = true;
                break;
            case GROOMS:
                bundle.putString("getDataFor", "Grooms");
                fragment = new ProfileListFragment();
                isFilterRequired = true;
                break;
            case MY_PROFILES:
                bundle.putString("getDataFor", "MyProfiles");
                fragment = new ProfileListFragment();
                ((ProfileListFragment)fragment).setIsMyProfile(true);
                isFilterRequired = false;
                break;
            case SHORTLISTED_PROFILES:
                fragment = new ShortlistsFragment();
                isFilterRequired = false;
                break;
            case INFO:
                fragment = new InfoFragment();
                isFilterRequired = false;
                break;
        }
        // Shortlists and Info receive an empty bundle, because only the profile lists put
        // getDataFor in it.
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, fragment);
        fragmentTransaction.commit();
        // Rebuilds the options menu so the filter item appears or disappears to match the new
        // isFilterRequired.
        invalidateOptionsMenu();
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Each drawer tap clears the filter, so a filter set on one list does not carry over
            // to the next.
            searchFilterForm.reset();
            switch(position){
                case SETTINGS:
                    // Removing the saved account makes AccountActivity show the community list
                    // instead of going straight to login.
                    SharedDataStorageService.getInstance().removeSerializedCurrentAccount(getApplicationContext());
                    startActivity(new Intent(MainActivity.this, AccountActivity.class));
                    break;
                case LOGOUT:
                    // Removes currentUser from the UserAccountInfo preferences and clears the
                    // in-memory user, then signs out of Facebook and Google before returning to
                    // login.
                    SharedPreferences preference = getSharedPreferences("UserAccountInfo", Context.MODE_PRIVATE);
                    GlobalDataService.getInstance().setCurrentUser(null);
                    SharedPreferences.Editor editor = preference.edit();
                    editor.remove("currentUser");
                    editor.apply();
                    LoginManager.getInstance().logOut();
                    googleLogout();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                    break;
                default:
                    // Called while mPosition still points at the old row, so that row is reset
                    // before mPosition is updated at the end.
                    changeDrawerListItemIcons(position);
                    changeFragmentContent(position);
                    // FilterFragment later takes this title as its filter type.
                    getActionBar().setTitle(drawerListItems[position]);
                    mDrawerListView.setItemChecked(position, true);
                    mDrawerListView.setSelection(position);
                    mDrawerLayout.closeDrawer(mDrawerListView);
                    mPosition = position;
            }
        }
    }

    private void changeDrawerListItemIcons(int position){
        // Works on mPosition, the previously highlighted row, not on the newly tapped position.
        ImageView imageViewIcon = (ImageView) mDrawerListView.getChildAt(mPosition).findViewById(R.id.imageViewIcon);
        TextView textViewName = (TextView) mDrawerListView.getChildAt(mPosition).findViewById(R.id.textViewName);
        // The previous row gets its own icon back and loses its highlight.
        mDrawerListView.getChildAt(mPosition).setBackgroundColor(Color.TRANSPARENT);
        switch(mPosition){
            case BRIDES:
                imageViewIcon.setImageResource(R.drawable.ic_action_bride);
                break;
            case GROOMS:
                imageViewIcon.setImageResource(R.drawable.ic_action_groom);
                break;
            case MY_PROFILES:
                imageViewIcon.setImageResource(R.drawable.ic_action_my_profiles);
                break;
            case SHORTLISTED_PROFILES:
                imageViewIcon.setImageResource(R.drawable.ic_action_shortlist);
                break;
            case SETTINGS:
                imageViewIcon.setImageResource(R.drawable.ic_action_settings);
                break;
            case INFO:
                imageViewIcon.setImageResource(R.drawable.ic_action_info);
                break;
            case LOGOUT:
                imageViewIcon.setImageResource(R.drawable.ic_action_logout);
                break;
        }
        textViewName.setTextColor(Color.WHITE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Only the Brides and Grooms views inflate main_menu. Each findItem below may return null,
        // so every item is checked before it is hidden.
        if(isFilterRequired) {
            inflater.inflate(R.menu.main_menu, menu);
        }

        MenuItem removeShortlistAction = menu.findItem(R.id.removeShortlistAction);
        if(removeShortlistAction != null) {
            removeShortlistAction.setVisible(false);
        }

        MenuItem addNewProfile = menu.findItem(R.id.addNewProfile);
        if(addNewProfile != null) {
            addNewProfile.setVisible(false);
        }

        MenuItem editAction = menu.findItem(R.id.editProfile);
        if(editAction != null) {
            editAction.setVisible(false);
        }

        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Null when onCreate redirected to another screen, because the drawer was never built.
        if(mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle consumes the home/up tap to open or close the drawer.
        if(mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch(item.getItemId()){
            case R.id.filterAction:
                // Created once and reused. Its filter type comes from the current title, for
                // example "Brides" or "Grooms".
                if(mFilterFragment == null) {
                    mFilterFragment = new FilterFragment();
                }
                mFilterFragment.setFilterType(getActionBar().getTitle().toString());
                mFilterFragment.show(getFragmentManager(), "Filter");
                return  true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Method to logout global instance of Google Plus
     *
     */
    private void googleLogout() {
        GoogleApiClient googleApiClient = MerayogApp.getGoogleApiClient();
        if(googleApiClient != null) {
            // The default account can only be cleared on a connected client. The client is then
            // disconnected and connected again, so the shared client in MerayogApp is reused.
            if(googleApiClient.isConnected()) {
                Plus.AccountApi.clearDefaultAccount(googleApiClient);
                googleApiClient.disconnect();
                googleApiClient.connect();
            }
        }
    }


    @Override
    public SearchFilterForm getSearchFilterForm() {
        return  searchFilterForm;
    }
}
