package solvanix.ahh.Model;

/**
 * Link row: a physician works at a clinic. The id is the link's own id.
 */
public class PhysicianClinics {

    private int id;

    /**
     * physicianId matches Physician.id and clinicId matches Clinic.id; both read 0 until set.
     */
    private int physicianId;

    private int clinicId;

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

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }
}
