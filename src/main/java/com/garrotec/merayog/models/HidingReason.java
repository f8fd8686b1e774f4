/*
 * Model of a hiding reason with an id and issue text. hidingReasonList collects the texts of every
 * reason in the GlobalDataService shared list.
 */
package com.garrotec.merayog.models;

import com.garrotec.merayog.services.GlobalDataService;

import java.util.ArrayList;

public class HidingReason{

    //attributes
    private long id;

    private String reasonIssue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReasonIssue() {
        return reasonIssue;
    }

    /**
     * Builds a new list of reason texts in the same order as the shared list. The list is empty
     * when no reasons are loaded.
     */
    public static ArrayList hidingReasonList(){
       ArrayList<String> stringArray = new ArrayList<String>();
        for(HidingReason hidingReason : GlobalDataService.getInstance().hidingReasonsList){
            stringArray.add(hidingReason.getReasonIssue());
        }
        return stringArray;
    }
}
