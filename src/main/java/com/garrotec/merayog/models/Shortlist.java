/*
 * Holds a shortlist entry's ids, an interest flag and its Profile; nothing here assigns the
 * fields, so they keep default values unless set from outside.
 */
package com.garrotec.merayog.models;

public class Shortlist {
    private long id, profileId, userId;
    private boolean expressInterest;
    private Profile profile;

    public long getUserId() {
        return userId;
    }

    public Profile getProfile() {
        return profile;
    }

    public long getId() {
        return id;
    }

    public boolean isExpressInterest() {
        return expressInterest;
    }
}
