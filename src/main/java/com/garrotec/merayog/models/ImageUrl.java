/*
 * Holds three URLs for one image, at thumb, medium and large sizes. All three are set once in the
 * constructor and have no setters.
 */
package com.garrotec.merayog.models;

public class ImageUrl {

    private String thumb;
    private String medium;
    private String large;

    public ImageUrl(String thumb, String medium, String large){
        this.thumb = thumb;
        this.medium = medium;
        this.large = large;
    }
    public String getThumb() {
        return thumb;
    }

    public String getMedium() {
        return medium;
    }

    public String getLarge() {
        return large;
    }
}
