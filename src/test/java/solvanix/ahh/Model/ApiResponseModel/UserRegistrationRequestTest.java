/*
 * Checks how UserRegistrationRequest.toJSON turns a user, a patient, an address and a list of
 * phone numbers into one nested JSON object. The shared builder fills every field with fixed
 * values and passes its argument into the three optional fields: middle name, second address line
 * and phone extension. One test compares the exact serialized text of each part, and the other
 * passes empty and null to check that those keys are dropped.
 */
package solvanix.ahh.Model.ApiResponseModel;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import solvanix.ahh.Model.Address;
import solvanix.ahh.Model.Patient;
import solvanix.ahh.Model.PhoneNumber;
import solvanix.ahh.Model.User;

public class UserRegistrationRequestTest {

    /**
     * Builds the same request on every call, so only the three optional fields differ between
     * tests. setMale(0) appears as GenderCode 0 in the expected patient JSON.
     */
    public static UserRegistrationRequest request(String optional) {
        User user = new User();
        user.setUsername("jdoe");
        user.setPassword("secret");
        user.setEmail("jdoe@example.com");
        Patient patient = new Patient();
        patient.setFirstName("Jane");
        patient.setMidName(optional);
        patient.setLastName("Doe");
        patient.setDob("04/15/1980");
        patient.setMale(0);
        Address address = new Address();
        address.setAddressLine1("1 Main St");
        address.setAddressLine2(optional);
        address.setCity("Springfield");
        address.setState("IL");
        address.setZipCode(62701);
        address.setAddressTypeCode(1);
        PhoneNumber phone = new PhoneNumber();
        phone.setAreaCode("217");
        phone.setPrefix("555");
        phone.setSuffix("0100");
        phone.setExtension(optional);
        phone.setPhoneNumberTypeCode(2);
        UserRegistrationRequest request = new UserRegistrationRequest();
        request.setUser(user);
        request.setPatient(patient);
        request.setAddress(address);
        // Arrays.asList gives a one-element list, which the first test expects back as a
        // one-element phoneNumbers array.
        request.setPhoneNumbers(Arrays.asList(phone));
        return request;
    }

    @Test
    public void toJSONGivesTheNestedPayload() throws Exception {
        JSONObject json = request("Q").toJSON();
        // The expected strings fix key spelling, case and order, including an isAdmin false that
        // the builder never sets. In each part the optional key comes last, after the required
        // ones.
        assertEquals("{\"userName\":\"jdoe\",\"password\":\"secret\",\"email\":\"jdoe@example.com\",\"isAdmin\":false}",
                json.getJSONObject("user").toString());
        assertEquals("{\"LastName\":\"Doe\",\"FirstName\":\"Jane\",\"GenderCode\":0,\"DOB\":\"04\\/15\\/1980\",\"middleName\":\"Q\"}",
                json.getJSONObject("patient").toString());
        assertEquals("{\"AddressLine1\":\"1 Main St\",\"City\":\"Springfield\",\"State\":\"IL\",\"ZipCode\":62701,\"AddressTypeCode\":1,\"addressLine2\":\"Q\"}",
                json.getJSONObject("address").toString());
        assertEquals("[{\"AreaCode\":\"217\",\"Prefix\":\"555\",\"Suffix\":\"0100\",\"PhoneNumberTypeCode\":2,\"extension\":\"Q\"}]",
                json.getJSONArray("phoneNumbers").toString());
    }

    @Test
    public void toJSONLeavesOutEmptyOptionalFields() throws Exception {
        // Both the empty string and null count as absent, so for each of them none of the three
        // optional keys may appear.
        for (String optional : new String[]{"", null}) {
            JSONObject json = request(optional).toJSON();
            assertFalse(json.getJSONObject("patient").has("middleName"));
            assertFalse(json.getJSONObject("address").has("addressLine2"));
            assertFalse(json.getJSONArray("phoneNumbers").getJSONObject(0).has("extension"));
        }
    }
}
