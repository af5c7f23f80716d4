package solvanix.ahh.longevitysoft.android.xml.plist.domain;

/**
 * A parsed plist document: the one value inside its plist element.
 */
public class PList {

    /**
     * Null until the handler attaches the first top-level value.
     */
    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
