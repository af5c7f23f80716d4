package solvanix.ahh.Model;

/**
 * Link row: a physician has a speciality. The id is the link's own id.
 */
public class PhysicianSpeciality {

    private int id;

    /**
     * physicianId matches Physician.id and specialityId matches Speciality.id; both read 0 until
     * set.
     */
    private int physicianId;

    private int specialityId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(int physicianId) {
        this.physicianId = physicianId;
    }

    public int getSpecialityId() {
        return specialityId;
    }

    public void setSpecialityId(int specialityId) {
        this.specialityId = specialityId;
    }
}
