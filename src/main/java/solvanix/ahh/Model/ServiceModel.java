package solvanix.ahh.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A service offered at clinics. The clinic list starts empty and is filled by CachingManager.
 */
public class ServiceModel {

    private int id;

    private String title;

    /**
     * No setter: clinics are added to this same list from ClinicServices rows.
     */
    private List<Clinic> clinicList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Clinic> getClinicList() {
        return clinicList;
    }
}
