package solvanix.ahh.longevitysoft.android.xml.plist.domain;

/**
 * The kinds of plist value that the handler builds.
 */
public enum PListObjectType {
    /**
     * true, false and real have no entry here. They are read as STRING.
     */
    ARRAY, DICT, STRING, INTEGER, DATE
}
