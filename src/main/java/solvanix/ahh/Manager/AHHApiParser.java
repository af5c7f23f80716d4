/*
 * Turns JSON response strings from the server into lists of model objects: facilities with their
 * address and phone numbers, physicians, specialties, services, and the three link records that
 * join physicians to facilities, facilities to services and physicians to specialties, plus
 * content sections with their data entries. Every method is static and independent: it parses the
 * whole string, reads the object under "response", walks its array or arrays and copies fields
 * into new models through org.json opt getters. Because of those opt getters, a missing field
 * yields 0, an empty string or NaN instead of an error. Malformed JSON makes the JSONObject
 * constructor throw, and the declared Exception passes that on to the caller.
 */
package solvanix.ahh.Manager;

import java.util.ArrayList;
import java.util.List;

import solvanix.ahh.Model.Address;
import solvanix.ahh.Model.Clinic;
import solvanix.ahh.Model.ClinicServices;
import solvanix.ahh.Model.ContentSection;
import solvanix.ahh.Model.ContentSectionData;
import solvanix.ahh.Model.PhoneNumber;
import solvanix.ahh.Model.Physician;
import solvanix.ahh.Model.PhysicianClinics;
import solvanix.ahh.Model.PhysicianSpeciality;
import solvanix.ahh.Model.ServiceModel;
import solvanix.ahh.Model.Speciality;

import org.json.JSONArray;
import org.json.JSONObject;

public class AHHApiParser {

    /**
     * JSON key names read from the responses. Several constants share one value (FIRST_NAME and
     * PHYSICIAN_FIRST_NAME are both firstName, and ADDRESS and CLINIC_ADDRESS are both address),
     * so changing one constant leaves the others and the methods that use them unchanged.
     */
    private static final String USER = "user";
    private static final String ID = "id";
    private static final String USER_FILES = "userFiles";
    private static final String USER_NAME = "userName";
    private static final String PATIENT = "patient";
    private static final String FIRST_NAME = "firstName";
    private static final String MIDDLE_NAME = "middleName";
    private static final String LAST_NAME = "lastName";
    private static final String SUFFIX = "suffix";
    private static final String GENERATIONAL_SUFFIX = "generationalSuffix";
    private static final String DOB = "dob";
    private static final String GENDER_CODE = "genderCode";
    private static final String EMAIL = "email";
    private static final String ADDRESS = "address";
    private static final String ADDRESS_LINE_1 = "addressLine1";
    private static final String ADDRESS_LINE_2 = "addressLine2";
    private static final String CITY = "city";
    private static final String STATE = "state";
    private static final String ZIP_CODE = "zipCode";
    private static final String CHECKSUM = "checkSum";
    private static final String SUCCESS = "success";
    private static final String MESSAGE = "message";
    private static final String RESPONSE = "response";
    private static final String FacilityID = "facilityID";
    private static final String PHYSICIANID = "physicianID";
    private static final String SPECIALITYID = "specialtyID";
    private static final String LINKID = "linkID";
    private static final String SERVICEID = "serviceID";

    private static final String PHYSICIAN_PHOTO_RELATIVE_PHOTO = "photoRelativePath";
    private static final String PHYSICIAN_FIRST_NAME = "firstName";
    private static final String PHYSICIAN_MIDDLE_NAME = "middleName";
    private static final String PHYSICIAN_LAST_NAME = "lastName";
    private static final String PHYSICIAN_GENERATIONAL_SUFFIX = "generationalSuffix";
    private static final String PHYSICIAN_DISPLAY_NAME = "displayName";
    private static final String PHYSICIAN_DESCRIPTION = "description";

    private static final String SPECIALITY_TITLE = "title";
    private static final String SERVICE_TITLE = "title";

    private static final String USER_REGISTRATION_REQUEST = "userRegistrationRequest";

    private static final String USER_ACTION_RESPONSE = "userActionResponse";

