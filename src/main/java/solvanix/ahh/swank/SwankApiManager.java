/*
 * Fetches programs, categories and portal settings from a video service by HTTP GET and hands each
 * JSON response to SwankApiParser. The base address depends on the isEntertainmentLive preference
 * and can be overridden by system properties. constructUrlRequest builds each address, and
 * performRequest reads the whole response body as text. Settings requests use the mobile service
 * path and the other two use the video path; only program requests add the portal segment and
 * encoding types.
 */
package solvanix.ahh.swank;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import solvanix.ahh.Manager.AHHApiManager;
import solvanix.ahh.app.AppSharedPreferences;
import solvanix.ahh.swank.model.Category;
import solvanix.ahh.swank.model.Program;

/**
 * use this class to perform action related to swank portal
 */
public class SwankApiManager {
    /**
     * Applied to both connecting and reading, in milliseconds, so each phase can wait about 4
     * seconds.
     */
    private static final int CONNECTION_TIME_OUT = 4000;
    private final static String LIVE_URL = "https://video.hospital.example/";
    private static final String LIVE_IP = "http://203.0.113.10/";
    private static final String DEMO_URL = "https://ssdemo04.swankmp.com/";
    private final static String INFO_URL = "services/S3Services/video/";
    private final static String SETTINGS_URL = "services/S3Services/mobile/";
    private final static String PROGRAMS = "content";
    private final static String CATEGORIES = "categories";
    private final static String SETTINGS = "settings";
    private final static String LANGUAGE = "?language=en-US";
    private final static String LIVE_PORTAL_NAME = "LIVE_PORTAL_ID_PLACEHOLDER/";
    private static final String DEMO_PORTAL_NAME = "DEMO_PORTAL_ID_PLACEHOLDER/";
    private final static String ENCODING_TYPE = "&encodeTypes=cenc,cenc2";
    private static String SWANK_PORTAL_ID = "";

    /**
     * Joins base, service path, optional portal segment, request name and language query; for
     * example, live mode with PROGRAMS and portalName true yields base + INFO_URL +
     * LIVE_PORTAL_NAME + "content" + LANGUAGE + ENCODING_TYPE. ENCODING_TYPE starts with '&', so
     * it is valid only after the LANGUAGE query.
     */
    private static String constructUrlRequest(Context c, String request, boolean portalName) throws Exception {
	String returnedUrl = "";
	// The mode is read on every call, so changing the preference takes effect on the next request.
	boolean isLive = AppSharedPreferences.getInstance(c).getBoolean("isEntertainmentLive");
	if (isLive) {
	    // Paths are appended directly, so an override base must end with '/'.
	    returnedUrl = System.getProperty("ahh.swank.live.url", LIVE_URL);
	    if(SETTINGS.equals(request)){
		returnedUrl += SETTINGS_URL;
	    } else {
		returnedUrl += INFO_URL;
	    }
	    
	    if (portalName) {
		returnedUrl += LIVE_PORTAL_NAME;
	    }
	} else {
	    returnedUrl = System.getProperty("ahh.swank.demo.url", DEMO_URL);
	    if(SETTINGS.equals(request)){
		returnedUrl += SETTINGS_URL;
	    } else {
		returnedUrl += INFO_URL;
	    }
	    
	    if (portalName) {
		returnedUrl += DEMO_PORTAL_NAME;
	    }
	}
	returnedUrl += request;
	returnedUrl += LANGUAGE;
	if (portalName) {
	    returnedUrl += ENCODING_TYPE;
	}
	return returnedUrl;
    }

    /**
     * Sets the current swank portal ID
     * 
     * @param swankPortalId
     *            the new swankPortalId
     * 
     */
    public static void setSwankPortalId(String swankPortalId) {
	// Kept in a static field shared by all callers.
	SWANK_PORTAL_ID = swankPortalId;
    }

    /**
     * Returns all programs from swank api
     * 
     */
    public static List<Program> getAllPrograms(Context c) throws Exception {
	// Only the content request includes the portal segment and encoding types.
	String response = performRequest(constructUrlRequest(c, PROGRAMS, true));
	return SwankApiParser.parseProgramFromJson(response);
    }

    /**
     * Returns all categories from swank api
     * 
     */
    public static List<Category> getAllCategories(Context c) throws Exception {
	String response = performRequest(constructUrlRequest(c, CATEGORIES, false));
	return SwankApiParser.parseCategoryFromJson(response);
    }

    /**
     * Returns swank portal settings from swank api
     * 
     */
    public static String getSwankPortal(Context c) throws Exception {
	String response = performRequest(constructUrlRequest(c, SETTINGS, false));
	return SwankApiParser.parseSwankSettingsFromJson(response);
    }

    /**
     * performs a request given a specific URL
     * 
     * @param urlString
     *            to send the request
     */
    private static String performRequest(String urlString) throws Exception {
	Log.d(SwankApiManager.class.getName(), "URL = " + urlString);
	URL url = new URL(urlString);
	HttpURLConnection conn = (HttpURLConnection) url.openConnection();

	// perform the connect...
	conn.setConnectTimeout(CONNECTION_TIME_OUT);
	// This call blocks, so it must run off the main thread, and the timeouts stop a stalled server
	// from holding it indefinitely.
	conn.setReadTimeout(CONNECTION_TIME_OUT);
	conn.setRequestMethod("GET");
	// HttpURLConnection throws from getInputStream on HTTP error statuses, so failures reach the
	// callers of getAllPrograms and the other fetch methods as exceptions.
	InputStream in = new BufferedInputStream(conn.getInputStream());
	String responseString = "";
	BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	StringBuffer sb = new StringBuffer("");
	String line = "";
	// The platform separator is appended after every line, so the returned text always ends with
	// one.
	String NL = System.getProperty("line.separator");
	while ((line = br.readLine()) != null) {
	    sb.append(line + NL);
	}
	br.close();
	responseString = sb.toString();

	if (in != null) {
	    try {
		in.close();
	    }
	    catch (IOException e) {
		e.printStackTrace();
		Log.e(AHHApiManager.class.getName(), "IOException:" + e.getMessage());
	    }
	}
	Log.d(SwankApiManager.class.getName(), "Response = " + responseString);
	return responseString;
    }
}
