/*
 * Holds one address as an AR-form set of names, an optional English set, shared numbers and codes,
 * and coordinates, and builds a one-line display string from them. The constructor chosen decides
 * isEnglishAvailable: the fifteen-argument one sets it true, and the eleven-argument one leaves
 * every En field null and sets it false. getAddressLine routes AR to one builder and every other
 * language to the English builder. The English builder returns null when no English form was
 * given. Both builders swap null parts for empty strings, so the separators always stay in place.
 */
package com.ixtelix.myaddress.models;

import com.ixtelix.myaddress.fragments.tabs.map.AddressLanguage;

public class Address {


    private final String cityName;
    private final String regionName;
    private final String districtName;
    private final String streetName;
    /**
     * These four fields are not final because the eleven-argument constructor never assigns them,
     * which leaves them null.
     */
    private String cityNameEn;
    private String regionNameEn;
    private String districtNameEn;
    private String streetNameEn;
    private final String buildingNumber;
    private final String shortAddress;
    private final String additionalNumber;
    private final String zipCode;
    private final double lat;
    private final double lng;
    /**
     * This is true only for objects built with the constructor that takes English names, and it
     * gates getAddressLineEN.
     */
    private final boolean isEnglishAvailable;

    private final String formattedAddress;
    /**
     * The En arguments may still be null here; isEnglishAvailable stays true, and the English line
     * then just leaves those parts empty.
     */
    public Address(String cityName, String regionName, String districtName, String streetName,
                   String cityNameEn, String regionNameEn, String districtNameEn, String streetNameEn,
                   String buildingNumber, String shortAddress, String additionalNumber,
                   String zipCode, String formattedAddress, double lat, double lng) {
        this.cityName = cityName;
        this.regionName = regionName;
        this.districtName = districtName;
        this.streetName = streetName;
        this.cityNameEn = cityNameEn;
        this.regionNameEn = regionNameEn;
        this.districtNameEn = districtNameEn;
        this.streetNameEn = streetNameEn;
        this.buildingNumber = buildingNumber;
        this.shortAddress = shortAddress;
        this.additionalNumber = additionalNumber;
        this.zipCode = zipCode;
        this.formattedAddress = formattedAddress;
        this.lat = lat;
        this.lng = lng;
        isEnglishAvailable = true;
    }

    /**
     * This constructor is for objects that have only AR-form names, so getAddressLine for any
     * language other than AR returns null.
     */
    public Address(String cityName, String regionName, String districtName, String streetName,
                   String buildingNumber, String shortAddress, String additionalNumber,
                   String zipCode, String formattedAddress, double lat, double lng) {
        this.cityName = cityName;
        this.regionName = regionName;
        this.districtName = districtName;
        this.streetName = streetName;
        this.buildingNumber = buildingNumber;
        this.shortAddress = shortAddress;
        this.additionalNumber = additionalNumber;
        this.zipCode = zipCode;
        this.formattedAddress = formattedAddress;
        this.lat = lat;
        this.lng = lng;
        isEnglishAvailable = false;
    }

    /**
     * Lists every field except formattedAddress; a null part prints as the text null, not as an
     * empty string.
     */
    @Override
    public String toString() {
        return "Address{" +
                "cityName='" + cityName + '\'' +
                ", regionName='" + regionName + '\'' +
                ", districtName='" + districtName + '\'' +
                ", streetName='" + streetName + '\'' +
                ", cityNameEn='" + cityNameEn + '\'' +
                ", regionNameEn='" + regionNameEn + '\'' +
                ", districtNameEn='" + districtNameEn + '\'' +
                ", streetNameEn='" + streetNameEn + '\'' +
                ", buildingNumber='" + buildingNumber + '\'' +
                ", shortAddress='" + shortAddress + '\'' +
                ", additionalNumber='" + additionalNumber + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", isEnglishAvailable=" + isEnglishAvailable +
                '}';
    }

    /**
     * A null lang fails the AR comparison, so it also goes to the English builder and can yield
     * null.
     */
    public String getAddressLine(AddressLanguage lang){
        return lang == AddressLanguage.AR ? getAddressLineAR() : getAddressLineEN();
    }
    /**
     * The layout is "building street, district, city zip - additional"; region and shortAddress
     * are left out. For example, building 1234, street Main St, district North, city Town, zip
     * 12345 and additional 6789 give "1234 Main St, North, Town 12345 - 6789". If every part is
     * null, the result is " , ,  - ", not an empty string.
     */
    private String getAddressLineAR() {
        return (getBuildingNumber() == null ? "" : getBuildingNumber()) +
                " " +
                (getStreetName() == null ? "" : getStreetName()) +
                ", " +
                (getDistrictName() == null ? "" : getDistrictName()) +
                ", " +
                (getCityName() == null ? "" : getCityName()) +
                " " +
                (getZipCode() == null ? "" : getZipCode()) +
                " - " +
                (getAdditionalNumber() != null ? getAdditionalNumber() : "");
    }

    /**
     * This uses the same layout as the AR line, but with the En street, district and city; the
     * building, zip and additional numbers are shared by both forms. It returns null rather than a
     * string when no English form exists, so callers must handle null.
     */
    private String getAddressLineEN() {
        if(!isEnglishAvailable()) return null;
        return (getBuildingNumber() == null ? "" : getBuildingNumber()) +
                " " +
                (getStreetNameEn() == null ? "" : getStreetNameEn()) +
                ", " + (getDistrictNameEn() == null ? "" : getDistrictNameEn()) +
                ", " +
                (getCityNameEn() == null ? "" : getCityNameEn()) +
                " " +
                (getZipCode() == null ? "" : getZipCode()) +
                " - " +
                (getAdditionalNumber() != null ? getAdditionalNumber() : "");
    }

    public String getAdditionalNumber() {
        return additionalNumber;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getDistrictNameEn() {
        return districtNameEn;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionNameEn() {
        return regionNameEn;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getStreetNameEn() {
        return streetNameEn;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isEnglishAvailable() {
        return isEnglishAvailable;
    }
}
