package solvanix.ahh.Model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The person behind a registering user. The date of birth is kept as the text sent to the server,
 * MM/dd/yyyy; male is 1 for a man and 0 for a woman.
 */
public class Patient {

    /**
     * US locale so parsing does not follow the device's language settings.
     */
    private static final String DOB_FORMAT = "MM/dd/yyyy";

    private String firstName;

    private String midName;

    private String lastName;

    private String dob;

    private int male;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMidName() {
        return midName;
    }

    public void setMidName(String midName) {
        this.midName = midName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * Named like a boolean getter, but returns the int flag.
     */
    public int isMale() {
        return male;
    }

    public void setMale(int male) {
        this.male = male;
    }

    /* Age in whole years: one less until this year's birthday has come. */
    public int getAge() throws Exception {
        // Both calendars use the device's default time zone.
        Calendar birth = Calendar.getInstance();
        // Parsing is lenient, so "13/01/2000" rolls over to January 2001 instead of failing; text
        // not in the pattern throws ParseException.
        birth.setTime(new SimpleDateFormat(DOB_FORMAT, Locale.US).parse(dob));
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Born 06/15/1990: on 06/14/2020 this gives 30 - 1 = 29, and on 06/15/2020 it gives 30.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
