package solvanix.ahh.SymptomsChecker.model;

/**
 * One age group of the symptom checker service. Bounds are kept as the service sends them, for
 * example "28 days" or "18 years"; canConceive is "true" or "false".
 */
public class AgeGroup {

    private String id;
    /**
     * Text, so sorting by it puts "10" before "2".
     */
    private String ordinal;
    private String name;
    /**
     * The bounds carry their unit, as in "28 days" against "18 years", so comparing them needs
     * both the number and the unit.
     */
    private String yearFrom;
    private String yearTo;
    private String branch;
    /**
     * Text, not a boolean, so a check has to compare it with "true".
     */
    private String canConceive;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrdinal(String ordinal) {
        this.ordinal = ordinal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYearFrom() {
        return yearFrom;
    }

    public void setYearFrom(String yearFrom) {
        this.yearFrom = yearFrom;
    }

    public String getYearTo() {
        return yearTo;
    }

    public void setYearTo(String yearTo) {
        this.yearTo = yearTo;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getCanConceive() {
        return canConceive;
    }

    public void setCanConceive(String canConceive) {
        this.canConceive = canConceive;
    }
}
