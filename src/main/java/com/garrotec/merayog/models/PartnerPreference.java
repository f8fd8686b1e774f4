/*
 * A plain holder whose fields are reached through getters and setters. id and age have getters
 * only, so app code can read them but never change them. The other fields can be set before the
 * preference is sent.
 */
package com.garrotec.merayog.models;

/**
 * What a profile looks for in a partner. The server answers age as "min - max" beside minAge and
 * maxAge, which are what the app sends.
 */
public class PartnerPreference {

    private long id;
    private String height;
    /**
     * The combined range from the server, for example "21 - 30"; it is not updated when minAge or
     * maxAge change.
     */
    private String age;
    /**
     * Kept as text like the other fields, for example "21".
     */
    private String minAge;
    private String maxAge;
    private String maritalStatus;
    private String education;
    private String occupation;
    private String income;
    private String otherDescription;

    public long getId() {
        return id;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAge() {
        return age;
    }

    public String getMinAge() {
        return minAge;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getOtherDescription() {
        return otherDescription;
    }

    public void setOtherDescription(String otherDescription) {
        this.otherDescription = otherDescription;
    }
}
