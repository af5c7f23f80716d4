/*
 * Holds one content section's numeric id, string key and name together with its data rows. The
 * rows list has no setter. Rows are added through the list that getContentSectionDataList returns,
 * which starts empty and is never null.
 */
package solvanix.ahh.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named section of content, holding its data rows. The data list starts empty.
 */
public class ContentSection {

    private int sectionId;

    private String key;

    private String name;

    private List<ContentSectionData> contentSectionDataList = new ArrayList<>();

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ContentSectionData> getContentSectionDataList() {
        return contentSectionDataList;
    }
}
