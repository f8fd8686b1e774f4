/*
 * A state's id and name, readable through getters only.
 */
package com.garrotec.merayog.models;

public class State {

    //attributes
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