    private static final String FILE_COUNT = "fileCount";

    private static final String FILE_NAME = "fileName";

    private static final String CONTENT_TYPE = "contentType";

    private static final String UPDATED_TS = "updatedTS";

    private static final String FILE_UPLOAD_ACTION_STRING = "fileUploadActionResponse";

    private static final String POST_ACTION_RESPONSE = "postActionResponse";

    private static final String IS_ADMIN = "isAdmin";

    private static final String USER_ACTION_RESPONSE_USER_ID = "userID";

    private static final String DISPLAY_NAME = "displayName";

    private static final String FACILITIES = "facilities";

    /* Clinic Information JSON key Strings*/
    private static final String CLINIC_ADDRESS = "address";
    private static final String CLINIC_ADDRESS_1 = "addressLine1";
    private static final String CLINIC_ADDRESS_2 = "addressLine2";
    private static final String CLINIC_ADDRESS_CITY = "city";
    private static final String CLINIC_ADDRESS_STATE = "state";
    private static final String CLINIC_ADDRESS_ZIPCODE = "zipCode";
    private static final String CLINIC_ADDRESS_DISPLAY = "displayAddress";
    private static final String CLINIC_ADDRESS_CODE = "addressTypeCode";
    private static final String CLININC_ADDRESS_LAT = "latitude";
    private static final String CLININC_ADDRESS_LONG = "longitude";
    private static final String CLININC_PHOTO_PATH = "photoRelativePath";
    private static final String CLININC_DESCRIPTION = "description";

    private static final String SIZE = "size";

    private static final String CLINIC_NAME = "name";

    private static final String CONTENT_SECTIONS = "contentSections";

    private static final String CONTENT_SECTIONS_DATA = "contentSectionData";

    /* Content Information JSON Key Strings*/
    private static final String CONTENT_SECTIONS_NAME = "name";

    private static final String CONTENT_SECTIONS_KEY = "key";

    private static final String CONTENT_SECTIONS_DATA_DATA = "data";

    private static final String CONTENT_SECTIONS_DATA_TYPE = "dataType";

    private static final String CONTENT_SECTIONS_DATA_HEADER_TITLE = "headerTitle";

    private static final String CONTENT_SECTIONS_DATA_SECTION_ID = "sectionID";

    private static final String CLININC_PHONENUMBERS = "phoneNumbers";

    /*Clinic Phone Numbers jSON Key string*/

    private static final String CLININC_PHONENUMBER_AREACODE = "areaCode";
    private static final String CLININC_PHONENUMBER_PREFIX = "prefix";
    private static final String CLININC_PHONENUMBER_SUFFIX = "suffix";
    private static final String CLININC_PHONENUMBER_EXTENSION = "extension";
    private static final String CLININC_PHONENUMBER_DISPLAY = "displayNumber";
    private static final String CLININC_PHONENUMBER_CODE = "phoneNumberTypeCode";
    private static final String AREA_CODE = "areaCode";
    private static final String PREFIX = "prefix";
    private static final String PHONE_NUMBERS = "phoneNumbers";
    private static final String EXTENSION = "extension";
    private static final String DISPLAY_NUMBER = "displayNumber";
    private static final String PHONE_NUMBER_TYPE_CODE = "phoneNumberTypeCode";
    private static final String ADDRESS_TYPE_CODE = "addressTypeCode";
    private static final String CODE = "code";
    private static final String DISPLAY_ADDRESS = "displayAddress";
    private static final String PHYSICIANS = "physicians";
    private static final String PHOTO_RELATIVE_PATH = "photoRelativePath";

    /*Phsysician Speciality JSONString* */

    private static final String SPECIALITIES = "specialties";
    private static final String SERVICES = "services";

    /*Physician Clinic Link String*/
    private static final String PHYSICIAN_CLINICS_ARRAY = "physicianFacilityLinks";

