/*
 * Pairs a photo id with its ImageUrl of size variants, both fixed at construction.
 */
package com.garrotec.merayog.models;

public class Photo {

    //attributes
    private long id;
    private ImageUrl url;


    public Photo(long id, ImageUrl url) {
        this.id = id;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public ImageUrl getUrl() {
        return url;
    }
}
