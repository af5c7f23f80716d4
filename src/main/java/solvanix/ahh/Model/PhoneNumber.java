/*
 * Holds one phone number in two forms: split into area code, prefix, suffix and extension, and as
 * a single displayNumber. The two forms are set independently, so nothing keeps displayNumber in
 * step with the parts.
 */
package solvanix.ahh.Model;

/**
 * A phone number of a clinic, or of a registering user. One number may belong to several clinics.
 */
public class PhoneNumber {

    private int id;

    /**
     * The parts are Strings, so leading zeros and an empty extension survive as given.
     */
    private String areaCode;

    private String prefix;

    private String suffix;

    private String extension;

    private String displayNumber;

    /**
     * An int type code whose meaning is not defined here; it reads 0 when never set.
     */
    private int phoneNumberTypeCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public int getPhoneNumberTypeCode() {
        return phoneNumberTypeCode;
    }

    public void setPhoneNumberTypeCode(int phoneNumberTypeCode) {
        this.phoneNumberTypeCode = phoneNumberTypeCode;
    }
}