    private static final String CLINIC_SERVICES_ARRAY = "facilityServiceLinks";

    private static final String PHYSICIAN_SPECIALITIES_ARRAY = "physicianSpecialtyLinks";

    /**
     * Unlike the other parsers, this one fetches the facilities array with getJSONArray, so a
     * response without that array throws instead of returning an empty list. Each array element
     * must be an object that holds an address object, because both are dereferenced without a null
     * check.
     */
    public static List<Clinic> parseClinicFromJson(String response) throws Exception {
        List<Clinic> clinicList = new ArrayList<>();
        JSONObject mainJSONObject = new JSONObject(response);
        JSONArray clinicJsonArray = mainJSONObject.optJSONObject(RESPONSE).getJSONArray(FACILITIES);
        for (int i = 0; i < clinicJsonArray.length(); i++) {
            JSONObject clinicJsonObject = clinicJsonArray.optJSONObject(i);
            Clinic clinic = new Clinic();
            clinic.setId(clinicJsonObject.optInt(ID));
            // Removes every case-sensitive occurrence of "Clinic" but leaves surrounding spaces,
            // so "Main Street Clinic" becomes "Main Street " with a trailing space, while "clinic"
            // in lower case is kept.
            clinic.setName(clinicJsonObject.optString(CLINIC_NAME).replace("Clinic", ""));
            Address address = new Address();
            JSONObject addressJsonObject = clinicJsonObject.optJSONObject(CLINIC_ADDRESS);
            address.setId(addressJsonObject.optInt(ID));
            address.setAddressLine1(addressJsonObject.optString(CLINIC_ADDRESS_1));
            address.setAddressLine2(addressJsonObject.optString(CLINIC_ADDRESS_2));
            address.setCity(addressJsonObject.optString(CLINIC_ADDRESS_CITY));
            address.setState(addressJsonObject.optString(CLINIC_ADDRESS_STATE));
            // The zip code is stored as an int, so a value sent as 02134 is kept as 2134, and a
            // missing or non-numeric value becomes 0.
            address.setZipCode(addressJsonObject.optInt(CLINIC_ADDRESS_ZIPCODE));
            address.setDisplayAddress(addressJsonObject.optString(CLINIC_ADDRESS_DISPLAY));
            address.setAddressTypeCode(addressJsonObject.optInt(CLINIC_ADDRESS_CODE));
            // optDouble returns NaN when latitude or longitude is absent or not numeric, so
            // consumers of these coordinates see NaN rather than 0.
            address.setLatitude(addressJsonObject.optDouble(CLININC_ADDRESS_LAT));
            address.setLongitude(addressJsonObject.optDouble(CLININC_ADDRESS_LONG));
            // Copies the facility id that was just set onto the address, so the address can be
            // matched back to its owner once it is handled apart from the Clinic.
            address.setClinicId(clinic.getId());
            clinic.setAddress(address);
            // The phone list is set only when the key exists and the array has at least one entry;
            // otherwise setPhoneNumberList is never called and the clinic keeps whatever list it
            // was created with.
            if(clinicJsonObject.has(CLININC_PHONENUMBERS)) {
                JSONArray phoneJsonArray = clinicJsonObject.optJSONArray(CLININC_PHONENUMBERS);
                if(phoneJsonArray != null && phoneJsonArray.length() > 0){
                    List<PhoneNumber> phoneNumbers = new ArrayList<>();
                    for(int j = 0;j< phoneJsonArray.length();j++){
                        JSONObject phoneNumberJsonObject = phoneJsonArray.optJSONObject(j);
                        PhoneNumber phoneNumber = new PhoneNumber();
                        phoneNumber.setId(phoneNumberJsonObject.optInt(ID));
                        phoneNumber.setAreaCode(phoneNumberJsonObject.optString(CLININC_PHONENUMBER_AREACODE));
                        phoneNumber.setPrefix(phoneNumberJsonObject.optString(CLININC_PHONENUMBER_PREFIX));
                        phoneNumber.setSuffix(phoneNumberJsonObject.optString(CLININC_PHONENUMBER_SUFFIX));
                        phoneNumber.setExtension(phoneNumberJsonObject.optString(CLININC_PHONENUMBER_EXTENSION));
                        phoneNumber.setDisplayNumber(phoneNumberJsonObject.optString(CLININC_PHONENUMBER_DISPLAY));
                        phoneNumber.setPhoneNumberTypeCode(phoneNumberJsonObject.optInt(CLININC_PHONENUMBER_CODE));
                        phoneNumbers.add(phoneNumber);
                    }
                    clinic.setPhoneNumberList(phoneNumbers);
                }
            }
            // optString yields an empty string for an absent photo path or description, never
            // null.
            clinic.setPhotoRelativePath(clinicJsonObject.optString(CLININC_PHOTO_PATH));
            clinic.setDescription(clinicJsonObject.optString(CLININC_DESCRIPTION));
            clinicList.add(clinic);
        }
        return clinicList;
    }

