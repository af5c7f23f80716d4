/*
 * Keeps a local SQLite copy of physicians, specialities, services, clinics, link tables, content
 * sections, categories and programs, with one read method and one write method for each set. Each
 * add method empties its table or tables and then inserts the given list, so each get method
 * returns rows that match the last list written. Clinics bring their phone numbers and address
 * with them through extra tables, and content sections group their data rows. Programs keep their
 * actor, director and category lists in single text columns joined by the separator, and keep
 * their ratings in a rating table keyed by the row id that each program insert returns. One shared
 * instance holds a single writable database handle, and every method uses it.
 */
package solvanix.ahh.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
import solvanix.ahh.swank.model.Category;
import solvanix.ahh.swank.model.Program;
import solvanix.ahh.swank.model.Rating;

/**
 * Each query names its columns through the column arrays on DatabaseOpenHelper, and each row is
 * read back by column name, so a column renamed there must also be renamed in the matching get and
 * put calls here.
 */
public class DatabaseManager {
    /**
     * Created on the first getInstance call and held in a static field, so it lasts as long as the
     * class stays loaded.
     */
    private static DatabaseManager instance = null;
    /**
     * Opened once in the constructor and shared by every read and write below, and nothing in this
     * class closes it.
     */
    private SQLiteDatabase database;
    private DatabaseOpenHelper databaseOpenHelper;
    // separator for list values stored in a single text column: the ASCII unit separator, which
    // no name holds, so a hyphenated name stays one value
    private String splitter = "\u001F";

    /**
     * Private, so getInstance is the only way to get an object, and the database opens as soon as
     * the object is built.
     */
    private DatabaseManager(Context context) {
        databaseOpenHelper = new DatabaseOpenHelper(context);
        database = databaseOpenHelper.getWritableDatabase();
    }

    /**
     * Only the first call uses its context, and every later call returns the same object whatever
     * context it passes.
     */
    public static DatabaseManager getInstance(Context context)
            throws Exception {
        if (null == instance)
            instance = new DatabaseManager(context);
        return instance;
    }

