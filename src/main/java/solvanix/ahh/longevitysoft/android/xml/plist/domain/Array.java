/*
 * A plist array node whose values keep the order in which add was called.
 */
package solvanix.ahh.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A plist array: its values in document order.
 */
public class Array extends PListObject {
    private static final long serialVersionUID = 4297421046522466712L;
    private List<PListObject> values = new ArrayList<PListObject>();

    public Array() {
        super();
        setType(PListObjectType.ARRAY);
    }

    public void add(PListObject value) {
        values.add(value);
    }

    public PListObject get(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
        return values.get(index);
    }

    public int size() {
        return values.size();
    }
}
