/*
 * Holds one address record from a locator service response, with paired Arabic and English names
 * for city, district and street, mapped from JSON by Gson. getAddress is the only logic: it treats
 * an empty record key as "no address", cleans most text fields through checkAndGetString, and
 * builds an Address from both language sets plus the caller's coordinates. All other members only
 * get or set the mapped fields.
 */
package com.ixtelix.myaddress.services.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixtelix.myaddress.models.Address;

public class LocatorResult {

    /**
     * getAddress treats a null or empty value here as a response that found no address.
     */
    @SerializedName("pkAddressID")
    @Expose
    private String pkAddressID;
    @SerializedName("BuildingNo")
    @Expose
    private String buildingNo;
    @SerializedName("CityArabicName")
    @Expose
    private String cityArabicName;
    @SerializedName("CityEnglishName")
    @Expose
    private String cityEnglishName;
    @SerializedName("DistrictEnglishName")
    @Expose
    private String districtEnglishName;
    @SerializedName("DistrictArabicName")
    @Expose
    private String districtArabicName;
    @SerializedName("StreetEnglishName")
    @Expose
    private String streetEnglishName;
    @SerializedName("StreetArabicName")
    @Expose
    private String streetArabicName;
    @SerializedName("ShortAddress")
    @Expose
    private String shortAddress;
    @SerializedName("AdditionalNo")
    @Expose
    private String additionalNo;
    @SerializedName("ZipCodeID")
    @Expose
    private String zipCodeID;
    /**
     * Fields declared as Object keep whatever Gson builds for an untyped value: a String, a Double
     * for any number, a map for a JSON object, a list for an array, or null.
     */
    @SerializedName("SubscriptionStatus")
    @Expose
    private Object subscriptionStatus;
    @SerializedName("EditorName")
    @Expose
    private Object editorName;
    @SerializedName("RequestDate")
    @Expose
    private Object requestDate;
    @SerializedName("fkCityID")
    @Expose
    private String fkCityID;
    @SerializedName("fkEmirateID")
    @Expose
    private String fkEmirateID;
    @SerializedName("fkDistrictID")
    @Expose
    private String fkDistrictID;
    @SerializedName("SHAPE")
    @Expose
    private Object shape;
    @SerializedName("SADivisionID")
    @Expose
    private Object sADivisionID;
    @SerializedName("SADivisionCode")
    @Expose
    private Object sADivisionCode;
    @SerializedName("SABranchCode")
    @Expose
    private Object sABranchCode;
    @SerializedName("OBJECTID")
    @Expose
    private String objectid;

    /**
     * Mapped from the response but not read by getAddress.
     */
    @SerializedName("GeometryString")
    @Expose
    private String geometryString;

    /**
     * The coordinates are not taken from this record; they are passed through from the caller into
     * the Address.
     */
    public Address getAddress(double latitude, double longitude) {
        if (this.pkAddressID==null || this.pkAddressID.equals("")) {
            // No address found for the requested location
            return null;
        }
        // Each of these values is cleaned so that null, "" or the text "null" all reach Address as
        // null.
        String districtArabic = checkAndGetString(districtArabicName);
        String districtEnglish = checkAndGetString(districtEnglishName);
        String streetArabic = checkAndGetString(streetArabicName);
        String streetEnglish = checkAndGetString(streetEnglishName);
        String building = checkAndGetString(buildingNo);
        String additional = checkAndGetString(additionalNo);
        String shortAddr = checkAndGetString(shortAddress);
        String zipCode = checkAndGetString(zipCodeID);
        // The city names skip checkAndGetString, so an empty or "null" city text reaches Address
        // unchanged; each city name is passed in two adjacent arguments, and the argument after
        // the zip code is always null.
        return new Address(cityArabicName, cityArabicName, districtArabic, streetArabic,
                cityEnglishName, cityEnglishName, districtEnglish, streetEnglish, building,
                shortAddr, additional, zipCode, null, latitude, longitude);

    }

