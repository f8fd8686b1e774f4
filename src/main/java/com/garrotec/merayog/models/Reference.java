/*
 * Holds one reference contact for a profile, made up of a name, a phone number and the owning
 * profile id. It also builds a display string that combines the name and phone.
 */
package com.garrotec.merayog.models;

import android.text.TextUtils;

public class Reference{

    private long id;
    private String name;
    private String phoneNo;
    private long profileId;

    public Reference(long id, String name, String phoneNo, long profileId) {
        this.id = id;
        this.name = name;
        this.phoneNo = phoneNo;
        this.profileId = profileId;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    /**
     * Appends the phone in parentheses when it is not empty. Name "A" with phone "123" gives "A
     * (123)", and an empty phone gives just the name.
     */
    public String getFormatedFields(){
        String nameAndPhone = name;
        if(!TextUtils.isEmpty(phoneNo)) {
            nameAndPhone += " (" + phoneNo + ")";
        }
        return nameAndPhone;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }
}
