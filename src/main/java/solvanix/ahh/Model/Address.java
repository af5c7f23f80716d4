/*
 * Holds one address record as plain fields. It keeps separate lines, city, state and a numeric zip
 * alongside a ready-made displayAddress and a latitude and longitude. Nothing derives one field
 * from another, so displayAddress is whatever was set and need not match the parts.
 */
package solvanix.ahh.Model;

/**
 * The address of a clinic, or of a registering user.
 */
public class Address {

    private int id;

    private String addressLine1;

    private String addressLine2;

    private String city;

    private String state;

    /**
     * Stored as a number, so any zero-padding to five digits is left to whoever formats it.
     */
    private int zipCode;

    private String displayAddress;

    /**
     * An int code whose meaning is not defined here; it reads 0 when never set.
     */
    private int addressTypeCode;

    /**
     * Latitude and longitude are plain doubles in degrees, and both read 0.0 when never set.
     */
    private double latitude;

    private double longitude;

    /**
     * Ties the address to a Clinic by that clinic's id; it reads 0 when never set.
     */
    private int clinicId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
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

    public int getZipCode() {
        return zipCode;
    }

    public void setZipCode(int zipCode) {
        this.zipCode = zipCode;
    }

    public String getDisplayAddress() {
        return displayAddress;
    }

    public void setDisplayAddress(String displayAddress) {
        this.displayAddress = displayAddress;
    }

    public int getAddressTypeCode() {
        return addressTypeCode;
    }

    public void setAddressTypeCode(int addressTypeCode) {
        this.addressTypeCode = addressTypeCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }
}