    /**
     * Returns null for null, for "" and for the literal text "null"; any other value comes back as
     * is, so "1234" stays "1234" and " " stays " ".
     */
    private static String checkAndGetString(String s) {
        if (s==null) return s;
        return (!s.equals("") && !s.equals("null")) ? s : null;
    }

    public String getAdditionalNo() {
        return additionalNo;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public String getCityArabicName() {
        return cityArabicName;
    }

    public String getCityEnglishName() {
        return cityEnglishName;
    }

    public String getDistrictArabicName() {
        return districtArabicName;
    }

    public String getDistrictEnglishName() {
        return districtEnglishName;
    }

    /**
     * Returns the raw Gson value, which may be any of the untyped forms described above or null.
     */
    public Object getEditorName() {
        return editorName;
    }

    public String getFkCityID() {
        return fkCityID;
    }

    public String getFkDistrictID() {
        return fkDistrictID;
    }

    public String getFkEmirateID() {
        return fkEmirateID;
    }

    public String getGeometryString() {
        return geometryString;
    }

    public String getObjectid() {
        return objectid;
    }

    public String getPkAddressID() {
        return pkAddressID;
    }

    public Object getRequestDate() {
        return requestDate;
    }

    /**
     * Like the other Object getters, the caller must check the runtime type before casting.
     */
    public Object getSABranchCode() {
        return sABranchCode;
    }

    public Object getSADivisionCode() {
        return sADivisionCode;
    }

    public Object getSADivisionID() {
        return sADivisionID;
    }

    public Object getShape() {
        return shape;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public String getStreetArabicName() {
        return streetArabicName;
    }

    public String getStreetEnglishName() {
        return streetEnglishName;
    }

    public Object getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public String getZipCodeID() {
        return zipCodeID;
    }

    /**
     * Setters store values exactly as given; cleaning happens only when getAddress reads them.
     */
    public void setAdditionalNo(String additionalNo) {
        this.additionalNo = additionalNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public void setCityArabicName(String cityArabicName) {
        this.cityArabicName = cityArabicName;
    }

    public void setCityEnglishName(String cityEnglishName) {
        this.cityEnglishName = cityEnglishName;
    }

    public void setDistrictArabicName(String districtArabicName) {
        this.districtArabicName = districtArabicName;
    }

    public void setDistrictEnglishName(String districtEnglishName) {
        this.districtEnglishName = districtEnglishName;
    }

    public void setEditorName(Object editorName) {
        this.editorName = editorName;
    }

    public void setFkCityID(String fkCityID) {
        this.fkCityID = fkCityID;
    }

    public void setFkDistrictID(String fkDistrictID) {
        this.fkDistrictID = fkDistrictID;
    }

    public void setFkEmirateID(String fkEmirateID) {
        this.fkEmirateID = fkEmirateID;
    }

    public void setGeometryString(String geometryString) {
        this.geometryString = geometryString;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    /**
     * Setting this to null or "" makes later getAddress calls return null.
     */
    public void setPkAddressID(String pkAddressID) {
        this.pkAddressID = pkAddressID;
    }

    public void setRequestDate(Object requestDate) {
        this.requestDate = requestDate;
    }

    public void setSABranchCode(Object sABranchCode) {
        this.sABranchCode = sABranchCode;
    }

    public void setSADivisionCode(Object sADivisionCode) {
        this.sADivisionCode = sADivisionCode;
    }

    public void setSADivisionID(Object sADivisionID) {
        this.sADivisionID = sADivisionID;
    }

    public void setShape(Object shape) {
        this.shape = shape;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    public void setStreetArabicName(String streetArabicName) {
        this.streetArabicName = streetArabicName;
    }

    public void setStreetEnglishName(String streetEnglishName) {
        this.streetEnglishName = streetEnglishName;
    }

    public void setSubscriptionStatus(Object subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public void setZipCodeID(String zipCodeID) {
        this.zipCodeID = zipCodeID;
    }



}
