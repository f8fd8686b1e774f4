/*
 * Shows the user's shortlisted profiles as a paged list, with rows that hold Shortlist items
 * wrapping a Profile. Page 1 is requested in onCreate through ShortlistsFetchRequest with this
 * fragment as listener. onCompleteNetworkInteraction stores the page counters and onFetchComplete
 * appends each page to the adapter. Scrolling to the end adds a loading footer and requests the
 * next page while pages remain, and the attached footer blocks further requests until the page
 * arrives or fails. A menu action toggles the adapter's remove option, and tapping a row opens the
 * profile pager with every loaded profile.
 */
package com.garrotec.merayog.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.garrotec.merayog.activities.ScreenSlidePagerActivity;
import com.garrotec.merayog.apiRequests.ShortlistsFetchRequest;
import com.garrotec.merayog.lib.MerayogAlertDialog;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.models.Shortlist;
import com.garrotec.merayog.views.adapters.ShortlistArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortlistsFragment extends Fragment implements FetchDataListener {

    private ShortlistArrayAdapter shortlistArrayAdapter;
    private ProgressDialog dialog;

    /**
     * totalPage stays 0 until the server reports "total_pages", so scrolling requests nothing
     * before the first response; currentPage starts at 1, the first page fetched.
     */
    private int totalPage = 0;
    private int currentPage = 1;

    private View footerView;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page 1 is requested as soon as the fragment is created, before its view; onFetchComplete
        // later finds the list through the activity.
        fetchShortlistForCurrentPage();
        setHasOptionsMenu(true);
        // onFetchComplete appends to this adapter and onItemClick reads from it, so it must exist
        // before either runs.
        shortlistArrayAdapter = new ShortlistArrayAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The title is set on every view creation, so it returns whenever this fragment's view is
        // rebuilt.
        getActivity().setTitle("Shortlisted Profiles");

        View view = inflater.inflate(R.layout.brides_layout, null, false);
        final ListView shortlistsListView = (ListView) view.findViewById(R.id.list);
        mProgressBar = (ProgressBar) view.findViewById(R.id.profileListProgressBar);
        LayoutInflater activityInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused: attached while a further page loads and removed in
        // onFetchComplete, or when the alert of a failed page closes.
        footerView = activityInflater.inflate(R.layout.list_view_footer, null, false);

        TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
        shortlistsListView.setEmptyView(emptyText);

        shortlistsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Example: firstVisibleItem 5 and visibleItemCount 10 give 15; if totalItemCount,
                // footer included, is also 15, the end is on screen. With no footer attached and
                // currentPage 2 below totalPage 4, the footer is added and page 3 is requested.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((shortlistsListView.getFooterViewsCount() <= 0) && (currentPage < totalPage)) {
                    if (lastInScreen == totalItemCount) {
                        shortlistsListView.addFooterView(footerView, null, false);
                        // Raised before the fetch because the request reads currentPage for its
                        // "page" parameter; the server's "current_page" may then replace it.
                        currentPage++;
                        fetchShortlistForCurrentPage();
                    }
                }
            }
        });

        shortlistsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position is used as the adapter index; the row's Shortlist supplies
                // the Profile whose id opens the pager.
                if (position <= shortlistArrayAdapter.getCount()) {
                    Shortlist shortlist = shortlistArrayAdapter.getItem(position);
                    Profile profile = shortlist.getProfile();
                    Intent profileDetailsIntent = new Intent(getActivity().getBaseContext(), ScreenSlidePagerActivity.class);
                    profileDetailsIntent.putExtra("profileId", profile.getId());
                    profileDetailsIntent.putExtra("position", position);

                    // Parallel lists in adapter order, each taken from the Profile inside its
                    // Shortlist, so index i in each refers to the same row.
                    ArrayList<Long> candidateIdList = new ArrayList<>();
                    ArrayList<String> candidateNameList = new ArrayList<>();
                    ArrayList<Long> userIdList = new ArrayList<>();

                    for (int i = 0; i < shortlistArrayAdapter.getCount(); i++) {
                        Profile currentProfile = shortlistArrayAdapter.getItem(i).getProfile();
                        candidateIdList.add(currentProfile.getId());
                        candidateNameList.add(currentProfile.getName());
                        userIdList.add(currentProfile.getUserId());
                    }

                    profileDetailsIntent.putExtra("candidateIdList", candidateIdList);
                    profileDetailsIntent.putExtra("candidateNameList", candidateNameList);
                    profileDetailsIntent.putExtra("userIdList", userIdList);

                    getActivity().startActivity(profileDetailsIntent);
                }
            }
        });
        return view;
    }

    /**
     * This method is used to add the retrieved results to the array adapter and hide the progress bar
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
        // The data is cast to Shortlist items and appended, keeping earlier pages.
        shortlistArrayAdapter.addAll((Collection<? extends Shortlist>) data);
        final ListView profilesListView = (ListView) (getActivity().findViewById(R.id.list));
        // Save current position & top
        int mCurrentPosition = profilesListView.getLastVisiblePosition();
        // The footer is still attached here, so its top records where the list was waiting for the
        // new page.
        int mCurrentTop = footerView.getTop();
        // Setting the adapter again returns the list to its top, so the position and offset were
        // read first.
        profilesListView.setAdapter(shortlistArrayAdapter);
        // If the new list is long enough to scroll, restore position
        if (shortlistArrayAdapter.getCount() > 10) {
            profilesListView.setSelectionFromTop(mCurrentPosition, mCurrentTop);
        } else {
            profilesListView.setSelection(0);
        }
        // Removing the footer lets the scroll listener request the next page again.
        profilesListView.removeFooterView(footerView);
    }

    /**
     * This method is used to fetch the result of current page
     */
    private void fetchShortlistForCurrentPage() {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.valueOf(currentPage).toString());
        // Only the page number is sent; the request reports back through this fragment's listener
        // methods.
        new ShortlistsFetchRequest().request(getActivity().getApplicationContext(), params, this);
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
        final ListView shortlistsListView = (ListView) getActivity().findViewById(R.id.list);
        MerayogAlertDialog.dialog(getActivity(), msg).setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Once the alert closes, the footer goes and the failed page is asked for again from
            // the end of the list.
            public void onDismiss(DialogInterface dialog) {
                // removeFooterView returns true only if a further page was loading. Example: page
                // 2 fails, currentPage goes from 2 to 1, and the next scroll to the end asks for
                // page 2 again; a failed first page leaves the counter alone.
                if (shortlistsListView.removeFooterView(footerView)) {
                    currentPage--;
                }
            }
        });
    }

    @Override
    public void onFetchStart() {

    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> networkResponse) {
        // A null response changes nothing; values are read through toString, so non-numeric text
        // throws NumberFormatException.
        if (networkResponse != null) {
            if (networkResponse.containsKey("total_pages")) {
                totalPage = Integer.valueOf(networkResponse.get("total_pages").toString());
            }
            if (networkResponse.containsKey("current_page")) {
                currentPage = Integer.valueOf(networkResponse.get("current_page").toString());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides filter, add-profile and edit actions, leaving the remove-shortlist toggle handled
        // below.
        inflater.inflate(R.menu.main_menu, menu);
        MenuItem filterAction = menu.findItem(R.id.filterAction);
        if (filterAction != null) {
            filterAction.setVisible(false);
        }
        MenuItem addNewProfile = menu.findItem(R.id.addNewProfile);
        if (addNewProfile != null) {
            addNewProfile.setVisible(false);
        }

        MenuItem editProfile = menu.findItem(R.id.editProfile);
        if (editProfile != null) {
            editProfile.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.removeShortlistAction) {
            // Flips the adapter's remove option, and notifyDataSetChanged redraws the visible rows
            // so they reflect the new setting.
            shortlistArrayAdapter.setShowRemoveOption(!shortlistArrayAdapter.getShowRemoveOption());
            shortlistArrayAdapter.notifyDataSetChanged();
        }
        // Returns true for every item, handled or not, so the selection is consumed here.
        return true;
    }
}
