/*
 * Pairs an id with a name. findById scans the shared workingWithOptionsList in order and returns
 * the first match, or null when none matches or the list is still empty.
 */
package com.garrotec.merayog.models;

import com.garrotec.merayog.services.GlobalDataService;

public class WorkingWith {
    private long id;
    private String name;

    public WorkingWith(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName(){
        return name;
    }

    public static WorkingWith findById(long workingWithId) {
        for(WorkingWith with: GlobalDataService.getInstance().workingWithOptionsList)
            if(with.getId() == workingWithId )
                return with;
        return null;
    }
}
