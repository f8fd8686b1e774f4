/*
 * Backs a list of seven profile-editing rows for education and work. Each row is bound to a field
 * of a shared Profile, which must be given through setProfile before any row is drawn. Rows at the
 * four option positions show a spinner filled from the GlobalDataService option lists, with a
 * "Select" prompt first. The other three rows show a text field. Each widget is tagged with its
 * row position, and the two listeners read that tag to write the user's choice or text back into
 * the same Profile object.
 */
package com.garrotec.merayog.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrotec.merayog.R;
import com.garrotec.merayog.models.EducationField;
import com.garrotec.merayog.models.EducationLevel;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.models.WorkingAs;
import com.garrotec.merayog.models.WorkingWith;
import com.garrotec.merayog.services.GlobalDataService;

import java.util.ArrayList;

public class EditProfileEducationAndWorkDetailsAdapter extends BaseAdapter {
  /**
   * Built once at construction. Its order is what the position constants below index, so rows can
   * only be reordered together with those constants.
   */
  private final ArrayList<ProfileEditItem> mProfileEditItemList = setProfileEditItems();
  private Context context;
  /**
   * Shared with the listeners, which write edits into it. getView dereferences it without a null
   * check, so it must be set before the list is shown.
   */
  private Profile profile;

  public EditProfileEducationAndWorkDetailsAdapter(Context context) {
    this.context = context;
  }

  public Profile getProfile() {
    return profile;
  }

  public void setProfile(Profile profile) {
    this.profile = profile;
  }

  public static class ViewHolder {
    public TextView detailsLabelTextView;
    public EditText detailsInfoTextView;
    public Spinner detailsPickerSpinner;
  }
  /**
   * View type values returned by getItemViewType. getViewTypeCount returns one more than the
   * largest value so the framework accepts both.
   */
  private static final int kTypeTextInput = 0;
  private static final int kTypeDetailsPicker = 1;
  private static final int kTypeMaxCount = kTypeDetailsPicker + 1;

  /**
   * Row positions in mProfileEditItemList. getView and both listeners switch on these to pick
   * which Profile field a row reads or writes.
   */
  private static final int kEducationLevelOption = 0;
  private static final int kEducationFieldOption = 1;
  private static final int kEducationDetails = 2;
  private static final int kWorkingWithOption = 3;
  private static final int kWorkingAsOption = 4;
  private static final int kWorkingSince = 5;
  private static final int kOtherWorkDetails = 6;

  /**
   * Picks the type from the position alone: rows 0, 1, 3 and 4 get spinners, and rows 2, 5 and 6
   * get text fields.
   */
  @Override public int getItemViewType(int position) {
    return(position == kEducationLevelOption
           || position == kEducationFieldOption
           || position == kWorkingAsOption
           || position == kWorkingWithOption) ? kTypeDetailsPicker : kTypeTextInput;
  }

  @Override public int getViewTypeCount() {
    return kTypeMaxCount;
  }

  @Override public int getCount() {
    return mProfileEditItemList.size();
  }

  /**
   * Returns the row's label text rather than a model object.
   */
  @Override public String getItem(int position) {
    return mProfileEditItemList.get(position).getLabelText();
  }

  @Override public long getItemId(int position) {
    return position;
  }

