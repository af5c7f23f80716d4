package solvanix.ahh.longevitysoft.android.xml.plist.domain;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Scanner;
import java.util.TimeZone;

/**
 * Wraps a java.util.Date. The value is null until it is set, and again after a null or empty
 * string is set.
 */
public class Date extends PListObject implements IPListSimpleObject<java.util.Date> {
    private static final long serialVersionUID = 3846688440069431376L;
    private static final String TAG = "Date";
    protected java.util.Date date;
    private SimpleDateFormat iso8601Format;

    public Date() {
        super();
        setType(PListObjectType.DATE);
        /** ISO 8601 = YYYY-MM-DD'T'HH:MM:SS */
        iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    @Override
    public java.util.Date getValue() {
        return date;
    }

    @Override
    public void setValue(java.util.Date val) {
        date = val;
    }

    @Override
    public void setValue(String val) {
        if ((val == null) || (val.length() < 1)) {
            date = null;
        }
        else {
            // a value starting with a numeric year is parsed as ISO 8601, anything else
            // falls back to java.util.Date#parse.

            Scanner scanner = new Scanner(val).useDelimiter("-");

            if (scanner.hasNextInt()) {
                try {
                    // parse(String) does not need to consume the whole input, so a trailing "Z"
                    // is not read; it marks the time as UTC, and without it the device's zone is
                    // meant.
                    iso8601Format.setTimeZone(val.trim().endsWith("Z") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
                    date = iso8601Format.parse(val);
                }
                catch (ParseException e) {
                    // On a parse failure the previously held date stays in place.
                    Log.e(TAG, "#setValue - error parsing val=" + val, e);
                }
            }
            else {
                // Date.parse throws IllegalArgumentException when it cannot read the text.
                date = new java.util.Date(java.util.Date.parse(val.trim()));
            }
        }
    }

}
