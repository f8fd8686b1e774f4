/*
 * Filter dialog for the profile search. The host activity supplies a SearchFilterForm that the
 * expandable list adapter edits in place. Apply dismisses the dialog and replaces contentFrame
 * with a new ProfileListFragment, built from filterType and the form's search string. Clear resets
 * the form and redraws the list. The lifecycle order matters: onAttach gets the listener, onCreate
 * reads the form, onCreateView builds the adapter, onActivityCreated attaches it and onStart sizes
 * the window.
 */
package com.garrotec.merayog.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.garrotec.merayog.R;
import com.garrotec.merayog.models.SearchFilterForm;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.views.adapters.FilterExpandableListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class FilterFragment extends DialogFragment {

    /**
     * The host activity must implement this; onAttach casts it, so any other host throws
     * ClassCastException.
     */
    public interface FilterItemListener {
        public SearchFilterForm getSearchFilterForm();
    }

    private FilterItemListener filterItemListener;
    private FilterExpandableListAdapter filterListAdapter;
    /**
     * The same object the activity returns; the adapter writes to it, and Clear resets it.
     */
    private SearchFilterForm searchFilterForm;
    private ExpandableListView filterList;
    /**
     * Passed on as "getDataFor"; it is null if setFilterType was not called before the dialog was
     * shown.
     */
    private String filterType;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that onCreate, which runs after onAttach, can fetch the form.
        filterItemListener = (FilterItemListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FilterDialog);
        searchFilterForm = filterItemListener.getSearchFilterForm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_layout, container, false);
        String[] categoryHeaderNames = getActivity().getResources().getStringArray(R.array.filter_categories);
        // The fixed-size list from Arrays.asList is copied into a resizable ArrayList.
        ArrayList<String> categoryHeader = new ArrayList<String>(Arrays.asList(categoryHeaderNames));
        HashMap<String, ArrayList<?>> categoryItem = getFilterData();
        filterList = (ExpandableListView) view.findViewById(R.id.filter_list);
        // The adapter gets the shared form, so edits in the rows change it directly.
        filterListAdapter = new FilterExpandableListAdapter(getActivity().getBaseContext(), categoryHeader, categoryItem, searchFilterForm);

        Button applyButton = (Button) view.findViewById(R.id.filter_apply_button);
        Button clearButton = (Button) view.findViewById(R.id.filter_cancel_button);
        setDialogTitleBar();
        setDialogPosition();
        android.view.View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.filter_cancel_button:
                        // The form is reset and the adapter notified, so visible rows redraw with
                        // the cleared values.
                        searchFilterForm.reset();
                        filterListAdapter.notifyDataSetChanged();
                        break;
                    case R.id.filter_apply_button:
                        getDialog().dismiss();
                        // The adapter's fields have written the form as they were typed into.
                        refreshProfileList();
                        break;
                }

            }
        };
        applyButton.setOnClickListener(onClickListener);
        clearButton.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Each apply builds a new list fragment; the back stack entry lets Back return to the list
     * shown before.
     */
    private void refreshProfileList(){
        Bundle bundle = new Bundle();
        bundle.putString("getDataFor", filterType);
        // The search string is read from the form as it stands when Apply is pressed.
        bundle.putString("searchString",searchFilterForm.searchString());
        ProfileListFragment profileListFragment = new ProfileListFragment();
        profileListFragment.setArguments(bundle);
        FragmentManager activityFragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = activityFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, profileListFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog's window exists by now, so its enter and exit animation is set here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The adapter built in onCreateView is attached only here.
        filterList.setAdapter(filterListAdapter);
    }

    /* Set the height and width of filter list */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        DisplayMetrics metrics = getActivity().getBaseContext().getResources().getDisplayMetrics();
        // The dialog takes three quarters of the screen width: 1080 px wide gives 810.
        int width = (int) Math.round(0.75 * metrics.widthPixels);
        window.setLayout(width, getFilterHeight(metrics));
    }

    /**
     * Height is the screen minus the action bar and the status bar: 1920 − 144 − 72 gives 1704.
     */
    private int getFilterHeight(DisplayMetrics metrics) {
        // Fallback in pixels when the platform status_bar_height dimen is not found, as
        // getIdentifier then returns 0.
        int statusBarHeight = 30;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        int height = metrics.heightPixels - getActivity().getActionBar().getHeight() - statusBarHeight;
        return  height;
    }

    private void setDialogPosition() {
        Window window = getDialog().getWindow();
        // With the height from getFilterHeight, anchoring at the bottom right puts the dialog's
        // top just below the action bar.
        window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }

    /**
     * Maps each category name to its rows: a single placeholder row for name, photo, age and
     * height, and the shared option lists for the others.
     */
    private HashMap<String, ArrayList<?>> getFilterData() {
        HashMap<String, ArrayList<?>> optionsDetails = new HashMap<String, ArrayList<?>>();
        optionsDetails.put("Name", new ArrayList<String>(Collections.singletonList("Name")));
        optionsDetails.put("Photo", new ArrayList<String>(Collections.singletonList("Has Photo") ));
        optionsDetails.put("Marital Status", GlobalDataService.getInstance().getMaritalStatusOptionsList());
        optionsDetails.put("Age", new ArrayList<String>(Collections.singletonList("Age") ));
        optionsDetails.put("Height", new ArrayList<String>(Collections.singletonList("Height")));
        optionsDetails.put("State", GlobalDataService.getInstance().stateOptionsList);
        optionsDetails.put("Education Level", GlobalDataService.getInstance().educationLevelOptionsList);
        optionsDetails.put("Working With", GlobalDataService.getInstance().workingWithOptionsList);
        return optionsDetails;
    }

    public void setFilterType(String filterType)
    {
        // Must be called before Apply, since refreshProfileList passes it on.
        this.filterType = filterType;
    }
    
    private void setDialogTitleBar(){
        /* Adding title bar in the dialog and changing the color of the divider to light gray*/
        getDialog().setTitle(getActivity().getResources().getString(R.string.filterHeader));
        // The platform title divider is looked up by name; getIdentifier returns 0 when it has
        // none.
        int dividerId = getDialog().getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = getDialog().findViewById(dividerId);
        // Dialog layouts without a title divider have nothing to recolour.
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor("#dddddd"));
        }
    }

}
