/*
 * Mutable model of a person's gotra values for father, grandmother, mother, maternal grandmother
 * and one other, plus an id. The no-argument constructor leaves every string null and the id zero,
 * while the full constructor sets all six. The id has no setter, so it can only come from the
 * constructor.
 */
package com.garrotec.merayog.models;

public class Gotra {

    private long id;

    //attributes
    private String maternalGrandMotherGotra;

    private String motherGotra;

    private String otherGotra;

    private String fatherGotra;

    private String grandMotherGotra;

    public Gotra(){}

    /**
     * The parameter order differs from the field order: father, grandmother, other, mother,
     * maternal grandmother. All five are Strings, so swapped arguments compile without warning.
     */
    public Gotra(long id, String fatherGotra, String grandMotherGotra, String otherGotra, String motherGotra, String maternalGrandMotherGotra) {
        this.id = id;
        this.fatherGotra = fatherGotra;
        this.grandMotherGotra = grandMotherGotra;
        this.otherGotra = otherGotra;
        this.motherGotra = motherGotra;
        this.maternalGrandMotherGotra = maternalGrandMotherGotra;
    }

    public long getId() {
        return id;
    }

    public String getMaternalGrandMotherGotra() {
        return maternalGrandMotherGotra;
    }

    public void setMaternalGrandMotherGotra(String maternalGrandMotherGotra) {
        this.maternalGrandMotherGotra = maternalGrandMotherGotra;
    }

    public String getMotherGotra() {
        return motherGotra;
    }

    public void setMotherGotra(String motherGotra) {
        this.motherGotra = motherGotra;
    }

    public String getOtherGotra() {
        return otherGotra;
    }

    public void setOtherGotra(String otherGotra) {
        this.otherGotra = otherGotra;
    }

    public String getFatherGotra() {
        return fatherGotra;
    }

    public void setFatherGotra(String fatherGotra) {
        this.fatherGotra = fatherGotra;
    }

    public String getGrandMotherGotra() {
        return grandMotherGotra;
    }

    public void setGrandMotherGotra(String grandMotherGotra) {
        this.grandMotherGotra = grandMotherGotra;
    }


}
