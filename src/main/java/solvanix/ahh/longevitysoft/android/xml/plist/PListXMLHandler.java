package solvanix.ahh.longevitysoft.android.xml.plist;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import solvanix.ahh.longevitysoft.android.util.Stringer;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.Array;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.Date;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.Dict;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.Integer;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.PList;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.PListObject;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.PlistString;

/**
 * Builds a PList from SAX events. array and dict nest; string, integer and date become their
 * domain objects; true, false and real have no type of their own and are kept as a PlistString of
 * their text ("true", "false", "1.5"). A value goes into the open array, or into the open dict
 * under the last key read, or becomes the root when nothing is open.
 */
public class PListXMLHandler extends DefaultHandler {

    private PList plist;
    /**
     * Holds the open array and dict elements, with the innermost at the head. peek gives null when
     * none is open.
     */
    private Deque<PListObject> openContainers = new ArrayDeque<PListObject>();
    /**
     * Never cleared. Every value inside a dict goes under the last key read, even a value with no
     * key of its own.
     */
    private String key;
    private Stringer text = new Stringer();

    public PList getPlist() {
        return plist;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Starting any element drops the text gathered so far, so a leaf's endElement sees only
        // its own characters.
        text.newBuilder();
        if (qName.equals("plist")) {
            // attach needs this PList to set the root, so values must appear inside a plist
            // element.
            plist = new PList();
        } else if (qName.equals("array") || qName.equals("dict")) {
            PListObject container = qName.equals("array") ? new Array() : new Dict();
            // Attached before the push, so the container goes into its parent and not into itself.
            attach(container);
            openContainers.push(container);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one element's text over several calls, so the pieces are appended, not
        // replaced.
        text.getBuilder().append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.getBuilder().toString();
        if (qName.equals("key")) {
            key = value;
        } else if (qName.equals("array") || qName.equals("dict")) {
            // Only the stack changes. The last key is kept.
            openContainers.pop();
        } else if (qName.equals("integer")) {
            Integer integer = new Integer();
            integer.setValue(value);
            attach(integer);
        } else if (qName.equals("date")) {
            Date date = new Date();
            date.setValue(value);
            attach(date);
        } else if (qName.equals("string") || qName.equals("real")
                || qName.equals("true") || qName.equals("false")) {
            PlistString string = new PlistString();
            // true and false are empty elements, so their element name serves as the text.
            string.setValue(qName.equals("true") || qName.equals("false") ? qName : value);
            attach(string);
        }
    }

    /**
     * The DOCTYPE of a plist names Apple's DTD on the web; it is not needed to read the file, so
     * an empty one stands in and the parse never goes to the network.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    private void attach(PListObject value) {
        PListObject container = openContainers.peek();
        // With nothing open the value becomes the root. A second top-level value would replace the
        // first.
        if (container == null) {
            plist.setRootElement(value);
        } else if (container instanceof Array) {
            ((Array) container).add(value);
        } else {
            ((Dict) container).putConfig(key, value);
        }
    }
}
