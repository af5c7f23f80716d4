/*
 * Base class for plist nodes that records each node's PListObjectType; the shown subclasses set it
 * in their constructors, so it stays null only if never set.
 */
package solvanix.ahh.longevitysoft.android.xml.plist.domain;

import java.io.Serializable;

public class PListObject implements Cloneable, Serializable {

    private static final long serialVersionUID = -5258056855425643835L;

    private PListObjectType type;

    /**
     * @return the type
     */
    public PListObjectType getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(PListObjectType type) {
        this.type = type;
    }
}
