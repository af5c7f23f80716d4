/*
 * Typed single-value plist contract, set directly or parsed from text.
 */
package solvanix.ahh.longevitysoft.android.xml.plist.domain;

public interface IPListSimpleObject<E> {

    public E getValue();

    public void setValue(E val);

    public void setValue(String str);
}