  /**
   * Inflates a fresh row on every call and ignores convertView. Each row therefore gets new
   * widgets tagged with the current position and a new listener binding, and is then filled from
   * the profile.
   */
  @Override public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    int type = getItemViewType(position);
    ViewHolder holder = new ViewHolder();
    switch (type) {
      case kTypeTextInput:
        convertView = mInflater.inflate(R.layout.profile_create_edit_text_input_cell, parent, false);
        holder.detailsLabelTextView = (TextView) convertView.findViewById(R.id.detailsLableTextView);
        holder.detailsInfoTextView = (EditText) convertView.findViewById(R.id.detailsInfoTextView);
        // The tag carries the row position to onFocusChangeListener, which uses it to tell which
        // profile field this text field belongs to.
        holder.detailsInfoTextView.setTag(position);
        holder.detailsInfoTextView.setOnFocusChangeListener(onFocusChangeListener);
        break;
      case kTypeDetailsPicker:
        convertView = mInflater.inflate(R.layout.profile_create_edit_picker_cell, parent, false);
        holder.detailsLabelTextView = (TextView) convertView.findViewById(R.id.detailsLableTextView);
        holder.detailsPickerSpinner = (Spinner) convertView.findViewById(R.id.profileDetailsPickerSpinner);
        holder.detailsPickerSpinner.setTag(position);
        holder.detailsPickerSpinner.setOnItemSelectedListener(spinnerItemSelectionListener);
        break;
    }

