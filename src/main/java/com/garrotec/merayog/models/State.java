package com.garrotec.merayog.models;

public class State {

    //attributes
    private long id;
    private String name;

    public State(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
