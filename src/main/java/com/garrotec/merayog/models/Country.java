package com.garrotec.merayog.models;

import com.garrotec.merayog.services.GlobalDataService;

public class Country {

    //attributes
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The entry named India in the global country list, the default country of a new profile;
     * null while the list is not loaded.
     */
    public static Country getIndia() {
        for (Country country : GlobalDataService.getInstance().countryOptionsList) {
            if (country.getName().equals("India"))
                return country;
        }
        return null;
    }
}
