/*
 * Drives an expandable filter list whose group names and child items come from the caller's map,
 * writing every choice straight into the shared SearchFilterForm. Group position picks the child
 * UI: group 0 shows a name field, group 3 an age from/to pair, group 4 two height spinners, and
 * every other group one checkbox per item. Text fields commit through FocusChangeListener on each
 * edit and on focus loss. Spinners store the chosen height's id and index. Checkboxes add or
 * remove the item name and call resetElement on the form. Child views are inflated fresh on each
 * call and first restore their state from the form.
 */
package com.garrotec.merayog.views.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrotec.merayog.R;
import com.garrotec.merayog.models.EducationLevel;
import com.garrotec.merayog.models.HeightOption;
import com.garrotec.merayog.models.MaritalStatus;
import com.garrotec.merayog.models.SearchFilterForm;
import com.garrotec.merayog.models.State;
import com.garrotec.merayog.models.WorkingWith;
import com.garrotec.merayog.services.GlobalDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
    private List<String> categoryHeader;
    /**
     * Group positions that get custom child views; the caller's categoryHeader order must put
     * those groups at these indices.
     */
    private final int NAME_FIELD=0;
    private final int AGE_FIELD=3;
    private final int HEIGHT_FIELD=4;

    private SearchFilterForm searchFilterForm;

    /**
     * Keyed by header text. Every header needs an entry, or get returns null and getChildrenCount
     * and getChild throw NullPointerException.
     */
    private HashMap<String, ArrayList<?>> categoryItems;

	/**
	 * Keeps references to the caller's list, map and form, so filter edits made here are visible
	 * through the caller's SearchFilterForm.
	 */
	public FilterExpandableListAdapter(Context context, ArrayList<String> categoryHeader,
                                       HashMap<String, ArrayList<?>> categoryItems, SearchFilterForm searchFilterForm) {
		this.context=context;
		this.categoryHeader=categoryHeader;
		this.categoryItems=categoryItems;
        this.searchFilterForm = searchFilterForm;
	}

    public int getGroupCount() {
        return categoryHeader.size();
    }

    public int getChildrenCount(int groupPosition) {
        return categoryItems.get(categoryHeader.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return categoryHeader.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return categoryItems.get(categoryHeader.get(groupPosition)).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which fits hasStableIds returning false.
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	
    	String categoryHeaderName = (String) getGroup(groupPosition);
        // Unlike child rows, group rows reuse a recycled view when one is supplied.
        View view = convertView;
        
        if(view==null) {
        	LayoutInflater header_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	view = header_inflater.inflate(R.layout.filter_category_cell, parent,false);
		}
        
        TextView categoryHeaderTextView = (TextView)view.findViewById(R.id.categoryNameTextView);
        categoryHeaderTextView.setText(categoryHeaderName);
        
        return view;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	final Object model = getChild(groupPosition, childPosition);
        String categoryItemName ;
        // Derives the display name from the model's type. Any other object falls back to toString,
        // so plain strings show as they are.
        if(model instanceof MaritalStatus){
            MaritalStatus ms = (MaritalStatus)model;
            categoryItemName = ms.getName();
        }
        else if(model instanceof State){
            State state= (State) model;
            categoryItemName = state.getName();
        }
        else if(model instanceof EducationLevel){
            EducationLevel eduLevel = (EducationLevel)model;
            categoryItemName = eduLevel.getName();
        }
        else if (model instanceof WorkingWith){
            WorkingWith w_with = (WorkingWith)model;
            categoryItemName = w_with.getName();
        }
        else{
            categoryItemName = model.toString();
        }

        // A final copy, so the checkbox listener below can capture it.
        final String checkboxItemName = categoryItemName;
        View inflatedView;
        LayoutInflater child_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (groupPosition)  {
            // Each child drawn in this group is a new name field; its listener writes the form.
            case NAME_FIELD:
                inflatedView = child_inflater.inflate(R.layout.filter_name_search_field, parent, false);
                EditText nameSearchField = (EditText) inflatedView.findViewById(R.id.filterByNameField);
                // Calls isEmpty directly on getName, so the form's name must be non-null here.
                if(!searchFilterForm.getName().isEmpty()) {
                    nameSearchField.setText(searchFilterForm.getName());
                }
                nameSearchField.setOnFocusChangeListener(new FocusChangeListener(nameSearchField));
                break;

            case AGE_FIELD:
                inflatedView = getAgeView(parent);
                break;

            case HEIGHT_FIELD:
                inflatedView = getHeightView(parent);
                break;

            default:

                inflatedView = child_inflater.inflate(R.layout.filter_item_cell, parent,false);

                CheckBox categoryItemCheckbox = (CheckBox) inflatedView.findViewById(R.id.filterItemCheckBox);
                categoryItemCheckbox.setText(categoryItemName);
                // Checks the box when the form already lists this item's name, so a redrawn row
                // keeps its state.
                if(!searchFilterForm.getFilterItems().isEmpty()) {
                    if (searchFilterForm.getFilterItems().contains(categoryItemName))
                        categoryItemCheckbox.setChecked(true);
                }

                // Checking appends the name and calls resetElement with ACTION_ADD. Unchecking
                // acts only when the name is present; it calls resetElement with ACTION_REMOVE and
                // then removes the name.
                categoryItemCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean
                            isChecked) {
                        // Equals checkboxItemName, since the checkbox text was set to categoryItemName.
                        String filterText = buttonView.getText().toString();
                        if (isChecked) {
                            searchFilterForm.setFilterItems(checkboxItemName);
                            searchFilterForm.resetElement(model, searchFilterForm.ACTION_ADD);
                        } else {
                            if(searchFilterForm.getFilterItems().contains(filterText)) {
                                searchFilterForm.resetElement(model, searchFilterForm.ACTION_REMOVE);
                                searchFilterForm.removeFilterItem(filterText);
                            }
                        }
                    }
                });
        }

        return inflatedView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

	/**
	 * The inflated fields write the form through their FocusChangeListener as their text changes.
	 */
	private View getAgeView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(
				R.layout.filter_age_field, parent, false);

        EditText ageFrom = (EditText) convertView.findViewById(R.id.ageFrom);
        EditText ageTo = (EditText) convertView.findViewById(R.id.ageTo);

        // TextUtils.isEmpty is true for both null and empty strings, so an unset bound leaves its
        // field blank.
        if(!TextUtils.isEmpty(searchFilterForm.getAgeFrom())) {
            ageFrom.setText(searchFilterForm.getAgeFrom());
        }
        if(!TextUtils.isEmpty(searchFilterForm.getAgeTo())) {
            ageTo.setText(searchFilterForm.getAgeTo());
        }

        // Each listener also registers itself as a TextWatcher in its constructor, so creating it
        // hooks both commit paths.
        ageFrom.setOnFocusChangeListener(new FocusChangeListener(ageFrom));
        ageTo.setOnFocusChangeListener(new FocusChangeListener(ageTo));
			return convertView;
		}
		

		/**
		 * Both spinners show the same height list, with a "min" or "max" prompt at index 0.
		 */
		private View getHeightView(ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = inflater.inflate(
					R.layout.filter_height_field, parent, false);

			Spinner heightFrom = (Spinner) convertView.findViewById(R.id.heightFrom);
			Spinner heightTo = (Spinner) convertView.findViewById(R.id.heightTo);
			heightFrom.setAdapter(getHeightAdapter(context.getResources().getString(R.string.min)));
			heightTo.setAdapter(getHeightAdapter(context.getResources().getString(R.string.max)));

            // A stored index of 0 means the prompt, so a selection is restored only for a real
            // choice. The saved index stays meaningful only while heightOptionsList keeps the same
            // order.
            if(searchFilterForm.getHeightFromPosition() > 0)
                heightFrom.setSelection(searchFilterForm.getHeightFromPosition());
            if(searchFilterForm.getHeightToPosition() > 0)
                heightTo.setSelection(searchFilterForm.getHeightToPosition());

			heightFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Index 0 is the prompt and is ignored. For any other index, the shown name is
                    // resolved through HeightOption.find_by_name and its id is stored as text,
                    // together with the spinner index used to restore the selection.
                    if(position > 0) {
                        String item;
                        if (position >= 1) {
                            item = parent.getItemAtPosition(position).toString();
                            searchFilterForm.setHeightFrom(String.valueOf(HeightOption.find_by_name(item).getId()));
                            searchFilterForm.setHeightFromPosition(position);
                        }
                    }
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			// Same as heightFrom, but writes the upper bound and its index.
			heightTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    if(position > 0) {
                        String item ;
                        if (position >= 1) {
                            item = parent.getItemAtPosition(position).toString();
                            searchFilterForm.setHeightTo(String.valueOf(HeightOption.find_by_name(item).getId()));
                            searchFilterForm.setHeightToPosition(position);
                        }
                    }
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			return convertView;
		}

    /**
     * The prompt text goes first, so height option i sits at index i + 1. For example, options [a,
     * b] give entries [prompt, a, b].
     */
    private ArrayAdapter getHeightAdapter(String data) {
		ArrayAdapter adapter = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item);
		adapter.add(data);
		for (HeightOption height : GlobalDataService.getInstance().heightOptionsList) {
			adapter.add(height.getName());
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

    /**
     * Commits text on focus loss and as it changes, so the field the user typed into counts even
     * when the list has drawn other copies of it since. It dispatches on the id of the EditText it
     * was built with, not on the view passed in.
     */
    private class FocusChangeListener implements View.OnFocusChangeListener, TextWatcher {

        EditText editText;

            /**
             * Registering as a TextWatcher here ties each listener instance to one EditText for
             * its whole lifetime.
             */
            public FocusChangeListener(EditText editText) {
                this.editText = editText;
                editText.addTextChangedListener(this);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Treats every completed text change as a focus loss, so the form follows each
                // keystroke.
                onFocusChange(editText, false);
            }

            public void onFocusChange(View v, boolean hasFocus){
            if(!hasFocus){
                // Any EditText whose id is not one of the three cases leaves the form untouched.
                switch (editText.getId()){
                    case R.id.filterByNameField:
                        searchFilterForm.setName(editText.getText().toString());
                        break;
                    case R.id.ageFrom:
                        searchFilterForm.setAgeFrom(editText.getText().toString());
                        break;
                    case R.id.ageTo:
                        searchFilterForm.setAgeTo(editText.getText().toString());
                        break;
                }
            }
            }
    }


}
