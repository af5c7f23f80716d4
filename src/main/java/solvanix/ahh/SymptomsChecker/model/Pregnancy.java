package solvanix.ahh.SymptomsChecker.model;

/**
 * One pregnancy status of the symptom checker service, listed in the service's order.
 */
public class Pregnancy {

    private String id;
    /**
     * There is no ordinal here, so list order is the only order kept.
     */
    private String name;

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
