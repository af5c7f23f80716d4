/*
 * Holds the four parts of a registration request (a user account, patient details, one address and
 * a list of phone numbers) and turns them into one nested JSON object. The setters fill the parts.
 * toJSON reads them back through the getters and builds one sub-object per part, so all four must
 * be set before it is called. Optional text fields are written only when they are non-null and
 * non-empty. Every phone number becomes one object in a JSON array.
 */
package solvanix.ahh.Model.ApiResponseModel;

import java.util.List;

import solvanix.ahh.Model.Address;
import solvanix.ahh.Model.Patient;
import solvanix.ahh.Model.PhoneNumber;
import solvanix.ahh.Model.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRegistrationRequest {

    /**
     * Each key string is sent exactly as written, including its capitalisation. USER, PATIENT,
     * ADDRESS and PHONE_NUMBERS name the outer parts; the rest name fields inside them.
     */
    private static final String USER = "user";

    private static final String USER_NAME = "userName";

    private static final String PASSWORD = "password";

    private static final String EMAIL = "email";

    private static final String IS_ADMIN = "isAdmin";

    private static final String PATIENT = "patient";

    private static final String LAST_NAME = "LastName";

    private static final String FIRST_NAME = "FirstName";

    private static final String GENDER_CODE = "GenderCode";

    private static final String DOB = "DOB";

    /**
     * PREFIX and SUFFIX are used for parts of a phone number, not of a person's name.
     */
    private static final String PREFIX = "Prefix";

    private static final String SUFFIX = "Suffix";

    private static final String MIDNAME = "middleName";

    private static final String ADDRESS = "address";

    private static final String ADDRESS_LINE1 = "AddressLine1";

    private static final String CITY = "City";

    private static final String STATE = "State";

    private static final String ZIP_CODE = "ZipCode";

    private static final String ADDRESS_TYPE_CODE = "AddressTypeCode";

    private static final String ADDRESS_LINE2 = "addressLine2";

    private static final String PHONE_NUMBERS = "phoneNumbers";

    private static final String AREA_CODE = "AreaCode";

    private static final String PHONE_NUMBER_TYPE_CODE = "PhoneNumberTypeCode";

    private static final String EXTENSION = "extension";

    private User user;

    private Patient patient;

    private Address address;

    private List<PhoneNumber> phoneNumbers;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }


    /**
     * Builds {"user":{...},"patient":{...},"address":{...},"phoneNumbers":[...]} from the current
     * fields. If any of the four parts is null, the first getter call on it throws a
     * NullPointerException; a null phone list fails at size(). An empty list gives an empty array.
     */
    public JSONObject toJSON() throws Exception {
        JSONObject userValues = new JSONObject();
        userValues.put(USER_NAME, getUser().getUsername());
        userValues.put(PASSWORD, getUser().getPassword());
        userValues.put(EMAIL, getUser().getEmail());
        userValues.put(IS_ADMIN, getUser().isAdmin());

        JSONObject patientValues = new JSONObject();
        patientValues.put(LAST_NAME, getPatient().getLastName());
        patientValues.put(FIRST_NAME, getPatient().getFirstName());
        // GenderCode takes the boolean returned by isMale, so the value sent is true or false
        // rather than a text code.
        patientValues.put(GENDER_CODE, getPatient().isMale());
        patientValues.put(DOB, getPatient().getDob());
        // The middle name is added only when it has text. For null or "", the key is left out
        // entirely rather than sent empty.
        if (getPatient().getMidName() != null && !getPatient().getMidName().isEmpty()) {
            patientValues.put(MIDNAME, getPatient().getMidName());
        }

        JSONObject addressValues = new JSONObject();
        addressValues.put(ADDRESS_LINE1, getAddress().getAddressLine1());
        addressValues.put(CITY, getAddress().getCity());
        addressValues.put(STATE, getAddress().getState());
        addressValues.put(ZIP_CODE, getAddress().getZipCode());
        addressValues.put(ADDRESS_TYPE_CODE, getAddress().getAddressTypeCode());
        // The second address line follows the same rule: absent rather than empty.
        if (getAddress().getAddressLine2() != null && !getAddress().getAddressLine2().isEmpty()) {
            addressValues.put(ADDRESS_LINE2, getAddress().getAddressLine2());
        }

        JSONArray phonesValues = new JSONArray();

        List<PhoneNumber> phoneNumbers = getPhoneNumbers();
        // Phones are written in list order, so the array index matches the list index. For
        // example, a list of two numbers gives a two-element array whose first entry comes from
        // get(0).
        for (int i = 0; i < phoneNumbers.size(); i++) {
            JSONObject phoneValues = new JSONObject();
            PhoneNumber phoneNumber = phoneNumbers.get(i);
            phoneValues.put(AREA_CODE, phoneNumber.getAreaCode());
            phoneValues.put(PREFIX, phoneNumber.getPrefix());
            phoneValues.put(SUFFIX, phoneNumber.getSuffix());
            phoneValues.put(PHONE_NUMBER_TYPE_CODE, phoneNumber.getPhoneNumberTypeCode());
            // The extension key appears only on phone entries that have one, so entries in the
            // same array can carry different key sets.
            if (phoneNumber.getExtension() != null && !phoneNumber.getExtension().isEmpty()) {
                phoneValues.put(EXTENSION, phoneNumber.getExtension());
            }
            phonesValues.put(phoneValues);
        }

        JSONObject dataObject = new JSONObject();
        dataObject.put(USER, userValues);
        dataObject.put(PATIENT, patientValues);
        dataObject.put(ADDRESS, addressValues);
        dataObject.put(PHONE_NUMBERS, phonesValues);

        return dataObject;
    }
}
