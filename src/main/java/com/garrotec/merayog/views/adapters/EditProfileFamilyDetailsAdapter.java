/*
 * Backs a list of eleven text rows for family names, family notes and gotra values, each bound to
 * a field of a Profile set through setProfile. getView fills each field from the profile and tags
 * it with its row position. When a field loses focus, onFocusChangeListener uses that tag to copy
 * the text back into the matching Profile or Gotra field. setProfile must run before any row is
 * drawn, since both getView and the listener read the profile directly.
 */
package com.garrotec.merayog.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.garrotec.merayog.R;
import com.garrotec.merayog.models.Gotra;
import com.garrotec.merayog.models.Profile;

import java.util.ArrayList;

public class EditProfileFamilyDetailsAdapter extends BaseAdapter {
  /**
   * The order must match the position constants below, since getView and the focus listener map
   * each index to a profile field.
   */
  private final ArrayList<ProfileEditItem> mProfileEditItemList = setProfileEditItems();
  private Context context;
  private Profile profile;

  public EditProfileFamilyDetailsAdapter(Context context) {
    this.context = context;
  }

  public Profile getProfile() {
    return profile;
  }

  /**
   * Expects a non-null profile. Attaching an empty Gotra when none exists lets the five gotra rows
   * read and write through getGotra() without null checks.
   */
  public void setProfile(Profile profile) {
    this.profile = profile;
    if (profile.getGotra() == null) {
      profile.setGotra(new Gotra());
    }
  }

  public static class ViewHolder {
    public TextView detailsLabelTextView;
    public TextView detailsInfoTextiew;
  }

  /**
   * There is only one view type, so getViewTypeCount returns 1 and every row uses the text input
   * layout.
   */
  private static final int kTypeTextInput = 0;
  private static final int kTypeMaxCount = kTypeTextInput + 1;

  /**
   * Row positions: 0 to 5 map to Profile fields, and 6 to 10 map to fields of the profile's Gotra.
   */
  private static final int kFatherName = 0;
  private static final int kMotherName = 1;
  private static final int kGrandFatherName = 2;
  private static final int kMaternalGrandFatherName = 3;
  private static final int kSiblingInfo = 4;
  private static final int kOtherFamilyInfo = 5;
  private static final int kFatherGotra = 6;
  private static final int kMotherGotra = 7;
  private static final int kGrandmotherGotra = 8;
  private static final int kMaternalGrandmotherGotra = 9;
  private static final int kOtherGotra = 10;

  @Override public int getItemViewType(int position) {
    return kTypeTextInput;
  }

  @Override public int getViewTypeCount() {
    return kTypeMaxCount;
  }

  @Override public int getCount() {
    return mProfileEditItemList.size();
  }

  @Override public String getItem(int position) {
    return mProfileEditItemList.get(position).getLabelText();
  }

  @Override public long getItemId(int position) {
    return position;
  }

