package solvanix.ahh.longevitysoft.android.xml.plist;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Runs a SAX parse of plist XML text through the handler that was set, which then holds the
 * result.
 */
public class PListXMLParser {

    private DefaultHandler handler;

    public DefaultHandler getHandler() {
        return handler;
    }

    public void setHandler(DefaultHandler handler) {
        this.handler = handler;
    }

    public void parse(String xml) throws Exception {
        // A new parser is made per call. A null handler makes SAXParser throw
        // IllegalArgumentException, so setHandler must come first.
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }
}
