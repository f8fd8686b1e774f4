/*
 * Collects a profile search filter: a name, a photo flag, lists of chosen option ids, age and
 * height bounds, and a separate list of filter item strings. resetElement adds or drops an option
 * id according to the element's runtime class. searchString flattens the current state into query
 * parameters, and reset puts every field back to its starting value.
 */
package com.garrotec.merayog.models;

import android.net.Uri;

import java.util.ArrayList;

public class SearchFilterForm {
    private String name = "", hasPhoto = "0";
    /**
     * Raw lists that receive whatever getId() returns on the option classes; searchString only
     * calls toString on each entry.
     */
    private ArrayList maritalStatus = new ArrayList(), educationLevelIds = new ArrayList(), workingWithIds = new ArrayList(), stateIds = new ArrayList();
    private String ageFrom = "", ageTo = "", heightFrom = "", heightTo = "";
    /**
     * Only the getters, setters and reset use these; searchString never reads them.
     */
    private int heightFromPosition = 0, heightToPosition = 0;
    private ArrayList<String> filterItems = new ArrayList<String>();

    /**
     * These are instance fields, but they are final with constant initializers, so they count as
     * constant expressions and can be used as case labels below.
     */
    public final int ACTION_ADD = 1, ACTION_REMOVE = 2;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAgeFrom(String ageFrom) {
        this.ageFrom = ageFrom;
    }

    public void setAgeTo(String ageTo) {
        this.ageTo = ageTo;
    }

    public void setHeightFrom(String heightFrom) {
        this.heightFrom = heightFrom;
    }

    public void setHeightTo(String heightTo) {
        this.heightTo = heightTo;
    }

    public String getAgeFrom() {
        return ageFrom;
    }

    public String getAgeTo() {
        return ageTo;
    }

    /**
     * Appends rather than replaces, so the same string can appear more than once.
     */
    public void setFilterItems(String item) {
        filterItems.add(item);
    }

    public ArrayList<String> getFilterItems() {
        return filterItems;
    }

    /**
     * Drops only the first equal string and does nothing when it is absent.
     */
    public void removeFilterItem(String item) {
        filterItems.remove(item);
    }

    /**
     * Picks the target list by instanceof checks, in the order shown. Any other object whose
     * toString is exactly "Has Photo" toggles the photo flag, and an action other than the two
     * constants does nothing.
     */
    public void resetElement(Object element, int action) {
        switch (action) {
            case ACTION_ADD:
                // A null element fails every instanceof test and then throws NullPointerException
                // at toString.
                if (element instanceof MaritalStatus)
                    maritalStatus.add(((MaritalStatus) element).getId());
                else if (element instanceof State)
                    stateIds.add(((State) element).getId());
                else if (element instanceof EducationLevel)
                    educationLevelIds.add(((EducationLevel) element).getId());
                else if (element instanceof WorkingWith)
                    workingWithIds.add(((WorkingWith) element).getId());
                else if (element.toString().matches("Has Photo"))
                    hasPhoto = "1";
                break;
            case ACTION_REMOVE:
                if (element instanceof MaritalStatus)
                    maritalStatus.remove(((MaritalStatus) element).getId());
                else if (element instanceof State)
                    stateIds.remove(((State) element).getId());
                else if (element instanceof EducationLevel)
                    educationLevelIds.remove(((EducationLevel) element).getId());
                else if (element instanceof WorkingWith)
                    workingWithIds.remove(((WorkingWith) element).getId());
                else if (element.toString().matches("Has Photo"))
                    hasPhoto = "0";
                break;
        }
    }

    /**
     * Scalar parameters are always added, even when empty. Each list adds one repeated key with a
     * [] suffix per id, so an empty list adds none.
     */
    public String searchString() {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("search[name]", name);
        builder.appendQueryParameter("search[cover_photo_id]", hasPhoto);
        for (Object i : maritalStatus)
            builder.appendQueryParameter("search[marital_status][]", i.toString());
        builder.appendQueryParameter("search[age_from]", ageFrom);
        builder.appendQueryParameter("search[age_to]", ageTo);
        builder.appendQueryParameter("search[height_from]", heightFrom);
        builder.appendQueryParameter("search[height_to]", heightTo);
        for (Object i : stateIds)
            builder.appendQueryParameter("search[state_id][]", i.toString());
        for (Object i : educationLevelIds)
            builder.appendQueryParameter("search[education_level_id][]", i.toString());
        for (Object i : workingWithIds)
            builder.appendQueryParameter("search[working_with_id][]", i.toString());
        // With no scheme or path, the builder yields a string that begins with "?", e.g.
        // "?search%5Bname%5D=Ann&...". Turning that into a leading "&" lets the result be appended
        // to a URL that already has a query; encoded values hold no literal "?", so only the
        // leading one changes.
        return builder.toString().replace("?", "&");
    }

    public void reset() {
        name = "";
        hasPhoto = "0";
        maritalStatus.clear();
        stateIds.clear();
        educationLevelIds.clear();
        workingWithIds.clear();
        filterItems.clear();
        ageFrom = "";
        ageTo = "";
        heightFrom = "";
        heightTo = "";
        heightFromPosition = 0;
        heightToPosition = 0;
    }

    public int getHeightFromPosition() {
        return heightFromPosition;
    }

    public void setHeightFromPosition(int heightFromPosition) {
        this.heightFromPosition = heightFromPosition;
    }

    public int getHeightToPosition() {
        return heightToPosition;
    }

    public void setHeightToPosition(int heightToPosition) {
        this.heightToPosition = heightToPosition;
    }
}
