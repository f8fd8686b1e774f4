/*
 * Shows a paged list of profiles, either bride or groom search results or the user's own profiles,
 * chosen by the "getDataFor" argument. Each page is requested through SearchRequest or
 * MyProfilesRequest with this fragment as listener. onCompleteNetworkInteraction records the page
 * counters from the response, and onFetchComplete appends the page to the adapter and reattaches
 * it. Scrolling to the end adds a loading footer and asks for the next page while pages remain;
 * the attached footer blocks a second request until the page arrives or fails. Own profiles are
 * fetched in onStart and their counters reset in onStop, while search lists are fetched once in
 * onCreate.
 */
package com.garrotec.merayog.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrotec.merayog.R;
import com.garrotec.merayog.activities.EditProfileActivity;
import com.garrotec.merayog.activities.ScreenSlidePagerActivity;
import com.garrotec.merayog.apiRequests.MyProfilesRequest;
import com.garrotec.merayog.apiRequests.SearchRequest;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.views.adapters.ProfileListArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileListFragment extends Fragment implements FetchDataListener {

    private ProfileListArrayAdapter profileListArrayAdapter;

    private ProgressDialog dialog;

    /**
     * totalPage stays 0 until the server reports "total_pages", so no further page is requested
     * before the first response arrives; currentPage starts at 1, the first page fetched. The
     * own-profiles list goes back to both when it stops, as onStart fetches it anew.
     */
    private int totalPage = 0;
    private int currentPage = 1;

    private View footerView;
    private ProgressBar headerView;

    /**
     * Must be set before onCreate runs, because it decides whether the first fetch happens in
     * onCreate (search lists) or in onStart (own profiles), and whether onStop resets paging.
     */
    private boolean isMyProfile = false;

    private ProgressBar mProgressBar;

    private String getDataFor;

    public boolean isMyProfile() {
        return isMyProfile;
    }

    public void setIsMyProfile(boolean isMyProfile) {
        this.isMyProfile = isMyProfile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry "getDataFor" as "Brides", "Grooms" or "MyProfiles"; the switch
        // statements below would throw on a null string.
        getDataFor = getArguments().getString("getDataFor");
        if (!isMyProfile) {
            profileListArrayAdapter = new ProfileListArrayAdapter(getActivity(), this);
            // For search lists, page 1 is requested before any view exists; onFetchComplete finds
            // the list through the activity when the data arrives.
            fetchProfileListForCurrentPage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ListView profilesListView = (ListView) (getActivity().findViewById(R.id.list));
        // For own profiles, a fetch starts only when the list has no header yet. The header
        // spinner is removed again in onFetchComplete or onFetchFailure, so a start while a load
        // is still showing its header does not send a second request.
        if (isMyProfile && profilesListView != null && profilesListView.getHeaderViewsCount() == 0) {
            headerView = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
            // A fresh adapter drops the rows of the previous start, so page 1, fetched again after
            // onStop reset the counters, is not appended twice.
            profileListArrayAdapter = new ProfileListArrayAdapter(getActivity(), this);
            profilesListView.addHeaderView(headerView);
            fetchProfileListForCurrentPage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isMyProfile) {
            // With currentPage back at 1 and totalPage at 0, the next onStart fetches page 1, and
            // no scroll can request more until the server reports its page total.
            currentPage = 1;
            totalPage = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LayoutInflater activityInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused: it is attached while a further page loads and removed in
        // onFetchComplete, or when the alert of a failed page closes.
        footerView = activityInflater.inflate(R.layout.list_view_footer, null, false);

        // Sets the activity title; only the own-profiles list enables the options menu, and any
        // other value leaves the title unchanged.
        switch (getDataFor) {
            case "Brides":
                getActivity().setTitle("Brides");
                break;

            case "Grooms":
                getActivity().setTitle("Grooms");
                break;

            case "MyProfiles":
                getActivity().setTitle("My Profiles");
                setHasOptionsMenu(true);
                break;
        }

        View view = inflater.inflate(R.layout.brides_layout, null, false);
        final ListView brideGroomsListView = (ListView) view.findViewById(R.id.list);
        mProgressBar = (ProgressBar) view.findViewById(R.id.profileListProgressBar);
        TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
        brideGroomsListView.setEmptyView(emptyText);

        brideGroomsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Example: firstVisibleItem 12 and visibleItemCount 8 give 20; if totalItemCount,
                // which counts header and footer rows, is also 20, the last row is on screen. With
                // no footer attached and currentPage 1 below totalPage 3, the footer is added and
                // page 2 is requested.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((brideGroomsListView.getFooterViewsCount() <= 0)
                        && (currentPage < totalPage)) {
                    if (lastInScreen == totalItemCount) {
                        brideGroomsListView.addFooterView(footerView, null, false);
                        // Incremented before the fetch because the request reads currentPage for
                        // its "page" parameter; the server's "current_page" may then overwrite it.
                        currentPage++;
                        fetchProfileListForCurrentPage();
                    }
                }
            }
        });

        brideGroomsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The tapped position is used directly as the adapter index and is also sent as
                // the "position" extra.
                if (position <= profileListArrayAdapter.getCount()
                        && profileListArrayAdapter.getCount() > 0) {

                    Profile candidate = profileListArrayAdapter.getItem(position);

                    Intent profileDetailsIntent = new Intent(getActivity().getBaseContext(), ScreenSlidePagerActivity.class);
                    profileDetailsIntent.putExtra("profileId", candidate.getId());
                    profileDetailsIntent.putExtra("position", position);

                    // Three parallel lists built in adapter order, so index i in each refers to
                    // the same loaded profile.
                    ArrayList<Long> candidateIdList = new ArrayList<>();
                    ArrayList<String> candidateNameList = new ArrayList<>();
                    ArrayList<Long> userIdList = new ArrayList<>();

                    for (int i = 0; i < profileListArrayAdapter.getCount(); i++) {
                        Profile profile = profileListArrayAdapter.getItem(i);
                        candidateIdList.add(profile.getId());
                        candidateNameList.add(profile.getName());
                        userIdList.add(profile.getUserId());
                    }

                    profileDetailsIntent.putExtra("candidateIdList", candidateIdList);
                    profileDetailsIntent.putExtra("candidateNameList", candidateNameList);
                    profileDetailsIntent.putExtra("userIdList", userIdList);
                    profileDetailsIntent.putExtra("isMyProfile", isMyProfile);
                    getActivity().startActivity(profileDetailsIntent);
                }
            }
        });
        return view;
    }

    /**
     * This method adds the retrieved results to the array adapter, hides the progress bar
     * and removes the loading header view
     *
     * @param data
     */
    @Override
    public void onFetchComplete(List<?> data) {
        // A response that arrives after the fragment left its activity has no list to fill.
        if (getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // The data is cast to Profile items and appended, so rows from earlier pages stay in the
        // list.
        profileListArrayAdapter.addAll((Collection<? extends Profile>) data);
        final ListView profilesListView = (ListView) (getActivity().findViewById(R.id.list));
        // Save current position & top
        int mCurrentPosition = profilesListView.getLastVisiblePosition();
        // The footer is still attached here, so its top gives the offset at which the list was
        // waiting for the new page.
        int mCurrentTop = footerView.getTop();
        // Setting the adapter again returns the list to its top, which is why the position and
        // offset are read first.
        profilesListView.setAdapter(profileListArrayAdapter);
        // If the new list is long enough to scroll, restore position
        if (profileListArrayAdapter.getCount() > 10) {
            profilesListView.setSelectionFromTop(mCurrentPosition, mCurrentTop);
        } else {
            profilesListView.setSelection(0);
        }
        // Removing the footer lets the scroll listener request the next page again, and removing
        // the header lets a later onStart fetch again.
        profilesListView.removeFooterView(footerView);
        if (headerView != null) {
            profilesListView.removeHeaderView(headerView);
        }
    }

    /**
     * This method is used to fetch the result of current page
     */
    private void fetchProfileListForCurrentPage() {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.valueOf(currentPage).toString());

        // Search lists send the list type and, when the "searchString" argument is present and
        // non-empty, it as "filterParams"; own profiles send only the page.
        switch (getDataFor) {
            case "Brides":
            case "Grooms":
                params.put("type", getDataFor);
                String filterParams = getArguments().getString("searchString");
                if (!TextUtils.isEmpty(filterParams)) {
                    params.put("filterParams", filterParams);
                }
                new SearchRequest().request(getActivity().getApplicationContext(), params, this);
                break;

            case "MyProfiles":
                new MyProfilesRequest().request(getActivity().getApplicationContext(), params, this);
                break;
        }
    }

    @Override
    public void onFetchFailure(String msg) {
        if (getActivity() == null) {
            return;
        }
        //cancel any progress dialog that is active currently
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        mProgressBar.setVisibility(View.GONE);
        // Without the loading header the own-profiles list is fetched again on its next start.
        final ListView profilesListView = (ListView) (getActivity().findViewById(R.id.list));
        if (headerView != null) {
            profilesListView.removeHeaderView(headerView);
        }

        new AlertDialog.Builder(getActivity()).setTitle("Error!").setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Once the alert closes, the footer goes and the failed page is asked for
                    // again from the end of the list.
                    public void onDismiss(DialogInterface dialog) {
                        // removeFooterView returns true only when the footer was attached, meaning
                        // a further page failed. Example: page 3 fails, currentPage drops from 3
                        // to 2, and the next scroll to the end raises it back to 3. A failed first
                        // page has no footer and leaves the counter alone.
                        if (profilesListView.removeFooterView(footerView)) {
                            currentPage--;
                        }
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    public void onFetchStart() {

    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> networkResponse) {
        // A null response changes nothing; each value is read through toString, so numbers and
        // numeric strings both parse, while any other text throws NumberFormatException.
        if (networkResponse != null) {
            if (networkResponse.containsKey("total_pages")) {
                totalPage = Integer.valueOf(networkResponse.get("total_pages").toString());
            }
            if (networkResponse.containsKey("current_page")) {
                // The server's page number replaces the local counter that was raised before the
                // request.
                currentPage = Integer.valueOf(networkResponse.get("current_page").toString());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reached only for the own-profiles list, which keeps the menu's add-profile action and
        // hides filter, remove-shortlist and edit.
        inflater.inflate(R.menu.main_menu, menu);
        MenuItem filterAction = menu.findItem(R.id.filterAction);
        if (filterAction != null) {
            filterAction.setVisible(false);
        }

        MenuItem removeAction = menu.findItem(R.id.removeShortlistAction);
        if (removeAction != null) {
            removeAction.setVisible(false);
        }

        MenuItem editAction = menu.findItem(R.id.editProfile);
        if (editAction != null) {
            editAction.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addNewProfile) {
            startActivity(new Intent(getActivity(), EditProfileActivity.class));
        } else if (item.getItemId() == R.id.editProfile) {
            Intent profileEditIntent = new Intent(getActivity(), EditProfileActivity.class);
            profileEditIntent.putExtra("isEditProfile", true);
            startActivity(profileEditIntent);
        }
        // Returns true for every item, handled or not, so the selection is consumed here.
        return true;
    }
}