    /**
     * Returns every physician row in the order the database gives it, because no order clause is
     * passed. An empty table gives an empty list, not null.
     */
    public List<Physician> getPhysicians() throws Exception {
        List<Physician> physicianList = new ArrayList<>();

        Cursor cursor = database.query("physicians", DatabaseOpenHelper.PHYSICIAN_TABLE_COLUMNS, null, null, null, null, null);

        // moveToNext on an empty cursor just returns false, so this check only skips the loop, and
        // the cursor is closed on either path.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Physician physician = new Physician();
                physician.setId(cursor.getInt(cursor.getColumnIndex("id")));
                physician.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
                physician.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                physician.setGenerationalSuffix(cursor.getString(cursor.getColumnIndex("generationalSuffix")));
                physician.setMiddleName(cursor.getString(cursor.getColumnIndex("middleName")));
                physician.setPhotoRelativePath(cursor.getString((cursor.getColumnIndex("photoRelativePath"))));
                physician.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                physicianList.add(physician);
            }
        }
        cursor.close();
        return physicianList;
    }

    /**
     * Replaces the whole table: with 5 rows stored and a list of 3 passed, 3 rows remain
     * afterwards. The delete runs before the loop, so a null list leaves the table empty and then
     * throws NullPointerException.
     */
    public void addPhysicianList(List<Physician> physicianList) throws Exception {
        database.execSQL("delete from physicians");
        for (Physician physician : physicianList) {
            // SQLiteDatabase.insert returns -1 instead of throwing when a row cannot be inserted,
            // and this loop ignores that result, so a failed row is skipped silently.
            database.insert("physicians", null, getPhysicianContentValues(physician));
        }
    }

    /**
     * The keys here must match the names getPhysicians reads, or a field written here comes back
     * as the column's stored value or null.
     */
    private ContentValues getPhysicianContentValues(Physician physician) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", physician.getId());
        contentValues.put("displayName", physician.getDisplayName());
        contentValues.put("lastName", physician.getLastName());
        contentValues.put("generationalSuffix", physician.getGenerationalSuffix());
        contentValues.put("middleName", physician.getMiddleName());
        contentValues.put("photoRelativePath", physician.getPhotoRelativePath());
        contentValues.put("description", physician.getDescription());
        return contentValues;
    }

    /**
     * Reads the specialities table in the same way that getPhysicians reads physicians.
     */
    public List<Speciality> getSpecialities() throws Exception {
        List<Speciality> specialityList = new ArrayList<>();

        Cursor cursor = database.query("specialities", DatabaseOpenHelper.SPECIALITY_TABLE_COLUMNS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Speciality speciality = new Speciality();
                speciality.setId(cursor.getInt(cursor.getColumnIndex("id")));
                speciality.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                specialityList.add(speciality);
            }
        }
        cursor.close();
        return specialityList;
    }

    /**
     * Uses the same delete-then-insert replacement as addPhysicianList.
     */
    public void addSpecialityList(List<Speciality> specialityList) throws Exception {
        database.execSQL("delete from specialities");
        for (Speciality speciality : specialityList) {
            database.insert("specialities", null, getSpecialityContentValues(speciality));
        }
    }

    private ContentValues getSpecialityContentValues(Speciality speciality) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", speciality.getId());
        contentValues.put("title", speciality.getTitle());
        return contentValues;
    }

    /**
     * Reads the services table, mapping only id and title.
     */
    public List<ServiceModel> getServices() throws Exception {
        List<ServiceModel> serviceModels = new ArrayList<>();

        Cursor cursor = database.query("services", DatabaseOpenHelper.SERVICE_TABLE_COLUMNS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ServiceModel model = new ServiceModel();
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                serviceModels.add(model);
            }
        }

        cursor.close();
        return serviceModels;
    }

    /**
     * Replaces the services table with the given list.
     */
    public void addServiceList(List<ServiceModel> serviceModels) throws Exception {
        database.execSQL("delete from services");
        for (ServiceModel serviceModel : serviceModels) {
            database.insert("services", null, getServiceModelContentValues(serviceModel));
        }
    }

    private ContentValues getServiceModelContentValues(ServiceModel serviceModel) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", serviceModel.getId());
        contentValues.put("title", serviceModel.getTitle());
        return contentValues;
    }

    /**
     * Each clinic costs extra queries: one for its phone links, one for the phone rows when it has
     * any links, and one for its address. Three clinics that all have phones take 1 + 3 × 3 = 10
     * queries.
     */
    public List<Clinic> getClinics() throws Exception {
        List<Clinic> clinicList = new ArrayList<>();

        Cursor cursor = database.query("clinic", DatabaseOpenHelper.CLINIC_TABLE_COLUMNS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Clinic clinic = new Clinic();
                clinic.setId(cursor.getInt(cursor.getColumnIndex("id")));
                clinic.setName(cursor.getString(cursor.getColumnIndex("name")));
                clinic.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                clinic.setPhotoRelativePath(cursor.getString(cursor.getColumnIndex("photoRelativePath")));
                // These two lookups come after setId because they key on clinic.getId().
                clinic.setPhoneNumberList(getPhones(clinic.getId()));
                clinic.setAddress(getClinicAddress(clinic.getId()));
                clinicList.add(clinic);
            }
        }

        cursor.close();
        return clinicList;
    }

    /**
     * Empties the address, phone link and phone tables along with the clinic table, so phones and
     * addresses exist only as part of a clinic list and are rebuilt in full from the list passed
     * here.
     */
    public void addClinicList(List<Clinic> clinicList) throws Exception {
        database.execSQL("delete from address");
        database.execSQL("delete from phone_clinic");
        database.execSQL("delete from phone_numbers");
        database.execSQL("delete from clinic");
        for (Clinic clinic : clinicList) {
            database.insert("clinic", null, getClinicContentValues(clinic));
            // Runs for every clinic with no null check, so each clinic must carry an address, or
            // getAddressContentValues throws on the null.
            addAddress(clinic.getAddress());
            // Phones are optional: a null or empty list adds no phone rows and no links for that
            // clinic.
            if (clinic.getPhoneNumberList() != null && clinic.getPhoneNumberList().size() > 0) {
                addPhoneList(clinic.getPhoneNumberList(), clinic.getId());
            }
        }
    }

    private ContentValues getClinicContentValues(Clinic clinic) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", clinic.getId());
        contentValues.put("name", clinic.getName());
        contentValues.put("description", clinic.getDescription());
        contentValues.put("photoRelativePath", clinic.getPhotoRelativePath());
        return contentValues;
    }

    /**
     * Works in two steps: it collects the phone ids linked to the clinic, then loads those phone
     * rows in a single query.
     */
    private List<PhoneNumber> getPhones(int clinicId) throws Exception {
        List<Integer> phonesIds = getClinicPhones(clinicId);
        List<PhoneNumber> phoneNumbers = new ArrayList<>();
        // Without this guard an empty id list would reach deleteCharAt on an empty builder, which
        // throws, and the query would get an empty "in ()" list.
        if (phonesIds != null && phonesIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Integer id : phonesIds) {
                builder.append(id).append(",");
            }
            // Drops the trailing comma. For example, ids [4, 9] build "4,9," and become "4,9",
            // giving the condition id in ( 4,9).
            builder.deleteCharAt(builder.length() - 1);
            // The result comes in database order, not in the order of phonesIds, and an id with no
            // phone row is simply missing from the list.
            Cursor cursor = database.query("phone_numbers", DatabaseOpenHelper.PHONENUMBER_TABLE_COLUMNS, "id in ( " + builder.toString() + ")", null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PhoneNumber phoneNumber = new PhoneNumber();
                    phoneNumber.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    phoneNumber.setAreaCode(cursor.getString(cursor.getColumnIndex("areaCode")));
                    phoneNumber.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
                    phoneNumber.setSuffix(cursor.getString(cursor.getColumnIndex("suffix")));
                    phoneNumber.setExtension(cursor.getString(cursor.getColumnIndex("extension")));
                    phoneNumber.setDisplayNumber(cursor.getString(cursor.getColumnIndex("displayNumber")));
                    phoneNumber.setPhoneNumberTypeCode(cursor.getInt(cursor.getColumnIndex("phoneNumberTypeCode")));
                    phoneNumbers.add(phoneNumber);
                }
            }
            cursor.close();
        }
        return phoneNumbers;
    }

    /**
     * A phone id already in the table is not inserted again, so a number shared by two clinics is
     * stored once.
     */
    private void addPhoneList(List<PhoneNumber> phoneNumbers, int clinicId) throws Exception {
        for (PhoneNumber phoneNumber : phoneNumbers) {

            Cursor cursor = database.query("phone_numbers", DatabaseOpenHelper.PHONENUMBER_TABLE_COLUMNS, "id = " + phoneNumber.getId(), null, null, null, null);
            // Either branch closes the cursor before anything else uses the database.
            if (cursor.getCount() > 0)
                cursor.close();
            else {
                cursor.close();
                database.insert("phone_numbers", null, getPhoneContentValues(phoneNumber));
            }
            // The link is added even when the phone row already existed, so each clinic in the
            // list gets its own link to a shared number.
            addPhoneClininc(clinicId, phoneNumber.getId());
        }
    }

    /**
     * Used only for phones not yet stored, so a phone's first occurrence in the clinic list
     * decides the stored values.
     */
    private ContentValues getPhoneContentValues(PhoneNumber phoneNumber) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", phoneNumber.getId());
        contentValues.put("areaCode", phoneNumber.getAreaCode());
        contentValues.put("prefix", phoneNumber.getPrefix());
        contentValues.put("suffix", phoneNumber.getSuffix());
        // A null or empty extension is left out of the insert, so the column gets no value from
        // this code.
        if (phoneNumber.getExtension() != null && phoneNumber.getExtension().length() > 0)
            contentValues.put("extension", phoneNumber.getExtension());
        contentValues.put("displayNumber", phoneNumber.getDisplayNumber());
        contentValues.put("phoneNumberTypeCode", phoneNumber.getPhoneNumberTypeCode());
        return contentValues;
    }

    /**
     * Returns the phone ids linked to one clinic, or an empty list when there are none.
     */
    private List<Integer> getClinicPhones(int clinicId) throws Exception {
        List<Integer> phoneNumbersId = new ArrayList<>();
        Cursor cursor = database.query("phone_clinic", DatabaseOpenHelper.PHONEClinic_TABLE_COLUMNS, "clinicID = " + clinicId, null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                phoneNumbersId.add(cursor.getInt(cursor.getColumnIndex("phone_id")));
            }
        }
        cursor.close();
        return phoneNumbersId;
    }

    private void addPhoneClininc(int clinicId, int phoneId) throws Exception {
        database.insert("phone_clinic", null, getPhoneClinicContentValues(clinicId, phoneId));
    }

    private ContentValues getPhoneClinicContentValues(int clinicId, int phoneId) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_id", phoneId);
        contentValues.put("clinicID", clinicId);
        return contentValues;
    }

    /**
     * Always returns an Address object. With no matching row its fields keep whatever values a new
     * Address has, and with several matching rows each one overwrites the last, so the last row
     * read wins.
     */
    private Address getClinicAddress(int clinicId) throws Exception {
        Cursor cursor = database.query("address", DatabaseOpenHelper.ADDRESS_TABLE_COLUMNS, "clinicID = " + clinicId, null, null, null, null);
        Address address = new Address();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                address.setId(cursor.getInt(cursor.getColumnIndex("id")));
                address.setAddressLine1(cursor.getString(cursor.getColumnIndex("addressLine1")));
                address.setAddressLine2(cursor.getString(cursor.getColumnIndex("addressLine2")));
                address.setCity(cursor.getString(cursor.getColumnIndex("city")));
                address.setState(cursor.getString(cursor.getColumnIndex("state")));
                address.setZipCode(cursor.getInt(cursor.getColumnIndex("zipCode")));
                address.setDisplayAddress(cursor.getString(cursor.getColumnIndex("displayAddress")));
                address.setClinicId(cursor.getInt(cursor.getColumnIndex("clinicID")));
                address.setAddressTypeCode(cursor.getInt(cursor.getColumnIndex("addressTypeCode")));
                address.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                address.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
            }
        }
        cursor.close();
        return address;
    }

    /**
     * Writes one address row. The clinic link is whatever clinicId the address itself carries, not
     * the id of the clinic being added.
     */
    private void addAddress(Address address) throws Exception {
        database.insert("address", null, getAddressContentValues(address));
    }

    private ContentValues getAddressContentValues(Address address) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", address.getId());
        contentValues.put("addressLine1", address.getAddressLine1());
        contentValues.put("addressLine2", address.getAddressLine2());
        contentValues.put("city", address.getCity());
        contentValues.put("state", address.getState());
        contentValues.put("zipCode", address.getZipCode());
        contentValues.put("displayAddress", address.getDisplayAddress());
        contentValues.put("clinicID", address.getClinicId());
        contentValues.put("addressTypeCode", address.getAddressTypeCode());
        contentValues.put("latitude", address.getLatitude());
        contentValues.put("longitude", address.getLongitude());
        return contentValues;
    }

    /**
     * Maps the link columns onto the model: linkID becomes the id and facilityID becomes the
     * clinic id.
     */
    public List<PhysicianClinics> getPhysicianClinics() throws Exception {
        List<PhysicianClinics> physicianClinicsList = new ArrayList<>();

        Cursor cursor = database.query("physician_clinics", DatabaseOpenHelper.PHYSICIAN_CLINICS_TABLE_COLUMNS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PhysicianClinics physicianClinics = new PhysicianClinics();
                physicianClinics.setId(cursor.getInt(cursor.getColumnIndex("linkID")));
                physicianClinics.setPhysicianId(cursor.getInt(cursor.getColumnIndex("physicianID")));
                physicianClinics.setClinicId(cursor.getInt(cursor.getColumnIndex("facilityID")));
                physicianClinicsList.add(physicianClinics);
            }
        }

        cursor.close();
        return physicianClinicsList;
    }

    /**
     * Replaces all physician-to-clinic links. The clinic and physician rows themselves are left as
     * they are.
     */
    public void addPhysicianClinicsList(List<PhysicianClinics> physicianClinicsList) throws Exception {
        database.execSQL("delete from physician_clinics");
        for (PhysicianClinics physicianClinics : physicianClinicsList) {
            database.insert("physician_clinics", null, getPhysicianClinicContentValues(physicianClinics));
        }
    }

    private ContentValues getPhysicianClinicContentValues(PhysicianClinics physicianClinics) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("linkID", physicianClinics.getId());
        contentValues.put("physicianID", physicianClinics.getPhysicianId());
        contentValues.put("facilityID", physicianClinics.getClinicId());
        return contentValues;
    }

    /**
     * Reads service-to-clinic links, with facilityID again holding the clinic id.
     */
    public List<ClinicServices> getClinicServices() throws Exception {
        List<ClinicServices> clinicServicesList = new ArrayList<>();

        Cursor cursor = database.query("clinic_services", DatabaseOpenHelper.CLINICS_SERVICES_TABLE_COLUMNS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ClinicServices clinicServices = new ClinicServices();
                clinicServices.setId(cursor.getInt(cursor.getColumnIndex("linkID")));
                clinicServices.setServiceId(cursor.getInt(cursor.getColumnIndex("serviceID")));
                clinicServices.setClinicId(cursor.getInt(cursor.getColumnIndex("facilityID")));
                clinicServicesList.add(clinicServices);
            }
        }

        cursor.close();
        return clinicServicesList;
    }

    public void addClinicServicesList(List<ClinicServices> clinicServicesList) throws Exception {
        database.execSQL("delete from clinic_services");
        for (ClinicServices clinicServices : clinicServicesList) {
            database.insert("clinic_services", null, getClinicServicesContentValues(clinicServices));
        }
    }

    private ContentValues getClinicServicesContentValues(ClinicServices clinicServices) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("linkID", clinicServices.getId());
        contentValues.put("serviceID", clinicServices.getServiceId());
        contentValues.put("facilityID", clinicServices.getClinicId());
        return contentValues;
    }

    /**
     * The speciality id is read from the column named specialtyID, and the put method below uses
     * the same spelling.
     */
    public List<PhysicianSpeciality> getPhysicianSpecialities() throws Exception {
        List<PhysicianSpeciality> physicianSpecialityList = new ArrayList<>();

        Cursor cursor = database.query("physician_specialities", DatabaseOpenHelper.PHYSICIAN_SPECIALITY_TABLE_COLUMNS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PhysicianSpeciality physicianSpeciality = new PhysicianSpeciality();
                physicianSpeciality.setId(cursor.getInt(cursor.getColumnIndex("linkID")));
                physicianSpeciality.setPhysicianId(cursor.getInt(cursor.getColumnIndex("physicianID")));
                physicianSpeciality.setSpecialityId(cursor.getInt(cursor.getColumnIndex("specialtyID")));
                physicianSpecialityList.add(physicianSpeciality);
            }
        }
        cursor.close();
        return physicianSpecialityList;
    }

    public void addPhysicianSpecialityList(List<PhysicianSpeciality> physicianSpecialityList) throws Exception {
        database.execSQL("delete from physician_specialities");
        for (PhysicianSpeciality physicianSpeciality : physicianSpecialityList) {
            database.insert("physician_specialities", null, getPhysicianSpecialityContentValues(physicianSpeciality));
        }
    }

    private ContentValues getPhysicianSpecialityContentValues(PhysicianSpeciality physicianSpeciality) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("linkID", physicianSpeciality.getId());
        contentValues.put("physicianID", physicianSpeciality.getPhysicianId());
        contentValues.put("specialtyID", physicianSpeciality.getSpecialityId());
        return contentValues;
    }

    /**
     * Reads all sections first, then reads all data rows and attaches each one to its section, so
     * sections with no data come back with whatever data list a new ContentSection holds.
     */
    public List<ContentSection> getContentSections() throws Exception {
        List<ContentSection> contentSectionList = new ArrayList<>();

        Cursor cursor = database.query("content_sections", DatabaseOpenHelper.CONTENT_SECTION_TABLE_COLUMNS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContentSection contentSection = new ContentSection();
                contentSection.setSectionId(cursor.getInt(cursor.getColumnIndex("id")));
                contentSection.setKey(cursor.getString(cursor.getColumnIndex("key")));
                contentSection.setName(cursor.getString(cursor.getColumnIndex("name")));
                contentSectionList.add(contentSection);
            }
        }
        cursor.close();
        // The cursor variable is reused only after the section cursor has been closed.
        cursor = database.query("content_sections_data", DatabaseOpenHelper.CONTENT_SECTION_DATA_TABLE_COLUMN, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContentSectionData contentSectionData = new ContentSectionData();
                contentSectionData.setSectionDataId(cursor.getInt(cursor.getColumnIndex("id")));
                contentSectionData.setSectionId(cursor.getInt(cursor.getColumnIndex("sectionId")));
                contentSectionData.setKey(cursor.getString(cursor.getColumnIndex("key")));
                contentSectionData.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
                contentSectionData.setHeaderTitle(cursor.getString(cursor.getColumnIndex("headerTitle")));
                contentSectionData.setData(cursor.getString(cursor.getColumnIndex("data")));
                // A linear search, so matching costs sections × data rows. The first section with
                // an equal id gets the row, and a data row whose sectionId matches no section is
                // dropped.
                for (ContentSection contentSection : contentSectionList) {
                    if (contentSection.getSectionId() == contentSectionData.getSectionId()) {
                        contentSection.getContentSectionDataList().add(contentSectionData);
                        break;
                    }
                }
            }
        }
        cursor.close();
        return contentSectionList;
    }

    /**
     * Data rows are deleted before sections, and both tables are refilled from the given sections.
     */
    public void addContentSectionList(List<ContentSection> contentSectionList) throws Exception {
        database.execSQL("delete from content_sections_data");
        database.execSQL("delete from content_sections");
        for (ContentSection contentSection : contentSectionList) {
            database.insert("content_sections", null, getContentSectionContentValues(contentSection));
            // Each data row keeps its own sectionId rather than taking it from the enclosing
            // section, so the two must agree for getContentSections to regroup the row under this
            // section.
            for (ContentSectionData contentSectionData : contentSection.getContentSectionDataList()) {
                database.insert("content_sections_data", null, getContentSectionDataContentValues(contentSectionData));
            }
        }
    }

    private ContentValues getContentSectionContentValues(ContentSection contentSection) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", contentSection.getSectionId());
        contentValues.put("key", contentSection.getKey());
        contentValues.put("name", contentSection.getName());
        return contentValues;
    }

    private ContentValues getContentSectionDataContentValues(ContentSectionData contentSectionData) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", contentSectionData.getSectionDataId());
        contentValues.put("sectionId", contentSectionData.getSectionId());
        contentValues.put("key", contentSectionData.getKey());
        contentValues.put("dataType", contentSectionData.getDataType());
        contentValues.put("headerTitle", contentSectionData.getHeaderTitle());
        contentValues.put("data", contentSectionData.getData());
        return contentValues;
    }

    /**
     * Reads the category table, mapping id and name.
     */
    public List<Category> getCategories() throws Exception {
        List<Category> categoryList = new ArrayList<>();

        Cursor cursor = database.query("category", DatabaseOpenHelper.CATEGORY_TABLE_COLUMNS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.setId(cursor.getInt(cursor.getColumnIndex("id")));
                category.setName(cursor.getString(cursor.getColumnIndex("name")));
                categoryList.add(category);
            }
        }

        cursor.close();

        return categoryList;
    }

    /**
     * Replaces the category table with the given list.
     */
    public void addCategoryList(List<Category> categoryList) throws Exception {
        database.execSQL("delete from category");
        for (Category category : categoryList) {
            database.insert("category", null, getCategoryContentValues(category));
        }
    }

    private ContentValues getCategoryContentValues(Category category) throws Exception {
        ContentValues values = new ContentValues();
        values.put("id", category.getId());
        values.put("name", category.getName());
        return values;
    }

    /**
     * Rebuilds each program from its row. List columns are split back by getStrings or
     * getIntegers, and the ratings are loaded with one extra query for each program.
     */
    public List<Program> getPrograms() throws Exception {
        List<Program> programList = new ArrayList<>();
        Cursor cursor = database.query("program", DatabaseOpenHelper.PROGRAM_TABLE_COLUMNS, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Program program = new Program();
                program.setId(cursor.getInt(cursor.getColumnIndex("id")));
                program.setRelease(cursor.getString(cursor.getColumnIndex("ReleaseYear")));
                program.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                program.setProgramType(cursor.getString(cursor.getColumnIndex("ProgramType")));
                // A null or empty Actors value gives an empty list.
                program.setActorsList(getStrings(cursor.getString(cursor.getColumnIndex("Actors"))));
                // Episode fields are read only for programs that isMovie reports as not movies.
                // For a movie they keep whatever values a new Program holds, even though
                // addProgramList stores them for every program.
                if (!program.isMovie()) {
                    program.setEpisodeName(cursor.getString(cursor.getColumnIndex("EpisodeName")));
                    program.setEpisodeNumber(cursor.getInt(cursor.getColumnIndex("EpisodeNumber")));
                    program.setSeasonNumber(cursor.getInt(cursor.getColumnIndex("SeasonNumber")));
                    program.setSequanceNumber(cursor.getInt(cursor.getColumnIndex("SequenceNumber")));
                    program.setSeriesTitle(cursor.getString(cursor.getColumnIndex("SeriesTitle")));
                }
                // isMovie runs before ContentId and the later fields are set, so its answer can
                // depend only on the fields set above it.
                program.setContentId(cursor.getString(cursor.getColumnIndex("ContentId")));
                program.setLanguage(cursor.getString(cursor.getColumnIndex("FilmLanguage")));
                program.setMediaSource(cursor.getString(cursor.getColumnIndex("MediaSource")));
                program.setPosterUrl(cursor.getString(cursor.getColumnIndex("PosterUrl")));
                program.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
                program.setDirectorsList(getStrings(cursor.getString(cursor.getColumnIndex("Directors"))));
                // Reads back the joined id list. A malformed value throws here and stops the
                // whole read.
                program.setCategoryIds(getIntegers(cursor.getString(cursor.getColumnIndex("CategoryIds"))));
                program.setFilmId(cursor.getString(cursor.getColumnIndex("FilmId")));
                program.setBumperUrl(cursor.getString(cursor.getColumnIndex("BumperURL")));
                // Looks up ratings by the id read from the program row. It must equal the row id
                // that addProgramList stored as RatingFilmId, or the program comes back with no
                // ratings.
                program.setRatingList(getRatingList(program.getId()));
                programList.add(program);
            }
        }
        cursor.close();
        return programList;
    }

    /**
     * Returns an empty list when no rating row carries this program id.
     */
    private List<Rating> getRatingList(long programId) throws Exception {
        List<Rating> ratingList = new ArrayList<>();
        Cursor cursor = database.query("rating", DatabaseOpenHelper.RATING_TABLE_COLUMNS, "RatingFilmId = " + programId, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Rating rating = new Rating();
                rating.setName(cursor.getString(cursor.getColumnIndex("RatingName")));
                rating.setValue(cursor.getString(cursor.getColumnIndex("RatingValue")));
                ratingList.add(rating);
            }
        }
        cursor.close();
        return ratingList;
    }

    /**
     * Clears both tables, then writes each program followed by its ratings.
     */
    public void addProgramList(List<Program> programList) throws Exception {
        database.execSQL("delete from program");
        database.execSQL("delete from rating");
        for (Program program : programList) {
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
            // value becomes the RatingFilmId of this program's ratings.
            long programId = database.insert("program", null, getProgramContentValues(program));
            // A null rating list writes no ratings, and getPrograms will later return an empty
            // list for that program.
            if (program.getRatingList() != null)
                for (Rating rating : program.getRatingList())
                    database.insert("rating", null, getRatingContentValue(rating, programId));
        }
    }

    /**
     * No id is put, so the row id the database assigns, which insert returns, is what the ratings
     * point to.
     */
    private ContentValues getProgramContentValues(Program program) throws Exception {
        ContentValues values = new ContentValues();
        values.put("ReleaseYear", program.getRelease());
        values.put("Description", program.getDescription());
        values.put("ProgramType", program.getProgramType());
        values.put("Actors", getString(program.getActorsList()));
        values.put("EpisodeName", program.getEpisodeName());
        values.put("EpisodeNumber", program.getEpisodeNumber());
        values.put("SeasonNumber", program.getSeasonNumber());
        values.put("SequenceNumber", program.getSequanceNumber());
        values.put("SeriesTitle", program.getSeriesTitle());
        values.put("ContentId", program.getContentId());
        values.put("FilmLanguage", program.getLanguage());
        values.put("MediaSource", program.getMediaSource());
        values.put("PosterUrl", program.getPosterUrl());
        values.put("Title", program.getTitle());
        values.put("Directors", getString(program.getDirectorsList()));
        // A null or empty category list is stored as "", which getIntegers turns back into an
        // empty list.
        values.put("CategoryIds", getStringIntegrs(program.getCategoryIds()));
        values.put("FilmId", program.getFilmId());
        values.put("BumperURL", program.getBumperUrl());
        return values;
    }

    /**
     * The filmId passed is the row id returned by the program insert, not any id from the Program
     * object.
     */
    private ContentValues getRatingContentValue(Rating rating, long filmId) throws Exception {
        ContentValues values = new ContentValues();
        values.put("RatingName", rating.getName());
        values.put("RatingValue", rating.getValue());
        values.put("RatingFilmId", filmId);
        return values;
    }


    /**
     * Joins the list into one text column, with the separator between the elements, for example
     * ["Ann","Bob-Lee"] becomes Ann, separator, Bob-Lee. A null or empty list becomes "".
     */
    private String getString(List<String> stringList) throws Exception {
        String result = "";
        if (stringList != null && stringList.size() > 0) {
            for (String string : stringList) {
                result += string + splitter;
            }
            // Drops the single trailing separator left by the loop.
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Same join for integers, for example [3,7,12] becomes 3, separator, 7, separator, 12.
     */
    private String getStringIntegrs(List<Integer> integerList) throws Exception {
        String result = "";
        if (integerList != null && integerList.size() > 0) {
            for (Integer integer : integerList) {
                result += integer + splitter;
            }
            // Removing one character removes the whole trailing separator only because the
            // splitter is a single character.
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Reverses getString. String.split takes a regex, but the separator has no special meaning
     * there, so it splits on the literal character. A null or "" input gives an empty list, not a
     * list holding one "".
     */
    private List<String> getStrings(String string) throws Exception {
        List<String> strings = new ArrayList<>();
        if (string != null && string.length() > 0) {
            // String.split drops trailing empty pieces, so "Ann", separator, "" gives ["Ann"],
            // while empty pieces between separators are kept.
            String[] values = string.split(splitter);
            for (String value : values) {
                strings.add(value);
            }
        }
        return strings;
    }

    /**
     * Reverses getStringIntegrs. Integer.valueOf throws NumberFormatException on any piece that is
     * not a plain integer, for example an empty piece between two separators, and that aborts the
     * whole getPrograms call.
     */
    private List<Integer> getIntegers(String string) throws Exception {
        List<Integer> integerList = new ArrayList<>();
        if (string != null && string.length() > 0) {
            String[] values = string.split(splitter);
            for (String value : values) {
                // For example, 3, separator, 7 gives [3, 7].
                integerList.add(Integer.valueOf(value));
            }
        }
        return integerList;
    }
}
