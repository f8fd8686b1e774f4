/*
 * Holds one education field option as an id and a name. findById looks an option up in the
 * GlobalDataService shared list.
 */
package com.garrotec.merayog.models;

import com.garrotec.merayog.services.GlobalDataService;

public class EducationField {

    //attributes
    private long id;
    private String name;


    public EducationField(long id, String name) {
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
     * Scans the shared list in order and returns the first entry whose id matches. It returns null
     * when nothing matches or the list is empty.
     */
    public static EducationField findById(long id){
        EducationField educationField = null;
        for(EducationField field : GlobalDataService.getInstance().educationFieldsOptionsList){
            if(field.getId() == id)
                return field;
        }
        return educationField;
    }

}
