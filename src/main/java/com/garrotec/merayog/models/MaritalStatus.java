/*
 * One marital status option with an id and a name. findById looks a status up in the
 * GlobalDataService shared list.
 */
package com.garrotec.merayog.models;

import com.garrotec.merayog.services.GlobalDataService;

public class MaritalStatus {

    //attributes
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MaritalStatus(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Scans the shared list in order and returns the first status whose id matches. It returns
     * null when nothing matches or the list is empty.
     */
    public static MaritalStatus findById(long id) {
        MaritalStatus maritalStatus = null;
        for(MaritalStatus status : GlobalDataService.getInstance().maritalStatusOptionsList){
            if(status.getId() == id)
                return status;
        }
        return maritalStatus;
    }

}
