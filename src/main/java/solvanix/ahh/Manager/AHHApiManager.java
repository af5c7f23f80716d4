/*
 * Fetches each directory and content resource from the AHH API as text and hands it to the
 * matching AHHApiParser method. Every public getter names one resource, which performRequest
 * appends to a base address read from a system property. None of the getters uses its Context
 * argument. The calls do blocking network I/O and pass every exception up. On Android this means
 * they cannot run on the main thread, which throws NetworkOnMainThreadException.
 */
package solvanix.ahh.Manager;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import solvanix.ahh.Model.Clinic;
import solvanix.ahh.Model.ClinicServices;
import solvanix.ahh.Model.ContentSection;
import solvanix.ahh.Model.Physician;
import solvanix.ahh.Model.PhysicianClinics;
import solvanix.ahh.Model.PhysicianSpeciality;
import solvanix.ahh.Model.ServiceModel;
import solvanix.ahh.Model.Speciality;

/**
 * use this class to read the physician directory and the content from the AHH API. Each call is a
 * GET of one resource, parsed by AHHApiParser; any failure reaches the caller.
 */
public class AHHApiManager {
    /**
     * In milliseconds, used for both the connect and the read timeout. The read timeout applies to
     * each blocking read, so a slow body can take longer than 4000 ms in total.
     */
    private static final int CONNECTION_TIME_OUT = 4000;
    /**
     * Setting that holds the API's base address; it is read at call time.
     */
    private static final String BASE_URL_SETTING = "ahh.api.url";
    /**
     * Resource names are appended straight to the base address with no separator added, so the
     * base must end with one. For example, a base ending in "/api/" gives ".../api/physicians".
     */
    private static final String PHYSICIANS = "physicians";
    private static final String SPECIALITIES = "specialties";
    private static final String SERVICES = "services";
    private static final String FACILITIES = "facilities";
    private static final String PHYSICIAN_FACILITY_LINKS = "physicianFacilityLinks";
    private static final String FACILITY_SERVICE_LINKS = "facilityServiceLinks";
    private static final String PHYSICIAN_SPECIALTY_LINKS = "physicianSpecialtyLinks";
    private static final String CONTENT = "content";

    public static List<Physician> getPhysician(Context c) throws Exception {
        return AHHApiParser.parsePhysicianFromJSON(performRequest(PHYSICIANS));
    }

    public static List<Speciality> getSpecialities(Context c) throws Exception {
        return AHHApiParser.parseSpecialityFromJSON(performRequest(SPECIALITIES));
    }

    public static List<ServiceModel> getServices(Context c) throws Exception {
        return AHHApiParser.parseServiceFromJSON(performRequest(SERVICES));
    }

    public static List<Clinic> getClinic(Context c) throws Exception {
        return AHHApiParser.parseClinicFromJson(performRequest(FACILITIES));
    }

    public static List<PhysicianClinics> getPhysicianClinics(Context c) throws Exception {
        return AHHApiParser.parsePhysicianClinics(performRequest(PHYSICIAN_FACILITY_LINKS));
    }

    public static List<ClinicServices> getClinicServices(Context c) throws Exception {
        return AHHApiParser.parseClinicServices(performRequest(FACILITY_SERVICE_LINKS));
    }

    public static List<PhysicianSpeciality> getPhysicianSpeciality(Context c) throws Exception {
        return AHHApiParser.parsePhysicianSpecialities(performRequest(PHYSICIAN_SPECIALTY_LINKS));
    }

    public static List<ContentSection> getContent(Context c) throws Exception {
        return AHHApiParser.parseContentResponse(performRequest(CONTENT));
    }

    /**
     * GETs the resource from the API's base address and returns the body as text.
     */
    private static String performRequest(String resource) throws Exception {
        // An unset setting leaves just the resource name, which has no protocol, so new URL throws
        // MalformedURLException.
        URL url = new URL(System.getProperty(BASE_URL_SETTING, "") + resource);
        Log.d(AHHApiManager.class.getName(), "URL = " + url);
        // openConnection does not connect yet. The request goes out at getInputStream below, after
        // the timeouts and method have been set.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(CONNECTION_TIME_OUT);
        conn.setReadTimeout(CONNECTION_TIME_OUT);
        conn.setRequestMethod("GET");
        // For a status of 400 or above, getInputStream throws an IOException, so an error body
        // never reaches a parser. The bytes are decoded as UTF-8.
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine strips line breaks, so the body is joined with none. For JSON this drops only
        // whitespace between tokens.
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        return sb.toString();
    }
}
