package solvanix.ahh.Model;

/**
 * Link row: a clinic offers a service. The id is the link's own id.
 */
public class ClinicServices {

    private int id;

    /**
     * serviceId matches ServiceModel.id and clinicId matches Clinic.id; both read 0 until set.
     */
    private int serviceId;

    private int clinicId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }
}
