/*
 * Holds one clinic together with the objects linked to it. The scalar fields, the address and the
 * phone list are set through setters. The physician and service lists have no setters. Callers add
 * to the lists that the getters return, which start empty and are never null.
 */
package solvanix.ahh.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A clinic (facility of the API) with its address and phones. The physician and service lists start
 * empty and are filled by CachingManager.
 */
public class Clinic {

    private int id;

    private String name;

    private String description;

    private String photoRelativePath;

    private Address address;

    /**
     * Has no default, so it stays null until setPhoneNumberList is called.
     */
    private List<PhoneNumber> phoneNumberList;

    private List<Physician> physicianList = new ArrayList<>();

    private List<ServiceModel> serviceList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoRelativePath() {
        return photoRelativePath;
    }

    public void setPhotoRelativePath(String photoRelativePath) {
        this.photoRelativePath = photoRelativePath;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<PhoneNumber> getPhoneNumberList() {
        return phoneNumberList;
    }

    public void setPhoneNumberList(List<PhoneNumber> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this clinic.
     */
    public List<Physician> getPhysicianList() {
        return physicianList;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this clinic.
     */
    public List<ServiceModel> getServiceList() {
        return serviceList;
    }
}