    if (type == kTypeTextInput) {
      // Stays null for positions that have no case. A null value leaves the field empty, so only
      // the hint shows.
      String profileDetail = null;
      switch (position) {
      case kEducationDetails:
        profileDetail = profile.getOtherEducationDetails();
        break;
      case kOtherWorkDetails:
        profileDetail = profile.getOtherWorkDetails();
        break;
      case kWorkingSince:
        profileDetail = profile.getOccupationTimeSpan();
      }
      holder.detailsInfoTextView.setHint(mProfileEditItemList.get(position).getHintText());
      if (profileDetail != null)
        holder.detailsInfoTextView.setText(profileDetail);

    } else if (type == kTypeDetailsPicker) {
      // Index within the option list of the entry whose id equals the profile's id. It stays -1
      // when no entry matches.
      int selectionPosition = -1;
      // The "Select" prompt takes spinner index 0, which shifts every option down by one.
      final int kSpinnerPrompt = 1;
      ArrayList<String> stringArray = new ArrayList<String>();
        stringArray.add("Select");
      if (position == kEducationLevelOption) {
        for (EducationLevel item :  GlobalDataService.getInstance().educationLevelOptionsList) {
          stringArray.add(item.getName());
          if (item.getId() == profile.getEducationLevelId()) {
            selectionPosition = GlobalDataService.getInstance().educationLevelOptionsList.indexOf(item);
          }
        }
      } else if (position == kEducationFieldOption) {
        for (EducationField item : GlobalDataService.getInstance().educationFieldsOptionsList) {
          stringArray.add(item.getName());
          if (item.getId() == profile.getEducationFieldId()) {
            selectionPosition = GlobalDataService.getInstance().educationFieldsOptionsList.indexOf(item);
          }
        }
      } else if (position == kWorkingWithOption) {
        for (WorkingWith item : GlobalDataService.getInstance().workingWithOptionsList) {
          stringArray.add(item.getName());
          if (item.getId() == profile.getWorkingWithId()) {
            selectionPosition = GlobalDataService.getInstance().workingWithOptionsList.indexOf(item);
          }
        }
      } else if (position == kWorkingAsOption) {
        for (WorkingAs item : GlobalDataService.getInstance().workingAsOptionsList) {
          stringArray.add(item.getName());
          if (item.getId() == profile.getWorkingAsId()) {
            selectionPosition = GlobalDataService.getInstance().workingAsOptionsList.indexOf(item);
          }
        }
      }
      ArrayAdapter<String> spinnerAdapter =
          new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, stringArray);
      spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      holder.detailsPickerSpinner.setAdapter(spinnerAdapter);
      // Adds the prompt offset. A match at list index 2 selects spinner index 3, and no match (-1)
      // selects index 0, the prompt.
      holder.detailsPickerSpinner.setSelection(selectionPosition + kSpinnerPrompt);
    }
    holder.detailsLabelTextView.setText(mProfileEditItemList.get(position).getLabelText());

    return convertView;
  }

  /**
   * Builds the fixed row definitions: a label, a hint, and a third value equal to the row's view
   * type constant (1 for spinner rows, 0 for text rows).
   */
  private ArrayList<ProfileEditItem> setProfileEditItems() {
    ArrayList<ProfileEditItem> mProfileEditItemList =
        new ArrayList<ProfileEditItem>();
    mProfileEditItemList.add(new ProfileEditItem("Education Level", " ",
        1));
    mProfileEditItemList.add(new ProfileEditItem("Education field", " ",
        1));
    mProfileEditItemList.add(new ProfileEditItem("Other education details","Other education details",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Working with", " ",
        1));
    mProfileEditItemList.add(new ProfileEditItem("Working as", " ",
        1));
    mProfileEditItemList.add(new ProfileEditItem("Working since", "since",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Other work details", "Other work details",
        0));

    return mProfileEditItemList;
  }

  /**
   * Copies a text field into the profile only when the field loses focus. Text typed into a field
   * that still has focus is not yet in the profile returned by getProfile.
   */
  private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
    @Override public void onFocusChange(View v, boolean hasFocus) {
      EditText editText = (EditText) v;
      if (!hasFocus) {
        // Unboxes the position tag set in getView. Only the three text row positions have cases
        // here.
        switch ((int) v.getTag()) {
        case kEducationDetails :
            profile.setOtherEducationDetails(editText.getText().toString());
            break;
        case kOtherWorkDetails :
          profile.setOtherWorkDetails(editText.getText().toString());
          break;
        case kWorkingSince :
          profile.setOccupationTimeSpan(editText.getText().toString());
          break;
        }
      }
    }
  };

  /**
   * Maps a spinner choice back to an option id and stores that id in the profile, for whichever
   * spinner the tag names.
   */
  private AdapterView.OnItemSelectedListener spinnerItemSelectionListener = new AdapterView.OnItemSelectedListener() {
    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      final int kSpinnerPrompt = 1;
      ArrayList<String> stringArray = new ArrayList<String>();
      int tag = (int) parent.getTag();
      // Undoes the prompt offset. Spinner index 3 gives option list index 2, and the prompt at
      // index 0 gives -1.
      int selectionPosition = position - kSpinnerPrompt;
      if (tag == kEducationLevelOption) {
        for (EducationLevel item : GlobalDataService.getInstance().educationLevelOptionsList) {
          stringArray.add(item.getName());
        }
        // The name check lets only real options through, so choosing the prompt (index -1) writes
        // nothing, as long as no option is itself named "Select".
        if (stringArray.contains(parent.getItemAtPosition(position))) {
          profile.setEducationLevelId(GlobalDataService.getInstance().educationLevelOptionsList.get(selectionPosition).getId());
        }
      } else if (tag == kEducationFieldOption) {
        for (EducationField item : GlobalDataService.getInstance().educationFieldsOptionsList) {
          stringArray.add(item.getName());
        }
        if (stringArray.contains(parent.getItemAtPosition(position))) {
          profile.setEducationFieldId(GlobalDataService.getInstance().educationFieldsOptionsList.get(selectionPosition).getId());
        }
      } else if (tag == kWorkingWithOption) {
        for (WorkingWith item : GlobalDataService.getInstance().workingWithOptionsList) {
          stringArray.add(item.getName());
        }
        if (stringArray.contains(parent.getItemAtPosition(position))) {
          profile.setWorkingWithId(GlobalDataService.getInstance().workingWithOptionsList.get(selectionPosition).getId());
        }
      } else if (tag == kWorkingAsOption) {
        for (WorkingAs item : GlobalDataService.getInstance().workingAsOptionsList) {
          stringArray.add(item.getName());
        }
        if (stringArray.contains(parent.getItemAtPosition(position))) {
          profile.setWorkingAsId(GlobalDataService.getInstance().workingAsOptionsList.get(selectionPosition).getId());
        }
      }
    }

      // Leaves the profile unchanged when the selection is cleared.
      @Override public void onNothingSelected(AdapterView<?> parent) {

      }
  };
}
