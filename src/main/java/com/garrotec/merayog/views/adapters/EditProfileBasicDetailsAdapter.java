/*
 * Drives an edit form for a Profile, shown as seventeen list rows. Each row position stands for
 * one profile field through the k-prefixed constants, and the position alone picks one of three
 * row kinds: text field, spinner or checkbox. getView fills each row from the profile and attaches
 * a listener that writes the user's changes straight back into that same Profile object, so
 * setProfile must be called before the list first renders. Spinner choices come from the
 * GlobalDataService singleton's option lists. The date of birth is entered only through a
 * DatePickerDialog, which this class also builds and holds.
 */
package com.garrotec.merayog.views.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrotec.merayog.R;
import com.garrotec.merayog.models.Country;
import com.garrotec.merayog.models.HeightOption;
import com.garrotec.merayog.models.MaritalStatus;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.models.State;
import com.garrotec.merayog.services.GlobalDataService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditProfileBasicDetailsAdapter extends BaseAdapter  {

    /**
     * Used to inflate rows, build spinner adapters and dialogs, and read string resources.
     */
    private Context  context;
    /**
     * Rebuilt every time the date-of-birth row is rendered, so the field's click handler shows
     * whichever dialog was built most recently.
     */
    private DatePickerDialog dateOfBirthPickerDialog;

    /**
     * Row kinds. getItemViewType must return a value from 0 up to one less than kTypeMaxCount,
     * which is 3 here.
     */
    private static final int kTypeTextInput = 0;
    private static final int kTypeDetailsPicker = 1;
    private static final int kTypeOptionCheckbox = 2;
    private static final int kTypeMaxCount = kTypeOptionCheckbox + 1;

    /**
     * Spinner order for gender: index 0 is "Male" and index 1 is "Female". Both the initial
     * selection and the value written back rely on this order.
     */
    private ArrayList<String> genderList = new ArrayList<>(Arrays.asList(new String[]{"Male", "Female"}));

    /**
     * Row positions, counted 0 to 16. Each one indexes mProfileEditItemList and must match the
     * order of the adds in setProfileEditItems. They are also stored as view tags, which the
     * shared listeners use to tell rows apart.
     */
    private static final int kName = 0;
    private static final int kGender = kName + 1;
    private static final int kMaritalStatus = kGender + 1;
    private static final int kMobileNo = kMaritalStatus + 1;
    private static final int kDateOfBirth = kMobileNo + 1;
    private static final int kTimeOfBirth = kDateOfBirth + 1;
    private static final int kPlaceOfBirth = kTimeOfBirth + 1;
    private static final int kHeight = kPlaceOfBirth + 1;
    private static final int kEmail = kHeight + 1;
    private static final int kAddress = kEmail + 1;
    private static final int kCity = kAddress + 1;
    private static final int kPincode = kCity + 1;
    private static final int kState = kPincode + 1;
    private static final int kCountry = kState + 1;
    private static final int kHobbies = kCountry + 1;
    private static final int kBotsNoindex = kHobbies + 1;
    private static final int kOnlyMembers = kBotsNoindex + 1;



    /**
     * The date picker opens this many years before the current year when no stored birth date can
     * be used.
     */
    private final static int mMinAge = 18;

    /**
     * The single mutable target of every listener. getView and its helpers read it with no null
     * check.
     */
    private Profile profile;

    /**
     * Built during field initialisation, before the constructor body runs, so the row list is
     * ready before any getView call.
     */
    private final ArrayList<ProfileEditItem> mProfileEditItemList = setProfileEditItems();

    public EditProfileBasicDetailsAdapter(Context context) {
        this.context = context;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }


    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the position, not from the type stored in each ProfileEditItem.
        if (position == kBotsNoindex || position == kOnlyMembers) {
            return kTypeOptionCheckbox;
        } else if (position == kGender || position == kMaritalStatus || position == kHeight || position == kCountry || position == kState) {
            return kTypeDetailsPicker;
        } else {
            return kTypeTextInput;
        }
    }

    @Override
    public int getViewTypeCount() {
        return kTypeMaxCount;
    }

    @Override
    public int getCount() {
        return mProfileEditItemList.size();
    }

    @Override
    public String getItem(int position) {
        return mProfileEditItemList.get(position).getLabelText();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int type = getItemViewType(position);
        // The convertView passed in is discarded and a new row is inflated on every call, so a row
        // never carries a listener left over from another position.
        ViewHolder holder = new ViewHolder();
        switch (type) {
            case kTypeTextInput:

                convertView = mInflater.inflate(R.layout.profile_create_edit_text_input_cell, parent, false);
                holder.detailsLabelTextView = (TextView) convertView.findViewById(R.id.detailsLableTextView);
                holder.detailsInfoTextiew = (EditText) convertView.findViewById(R.id.detailsInfoTextView);

                // The tag must be set before the next call, because textChangeListener reads it
                // right away to choose which profile setter its watcher calls.
                holder.detailsInfoTextiew.setTag(position);

                // Date of birth gets no text watcher; its value reaches the profile only through
                // the date dialog's listeners.
                if (position != kDateOfBirth) {
                    holder.detailsInfoTextiew.addTextChangedListener(textChangeListener(holder.detailsInfoTextiew, profile));
                }

                setInputType(position, holder.detailsInfoTextiew);
                getTextView(position, holder);

                break;

            case kTypeDetailsPicker:
                convertView = mInflater.inflate(R.layout.profile_create_edit_picker_cell, parent, false);
                holder.detailsLabelTextView = (TextView) convertView.findViewById(R.id.detailsLableTextView);
                holder.detailsPickerSpinner = (Spinner) convertView.findViewById(R.id.profileDetailsPickerSpinner);

                // onItemSelected reads this tag. The listener is attached before the adapter and
                // selection are set, so the initial selection can reach it and write the shown
                // value back into the profile.
                holder.detailsPickerSpinner.setTag(position);
                holder.detailsPickerSpinner.setOnItemSelectedListener(spinnerItemSelectionListener);
                getSpinnerView(position, holder);
                break;

            case kTypeOptionCheckbox:
                convertView = mInflater.inflate(R.layout.filter_item_cell, parent, false);
                convertView.setBackgroundColor(Color.WHITE);

                holder.detailsOptionCheckbox = (CheckBox) convertView.findViewById(R.id.filterItemCheckBox);

                // The listener is attached before setChecked in getCheckboxView. If that call
                // changes the box's state, the listener fires and writes the same value back into
                // the profile.
                holder.detailsOptionCheckbox.setTag(position);
                holder.detailsOptionCheckbox.setOnCheckedChangeListener(onCheckedChangeListener);
                getCheckboxView(position, holder);
                break;

            default:
                break;
        }

        convertView.setTag(holder);

        // Checkbox rows leave this field null; their label is shown as the checkbox's own text
        // instead.
        if (holder.detailsLabelTextView != null) {
            holder.detailsLabelTextView.setText(mProfileEditItemList.get(position).getLabelText());
        }

        return convertView;

    }

    //Getting the views for different positions
    private void getTextView(int position, ViewHolder holder) {
        // Stays null for positions with no matching case, and then the field shows only its hint.
        String profileDetail = null;
        switch (position) {
            case kName:
                profileDetail = profile.getName();
                break;

            case kMobileNo:
                // Caps the mobile number at 10 characters. setFilters replaces any filters the
                // layout defined.
                holder.detailsInfoTextiew.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(10)
                });
                profileDetail = profile.getMobileNo();
                break;

            case kDateOfBirth:
                profileDetail = profile.getDateOfBirth();
                // The dialog is built before the field is made unfocusable, so a tap opens the
                // dialog instead of editing the text. Together with TYPE_NULL from setInputType,
                // this keeps the keyboard away.
                setDatePickerDialog(holder.detailsInfoTextiew);
                holder.detailsInfoTextiew.setFocusable(false);
                holder.detailsInfoTextiew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dateOfBirthPickerDialog != null) {
                            dateOfBirthPickerDialog.show();
                        }
                    }
                });
                break;

            case kTimeOfBirth:
                profileDetail = profile.getTimeOfBirth();
                break;

            case kPlaceOfBirth:
                profileDetail = profile.getPlaceOfBirth();
                break;

            case kEmail:
                profileDetail = profile.getEmail();
                break;

            case kAddress:
                profileDetail = profile.getAddress();
                break;

            case kCity:
                profileDetail = profile.getCity();
                break;

            case kPincode:
                profileDetail = profile.getPincode();
                break;

            case kHobbies:
                profileDetail = profile.getHobbies();
                break;

            default:
                break;
        }
        holder.detailsInfoTextiew.setHint(mProfileEditItemList.get(position).getHintText());

        // The watcher is attached before this call, so setText makes it fire and store the same
        // text back into the profile.
        if (profileDetail!= null) {
            holder.detailsInfoTextiew.setText(profileDetail);
        }
    }

    private void getSpinnerView(int position, ViewHolder holder) {
        ArrayList<String> stringArray = new ArrayList<>();
        // Stays 0 when nothing matches. That is the first real option for gender, marital status
        // and country, and the placeholder for height and state.
        int selectionPosition = 0;
        switch(position) {
            case kGender:
                stringArray = genderList;
                // Matching is case-sensitive and has only two outcomes. For example, "Female"
                // selects 1, and so does "male" or any other non-empty value that is not exactly
                // "Male". A null or empty gender leaves the selection at 0.
                if (profile.getGender() != null && !(profile.getGender().isEmpty())) {
                    if (profile.getGender().equals(genderList.get(0))) {
                        selectionPosition = 0;
                    } else {
                        selectionPosition = 1;
                    }
                }
                break;

            case kMaritalStatus:
                // There is no placeholder here, so spinner indices equal list indices. A marital
                // status of 0 or less, or one with no matching id, keeps the first option
                // selected.
                for (MaritalStatus item : GlobalDataService.getInstance().maritalStatusOptionsList) {
                    stringArray.add(item.getName());
                    if (profile.getMaritalStatus() > 0 && item.getId() == profile.getMaritalStatus()) {
                        selectionPosition = GlobalDataService.getInstance().maritalStatusOptionsList.indexOf(item);
                    }
                }
                break;

            case kHeight:
                // A placeholder row sits at index 0, which shifts every option up by one. For
                // example, the height at list index 1 is shown at spinner position 2. Heights are
                // matched by name against the stored height string.
                stringArray.add(context.getResources().getString(R.string.selectHeight));
                for (HeightOption item : GlobalDataService.getInstance().heightOptionsList) {
                    stringArray.add(item.getName());
                    if (item.getName().equals(profile.getHeightInCms())) {
                        selectionPosition = GlobalDataService.getInstance().heightOptionsList.indexOf(item)+1;
                    }
                }
                break;

            case kState:
                // Same placeholder offset as height, but matched by id. A state at list index 3 is
                // selected at spinner position 4.
                stringArray.add(context.getResources().getString(R.string.selectState));
                for (State item : GlobalDataService.getInstance().stateOptionsList) {
                    stringArray.add(item.getName());
                    if (item.getId() == profile.getStateId()) {
                        selectionPosition = GlobalDataService.getInstance().stateOptionsList.indexOf(item)+1;
                    }
                }
                break;

            case kCountry:
                // The default selection is the index of Country.getIndia() in the list. A country
                // whose id matches the profile's countryId overrides it.
                selectionPosition = GlobalDataService.getInstance().countryOptionsList.indexOf(Country.getIndia());
                for (Country item : GlobalDataService.getInstance().countryOptionsList) {
                    stringArray.add(item.getName());
                    if (item.getId() == profile.getCountryId()) {
                        selectionPosition = GlobalDataService.getInstance().countryOptionsList.indexOf(item);
                    }
                }
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, stringArray);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        holder.detailsPickerSpinner.setAdapter(spinnerAdapter);

        holder.detailsPickerSpinner.setSelection(selectionPosition);

    }

    private void getCheckboxView(int position, ViewHolder holder) {
        switch(position) {
            case kBotsNoindex:
                // Positions other than the two checkbox rows keep the layout's default checked
                // state.
                holder.detailsOptionCheckbox.setChecked(profile.isBotsNoindex());
                break;

            case kOnlyMembers:
                holder.detailsOptionCheckbox.setChecked(profile.isOnlyMembers());
                break;

            default:
                break;
        }
        holder.detailsOptionCheckbox.setText(mProfileEditItemList.get(position).getLabelText());
    }

    /**
     * Positions with no case keep whatever input type the layout gives them.
     */
    private void setInputType(int position, EditText editText) {
        switch(position) {
            case kMobileNo:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;

            case kDateOfBirth:
                editText.setInputType(InputType.TYPE_NULL);
                break;

            case kTimeOfBirth:
                editText.setInputType(InputType.TYPE_CLASS_DATETIME);
                break;

            case kEmail:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;

            case kAddress:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
                break;

            case kPincode:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;

            default:
                break;
        }
    }

    /**
     * Attached to the picker only when a stored birth date parses. It overwrites the profile on
     * every wheel movement, before the user confirms. DatePicker months start at 0, hence the plus
     * one. Nothing is zero-padded, so 5 March 2000 becomes "2000-3-5".
     */
    private DatePicker.OnDateChangedListener datePickerListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            profile.setDateOfBirth(String.valueOf(year + "-" + (monthOfYear + 1)+ "-" + dayOfMonth));
        }
    };

    private void setDatePickerDialog(final EditText dateOfBirthEditText) {

        // On confirm, the listener writes the same year-month-day text both to the profile and to
        // the field, so the two agree.
        dateOfBirthPickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        String dateOfBirth = String.valueOf(year + "-" + (monthOfYear + 1)+ "-" + dayOfMonth);
                        profile.setDateOfBirth(dateOfBirth);

                        dateOfBirthEditText.setText(dateOfBirth);
                        dateOfBirthEditText.clearFocus();
                    }
                },
                Calendar.getInstance().get(Calendar.YEAR) - mMinAge,
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        );

        // A null or empty stored date leaves the picker at today's month and day 18 years back,
        // with no wheel listener and no cancel listener.
        if (profile.getDateOfBirth()!= null && !profile.getDateOfBirth().isEmpty()) {

            // Parsing uses the default locale. A date that fails to parse is only logged; the
            // picker keeps its 18-years-back start, and neither the wheel listener nor the cancel
            // listener is attached.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date date = format.parse(profile.getDateOfBirth());
                Calendar calender = Calendar.getInstance();
                calender.setTime(date);
                // init moves the wheels to the stored date and also attaches datePickerListener.
                dateOfBirthPickerDialog.getDatePicker().init(calender.get(Calendar.YEAR),
                        calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH),
                        datePickerListener);
                // The wheels write the profile as they move, so a cancelled dialog puts back the
                // date that the field still shows.
                dateOfBirthPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        profile.setDateOfBirth(dateOfBirthEditText.getText().toString());
                    }
                });
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    //TextChangeListener
    private TextWatcher textChangeListener(final EditText editText, final Profile profile) {
        // The tag is read once, when the watcher is created, so each watcher stays bound to the
        // field of the row it was made for. It must already hold an Integer, or unboxing fails.
        final int tag = (int) editText.getTag();
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change and copies the field's full current text into the
                // matching profile setter. Positions with no case, such as date of birth, change
                // nothing.
                switch(tag) {
                    case kName:
                        profile.setName(editText.getText().toString());
                        break;

                    case kMobileNo:
                        profile.setMobileNo(editText.getText().toString());
                        break;

                    case kTimeOfBirth:
                        profile.setTimeOfBirth(editText.getText().toString());
                        break;

                    case kPlaceOfBirth:
                        profile.setPlaceOfBirth(editText.getText().toString());
                        break;

                    case kEmail:
                        profile.setEmail(editText.getText().toString());
                        break;

                    case kAddress:
                        profile.setAddress(editText.getText().toString());
                        break;

                    case kCity:
                        profile.setCity(editText.getText().toString());
                        break;

                    case kPincode:
                        profile.setPincode(editText.getText().toString());
                        break;

                    case kHobbies:
                        profile.setHobbies((editText.getText().toString()));
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    //CheckBox onCheckedChangeListener
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            CheckBox checkBox = (CheckBox) buttonView;
            int tag = (int) checkBox.getTag();

            switch(tag) {
                case kBotsNoindex:
                    profile.setBotsNoindex(isChecked);
                    break;

                case kOnlyMembers:
                    profile.setOnlyMembers(isChecked);
                    break;

                default:
                    break;
            }
        }
    };

    //Spinner OnItemSelectionListener
    private AdapterView.OnItemSelectedListener spinnerItemSelectionListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ArrayList<String> stringArray = new ArrayList<>();
            int tag = (int) parent.getTag();
            if (tag == kState) {
                for (State item : GlobalDataService.getInstance().stateOptionsList) {
                    stringArray.add(item.getName());
                }
                // The value is written only when the picked label is one of the current state
                // names and is not the placeholder at position 0. Position 4 maps to
                // stateOptionsList index 3.
                if (stringArray.contains(parent.getItemAtPosition(position)) && position > 0 ) {
                    profile.setStateId(GlobalDataService.getInstance().stateOptionsList.get(position-1).getId());
                }
            }
            // This is a plain if, not an else-if, so the state branch above falls through to this
            // chain. No branch of the chain matches the state tag.
            if (tag == kCountry) {
                for (Country item : GlobalDataService.getInstance().countryOptionsList) {
                    stringArray.add(item.getName());
                }
                // Country rows have no placeholder, so the spinner position indexes
                // countryOptionsList directly.
                if (stringArray.contains(parent.getItemAtPosition(position))) {
                    profile.setCountryId(GlobalDataService.getInstance().countryOptionsList.get(position).getId());
                }

            } else if (tag == kHeight && position > 0) {
                profile.setHeightInCms(GlobalDataService.getInstance().heightOptionsList.get(position-1).getName());
            } else if (tag == kGender) {
                // These indices map straight into genderList and maritalStatusOptionsList, which
                // are listed in the same order the spinner shows.
                profile.setGender(genderList.get(position));
            } else if (tag == kMaritalStatus) {
                profile.setMaritalStatus(GlobalDataService.getInstance().maritalStatusOptionsList.get(position).getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Holds the views of one row. Only the fields for that row's kind are filled; the rest stay
     * null.
     */
    public static class ViewHolder {
        public TextView detailsLabelTextView;
        public EditText detailsInfoTextiew;
        public Spinner detailsPickerSpinner;
        public CheckBox detailsOptionCheckbox;
    }


    /**
     * The order of these adds defines every row position, so it must match the k-prefixed
     * constants. A single-space hint marks rows that show no hint text.
     */
    private ArrayList<ProfileEditItem>  setProfileEditItems() {
        ArrayList<ProfileEditItem> mProfileEditItemList = new ArrayList<>();
        mProfileEditItemList.add(new ProfileEditItem("Name *", "Enter name", kTypeTextInput));
        mProfileEditItemList.add(new ProfileEditItem("Gender *", " ", kTypeDetailsPicker));
        mProfileEditItemList.add(new ProfileEditItem("Marital status *", " ", kTypeDetailsPicker));
        mProfileEditItemList.add(new ProfileEditItem("Mobile No. *", "Mobile no. (10 digits)", kTypeTextInput));
        mProfileEditItemList.add(new ProfileEditItem("Date of Birth *", "Date of Birth in YYYY-MM-DD format", kTypeTextInput));
        mProfileEditItemList.add(new ProfileEditItem("Time of Birth", "Enter time of birth", kTypeTextInput));
        mProfileEditItemList.add(new ProfileEditItem("Place of Birth", "Enter place of birth", kTypeTextInput));
        mProfileEditItemList.add(new ProfileEditItem("Height", " ", kTypeDetailsPicker));
        mProfileEditItemList.add(new ProfileEditItem("Email", "Enter email", kTypeTextInput));
        mProfileEditItemList.add(new ProfileEditItem("Address", "Enter address", kTypeTextInput));
        mProfileEditItemList.add(new ProfileEditItem("City", "Enter city", kTypeTextInput));
        mProfileEditItemList.add(new ProfileEditItem("Pincode", "Enter pincode", kTypeTextInput));
        mProfileEditItemList.add(new ProfileEditItem("State", " ", kTypeDetailsPicker));
        mProfileEditItemList.add(new ProfileEditItem("Country", " ", kTypeDetailsPicker));
        mProfileEditItemList.add(new ProfileEditItem("Hobbies", "Enter hobbies", kTypeTextInput));
        mProfileEditItemList.add(new ProfileEditItem("Hide my profile from search engines like google, yahoo, bing etc.", " ", kTypeOptionCheckbox));
        mProfileEditItemList.add(new ProfileEditItem("Show my profile to only members", " ", kTypeOptionCheckbox));

        return mProfileEditItemList;
    }

}
