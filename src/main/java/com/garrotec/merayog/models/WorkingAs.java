/*
 * Pairs an id with a name. findById scans the shared workingAsOptionsList in order and returns the
 * first match, or null when none matches or the list is still empty.
 */
package com.garrotec.merayog.models;

import com.garrotec.merayog.services.GlobalDataService;

public class WorkingAs {
    private long id;
    private String name;

    public WorkingAs(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName(){
        return name;
    }

    public static WorkingAs findById(long workingAsId) {
        for(WorkingAs as: GlobalDataService.getInstance().workingAsOptionsList)
            if(as.getId() == workingAsId)
                return as;
        return null;
    }
}
