/*
 * Turns XML responses from the symptom-checker service into model lists, and reads two
 * property-list files bundled as app assets. The four public XML methods share one pattern: create
 * a pull parser without namespace handling, move to the root tag and check its name, then walk its
 * direct children. Each expected entry is read by a matching readX method, and everything else is
 * passed over by skip. Each readX walks the entry's children the same way, storing the text of
 * known tags through readTag. The two plist methods load an asset into a string, parse it with
 * PListXMLParser, and convert the root array's elements into strings or Pharmacy objects.
 */
package solvanix.ahh.SymptomsChecker;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import solvanix.ahh.Model.Pharmacy;
import solvanix.ahh.SymptomsChecker.model.AgeGroup;
import solvanix.ahh.SymptomsChecker.model.Diagnoses;
import solvanix.ahh.SymptomsChecker.model.Pregnancy;
import solvanix.ahh.SymptomsChecker.model.Region;
import solvanix.ahh.longevitysoft.android.xml.plist.PListXMLHandler;
import solvanix.ahh.longevitysoft.android.xml.plist.PListXMLParser;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.Array;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.Dict;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.PList;
import solvanix.ahh.longevitysoft.android.xml.plist.domain.PlistString;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SymptomsCheckerParser {

    // Nodes
    private static final String AGE_GROUPS = "Age_Groups";
    private static final String AGE_GROUP = "age_group";
    private static final String REGION = "region";
    private static final String PREGNANCY = "pregnancy";
    private static final String PREGNANCIES = "pregnancies";
    private static final String DIAGNOSIS_CHECKLIST = "Diagnosis_checklist";
    private static final String DIAGNOSIS = "diagnosis";
    private static final String TRAVEL_HISTORY = "travel_history";

    // Diagnosis Node items
    private static final String DIAGNOSIS_ID = "diagnoses_id";
    private static final String DIAGNOSIS_NAME = "diagnoses_name";
    private static final String KNOWLEDGE_WINDOWS_URL = "knowledge_window_url";
    private static final String GENDER = "gender";
    private static final String SYSTEM_HEADING = "system_heading";
    private static final String RED_FLAG = "red_flag";
    private static final String COMMON_DIAGNOSES = "common_diagnoses";
    private static final String WHY_DIAGNOSES_URL = "why_diagnoses_url";
    private static final String WEIGHT_AGE = "weightage";
    private static final String SNOMED_DIAGNOSES_ID = "snomed_diagnoses_id";
    private static final String ICD9_DIAGNOSES_ID = "icd9_diagnoses_id";

    // Age Group Node items
    private static final String AGE_GROUP_ID = "agegroup_id";
    private static final String AGE_GROUP_ORDINAL = "ordinal";
    private static final String AGE_GROUP_NAME = "name";
    private static final String AGE_GROUP_YEAR_FROM = "yr_from";
    private static final String AGE_GROUP_YEAR_TO = "yr_to";
    private static final String AGE_GROUP_BRANCH = "branch";
    private static final String AGE_GROUP_CAN_CONCEIVE = "can_conceive";

    // Region Node items
    private static final String REGION_ID = "region_id";
    private static final String REGION_NAME = "region_name";

    // Pregnancy Node items
    private static final String PREGNANCY_ID = "pregnancy_id";
    private static final String PREGNANCY_NAME = "pregnancy_name";

    // Pharmacy plist keys
    private static final String ADDRESS = "address";
    private static final String CURRENTSTATUS = "currentStatus";
    private static final String CURRENTSTATUSCODE = "currentStatusCode";
    private static final String DBANAME = "dbaName";
    private static final String DISIPLINARYACTION = "disciplinaryAction";
    private static final String EXPIRATIONDATE = "expirationDate";
    private static final String ID = "id";
    private static final String ISSUEDATE = "issueDate";
    private static final String LICENSENUMBER = "licenseNumber";
    private static final String LICENSETYPE = "licenseType";
    private static final String LICENSETYPECIDE = "licenseTypeCode";
    private static final String NAME = "name";

    public static List<AgeGroup> parseAgeGroups(InputStream inputStream) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser work out the charset from the XML declaration or fall
        // back to its default.
        parser.setInput(inputStream, null);
        // nextTag skips prolog whitespace and leaves the parser on the root start tag, so require
        // can check it. A document whose root is not Age_Groups throws an XmlPullParserException.
        parser.nextTag();

        List<AgeGroup> entries = new ArrayList<AgeGroup>();

        parser.require(XmlPullParser.START_TAG, null, AGE_GROUPS);
        // Each child entry is consumed up to and including its own end tag by readAgeGroup or
        // skip. The first END_TAG met at this level is therefore the root's closing tag, which
        // ends the loop. Text and other non-start events between entries are ignored.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the entry tag
            if (name.equals(AGE_GROUP)) {
                // Entries are kept in document order. A root with no age_group children yields an
                // empty list.
                entries.add(readAgeGroup(parser));
            } else {
                skip(parser);
            }
        }
        return entries;
    }

    // Parses the contents of an entry.
    private static AgeGroup readAgeGroup(XmlPullParser parser) throws Exception {
        // Throws unless the parser sits on an age_group start tag.
        parser.require(XmlPullParser.START_TAG, null, AGE_GROUP);

        AgeGroup ageGroup = new AgeGroup();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            // All fields are stored as the raw text strings, with no number parsing. A child that
            // appears twice overwrites the earlier value. A child that is missing leaves that
            // field at AgeGroup's default.
            if (name.equals(AGE_GROUP_ID)) {
                ageGroup.setId(readTag(parser, AGE_GROUP_ID));
            } else if (name.equals(AGE_GROUP_ORDINAL)) {
                ageGroup.setOrdinal(readTag(parser, AGE_GROUP_ORDINAL));
            } else if (name.equals(AGE_GROUP_NAME)) {
                ageGroup.setName(readTag(parser, AGE_GROUP_NAME));
            } else if (name.equals(AGE_GROUP_YEAR_FROM)) {
                ageGroup.setYearFrom(readTag(parser, AGE_GROUP_YEAR_FROM));
            } else if (name.equals(AGE_GROUP_YEAR_TO)) {
                ageGroup.setYearTo(readTag(parser, AGE_GROUP_YEAR_TO));
            } else if (name.equals(AGE_GROUP_BRANCH)) {
                ageGroup.setBranch(readTag(parser, AGE_GROUP_BRANCH));
            } else if (name.equals(AGE_GROUP_CAN_CONCEIVE)) {
                ageGroup.setCanConceive(readTag(parser, AGE_GROUP_CAN_CONCEIVE));
            } else {
                // Unknown children are passed over whole, including anything nested in them, so
                // the loop stays at entry level.
                skip(parser);
            }
        }
        return ageGroup;
    }

    public static List<Region> parseRegions(InputStream inputStream) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);
        parser.nextTag();

        List<Region> entries = new ArrayList<Region>();

        // Regions come under a travel_history root; any other root name throws.
        parser.require(XmlPullParser.START_TAG, null, TRAVEL_HISTORY);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the entry tag
            if (name.equals(REGION)) {
                entries.add(readRegion(parser));
            } else {
                skip(parser);
            }
        }
        return entries;
    }

    // Parses the contents of an entry.
    private static Region readRegion(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, REGION);

        Region region = new Region();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            // Only region_id and region_name are kept; other children are skipped.
            if (name.equals(REGION_ID)) {
                region.setId(readTag(parser, REGION_ID));
            } else if (name.equals(REGION_NAME)) {
                region.setName(readTag(parser, REGION_NAME));
            } else {
                skip(parser);
            }
        }
        return region;
    }

    public static List<Pregnancy> parsePregnancies(InputStream inputStream) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);
        parser.nextTag();

        List<Pregnancy> entries = new ArrayList<Pregnancy>();

        // The root must be pregnancies, and each pregnancy child becomes one Pregnancy.
        parser.require(XmlPullParser.START_TAG, null, PREGNANCIES);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the entry tag
            if (name.equals(PREGNANCY)) {
                entries.add(readPregnancy(parser));
            } else {
                skip(parser);
            }
        }
        return entries;
    }

    // Parses the contents of an entry.
    private static Pregnancy readPregnancy(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, PREGNANCY);

        Pregnancy pregnancy = new Pregnancy();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals(PREGNANCY_ID)) {
                pregnancy.setId(readTag(parser, PREGNANCY_ID));
            } else if (name.equals(PREGNANCY_NAME)) {
                pregnancy.setName(readTag(parser, PREGNANCY_NAME));
            } else {
                skip(parser);
            }
        }
        return pregnancy;
    }

    public static List<Diagnoses> parseDiagnosisResults(InputStream inputStream) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);
        parser.nextTag();

        List<Diagnoses> entries = new ArrayList<Diagnoses>();

        // The root must be Diagnosis_checklist, and each diagnosis child becomes one Diagnoses, in
        // document order.
        parser.require(XmlPullParser.START_TAG, null, DIAGNOSIS_CHECKLIST);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the entry tag
            if (name.equals(DIAGNOSIS)) {
                entries.add(readDiagnoses(parser));
            } else {
                skip(parser);
            }
        }
        return entries;
    }

    // Parses the contents of an entry.
    private static Diagnoses readDiagnoses(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, DIAGNOSIS);

        Diagnoses diagnoses = new Diagnoses();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            // Eleven fields are read, all as text. weightage and the id fields are not converted
            // to numbers here.
            if (name.equals(DIAGNOSIS_ID)) {
                diagnoses.setId(readTag(parser, DIAGNOSIS_ID));
            } else if (name.equals(DIAGNOSIS_NAME)) {
                diagnoses.setName(readTag(parser, DIAGNOSIS_NAME));
            } else if (name.equals(KNOWLEDGE_WINDOWS_URL)) {
                diagnoses.setKnowledgeWindowUrl(readTag(parser, KNOWLEDGE_WINDOWS_URL));
            } else if (name.equals(GENDER)) {
                diagnoses.setGender(readTag(parser, GENDER));
            } else if (name.equals(SYSTEM_HEADING)) {
                diagnoses.setSystemHeading(readTag(parser, SYSTEM_HEADING));
            } else if (name.equals(RED_FLAG)) {
                diagnoses.setRedFlag(readTag(parser, RED_FLAG));
            } else if (name.equals(COMMON_DIAGNOSES)) {
                diagnoses.setCommonDiagnoses(readTag(parser, COMMON_DIAGNOSES));
            } else if (name.equals(WHY_DIAGNOSES_URL)) {
                diagnoses.setWhyDiagnosesURL(readTag(parser, WHY_DIAGNOSES_URL));
            } else if (name.equals(WEIGHT_AGE)) {
                diagnoses.setWeightAge(readTag(parser, WEIGHT_AGE));
            } else if (name.equals(SNOMED_DIAGNOSES_ID)) {
                diagnoses.setSnomedDiagnosesId(readTag(parser, SNOMED_DIAGNOSES_ID));
            } else if (name.equals(ICD9_DIAGNOSES_ID)) {
                diagnoses.setIcd9DiagnosesId(readTag(parser, ICD9_DIAGNOSES_ID));
            } else {
                skip(parser);
            }
        }
        return diagnoses;
    }

    // Reads the text content of the given tag.
    private static String readTag(XmlPullParser parser, String tagName) throws Exception {
        // On entry the parser must sit on the named start tag. It ends on that tag's end tag, so
        // the caller's next() moves past the whole element.
        parser.require(XmlPullParser.START_TAG, null, tagName);
        String text = readText(parser);
        // A tag that holds a child element instead of plain text fails this check with an
        // XmlPullParserException.
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return text;
    }

    // Extracts the text value of the current tag, or an empty string if it has none.
    private static String readText(XmlPullParser parser) throws Exception {
        // For <name>Adult</name>, next() returns TEXT, the result is "Adult", and nextTag moves to
        // </name>. For <name/> or <name></name>, next() lands directly on the end tag and "" is
        // returned, with the parser already in place for readTag's final check.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // skip must start on a start tag; being called anywhere else throws IllegalStateException.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // depth counts open elements, starting at 1 for the current one. For <a><b/></a>, <b>
        // raises it to 2, </b> lowers it to 1 and </a> to 0. The loop then stops on a's end tag,
        // and the caller's next() continues with a's following sibling.
        int depth = 1;
        while (depth != 0) {
            // Only start and end tags change depth. Text, comments and other events fall through
            // the switch and leave it unchanged.
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    public static List<String> parseSymptomsPlistFile(Context context) throws Exception {
        // The file is opened from the app's assets; a missing file makes open throw an
        // IOException.
        InputStream inputStream = context.getResources().getAssets().open("symptoms.plist");
        // InputStreamReader here uses the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

        StringBuilder sb = new StringBuilder();
        String line;
        // readLine strips line terminators, and the lines are appended with no separator, so the
        // whole file becomes one string without line breaks.
        while (null != (line = br.readLine())) {
            sb.append(line);
        }
        // Closing the reader also closes the asset stream beneath it.
        br.close();

        // A new parser and handler are built on each call, so nothing is shared between calls or
        // between the two plist methods.
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        // The handler collects the parsed tree while parse runs, and the tree is read back
        // afterwards through getHandler.
        parser.parse(sb.toString());

        PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();

        // The root element must be an array; any other root type throws a ClassCastException.
        Array pListArray = (Array) actualPList.getRootElement();

        List<String> strings = new ArrayList<String>();

        for (int i = 0; i < pListArray.size(); i++) {
            // Every array element must be a string; a dictionary or a number here throws a
            // ClassCastException. The strings are returned in file order.
            PlistString plistString = (PlistString) pListArray.get(i);
            strings.add(plistString.getValue());
        }

        return strings;
    }

    public static List<Pharmacy> parsePharmaciesPlistFile(Context context) throws Exception {
        InputStream inputStream = context.getResources().getAssets().open("pharmacies.plist");
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

        StringBuilder sb = new StringBuilder();
        String line;
        while (null != (line = br.readLine())) {
            sb.append(line);
        }
        br.close();

        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        parser.parse(sb.toString());

        PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();

        Array pListArray = (Array) actualPList.getRootElement();

        List<Pharmacy> pharmacyList = new ArrayList<Pharmacy>();

        for (int i = 0; i < pListArray.size(); i++) {
            Pharmacy pharmacy = new Pharmacy();
            // Each element of the root array must be a dictionary, one per pharmacy.
            Dict dict = (Dict) pListArray.get(i);
            // Each lookup passes a newly built PlistString or Integer as its default argument,
            // then calls getValue on whatever is returned. currentStatusCode and id are read as
            // plist integers; all other keys are read as strings.
            pharmacy.setAddress(dict.getConfigurationWithDefault(ADDRESS, new PlistString()).getValue());
            pharmacy.setCurrentStatus(dict.getConfigurationWithDefault(CURRENTSTATUS, new PlistString()).getValue());
            pharmacy.setCurrentStatusCode(dict.getConfigurationIntegerWithDefault(CURRENTSTATUSCODE, new solvanix.ahh.longevitysoft.android.xml.plist.domain.Integer()).getValue());
            pharmacy.setDbaName(dict.getConfigurationWithDefault(DBANAME, new PlistString()).getValue());
            pharmacy.setDisciplinaryAction(dict.getConfigurationWithDefault(DISIPLINARYACTION, new PlistString()).getValue());
            pharmacy.setExpirationDate(dict.getConfigurationWithDefault(EXPIRATIONDATE, new PlistString()).getValue());
            pharmacy.setId(dict.getConfigurationIntegerWithDefault(ID, new solvanix.ahh.longevitysoft.android.xml.plist.domain.Integer()).getValue());
            pharmacy.setIssueDate(dict.getConfigurationWithDefault(ISSUEDATE, new PlistString()).getValue());
            pharmacy.setLicenseNumber(dict.getConfigurationWithDefault(LICENSENUMBER, new PlistString()).getValue());
            pharmacy.setLicenseType(dict.getConfigurationWithDefault(LICENSETYPE, new PlistString()).getValue());
            pharmacy.setLicenseTypeCode(dict.getConfigurationWithDefault(LICENSETYPECIDE, new PlistString()).getValue());
            pharmacy.setName(dict.getConfigurationWithDefault(NAME, new PlistString()).getValue());
            // Pharmacies are added in array order, so list index matches position in the file.
            pharmacyList.add(pharmacy);
        }
        return pharmacyList;
    }
}
