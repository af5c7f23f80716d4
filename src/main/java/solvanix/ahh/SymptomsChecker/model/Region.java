package solvanix.ahh.SymptomsChecker.model;

/**
 * One travel region of the symptom checker service; its id is what a search sends.
 */
public class Region {

    /**
     * Sent exactly as received, as text.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