  /**
   * Inflates a new row on each call instead of reusing convertView, then fills it from the
   * profile.
   */
  @Override public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    int type = getItemViewType(position);
    ViewHolder holder = new ViewHolder();
    switch (type) {
      case kTypeTextInput:
        convertView = mInflater.inflate(R.layout.profile_create_edit_text_input_cell, parent, false);
        holder.detailsLabelTextView = (TextView) convertView.findViewById(R.id.detailsLableTextView);
        holder.detailsInfoTextiew = (TextView) convertView.findViewById(R.id.detailsInfoTextView);
        // The focus listener switches on this position tag on the text field. The holder is stored
        // separately as the row view's own tag.
        holder.detailsInfoTextiew.setTag(position);
        holder.detailsInfoTextiew.setOnFocusChangeListener(onFocusChangeListener);
        break;
    }
    convertView.setTag(holder);
    if (type == kTypeTextInput) {
      // Stays null for unmatched positions. A null value leaves the field empty, so only the hint
      // shows.
      String profileDetail = null;
      switch (position) {
        case kFatherName:
          profileDetail = profile.getFatherName();
          break;
        case kMotherName:
          profileDetail = profile.getMotherName();
          break;
        case kGrandFatherName:
          profileDetail = profile.getGrandFatherName();
          break;
        case kMaternalGrandFatherName:
          profileDetail = profile.getMaternalGrandFatherName();
          break;
        case kSiblingInfo:
          profileDetail = profile.getSiblingsInfo();
          break;
        case kOtherFamilyInfo:
          profileDetail = profile.getOtherFamilyInfo();
          break;
        case kFatherGotra:
          profileDetail = profile.getGotra().getFatherGotra();
          break;
        case kMotherGotra:
          profileDetail = profile.getGotra().getMotherGotra();
          break;
        case kGrandmotherGotra:
          profileDetail = profile.getGotra().getGrandMotherGotra();
          break;
        case kMaternalGrandmotherGotra:
          profileDetail = profile.getGotra().getMaternalGrandMotherGotra();
          break;
        case kOtherGotra:
          profileDetail = profile.getGotra().getOtherGotra();
          break;
      }
      holder.detailsInfoTextiew.setHint(mProfileEditItemList.get(position).getHintText());
      if (profileDetail != null)
        holder.detailsInfoTextiew.setText(profileDetail);
    }
    holder.detailsLabelTextView.setText(mProfileEditItemList.get(position).getLabelText());

    return convertView;
  }

  /**
   * Fixed row definitions: a label, a hint, and a third value of 0, the text input type, for every
   * row.
   */
  private ArrayList<ProfileEditItem> setProfileEditItems() {
    ArrayList<ProfileEditItem> mProfileEditItemList =
        new ArrayList<ProfileEditItem>();
    mProfileEditItemList.add(new ProfileEditItem("Father's Name", "Enter father's name",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Mother's Name", "Enter mother's name",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Grandfather's Name", "Enter grandfather's name",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Maternal grandfather's Name", "Enter maternal grandfather's name",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Sibling's (Brothers & Sisters) Info",
        "Describe about your brothers and sisters",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Other family Info", "Describe about other family members",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Father's Gotra", "Enter father's gotra",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Mother's Gotra", "Enter mother's gotra",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Grandmother's Gotra", "Enter grandmother's gotra",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Maternal grandmother's Gotra", "Enter maternal grandmother's gotra",
        0));
    mProfileEditItemList.add(new ProfileEditItem("Other gotra", "Enter other gotra",
        0));

    return mProfileEditItemList;
  }

  /**
   * Saves a field's text into the profile only when focus leaves the field. A field that is still
   * focused has not yet been saved when getProfile is read.
   */
  private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
    @Override public void onFocusChange(View v, boolean hasFocus) {
      // The cast relies on the view found as detailsInfoTextView being an EditText in the inflated
      // layout.
      EditText editText = (EditText) v;
      if (!hasFocus) {
        switch ((int) v.getTag()) {
          case kFatherName:
            profile.setFatherName(editText.getText().toString());
            break;
          case kMotherName:
            profile.setMotherName(editText.getText().toString());
            break;
          case kGrandFatherName:
            profile.setGrandFatherName(editText.getText().toString());
            break;
          case kMaternalGrandFatherName:
            profile.setMaternalGrandFatherName(editText.getText().toString());
            break;
          case kSiblingInfo:
            profile.setSiblingsInfo(editText.getText().toString());
            break;
          case kOtherFamilyInfo:
            profile.setOtherFamilyInfo(editText.getText().toString());
            break;
          // Gotra rows write through the Gotra object attached in setProfile, so the profile keeps
          // these edits without a separate set call.
          case kFatherGotra:
            profile.getGotra().setFatherGotra(editText.getText().toString());
            break;
          case kMotherGotra:
            profile.getGotra().setMotherGotra(editText.getText().toString());
            break;
          case kGrandmotherGotra:
            profile.getGotra().setGrandMotherGotra(editText.getText().toString());
            break;
          case kMaternalGrandmotherGotra:
            profile.getGotra().setMaternalGrandMotherGotra(editText.getText().toString());
            break;
          case kOtherGotra:
            profile.getGotra().setOtherGotra(editText.getText().toString());
            break;
        }
      }
    }
  };
}
