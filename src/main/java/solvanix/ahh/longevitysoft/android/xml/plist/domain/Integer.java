/*
 * Plist integer element that keeps a boxed int parsed from the element's text.
 */
package solvanix.ahh.longevitysoft.android.xml.plist.domain;

/**
 * <pre>
 * &lt;key>versionMin&lt;/key>
 * &lt;integer>255&lt;/integer>
 * 
 * </pre>
 */
public class Integer extends PListObject implements IPListSimpleObject<java.lang.Integer> {
    private static final long serialVersionUID = -5952071046933925529L;
    protected java.lang.Integer intgr;

    public Integer() {
        super();
        setType(PListObjectType.INTEGER);
    }

    @Override
    public java.lang.Integer getValue() {
        return intgr;
    }

    @Override
    public void setValue(java.lang.Integer val) {
        intgr = val;
    }

    @Override
    public void setValue(String val) {
        // Trimming lets padded text such as " 255 " parse as 255, while null throws from trim and
        // non-numeric text throws NumberFormatException, both leaving intgr unchanged.
        intgr = java.lang.Integer.parseInt(val.trim());
    }

}
