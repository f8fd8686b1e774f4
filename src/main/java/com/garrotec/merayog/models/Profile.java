/*
 * Holds one person's profile as a mutable bean, filled either field by field through setters or in
 * one go through the long constructor, together with nested family gotra, partner preference,
 * photos, references and shortlist data. Numeric ids for education and work are kept as longs and
 * turned into display names on demand through static findById lookups on other model classes. The
 * is...Present checks tell whether a section has any non-empty text, and toParams reuses the gotra
 * and partner preference checks to decide whether to attach those nested objects. toParams turns
 * the current field values into a JSONObject, leaving out empty strings and ids that are zero or
 * negative, so all fields should be set before it is called.
 */
package com.garrotec.merayog.models;

import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile {
    /**
     * Public label constants for three profile groupings; the methods of this class never read
     * them.
     */
    public static final String BRIDES = "Brides";
    public static final String GROOMS = "Grooms";
    public static final String MY_PROFILES = "MyProfiles";

    /**
     * id identifies the profile itself, while userId is its owner and is the value that
     * isProfileOfCurrentUser compares against.
     */
    private long id;
    private long userId;
    private String dateOfBirth;
    private String name;
    /**
     * Age and height are kept as text; heightInCms holds a height option name, which toParams
     * converts to that option's id before sending.
     */
    private String age;
    private String heightInCms;
    /**
     * Lookup ids; getEducationField and getEducationLevel resolve them to names, and toParams
     * sends them only when they are greater than zero.
     */
    private long educationFieldId;
    private long educationLevelId;
    private String city;
    private String casteOrGotra;
    /**
     * Normally written through setProfileImageUrl, which can fall back to the medium URL of
     * profileImage.
     */
    private String profileImageUrl;
    /**
     * Sent by toParams only when positive, so 0 means "not chosen".
     */
    private long stateId;
    private long countryId;
    private String mobileNo;
    private String email;
    private String timeOfBirth;
    private String placeOfBirth;
    /**
     * A numeric code rather than text, sent only when greater than zero.
     */
    private long maritalStatus;
    private String hobbies;
    private String otherEducationDetails;
    /**
     * Resolved to names by getWorkingWith and getWorkingAs; a value of 0 is skipped in toParams.
     */
    private long workingWithId;
    private long workingAsId;
    private String otherWorkDetails;
    private String occupationTimeSpan;
    private String fatherName;
    private String motherName;
    private String grandFatherName;
    private String maternalGrandFatherName;
    private String siblingsInfo;
    private String otherFamilyInfo;
    private String gender;
    private String address;
    private String pincode;
    private String workingSince;
    /**
     * Has a getter and setter but is not written by toParams, so changing it alone is not sent
     * anywhere through this class.
     */
    private long hidingReasonId;

    private PartnerPreference partnerPreference;
    /**
     * Has no setter in this class; setProfileImageUrl reads it as the source of a fallback URL.
     */
    private Photo profileImage;
    /**
     * references and photos are only readable here; their getters hand back the arrays held in
     * these fields.
     */
    private Reference[] references;
    private Photo[] photos;
    /**
     * Kept only locally; toParams does not include it.
     */
    private boolean hidden;
    /**
     * Unlike most fields, these two flags are always written by toParams, including when they are
     * false.
     */
    private boolean botsNoindex;
    private boolean onlyMembers;
    private Shortlist shortlist;
    /**
     * Defaults to 0 and is kept apart from the shortlist object; setShortlisted unboxes a Long
     * into it.
     */
    private long shortlisted = 0;
    /**
     * A bitmap picked for upload; when set, toParams adds it under photos_attributes.
     */
    private Bitmap image;
    private Gotra gotra;

    /**
     * Leaves ids at 0, strings and nested objects at null and flags at false, which toParams
     * treats as "not set".
     */
    public Profile() {
    }

    /**
     * Fills most scalar fields; gender, address, pincode, workingSince, hidingReasonId and the
     * nested objects stay unset. The two Boolean arguments are unboxed into boolean fields, so
     * passing null for either throws NullPointerException, and profileImageUrl is stored directly,
     * without the fallback in its setter.
     */
    public Profile(long id, long userId, String dateOfBirth, String name, String age,
                   String heightInCms, long educationFieldId, long educationLevelId,
                   String city, String casteOrGotra, String profileImageUrl,
                   String mobileNo, long stateId, long countryId, String email,
                   String timeOfBirth, String placeOfBirth, long maritalStatus,
                   String hobbies, String otherEducationDetails, long workingWithId, long workingAsId,
                   String otherWorkDetails, String occupationTimeSpan, String fatherName,
                   String motherName, String grandFatherName, String maternalGrandFatherName,
                   String siblingsInfo, String otherFamilyInfo, Boolean botsNoindex, Boolean onlyMembers) {
        this.id = id;
        this.userId = userId;
        this.dateOfBirth = dateOfBirth;
        this.timeOfBirth = timeOfBirth;
        this.placeOfBirth = placeOfBirth;
        this.name = name;
        this.age = age;
        this.heightInCms = heightInCms;
        this.educationFieldId = educationFieldId;
        this.educationLevelId = educationLevelId;
        this.city = city;
        this.casteOrGotra = casteOrGotra;
        this.profileImageUrl = profileImageUrl;
        this.stateId = stateId;
        this.countryId = countryId;
        this.mobileNo = mobileNo;
        this.email = email;
        this.maritalStatus = maritalStatus;
        this.hobbies = hobbies;
        this.otherEducationDetails = otherEducationDetails;
        this.workingWithId = workingWithId;
        this.workingAsId = workingAsId;
        this.otherWorkDetails = otherWorkDetails;
        this.occupationTimeSpan = occupationTimeSpan;
        this.fatherName = fatherName;
        this.motherName = motherName;
        this.grandFatherName = grandFatherName;
        this.maternalGrandFatherName = maternalGrandFatherName;
        this.siblingsInfo = siblingsInfo;
        this.otherFamilyInfo = otherFamilyInfo;
        this.botsNoindex = botsNoindex;
        this.onlyMembers = onlyMembers;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeightInCms() {
        return heightInCms;
    }

    public void setHeightInCms(String heightInCms) {
        this.heightInCms = heightInCms;
    }

    public long getEducationFieldId() {
        return educationFieldId;
    }

    public void setEducationFieldId(long educationFieldId) {
        this.educationFieldId = educationFieldId;
    }

    public long getEducationLevelId() {
        return educationLevelId;
    }

    public void setEducationLevelId(long educationLevelId) {
        this.educationLevelId = educationLevelId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCasteOrGotra() {
        return casteOrGotra;
    }

    public void setCasteOrGotra(String casteOrGotra) {
        this.casteOrGotra = casteOrGotra;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    /**
     * A non-empty argument is stored as given. For null or "", the medium URL of profileImage is
     * used when profileImage exists; otherwise the field keeps whatever it held before, so
     * setProfileImageUrl("") with no profileImage leaves an earlier URL in place.
     */
    public void setProfileImageUrl(String profileImageUrl) {
        if (!TextUtils.isEmpty(profileImageUrl)) {
            this.profileImageUrl = profileImageUrl;
        } else if (profileImage != null) {
            this.profileImageUrl = profileImage.getUrl().getMedium();
        }
    }

    public long getStateId() {
        return stateId;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTimeOfBirth() {
        return timeOfBirth;
    }

    public void setTimeOfBirth(String timeOfBirth) {
        this.timeOfBirth = timeOfBirth;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public long getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(long maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public String getOtherEducationDetails() {
        return otherEducationDetails;
    }

    public void setOtherEducationDetails(String otherEducationDetails) {
        this.otherEducationDetails = otherEducationDetails;
    }

    public long getWorkingWithId() {
        return workingWithId;
    }

    public void setWorkingWithId(long workingWithId) {
        this.workingWithId = workingWithId;
    }

    public long getWorkingAsId() {
        return workingAsId;
    }

    public void setWorkingAsId(long workingAsId) {
        this.workingAsId = workingAsId;
    }

    public String getOtherWorkDetails() {
        return otherWorkDetails;
    }

    public void setOtherWorkDetails(String otherWorkDetails) {
        this.otherWorkDetails = otherWorkDetails;
    }

    public String getOccupationTimeSpan() {
        return occupationTimeSpan;
    }

    public void setOccupationTimeSpan(String occupationTimeSpan) {
        this.occupationTimeSpan = occupationTimeSpan;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getGrandFatherName() {
        return grandFatherName;
    }

    public void setGrandFatherName(String grandFatherName) {
        this.grandFatherName = grandFatherName;
    }

    public String getMaternalGrandFatherName() {
        return maternalGrandFatherName;
    }

    public void setMaternalGrandFatherName(String maternalGrandFatherName) {
        this.maternalGrandFatherName = maternalGrandFatherName;
    }

    public String getSiblingsInfo() {
        return siblingsInfo;
    }

    public void setSiblingsInfo(String siblingsInfo) {
        this.siblingsInfo = siblingsInfo;
    }

    public String getOtherFamilyInfo() {
        return otherFamilyInfo;
    }

    public void setOtherFamilyInfo(String otherFamilyInfo) {
        this.otherFamilyInfo = otherFamilyInfo;
    }

    /**
     * There is no matching setter in this class, so this array is only filled by other means.
     */
    public Reference[] getReferences() {
        return references;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getWorkingSince() {
        return workingSince;
    }

    public void setWorkingSince(String workingSince) {
        this.workingSince = workingSince;
    }

    public long getHidingReasonId() {
        return hidingReasonId;
    }

    public void setHidingReasonId(long hidingReasonId) {
        this.hidingReasonId = hidingReasonId;
    }

    public Photo getProfileImage() {
        return profileImage;
    }

    /**
     * Resolves educationFieldId through EducationField.findById and returns null when the lookup
     * finds nothing. The three methods below follow the same pattern for the level, working-as and
     * working-with ids.
     */
    public String getEducationField() {
        EducationField educationField = EducationField.findById(educationFieldId);
        return educationField != null ? educationField.getName() : null;
    }

    public String getEducationLevel() {
        EducationLevel educationLevel = EducationLevel.findById(educationLevelId);
        return educationLevel != null ? educationLevel.getName() : null;
    }

    public String getWorkingAs() {
        WorkingAs workingAs = WorkingAs.findById(workingAsId);
        return workingAs != null ? workingAs.getName() : null;
    }

    public String getWorkingWith() {
        WorkingWith workingWith = WorkingWith.findById(workingWithId);
        return workingWith != null ? workingWith.getName() : null;
    }

    /**
     * Joins whichever birth details are present. With time "10:30" and place "Delhi" it returns
     * "Time: 10:30 place: Delhi"; with only the place it returns " place: Delhi", with a leading
     * space; with neither it returns "".
     */
    public String getBirthInfo() {
        String birthinfo = "";
        if (timeOfBirth != null && !timeOfBirth.isEmpty()) {
            birthinfo += "Time: " + timeOfBirth;
        }
        if (placeOfBirth != null && !placeOfBirth.isEmpty()) {
            birthinfo += " place: " + placeOfBirth;
        }
        return birthinfo;
    }

    public boolean isBotsNoindex() {
        return botsNoindex;
    }

    public void setBotsNoindex(boolean botsNoindex) {
        this.botsNoindex = botsNoindex;
    }

    public boolean isOnlyMembers() {
        return onlyMembers;
    }

    public void setOnlyMembers(boolean onlyMembers) {
        this.onlyMembers = onlyMembers;
    }

    /**
     * Compares the given user's id with this profile's userId, so currentUser must not be null.
     */
    public boolean isProfileOfCurrentUser(User currentUser) {
        return currentUser.getId() == this.userId;
    }

    public PartnerPreference getPartnerPreference() {
        return partnerPreference;
    }

    public void setPartnerPreference(PartnerPreference partnerPreference) {
        this.partnerPreference = partnerPreference;
    }

    public Photo[] getPhotos() {
        return photos;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * True when at least one of the six family text fields is non-empty; TextUtils.isEmpty counts
     * both null and "" as empty.
     */
    public boolean isFamilyDetailsPresent() {
        return !TextUtils.isEmpty(fatherName) || !TextUtils.isEmpty(motherName) ||
                !TextUtils.isEmpty(grandFatherName) || !TextUtils.isEmpty(maternalGrandFatherName) ||
                !TextUtils.isEmpty(siblingsInfo) || !TextUtils.isEmpty(otherFamilyInfo);
    }

    /**
     * False when gotra is null. The gotra id is not checked, so a gotra that has an id but no
     * non-empty names counts as absent.
     */
    public boolean isGotraPresent() {
        return gotra != null && (!TextUtils.isEmpty(gotra.getFatherGotra()) ||
                !TextUtils.isEmpty(gotra.getMotherGotra()) ||
                !TextUtils.isEmpty(gotra.getGrandMotherGotra()) ||
                !TextUtils.isEmpty(gotra.getMaternalGrandMotherGotra()) ||
                !TextUtils.isEmpty(gotra.getOtherGotra()));
    }

    /**
     * False when partnerPreference is null; otherwise true if any of seven text fields is
     * non-empty. It looks at getAge and not at getMinAge or getMaxAge.
     */
    public boolean isPartnerPreferencePresent() {
        return partnerPreference != null && (!TextUtils.isEmpty(partnerPreference.getHeight()) ||
                !TextUtils.isEmpty(partnerPreference.getAge()) ||
                !TextUtils.isEmpty(partnerPreference.getMaritalStatus()) ||
                !TextUtils.isEmpty(partnerPreference.getEducation()) ||
                !TextUtils.isEmpty(partnerPreference.getOccupation()) ||
                !TextUtils.isEmpty(partnerPreference.getIncome()) ||
                !TextUtils.isEmpty(partnerPreference.getOtherDescription()));
    }

    /**
     * Uses the resolved names rather than the raw ids, so an id that has no lookup match counts as
     * absent. Each call performs the four findById lookups again.
     */
    public boolean isEducationWorkDetailsPresent() {
        return !TextUtils.isEmpty(getEducationLevel()) || !TextUtils.isEmpty(getEducationField()) ||
                !TextUtils.isEmpty(otherEducationDetails) ||
                !TextUtils.isEmpty(getWorkingWith()) || !TextUtils.isEmpty(getWorkingAs()) ||
                !TextUtils.isEmpty(occupationTimeSpan) || !TextUtils.isEmpty(otherWorkDetails);
    }

    public Shortlist getShortlist() {
        return shortlist;
    }

    public void setShortlist(Shortlist shortlist) {
        this.shortlist = shortlist;
    }

    public Gotra getGotra() {
        return gotra;
    }

    public void setGotra(Gotra gotra) {
        this.gotra = gotra;
    }

    /**
     * Builds the request body with snake_case keys. Text fields are added only when non-null and
     * non-empty, and ids only when greater than zero, so unset values are left out instead of
     * being sent as blanks or zeros.
     */
    public JSONObject toParams() throws JSONException {
        JSONObject params = new JSONObject();
        if (name != null && !name.isEmpty()) {
            params.put("name", name);
        }
        if (gender != null && !gender.isEmpty()) {
            params.put("gender", gender);
        }
        if (address != null && !address.isEmpty()) {
            params.put("address", address);
        }
        if (city != null && !city.isEmpty()) {
            params.put("city", city);
        }
        if (stateId > 0) {
            params.put("state_id", stateId);
        }
        if (countryId > 0) {
            params.put("country_id", countryId);
        }
        // Added without a check; with org.json, put with a null value removes the key, so a null
        // pincode is left out while "" is still sent.
        params.put("pincode", pincode);
        if (email != null && !email.isEmpty()) {
            params.put("email", email);
        }
        if (mobileNo != null && !mobileNo.isEmpty()) {
            params.put("mobile_no", mobileNo);
        }
        if (dateOfBirth != null && !dateOfBirth.isEmpty()) {
            params.put("date_of_birth", dateOfBirth);
        }
        if (timeOfBirth != null && !timeOfBirth.isEmpty()) {
            params.put("time_of_birth", timeOfBirth);
        }
        if (placeOfBirth != null && !placeOfBirth.isEmpty()) {
            params.put("place_of_birth", placeOfBirth);
        }
        if (heightInCms != null && !heightInCms.isEmpty()) {
            // Sends the id of the height option whose name matches the stored text, not the text
            // itself.
            params.put("height_in_cms", HeightOption.find_by_name(heightInCms).getId());
        }
        if (hobbies != null && !hobbies.isEmpty()) {
            params.put("hobbies", hobbies);
        }
        if (maritalStatus > 0) {
            params.put("marital_status", maritalStatus);
        }
        // These two flags are always sent, so a false value is written explicitly.
        params.put("bots_noindex", botsNoindex);
        params.put("only_members", onlyMembers);

        if (educationLevelId > 0) { params.put("education_level_id", educationLevelId); }
        if (educationFieldId > 0) { params.put("education_field_id", educationFieldId); }
        if (otherEducationDetails != null && !otherEducationDetails.isEmpty()) { params.put("other_education_details", otherEducationDetails); }

        if (workingWithId > 0) { params.put("working_with_id", workingWithId); }
        if (workingAsId > 0) { params.put("working_as_id", workingAsId); }
        if (occupationTimeSpan != null && !occupationTimeSpan.isEmpty()) { params.put("occupation_time_span", occupationTimeSpan); }
        if (otherWorkDetails != null && !otherWorkDetails.isEmpty()) { params.put("other_work_details", otherWorkDetails); }

        if (fatherName != null && !fatherName.isEmpty()) { params.put("father_name", fatherName); }
        if (grandFatherName != null && !grandFatherName.isEmpty()) { params.put("grand_father_name", grandFatherName); }
        if (siblingsInfo != null && !siblingsInfo.isEmpty()) { params.put("siblings_info", siblingsInfo); }
        if (motherName != null && !motherName.isEmpty()) { params.put("mother_name", motherName); }
        if (maternalGrandFatherName != null && !maternalGrandFatherName.isEmpty()) { params.put("maternal_grand_father_name", maternalGrandFatherName); }
        if (otherFamilyInfo != null && !otherFamilyInfo.isEmpty()) { params.put("other_family_info", otherFamilyInfo); }

        // The nested gotra object is built field by field, including its id when positive, but is
        // attached as gotra_attributes only when isGotraPresent is true. A gotra that has id 5 and
        // only empty names is therefore not sent at all.
        JSONObject gotraParams = new JSONObject();
        if (gotra != null) {
            if (gotra.getId() > 0) { gotraParams.put("id", gotra.getId()); }
            if (gotra.getFatherGotra() != null && !gotra.getFatherGotra().isEmpty()) { gotraParams.put("father_gotra", gotra.getFatherGotra()); }
            if (gotra.getMotherGotra() != null && !gotra.getMotherGotra().isEmpty()) { gotraParams.put("mother_gotra", gotra.getMotherGotra()); }
            if (gotra.getGrandMotherGotra() != null && !gotra.getGrandMotherGotra().isEmpty()) { gotraParams.put("grand_mother_gotra", gotra.getGrandMotherGotra()); }
            if (gotra.getMaternalGrandMotherGotra() != null && !gotra.getMaternalGrandMotherGotra().isEmpty()) { gotraParams.put("maternal_grand_mother_gotra", gotra.getMaternalGrandMotherGotra()); }
            if (gotra.getOtherGotra() != null && !gotra.getOtherGotra().isEmpty()) { gotraParams.put("other_gotra", gotra.getOtherGotra()); }
            if (isGotraPresent()) { params.put("gotra_attributes", gotraParams); }
        }

        // Built the same way as the gotra object and attached as partner_preference_attributes
        // only when isPartnerPreferencePresent is true. That check does not look at min or max
        // age, so a preference with only min_age and max_age set is not sent.
        JSONObject partnerPreferenceParam = new JSONObject();
        if (partnerPreference != null){
            if (partnerPreference.getId() > 0) { partnerPreferenceParam.put("id",partnerPreference.getId()); }
            if (partnerPreference.getEducation() != null && !partnerPreference.getEducation().isEmpty()) { partnerPreferenceParam.put("education", partnerPreference.getEducation()); }
            if (partnerPreference.getOccupation() != null && !partnerPreference.getOccupation().isEmpty()) { partnerPreferenceParam.put("occupation", partnerPreference.getOccupation()); }
            if (partnerPreference.getIncome() != null && !partnerPreference.getIncome().isEmpty()) { partnerPreferenceParam.put("income", partnerPreference.getIncome()); }
            if (!TextUtils.isEmpty(partnerPreference.getOtherDescription())) { partnerPreferenceParam.put("other_description", partnerPreference.getOtherDescription()); }
            if (partnerPreference.getHeight() != null && !partnerPreference.getHeight().isEmpty()) { partnerPreferenceParam.put("height", partnerPreference.getHeight()); }
            if (partnerPreference.getMaritalStatus() != null && !partnerPreference.getMaritalStatus().isEmpty()) { partnerPreferenceParam.put("marital_status", partnerPreference.getMaritalStatus()); }
            if (!TextUtils.isEmpty(partnerPreference.getMinAge())) { partnerPreferenceParam.put("min_age",partnerPreference.getMinAge()); }
            if (!TextUtils.isEmpty(partnerPreference.getMaxAge())) { partnerPreferenceParam.put("max_age",partnerPreference.getMaxAge()); }
            if (isPartnerPreferencePresent()) { params.put("partner_preference_attributes", partnerPreferenceParam); }
        }
        // The Bitmap object itself is put under photos_attributes.image, and only when an image
        // has been set.
        JSONObject photoParam = new JSONObject();
        if (image != null) {
            photoParam.put("image", image);
            params.put("photos_attributes", photoParam);
        }
        return params;
    }

    public long getShortlisted() {
        return shortlisted;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setShortlisted(Long shortlisted) {
        this.shortlisted = shortlisted;
    }
}
