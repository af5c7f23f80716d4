/*
 * Holds one diagnosis record as plain mutable string fields, each with a getter and a setter. The
 * fields cover two coded identifiers alongside the plain id, a display name, gender, a system
 * heading, red-flag and common markers, a weight/age value and two reference links.
 */
package solvanix.ahh.SymptomsChecker.model;

/**
 * Every field starts as null and each setter stores its value unchecked. Callers must handle nulls
 * and do any parsing of the gender, red-flag or weight/age text themselves.
 */
public class Diagnoses {

    /**
     * The id is a string like the two coded ids below, so comparing records needs equals rather
     * than a numeric check.
     */
    private String id;
    private String name;
    private String knowledgeWindowUrl;
    private String gender;
    private String systemHeading;
    private String redFlag;
    private String commonDiagnoses;
    private String whyDiagnosesURL;
    private String weightAge;
    private String snomedDiagnosesId;
    private String icd9DiagnosesId;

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

    public String getKnowledgeWindowUrl() {
        return knowledgeWindowUrl;
    }

    public void setKnowledgeWindowUrl(String knowledgeWindowUrl) {
        this.knowledgeWindowUrl = knowledgeWindowUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSystemHeading() {
        return systemHeading;
    }

    public void setSystemHeading(String systemHeading) {
        this.systemHeading = systemHeading;
    }

    public String getRedFlag() {
        return redFlag;
    }

    public void setRedFlag(String redFlag) {
        this.redFlag = redFlag;
    }

    public String getCommonDiagnoses() {
        return commonDiagnoses;
    }

    public void setCommonDiagnoses(String commonDiagnoses) {
        this.commonDiagnoses = commonDiagnoses;
    }

    public String getWhyDiagnosesURL() {
        return whyDiagnosesURL;
    }

    public void setWhyDiagnosesURL(String whyDiagnosesURL) {
        this.whyDiagnosesURL = whyDiagnosesURL;
    }

    /**
     * The weight/age text is kept exactly as set; no number is derived from it here.
     */
    public String getWeightAge() {
        return weightAge;
    }

    public void setWeightAge(String weightAge) {
        this.weightAge = weightAge;
    }

    public String getSnomedDiagnosesId() {
        return snomedDiagnosesId;
    }

    public void setSnomedDiagnosesId(String snomedDiagnosesId) {
        this.snomedDiagnosesId = snomedDiagnosesId;
    }

    public String getIcd9DiagnosesId() {
        return icd9DiagnosesId;
    }

    public void setIcd9DiagnosesId(String icd9DiagnosesId) {
        this.icd9DiagnosesId = icd9DiagnosesId;
    }
}
