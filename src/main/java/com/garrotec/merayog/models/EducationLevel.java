/*
 * Holds one education level option as an id and a name. findById looks a level up in the
 * GlobalDataService shared list.
 */
package com.garrotec.merayog.models;

import com.garrotec.merayog.services.GlobalDataService;

public class EducationLevel {

    //attributes
    private long id;
    private String name;


    public EducationLevel(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans the shared list in order and returns the first level whose id matches. It returns null
     * when nothing matches or the list is empty.
     */
    public static EducationLevel findById(long id){
        EducationLevel educationLevel = null;
        for(EducationLevel level : GlobalDataService.getInstance().educationLevelOptionsList){
            if(level.getId() == id)
                return level;
        }
        return educationLevel;
    }

}
