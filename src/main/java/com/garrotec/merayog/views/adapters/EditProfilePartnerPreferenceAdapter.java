/*
 * Binds a fixed seven-row list of partner-preference fields to editable rows and writes the user's
 * edits back into the Profile's PartnerPreference. Row position decides everything.
 * getItemViewType maps positions 0–1 to spinner rows, 2 to a min/max range row and the rest to
 * text rows. getView inflates the matching layout, tags each input with its position, and
 * populateData fills it from the preference. Two shared listeners read that tag to pick the
 * preference setter: text fields on focus loss, spinners on selection. setProfile must be called
 * before the list is drawn, because every populate method and listener dereferences
 * profile.getPartnerPreference().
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
import com.garrotec.merayog.models.HeightOption;
import com.garrotec.merayog.models.MaritalStatus;
import com.garrotec.merayog.models.PartnerPreference;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.services.GlobalDataService;

import java.util.ArrayList;

public class EditProfilePartnerPreferenceAdapter extends BaseAdapter{
	private Context context;
	/**
	 * View-type codes, returned by getItemViewType and switched on in getView and populateData.
	 */
	private final static int kTypeTextInput = 0;
	private final static int kTypeDetailsPicker = 1;
	private final static int kTypeMaxCount = 2;
	private final static int kTypeRangeInput = 3;
	/**
	 * Row positions in mProfileEditItemList, which must match the order in setProfileEditItems.
	 * Both listeners and the populate methods switch on these values through the position tags on
	 * the input views.
	 */
	private final static int kPartnerMaritalstatus = 1;
	private final static int kPartnerHeight = 0 ;
	private final static int kPartnerAge = 2;
	private final static int kPartnerIncome = 5;
	private final static int kPartnerEducation = 3;
	private final static int kPartnerOccupation = 4;
	private final static int kPartnerOtherDescription = 6;
	/**
	 * Offset for the prompt entry at index 0 of the height spinner, so option i of
	 * heightOptionsList appears at spinner index i + 1.
	 */
	private final static int kSpinnerPrompt = 1;
	private Profile profile;
	
	public EditProfilePartnerPreferenceAdapter(Context context) {
		super();
		this.context = context;
	}

	public Profile getProfile() {
		return profile;
	}

	/**
	 * The profile must be non-null. A missing PartnerPreference is replaced with a new empty one,
	 * so later reads and setters never meet null there.
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
		if(this.profile.getPartnerPreference() == null){
			this.profile.setPartnerPreference(new PartnerPreference());
		}
	}

	/**
	 * Built during construction by field initialisation. Its order fixes the row positions that
	 * the kPartner constants name.
	 */
	ArrayList<ProfileEditItem> mProfileEditItemList = setProfileEditItems();
	
	/**
	 * Worked example: positions 0 and 1 give spinner rows, 2 gives the age range row, and 5
	 * (Income) gives kTypeTextInput. The type code stored in each ProfileEditItem plays no part in
	 * this choice.
	 */
	@Override
	public int getItemViewType(int position) {
		if(position<kPartnerAge){
			return kTypeDetailsPicker;
		}else if(position == kPartnerAge){
			return kTypeRangeInput;
		}else{
			return kTypeTextInput;
		}
	}

	@Override
	public int getViewTypeCount() {
		// view types go up to kTypeRangeInput
		return kTypeRangeInput + 1;
	}

	@Override
	public int getCount() {
		return mProfileEditItemList.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the row's label text rather than the ProfileEditItem itself.
		return mProfileEditItemList.get(position).getLabelText();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//Styling or (View Binding) the view on the fly;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int type = getItemViewType(position);
		// A new ViewHolder and layout are made on every call, replacing any recycled convertView,
		// so tags and listeners are set afresh for each row drawn.
		ViewHolder holder = new ViewHolder();
		switch (type) {
			case kTypeTextInput:
				convertView = mInflater.inflate(R.layout.profile_create_edit_text_input_cell, parent, false);
				holder.detailsLabelTextView = (TextView) convertView.findViewById(R.id.detailsLableTextView);
				holder.detailsInfoTextView = (TextView) convertView.findViewById(R.id.detailsInfoTextView);
				// onFocusChangeListener switches on this position tag to choose which preference
				// field to write.
				holder.detailsInfoTextView.setTag(position);
				holder.detailsInfoTextView.setOnFocusChangeListener(onFocusChangeListener);
				break;
			case kTypeDetailsPicker:
				convertView = mInflater.inflate(R.layout.profile_create_edit_picker_cell, parent, false);
				holder.detailsLabelTextView = (TextView) convertView.findViewById(R.id.detailsLableTextView);
				holder.detailsPickerSpinner = (Spinner) convertView.findViewById(R.id.profileDetailsPickerSpinner);
				// spinnerItemSelectionListener reads this tag to tell the height spinner from the
				// marital-status spinner.
				holder.detailsPickerSpinner.setTag(position);
				holder.detailsPickerSpinner.setOnItemSelectedListener(spinnerItemSelectionListener);
				break;
			case kTypeRangeInput:
				convertView = mInflater.inflate(R.layout.profile_create_edit_range_input_cell, parent, false);
				holder.detailsLabelTextView = (TextView) convertView.findViewById(R.id.detailsLabelRangeView);
				holder.detailsMinRangeView = (TextView) convertView.findViewById(R.id.detailsInfoMinRangeView);
				holder.detailsMaxRangeView = (TextView) convertView.findViewById(R.id.detailsInfoMaxRangeView);
				// Both range fields carry the same position tag; the focus listener tells them
				// apart by view id.
				holder.detailsMinRangeView.setTag(position);
				holder.detailsMinRangeView.setOnFocusChangeListener(onFocusChangeListener);
				holder.detailsMaxRangeView.setTag(position);
				holder.detailsMaxRangeView.setOnFocusChangeListener(onFocusChangeListener);
				break;

			default:
				break;
		}
		convertView.setTag(holder);
		// Values are filled after the holder is complete. The label is set afterwards for every
		// type, so each layout must contain its label view.
		populateData(type,position,holder);
		holder.detailsLabelTextView.setText(mProfileEditItemList.get(position).getLabelText());
		return convertView;
	}
	
	/**
	 * Only the fields for the row's own type are assigned; the rest stay null.
	 */
	public static class ViewHolder{
		public TextView detailsLabelTextView;
		public TextView detailsInfoTextView;
		public Spinner detailsPickerSpinner;
		public TextView detailsMinRangeView;
		public TextView detailsMaxRangeView;
	}
	
	private void populateData(int type, int position, ViewHolder holder) {
		switch (type) {
			case kTypeTextInput:
				populateTextData(position,holder);
				break;
			case kTypeDetailsPicker:
				populateSpinnerData(position, holder);
				break;
			case kTypeRangeInput:
				populateRangeData(position, holder);
				break;
				
			default:
				break;
		}
	}

	/**
	 * Reads the preference field for this position. When the value is null the field is left
	 * empty, so the hint from ProfileEditItem shows instead.
	 */
	private void populateTextData(int position, ViewHolder holder) {
		String profileDetail = null;
		switch (position) {
		case kPartnerEducation:
			profileDetail = profile.getPartnerPreference().getEducation();
			break;
		case kPartnerOccupation:
			profileDetail = profile.getPartnerPreference().getOccupation();
			break;
		case kPartnerIncome:
			profileDetail = profile.getPartnerPreference().getIncome();
			break;
		case kPartnerOtherDescription:
			profileDetail = profile.getPartnerPreference().getOtherDescription();
			break;
		default:
			break;
		}
		holder.detailsInfoTextView.setHint(mProfileEditItemList.get(position).getHintText());
		if (profileDetail != null)
			holder.detailsInfoTextView.setText(profileDetail);
	}
	
	/**
	 * Builds the spinner entries and preselects the stored value. Height gets a leading prompt
	 * string, so a match at list index 2 selects spinner index 3. Marital status has no prompt, so
	 * its list index is used unchanged. With no match, index 0 is selected.
	 */
	private void populateSpinnerData(int position,ViewHolder holder){
		int selectionPosition = 0;
		ArrayList<String> stringArray = new ArrayList<String>();
		if (position == kPartnerHeight) {
			stringArray.add(context.getResources().getString(R.string.selectHeight));
			for (HeightOption item : GlobalDataService.getInstance().heightOptionsList) {
				stringArray.add(item.getName());
				if (item.getName().equals(profile.getPartnerPreference().getHeight())) {
					selectionPosition = GlobalDataService.getInstance().heightOptionsList.indexOf(item) + kSpinnerPrompt;
				}
			}
		}else if(position == kPartnerMaritalstatus){
			for(MaritalStatus item : GlobalDataService.getInstance().maritalStatusOptionsList){
				stringArray.add(item.getName());
				if(item.getName().equals(profile.getPartnerPreference().getMaritalStatus())){
					selectionPosition = GlobalDataService.getInstance().maritalStatusOptionsList.indexOf(item);
				}
			}
		}
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				context,android.R.layout.simple_spinner_item,stringArray);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		holder.detailsPickerSpinner.setAdapter(spinnerAdapter);
		holder.detailsPickerSpinner.setSelection(selectionPosition);
	}
	
	/**
	 * Copies the stored minimum and maximum ages into the two fields as they are; a null value
	 * leaves that field blank.
	 */
	private void populateRangeData(int position,ViewHolder holder){
		if(position == kPartnerAge){
			String minAge = profile.getPartnerPreference().getMinAge();
			String maxAge = profile.getPartnerPreference().getMaxAge();
			holder.detailsMinRangeView.setText(minAge);
			holder.detailsMaxRangeView.setText(maxAge);
		}
	}
	
	/**
	 * Each entry holds a label, a hint and a type code. The list order must line up with the
	 * kPartner position constants.
	 */
	private ArrayList<ProfileEditItem> setProfileEditItems() {
		ArrayList<ProfileEditItem> mProfileEditItemList = new ArrayList<ProfileEditItem>();

		mProfileEditItemList.add(new ProfileEditItem("Height", " ", kTypeDetailsPicker));
		mProfileEditItemList.add(new ProfileEditItem("Marital status", " ", kTypeDetailsPicker));
		mProfileEditItemList.add(new ProfileEditItem("Age", " ",1000));
		mProfileEditItemList.add(new ProfileEditItem("Education", "Enter education", kTypeTextInput));
		mProfileEditItemList.add(new ProfileEditItem("Occupation", "Enter occupation", kTypeTextInput));
		mProfileEditItemList.add(new ProfileEditItem("Income", "Enter income", kTypeTextInput));
		mProfileEditItemList.add(new ProfileEditItem("Other description", "Enter other description", kTypeTextInput));
		
		return mProfileEditItemList;
	}
	
	/**
	 * Saves a field's text only when it loses focus, choosing the setter from the position tag.
	 * Both age fields share the tag kPartnerAge, so their view ids decide between min and max. The
	 * cast expects every tagged info view to be an EditText.
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = (EditText) v;
			if(!hasFocus){
				int tag = (Integer) v.getTag();
				switch (tag) {
					case kPartnerAge:
						if(editText.getId()==R.id.detailsInfoMinRangeView){
							profile.getPartnerPreference().setMinAge(editText.getText().toString());
						}else if(editText.getId() == R.id.detailsInfoMaxRangeView){
							profile.getPartnerPreference().setMaxAge(editText.getText().toString());
						}
						break;
					case kPartnerIncome:
						profile.getPartnerPreference().setIncome(editText.getText().toString());
						break;
					case kPartnerOccupation:
						profile.getPartnerPreference().setOccupation(editText.getText().toString());
						break;
					case kPartnerEducation:
						profile.getPartnerPreference().setEducation(editText.getText().toString());
						break;
					case kPartnerOtherDescription:
						profile.getPartnerPreference().setOtherDescription(editText.getText().toString());
						break;
					default:
						break;
				}
			}
		}

	};
	
	/**
	 * For height, spinner index 0 is the prompt and is ignored, and index n maps back to
	 * heightOptionsList item n - 1. For marital status, spinner indices map one-to-one onto
	 * maritalStatusOptionsList.
	 */
	private AdapterView.OnItemSelectedListener spinnerItemSelectionListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			int tag = (Integer) parent.getTag();
			if (tag == kPartnerHeight && position > 0){
				profile.getPartnerPreference().setHeight(GlobalDataService.getInstance().heightOptionsList.get(position - 1).getName());
			}else if(tag == kPartnerMaritalstatus){
				profile.getPartnerPreference().setMaritalStatus(GlobalDataService.getInstance().maritalStatusOptionsList.get(position).getName());
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	};
	
}