    /**
     * Returns an empty list when the response object has no physicians array. A missing response
     * object makes the chained optJSONArray call throw a NullPointerException instead.
     */
    public static List<Physician> parsePhysicianFromJSON(String jsonResult) throws Exception {
        List<Physician> physicianList = new ArrayList<>();
        JSONObject mainJSONObject = new JSONObject(jsonResult);
        JSONObject responseJsonObject = mainJSONObject.optJSONObject(RESPONSE);
        JSONArray physicianJSONArray = responseJsonObject.optJSONArray(PHYSICIANS);
        if (physicianJSONArray != null) {
            for (int i = 0; i < physicianJSONArray.length(); i++) {
                JSONObject physicianJSONObject = physicianJSONArray.optJSONObject(i);
                Physician physician = new Physician();
                physician.setId(physicianJSONObject.optInt(ID));
                physician.setDisplayName(physicianJSONObject.optString(DISPLAY_NAME));
                physician.setLastName(physicianJSONObject.optString(LAST_NAME));
                physician.setGenerationalSuffix(physicianJSONObject.optString(PHYSICIAN_GENERATIONAL_SUFFIX));
                physician.setFirstName(physicianJSONObject.optString(FIRST_NAME));
                physician.setMiddleName(physicianJSONObject.optString(MIDDLE_NAME));
                physician.setPhotoRelativePath(physicianJSONObject.optString(PHYSICIAN_PHOTO_RELATIVE_PHOTO));
                physician.setDescription(physicianJSONObject.optString(PHYSICIAN_DESCRIPTION));
                physicianList.add(physician);
            }
        }
        return physicianList;
    }

    /**
     * Reads the server's "specialties" array; each entry keeps only its id and title, with 0 or an
     * empty string when either is absent.
     */
    public static List<Speciality> parseSpecialityFromJSON(String jsonResult) throws Exception {
        List<Speciality> specialityList = new ArrayList<>();
        JSONObject mainJSONObject = new JSONObject(jsonResult);
        JSONObject responseJsonObject = mainJSONObject.optJSONObject(RESPONSE);
        JSONArray specialityJSONArray = responseJsonObject.optJSONArray(SPECIALITIES);
        if (specialityJSONArray != null) {
            for (int i = 0; i < specialityJSONArray.length(); i++) {
                JSONObject specialityJSONObject = specialityJSONArray.optJSONObject(i);
                Speciality speciality = new Speciality();
                speciality.setId(specialityJSONObject.optInt(ID));
                speciality.setTitle(specialityJSONObject.optString(SPECIALITY_TITLE));
                specialityList.add(speciality);
            }
        }
        return specialityList;
    }

