package solvanix.ahh.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * A plist dict: values by key. A key given twice keeps its last value.
 */
public class Dict extends PListObject {
    private static final long serialVersionUID = -1829140262617468407L;
    /**
     * A HashMap does not keep the key order of the document. A value read before any key is stored
     * under null.
     */
    private Map<String, PListObject> configMap = new HashMap<String, PListObject>();

    public Dict() {
        super();
        setType(PListObjectType.DICT);
    }

    public void putConfig(String key, PListObject value) {
        configMap.put(key, value);
    }

    /**
     * Returns the string under key, or defaultValue when the dict has no such key. A value of
     * another type throws ClassCastException.
     */
    public PlistString getConfigurationWithDefault(String key, PlistString defaultValue) {
        PListObject value = configMap.get(key);
        return value == null ? defaultValue : (PlistString) value;
    }

    public Integer getConfigurationIntegerWithDefault(String key, Integer defaultValue) {
        PListObject value = configMap.get(key);
        // Same rule as for strings: a missing key gives defaultValue, and a value of another type
        // throws ClassCastException.
        return value == null ? defaultValue : (Integer) value;
    }
}
