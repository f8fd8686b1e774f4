package com.garrotec.merayog.models;

import java.util.HashMap;
import java.util.Map;

/**
 * A community. The app works inside one account at a time; it is saved as JSON through toParams().
 */
public class Account {

    //attributes
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> toParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("name", name);
        return params;
    }
}
