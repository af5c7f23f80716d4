/*
 * Calls a remote symptom-checker service over HTTP. Three methods fetch lookup lists (age groups,
 * regions, pregnancy states), and one sends patient details with a symptom query to get suggested
 * diagnoses. Each builds a URL from the base address plus a fixed path, sends it as a POST through
 * performRequest, and hands the response stream straight to SymptomsCheckerParser, which turns the
 * XML into model lists. Every method is static, and the class keeps no state.
 */
package solvanix.ahh.SymptomsChecker;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import solvanix.ahh.SymptomsChecker.model.AgeGroup;
import solvanix.ahh.SymptomsChecker.model.Diagnoses;
import solvanix.ahh.SymptomsChecker.model.Pregnancy;
import solvanix.ahh.SymptomsChecker.model.Region;

public class SymptomsCheckerClient {

    // URLs
    private static final String BASE_URL = "https://symptomchecker.isabelhealthcare.com/";
    /**
     * These relative paths are appended directly to the base. A base set through the
     * ahh.symptomchecker.url system property must therefore end with '/', just as BASE_URL does.
     */
    private static final String AGE_GROUPS_URL = "suggest_diagnoses_advanced/get_service_age_groups?language=english";
    private static final String REGIONS_URL = "suggest_diagnoses_advanced/get_service_regions?language=english";
    private static final String PREGNANCIES_URL = "suggest_diagnoses_advanced/get_service_pregnancies?language=english";
    /**
     * This path already carries a query string, which is why every per-call parameter below starts
     * with '&' instead of '?'.
     */
    private static final String SEARCH_URL = "private/emr_diagnosis.jsp?searchType=0&specialties=28&action=login&suggest=Suggest+Differential+Diagnosis&web_service=true&flag=sortbyRW_advanced&queryn_return=5";

    // Fields
    private static final String USERNAME = "&id=";
    private static final String PASSWORD = "&password=";
    private static final String DOB = "&dob=";
    private static final String SEX = "&sex=";
    private static final String PREGNANT = "&pregnant=";
    private static final String REGION = "&region=";
    private static final String QUERY_TEXT = "&querytext=";

    // Values
    private static final String USERNAME_VALUE = "<USERNAME>";
    private static final String PASSWORD_VALUE = "<PASSWORD>";

    public static List<AgeGroup> getAgeGroups() throws Exception {
        // When the system property is set, it replaces BASE_URL for this request; otherwise the
        // built-in address is used. The property is read on every call, so changing it takes
        // effect on the next request.
        String url = System.getProperty("ahh.symptomchecker.url", BASE_URL) + AGE_GROUPS_URL;
        InputStream inputStream = performRequest(url);
        return SymptomsCheckerParser.parseAgeGroups(inputStream);
    }

    public static List<Region> getRegions() throws Exception {
        String url = System.getProperty("ahh.symptomchecker.url", BASE_URL) + REGIONS_URL;
        InputStream inputStream = performRequest(url);
        return SymptomsCheckerParser.parseRegions(inputStream);
    }

    public static List<Pregnancy> getPregnancyStatus() throws Exception {
        String url = System.getProperty("ahh.symptomchecker.url", BASE_URL) + PREGNANCIES_URL;
        InputStream inputStream = performRequest(url);
        return SymptomsCheckerParser.parsePregnancies(inputStream);
    }

    /**
     * Values are URL encoded, so spaces, '&' or '=' in queryType stay inside its own parameter.
     * Parameter order follows the append order below.
     */
    public static List<Diagnoses> searchForDiagnosis(String dob, String sex, String pregnant, String region, String queryType) throws Exception {
        StringBuilder urlBuilder = new StringBuilder(System.getProperty("ahh.symptomchecker.url", BASE_URL));
        urlBuilder.append(SEARCH_URL);
        // The credential constants go through the same encoding as the caller's values and are
        // sent as the id and password parameters.
        urlBuilder.append(USERNAME).append(encode(USERNAME_VALUE));
        urlBuilder.append(PASSWORD).append(encode(PASSWORD_VALUE));
        urlBuilder.append(DOB).append(encode(dob));
        urlBuilder.append(SEX).append(encode(sex));
        urlBuilder.append(PREGNANT).append(encode(pregnant));
        urlBuilder.append(REGION).append(encode(region));
        // For example, a query of "chest pain" is sent as querytext=chest+pain.
        urlBuilder.append(QUERY_TEXT).append(encode(queryType));
        InputStream inputStream = performRequest(urlBuilder.toString());
        return SymptomsCheckerParser.parseDiagnosisResults(inputStream);
    }

    /** A null value is sent as the text "null", as it was appended before encoding. */
    private static String encode(String value) throws Exception {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private static InputStream performRequest(String urlString) throws Exception {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // All arguments travel in the URL's query string; nothing is written to the request body.
        // The stream is returned open and is read by the parser. An HTTP error status makes
        // getInputStream throw an IOException here.
        conn.setRequestMethod("POST");
        return new BufferedInputStream(conn.getInputStream());
    }
}
