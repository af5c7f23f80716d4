/*
 * Plist string element that keeps its text in a Stringer and returns it as a String.
 */
package solvanix.ahh.longevitysoft.android.xml.plist.domain;

import solvanix.ahh.longevitysoft.android.util.Stringer;

public class PlistString extends PListObject implements IPListSimpleObject<String> {
    private static final long serialVersionUID = -8134261357175236382L;
    protected Stringer str;

    public PlistString() {
        super();
        setType(PListObjectType.STRING);
        str = new Stringer();
    }

    @Override
    public String getValue() {
        // Each call builds a new String from the builder's current contents.
        return str.getBuilder().toString();
    }

    @Override
    public void setValue(String val) {
        // The text goes through newBuilder before val is appended, and getValue reads it back with
        // toString.
        str.newBuilder().append(val);
    }

}
