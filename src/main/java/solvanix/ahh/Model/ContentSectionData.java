/*
 * Plain data holder for one piece of section content: an id, the id of its section, a key, a data
 * type, a header title and the data itself as text, each with a getter and a setter.
 */
package solvanix.ahh.Model;

public class ContentSectionData {

    /**
     * No validation is done. The int ids read 0 and the strings read null until they are set.
     */
    private int sectionDataId;

    private int sectionId;

    private String key;

    private String dataType;

    private String headerTitle;

    private String data;

    public int getSectionDataId() {
        return sectionDataId;
    }

    public void setSectionDataId(int sectionDataId) {
        this.sectionDataId = sectionDataId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
