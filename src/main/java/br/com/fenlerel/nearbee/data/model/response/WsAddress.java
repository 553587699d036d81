/*
 * Holds a postal address as seven plain String fields, filled either through the all-fields
 * constructor or field by field through the setters. It implements Serializable so it can go into
 * an Intent extra or Bundle. Any field added later must also be Serializable.
 */
package br.com.fenlerel.nearbee.data.model.response;

import java.io.Serializable;

/**
 * A home address, passed between the medical info screens.
 */
public class WsAddress implements Serializable {

    private String address;
    private String number;
    private String complement;
    private String district;
    /**
     * The zip code is kept as text, so leading zeros and separators stay exactly as entered.
     */
    private String zipCode;
    private String city;
    private String state;

    /**
     * Creates an address with every field null, to be filled in through the setters.
     */
    public WsAddress() {
    }

    public WsAddress(String address, String number, String complement, String district,
                     String zipCode, String city, String state) {
        this.address = address;
        this.number = number;
        this.complement = complement;
        this.district = district;
        this.zipCode = zipCode;
        this.city = city;
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
