/*
 * Exercises two XML readers. PListXMLParser with PListXMLHandler builds a tree of Array, Dict and
 * value objects from a property list, and SymptomsCheckerParser maps the service's diagnosis and
 * region replies to lists of model objects. The plist test parses one document with nested
 * containers, an entity, a padded integer, a boolean, a real, a UTC date and an empty string, then
 * reads values back by key with defaults. The service test checks that unknown and nested elements
 * are passed over, that an empty element reads as an empty string, and that a reply under the
 * wrong root is rejected.
 */
package solvanix.ahh.SymptomsChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.TimeZone;

import solvanix.ahh.SymptomsChecker.model.Diagnoses;
import solvanix.ahh.longevitysoft.android.xml.plist.PListXMLHandler;
import solvanix.ahh.longevitysoft.android.xml.plist.PListXMLParser;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.Array;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.Date;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.Dict;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.Integer;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.PlistString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SymptomsCheckerParserTest {

    @Test
    public void plistNestsContainersAndKeepsEachValueUnderItsKey() throws Exception {
        // Parsing runs under a default zone away from UTC, which is restored before the
        // assertions. The expected date milliseconds are the UTC instant itself, so the trailing Z
        // must win over the local zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());
        parser.parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" "
                + "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"><plist version=\"1.0\"><array>"
                + "<dict><key>name</key><string>Fish &amp; Co</string><key>tags</key><array><string>x</string><dict/></array>"
                + "<key>id</key><integer> 42 </integer><key>open</key><true/><key>rate</key><real>2.5</real></dict>"
                + "<date>2020-01-02T03:04:05Z</date><string></string></array></plist>");
        TimeZone.setDefault(zone);

        // The root is the outer array holding the dict, the date and the empty string, hence size
        // 3. The array nested under tags belongs to the dict and is not counted.
        Array root = (Array) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
        assertEquals(3, root.size());
        Dict dict = (Dict) root.get(0);
        assertEquals("Fish & Co", dict.getConfigurationWithDefault("name", new PlistString()).getValue());
        // The integer text has spaces around 42, and the assertion needs them ignored.
        assertEquals(42, (int) dict.getConfigurationIntegerWithDefault("id", new Integer()).getValue());
        // The boolean and the real are read through the string accessor and come back as the texts
        // "true" and "2.5".
        assertEquals("true", dict.getConfigurationWithDefault("open", new PlistString()).getValue());
        assertEquals("2.5", dict.getConfigurationWithDefault("rate", new PlistString()).getValue());
        // A missing key gives back the supplied default: an empty-valued PlistString here, and a
        // null-valued Integer on the next line.
        assertEquals("", dict.getConfigurationWithDefault("missing", new PlistString()).getValue());
        assertNull(dict.getConfigurationIntegerWithDefault("missing", new Integer()).getValue());
        assertEquals(1577934245000L, ((Date) root.get(1)).getValue().getTime());
        assertEquals("", ((PlistString) root.get(2)).getValue());
    }

    @Test
    public void serviceXmlSkipsUnknownElementsAndNeedsItsRoot() throws Exception {
        // The meta block, the extra element with its nested child, and the empty red_flag are all
        // in the way of the known fields. The unknown ones are skipped, red_flag reads as "", and
        // the second diagnosis, which has only a name, still becomes an entry.
        List<Diagnoses> diagnoses = SymptomsCheckerParser.parseDiagnosisResults(stream("<Diagnosis_checklist><meta><a>1</a></meta>"
                + "<diagnosis><diagnoses_id>7</diagnoses_id><extra><deep/></extra><diagnoses_name>Flu</diagnoses_name>"
                + "<red_flag/></diagnosis><diagnosis><diagnoses_name>Cold</diagnoses_name></diagnosis></Diagnosis_checklist>"));
        assertEquals(2, diagnoses.size());
        assertEquals("7", diagnoses.get(0).getId());
        assertEquals("Flu", diagnoses.get(0).getName());
        assertEquals("", diagnoses.get(0).getRedFlag());
        assertEquals("Cold", diagnoses.get(1).getName());

        assertEquals("North America", SymptomsCheckerParser.parseRegions(stream(
                "<travel_history><region><region_id>4</region_id><region_name>North America</region_name></region></travel_history>")).get(0).getName());
        // A reply whose root is regions rather than travel_history must throw
        // XmlPullParserException. The AssertionError after the call is reached only if parsing
        // returns normally.
        try {
            SymptomsCheckerParser.parseRegions(stream("<regions><region/></regions>"));
            throw new AssertionError("a reply without its root was read");
        } catch (XmlPullParserException expected) {
        }
    }

    /**
     * getBytes uses the platform default charset, which is enough because every reply passed here
     * is plain ASCII.
     */
    private static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes());
    }
}
