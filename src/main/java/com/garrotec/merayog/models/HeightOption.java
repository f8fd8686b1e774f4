/*
 * One height option with an id and a display name. find_by_name looks an option up in the
 * GlobalDataService shared list.
 */
package com.garrotec.merayog.models;

import com.garrotec.merayog.services.GlobalDataService;

public class HeightOption{

    private long id;

    //attributes
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public HeightOption(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns the first option whose name equals the argument exactly, which is case-sensitive, or
     * null if none does. A null argument never matches.
     */
    public static HeightOption find_by_name(String name) {
        HeightOption heightOption = null;
        for(HeightOption option : GlobalDataService.getInstance().heightOptionsList){
            if(option.getName().equals(name))
                return option;
        }
        return heightOption;
    }
}