    /**
     * Same shape as the specialty parser, applied to the "services" array.
     */
    public static List<ServiceModel> parseServiceFromJSON(String jsonResult) throws Exception {
        List<ServiceModel> serviceModels = new ArrayList<>();
        JSONObject mainJSONObject = new JSONObject(jsonResult);
        JSONObject responseJsonObject = mainJSONObject.optJSONObject(RESPONSE);
        JSONArray servicesJSONArray = responseJsonObject.optJSONArray(SERVICES);
        if (servicesJSONArray != null) {
            for (int i = 0; i < servicesJSONArray.length(); i++) {
                JSONObject serviceJSONObject = servicesJSONArray.optJSONObject(i);
                ServiceModel serviceModel = new ServiceModel();
                serviceModel.setId(serviceJSONObject.optInt(ID));
                serviceModel.setTitle(serviceJSONObject.optString(SERVICE_TITLE));
                serviceModels.add(serviceModel);
            }
        }
        return serviceModels;
    }


    /**
     * Each link record takes its own id from "linkID" rather than "id". The physician and facility
     * ids it carries are matched by callers against lists built by parsePhysicianFromJSON and
     * parseClinicFromJson, and an absent id reads as 0.
     */
    public static List<PhysicianClinics> parsePhysicianClinics(String jsonObject) throws Exception {
        List<PhysicianClinics> physicianClinicsList = new ArrayList<>();
        JSONObject mainJsonObject = new JSONObject(jsonObject);
        JSONArray physicianClinicsJsonArray = mainJsonObject.optJSONObject(RESPONSE).optJSONArray(PHYSICIAN_CLINICS_ARRAY);
        if (physicianClinicsJsonArray != null) {
            for (int i = 0; i < physicianClinicsJsonArray.length(); i++) {
                JSONObject phycisianClinicLink = physicianClinicsJsonArray.optJSONObject(i);
                PhysicianClinics physicianClinics = new PhysicianClinics();
                physicianClinics.setId(phycisianClinicLink.optInt(LINKID));
                physicianClinics.setPhysicianId(phycisianClinicLink.optInt(PHYSICIANID));
                physicianClinics.setClinicId(phycisianClinicLink.optInt(FacilityID));
                physicianClinicsList.add(physicianClinics);
            }
        }
        return physicianClinicsList;
    }


    /**
     * Facility-to-service links, keyed the same way: linkID for the record, facilityID and
     * serviceID for the two ends.
     */
    public static List<ClinicServices> parseClinicServices(String jsonObject) throws Exception {
        List<ClinicServices> clinicServicesList = new ArrayList<>();
        JSONObject mainJsonObject = new JSONObject(jsonObject);
        JSONArray clinicServicesJsonArray = mainJsonObject.optJSONObject(RESPONSE).optJSONArray(CLINIC_SERVICES_ARRAY);
        if (clinicServicesJsonArray != null) {
            for (int i = 0; i < clinicServicesJsonArray.length(); i++) {
                JSONObject clinicServicesJsonObject = clinicServicesJsonArray.optJSONObject(i);
                ClinicServices clinicServices = new ClinicServices();
                clinicServices.setId(clinicServicesJsonObject.optInt(LINKID));
                clinicServices.setServiceId(clinicServicesJsonObject.optInt(SERVICEID));
                clinicServices.setClinicId(clinicServicesJsonObject.optInt(FacilityID));
                clinicServicesList.add(clinicServices);
            }
        }
        return clinicServicesList;
    }


