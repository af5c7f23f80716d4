/*
 * Holds one physician's name parts, displayName, photo path and description. It also holds lists
 * of the clinics and specialities the physician is linked to. The lists have no setters: callers
 * add to the lists the getters return, which start empty and are never null.
 */
package solvanix.ahh.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A physician of the directory. The clinics and specialities lists start empty and are filled by
 * CachingManager from the link rows.
 */
public class Physician {

    private int id;

    /**
     * Set on its own, not built from the name parts, so it shows whatever was set.
     */
    private String displayName;

    private String lastName;

    private String generationalSuffix;

    private String firstName;

    private String middleName;

    /**
     * A relative path, so it must be joined to a base address before an image can be loaded.
     */
    private String photoRelativePath;

    private String description;

    private List<Clinic> availableClinics = new ArrayList<>();

    private List<Speciality> docSpecialties = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGenerationalSuffix() {
        return generationalSuffix;
    }

    public void setGenerationalSuffix(String generationalSuffix) {
        this.generationalSuffix = generationalSuffix;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getPhotoRelativePath() {
        return photoRelativePath;
    }

    public void setPhotoRelativePath(String photoRelativePath) {
        this.photoRelativePath = photoRelativePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this physician.
     */
    public List<Clinic> getAvailableClinics() {
        return availableClinics;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this physician.
     */
    public List<Speciality> getDocSpecialties() {
        return docSpecialties;
    }
}
