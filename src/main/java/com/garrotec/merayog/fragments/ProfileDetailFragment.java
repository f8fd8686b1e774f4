/*
 * Shows one profile as a sectioned list. A Loader, keyed by the profile id from the fragment
 * arguments, loads the Profile. When the profile arrives, the adapter is filled with a header row,
 * separators, and label/value rows for each section and field that has data. The fragment is also
 * handed to the adapter as its FetchDataListener, and its fetch callbacks handle a shortlist
 * request. A progress dialog covers that request; success stores the shortlist id on the profile,
 * refreshes the list and offers to notify the owner, while failure shows an alert. The options
 * menu is enabled only once a profile has loaded, and its edit entry is hidden unless isMyProfile
 * is set.
 */
package com.garrotec.merayog.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrotec.merayog.R;
import com.garrotec.merayog.activities.EditProfileActivity;
import com.garrotec.merayog.apiRequests.ShortlistExpressInterestRequest;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.models.MaritalStatus;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.models.ProfileDetailsLoader;
import com.garrotec.merayog.models.Reference;
import com.garrotec.merayog.models.Shortlist;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.views.adapters.ProfileDetailsListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Profile>, FetchDataListener {

    /**
     * Rebuilt on each load in onLoadFinished and filled by setProfileDetails before it is attached
     * to the list.
     */
    private ProfileDetailsListAdapter mAdapter;
    private ListView profileListView;
    /**
     * Set only when the loader delivers non-null data. The shortlist callbacks and the edit action
     * read it afterwards.
     */
    private Profile profile;
    /**
     * Created in onFetchStart and dismissed in onFetchComplete or onFetchFailure.
     */
    private ProgressDialog shortlistProgressDialog;
    private View view;
    /**
     * Kept from onAttach so that the loader calls in onStart and onDestroy go through the host's
     * support LoaderManager.
     */
    private FragmentActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException unless the host is a FragmentActivity.
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.profile_details_list_layout,container,false);
        profileListView = (ListView) view.findViewById(R.id.profileDetailsList);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The profile id arrives as a string argument and is parsed, so a non-numeric value throws
        // NumberFormatException. The id doubles as the loader id, so each profile gets its own
        // loader. initLoader reuses an existing loader with that id, for example when this screen
        // starts again, rather than starting a new one.
        int profileId = Integer.parseInt(getArguments().getString("profileId"));
        mActivity.getSupportLoaderManager().initLoader(profileId, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader lives in the activity's manager, so it goes with this page and no longer
        // calls back into it.
        mActivity.getSupportLoaderManager().destroyLoader(Integer.parseInt(getArguments().getString("profileId")));
    }

    private void setProfileDetails(){

        // Rows appear in the order they are added, so this single-space basic-details row is
        // always the first item, above every section.
        mAdapter.addBasicDetailsItem(" ");

        // Unlike the later sections, this one is not gated on a "present" flag, so its separator
        // shows even when no personal rows follow it.
        mAdapter.addSeparatorItem("Personal Details");
        // The inner if/else has no braces but forms a single statement, so both branches run only
        // when a date exists. For example, date "D" and birth info "T" give "D(T)", with no space
        // before the parenthesis.
        if (profile.getDateOfBirth() != null && !profile.getDateOfBirth().isEmpty())
            if (!profile.getBirthInfo().isEmpty()) {
                mAdapter.addItem("Date of Birth", profile.getDateOfBirth() + "(" + profile.getBirthInfo() + ")");
            }
            else {
                mAdapter.addItem("Date of Birth", profile.getDateOfBirth());
            }
        // A value of zero or below adds no row. Otherwise the int is widened to Long, looked up
        // with MaritalStatus.findById, and that entry's name is shown.
        if(profile.getMaritalStatus()>0)
            mAdapter.addItem("Marital Status", MaritalStatus.findById(Long.valueOf(profile.getMaritalStatus())).getName());
        if(!TextUtils.isEmpty(profile.getHobbies()))
            mAdapter.addItem("Hobbies" , profile.getHobbies());

        // Each section below is gated on a flag computed by Profile, and each field inside a
        // section is still checked on its own, so a present section may show only some of its
        // rows.
        if (profile.isEducationWorkDetailsPresent()) {
            mAdapter.addSeparatorItem("Education & Work Details");
            // These null-and-empty checks test the same two cases that TextUtils.isEmpty covers in
            // the rows that follow.
            if (profile.getEducationLevel() != null && !profile.getEducationLevel().isEmpty())
                mAdapter.addItem("Education Level",profile.getEducationLevel());
            if (profile.getEducationField() != null && !profile.getEducationField().isEmpty())
                mAdapter.addItem("Education Field" , profile.getEducationField());
            if(!TextUtils.isEmpty(profile.getOtherEducationDetails()))
                mAdapter.addItem("Other Education Details" ,profile.getOtherEducationDetails());
            if(!TextUtils.isEmpty(profile.getWorkingWith()))
                mAdapter.addItem("Working With" , profile.getWorkingWith());
            if(!TextUtils.isEmpty(profile.getWorkingAs()))
                mAdapter.addItem("Working As" , profile.getWorkingAs());
            if(!TextUtils.isEmpty(profile.getOtherWorkDetails()))
                mAdapter.addItem("Other Work Details" ,profile.getOtherWorkDetails());
            if(!TextUtils.isEmpty(profile.getOccupationTimeSpan()))
                mAdapter.addItem("Employed Since" , profile.getOccupationTimeSpan());
        }

        if(profile.isFamilyDetailsPresent()){
            mAdapter.addSeparatorItem("Family Details");

            if(!TextUtils.isEmpty(profile.getFatherName()))
                mAdapter.addItem("Father's Name", profile.getFatherName());
            if(!TextUtils.isEmpty(profile.getMotherName()))
                mAdapter.addItem("Mother's Name", profile.getMotherName());
            if(!TextUtils.isEmpty(profile.getGrandFatherName()))
                mAdapter.addItem("Grandfather's Name" ,profile.getGrandFatherName());
            if(!TextUtils.isEmpty(profile.getMaternalGrandFatherName()))
                mAdapter.addItem("Maternal Grandfather's Name", profile.getMaternalGrandFatherName());
            if(!TextUtils.isEmpty(profile.getOtherFamilyInfo()))
                mAdapter.addItem("Other Family Info" ,profile.getOtherFamilyInfo());
            if(!TextUtils.isEmpty(profile.getSiblingsInfo()))
                mAdapter.addItem("Siblings" , profile.getSiblingsInfo());
        }

        if(profile.isGotraPresent()){
            mAdapter.addSeparatorItem("Gotra");
            // Every row here calls getGotra() again and needs it to return an object whenever
            // isGotraPresent() is true.
            if(!TextUtils.isEmpty(profile.getGotra().getFatherGotra()))
                mAdapter.addItem("Father's", profile.getGotra().getFatherGotra());
            if(!TextUtils.isEmpty(profile.getGotra().getMotherGotra()))
                mAdapter.addItem("Mother's", profile.getGotra().getMotherGotra());
            if(!TextUtils.isEmpty(profile.getGotra().getGrandMotherGotra()))
                mAdapter.addItem("Grandmother's", profile.getGotra().getGrandMotherGotra());
            if(!TextUtils.isEmpty(profile.getGotra().getMaternalGrandMotherGotra()))
                mAdapter.addItem("Maternal Grandmother's", profile.getGotra().getMaternalGrandMotherGotra());
            if(!TextUtils.isEmpty(profile.getGotra().getOtherGotra()))
                mAdapter.addItem("Other", profile.getGotra().getOtherGotra());
        }

        if(profile.isPartnerPreferencePresent()){
            mAdapter.addSeparatorItem("Partner Preference");
            // As with gotra, each row calls getPartnerPreference() again and needs a non-null
            // result once the section is present.
            if(!TextUtils.isEmpty(profile.getPartnerPreference().getHeight()))
                mAdapter.addItem("Height", profile.getPartnerPreference().getHeight());
            if(!TextUtils.isEmpty(profile.getPartnerPreference().getAge()))
                mAdapter.addItem("Age", profile.getPartnerPreference().getAge());
            if(!TextUtils.isEmpty(profile.getPartnerPreference().getMaritalStatus()))
                mAdapter.addItem("Marital Status", profile.getPartnerPreference().getMaritalStatus());
            if(!TextUtils.isEmpty(profile.getPartnerPreference().getEducation()))
                mAdapter.addItem("Education", profile.getPartnerPreference().getEducation());
            if(!TextUtils.isEmpty(profile.getPartnerPreference().getOccupation()))
                mAdapter.addItem("Occupation", profile.getPartnerPreference().getOccupation());
            if(!TextUtils.isEmpty(profile.getPartnerPreference().getIncome()))
                mAdapter.addItem("Income", profile.getPartnerPreference().getIncome());
            if(!TextUtils.isEmpty(profile.getPartnerPreference().getOtherDescription()))
                mAdapter.addItem("Other", profile.getPartnerPreference().getOtherDescription());
        }

        // getReferences() must return an array, not null. Each reference adds one row labelled
        // "Name" with the text from getFormatedFields, so three references give three "Name" rows
        // under one separator.
        if (profile.getReferences().length > 0) {
            mAdapter.addSeparatorItem("References");
            for (Reference reference: profile.getReferences()) {
                mAdapter.addItem("Name", reference.getFormatedFields());
            }
        }
    }

    @Override
    public Loader<Profile> onCreateLoader(int id, Bundle args) {
        // Only isMyProfile from the arguments is passed to the loader; the loader id and args are
        // not used in building it.
        return new ProfileDetailsLoader(getActivity().getBaseContext(), getArguments().getBoolean("isMyProfile"));
    }

    @Override
    public void onLoadFinished(Loader<Profile> loader, Profile data) {
        // Null data counts as a failed load: the list stays without an adapter, and the error
        // TextView from the layout is shown instead.
        if(data != null) {
            profile = data;
            // A fresh adapter is built on every delivery, so a reload replaces the rows instead of
            // appending to the old ones.
            mAdapter= new ProfileDetailsListAdapter(getActivity(), profile, this);
            setProfileDetails();
            // The adapter is attached only after setProfileDetails has filled it, so the list
            // first draws with every row present.
            profileListView.setAdapter(mAdapter);
            // The menu is turned on only once a profile is held, because the edit action passes
            // that profile to the editor.
            setHasOptionsMenu(true);
        }
        else {
            TextView errorText = (TextView) view.findViewById(R.id.profileLoadError);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Profile> loader) {
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> networkResponse) {

    }

    @Override
    public void onFetchStart() {
        // The dialog is kept in a field so that either outcome callback can close it.
        shortlistProgressDialog = ProgressDialog.show(getActivity(), "", "Shortlisting...");
    }

    @Override
    public void onFetchComplete(List<?> data) {

        shortlistProgressDialog.dismiss();
        Toast.makeText(getActivity(), getString(R.string.shortlistSuccessMessage), Toast.LENGTH_SHORT).show();
        // The first element of the result is taken as the created Shortlist. Its id marks the
        // profile as shortlisted and is sent as "id" if the user chooses to inform the owner.
        final Shortlist shortlist = (Shortlist) data.get(0);
        profile.setShortlisted(shortlist.getId());
        // Refreshes the rows so that anything drawn from the profile's shortlist state picks up
        // the new id.
        mAdapter.notifyDataSetChanged();

        //Alert btn to ask whether to notify profile owner
        new AlertDialog.Builder(getActivity())
                .setTitle("Notice!")
                .setMessage("Do you want to inform " + profile.getName() + " as well?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", String.valueOf(shortlist.getId()));
                        // This request is given no listener, so its outcome is not reported on
                        // this screen.
                        new ShortlistExpressInterestRequest().request(getActivity(), params);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();

    }

    @Override
    public void onFetchFailure(String msg) {
        // Closes the dialog opened in onFetchStart before the error alert appears.
        shortlistProgressDialog.dismiss();
        new AlertDialog.Builder(getActivity())
                .setTitle("Error!")
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // The handler is empty; pressing "Ok" simply closes the alert.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // main_menu is shared with other screens, so items not meant for this one are hidden after
        // inflating. Each lookup is null-checked because findItem returns null when the menu has
        // no item with that id.
        inflater.inflate(R.menu.main_menu, menu);
        final MenuItem filterAction = menu.findItem(R.id.filterAction);
        if (filterAction != null)
            filterAction.setVisible(false);

        final MenuItem removeAction = menu.findItem(R.id.removeShortlistAction);

        if (removeAction != null)
            removeAction.setVisible(false);

        final MenuItem addAction = menu.findItem(R.id.addNewProfile);

        if (addAction != null)
            addAction.setVisible(false);

       final MenuItem editAction = menu.findItem(R.id.editProfile);

        // The edit item is hidden for other people's profiles and left as inflated when
        // isMyProfile is true.
        if (editAction != null && !(getArguments().getBoolean("isMyProfile")))
            editAction.setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The profile reaches the editor through GlobalDataService's currentProfileForEdit rather
        // than the intent, so that field must be set before startActivity; only the
        // "isEditProfile" flag goes in the extras.
        if (item.getItemId() == R.id.editProfile) {
            Intent profileEditIntent = new Intent(getActivity(), EditProfileActivity.class);
            profileEditIntent.putExtra("isEditProfile", true);
            GlobalDataService.getInstance().currentProfileForEdit = profile;
            startActivity(profileEditIntent);
        }
        // Returning true for every item, including ones this method does not handle, marks each
        // one as consumed, so no later fragment receives it.
        return true;
    }
}
