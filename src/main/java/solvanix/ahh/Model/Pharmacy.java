/*
 * Holds one pharmacy entry, filled field by field through setters. Getters exist for name,
 * address, licenseNumber and currentStatus. These are the four values that MainWebActivity formats
 * into the pharmacy dialog.
 */
package solvanix.ahh.Model;

/**
 * One licensed pharmacy read from the pharmacies.plist asset. The numeric fields use
 * java.lang.Integer, since a dict without the key gives a null value.
 */
public class Pharmacy {

    private String address;
    private String currentStatus;
    /**
     * currentStatusCode and id are Integer rather than int, so an entry without them stays null
     * instead of reading 0.
     */
    private Integer currentStatusCode;
    private String dbaName;
    private String disciplinaryAction;
    /**
     * Dates are kept as the text they were given; nothing here parses or compares them.
     */
    private String expirationDate;
    private Integer id;
    private String issueDate;
    private String licenseNumber;
    private String licenseType;
    /**
     * Held as a String, unlike the Integer currentStatusCode; each is kept as given.
     */
    private String licenseTypeCode;
    private String name;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setCurrentStatusCode(Integer currentStatusCode) {
        this.currentStatusCode = currentStatusCode;
    }

    public void setDbaName(String dbaName) {
        this.dbaName = dbaName;
    }

    public void setDisciplinaryAction(String disciplinaryAction) {
        this.disciplinaryAction = disciplinaryAction;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public void setLicenseTypeCode(String licenseTypeCode) {
        this.licenseTypeCode = licenseTypeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