    /**
     * Physician-to-specialty links; note that the server key is specialtyID while the model setter
     * is named setSpecialityId.
     */
    public static List<PhysicianSpeciality> parsePhysicianSpecialities(String jsonObject) throws Exception {
        List<PhysicianSpeciality> physicianSpecialityList = new ArrayList<>();
        JSONObject mainJsonObject = new JSONObject(jsonObject);
        JSONArray physicianSpecialitiesJsonArray = mainJsonObject.optJSONObject(RESPONSE).optJSONArray(PHYSICIAN_SPECIALITIES_ARRAY);
        if (physicianSpecialitiesJsonArray != null) {
            for (int i = 0; i < physicianSpecialitiesJsonArray.length(); i++) {
                JSONObject physicianSpecialityJsonObject = physicianSpecialitiesJsonArray.optJSONObject(i);
                PhysicianSpeciality physicianSpeciality = new PhysicianSpeciality();
                physicianSpeciality.setId(physicianSpecialityJsonObject.optInt(LINKID));
                physicianSpeciality.setPhysicianId(physicianSpecialityJsonObject.optInt(PHYSICIANID));
                physicianSpeciality.setSpecialityId(physicianSpecialityJsonObject.optInt(SPECIALITYID));
                physicianSpecialityList.add(physicianSpeciality);
            }
        }
        return physicianSpecialityList;
    }

    /**
     * Works in two passes over the same response object: it first builds every section, then
     * attaches each data entry to the section whose id matches the entry's sectionID. Only the
     * section list is returned, so data entries reach the caller solely through their sections.
     */
    public static List<ContentSection> parseContentResponse(String jsonResponse) throws Exception {
        List<ContentSection> contentSectionList = new ArrayList<>();
        JSONObject mainJsonObject = new JSONObject(jsonResponse);
        JSONObject responseJsonObject = mainJsonObject.optJSONObject(RESPONSE);
        JSONArray contentSectionArray = responseJsonObject.optJSONArray(CONTENT_SECTIONS);
        if (contentSectionArray != null) {
            for (int i = 0; i < contentSectionArray.length(); i++) {
                JSONObject contentSectionJSONObject = contentSectionArray.optJSONObject(i);
                ContentSection contentSection = new ContentSection();
                // The section's own "id" becomes its sectionId, and data entries point back to it
                // through their "sectionID" key.
                contentSection.setSectionId(contentSectionJSONObject.optInt(ID));
                contentSection.setKey(contentSectionJSONObject.optString(CONTENT_SECTIONS_KEY));
                contentSection.setName(contentSectionJSONObject.optString(CONTENT_SECTIONS_NAME));
                contentSectionList.add(contentSection);
            }
        }
        // This pass must run after the section list is complete, since the lookup below searches
        // only sections already built.
        JSONArray contentSectionDataArray = responseJsonObject.optJSONArray(CONTENT_SECTIONS_DATA);
        if (contentSectionDataArray != null) {
            for (int j = 0; j < contentSectionDataArray.length(); j++) {
                JSONObject contentSectionDataJSONObject = contentSectionDataArray.optJSONObject(j);
                ContentSectionData contentSectionData = new ContentSectionData();
                contentSectionData.setSectionDataId(contentSectionDataJSONObject.optInt(ID));
                contentSectionData.setSectionId(contentSectionDataJSONObject.optInt(CONTENT_SECTIONS_DATA_SECTION_ID));
                contentSectionData.setKey(contentSectionDataJSONObject.optString(CONTENT_SECTIONS_KEY));
                contentSectionData.setDataType(contentSectionDataJSONObject.optString(CONTENT_SECTIONS_DATA_TYPE));
                contentSectionData.setHeaderTitle(contentSectionDataJSONObject.optString(CONTENT_SECTIONS_DATA_HEADER_TITLE));
                contentSectionData.setData(contentSectionDataJSONObject.optString(CONTENT_SECTIONS_DATA_DATA));
                // Linear search that stops at the first section with an equal id. For example, an
                // entry with sectionID 5 is appended to section 5, while an entry with sectionID 9
                // and no section 9 is silently dropped. The cost grows as sections times entries.
                for (ContentSection contentSection : contentSectionList) {
                    if (contentSection.getSectionId() == contentSectionData.getSectionId()) {
                        contentSection.getContentSectionDataList().add(contentSectionData);
                        break;
                    }
                }
            }
        }
        return contentSectionList;
    }

}
