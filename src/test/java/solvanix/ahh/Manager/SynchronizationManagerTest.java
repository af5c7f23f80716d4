/*
 * Runs SynchronizationManager against a local AhhApiStandIn and checks both the SQLite tables and
 * the linked objects in CachingManager. setUp clears three singletons so every test gets fresh
 * managers and a fresh database handle, and it points ahh.api.url at a new server; tearDown stops
 * that server and closes the database. sync() starts a sync and pumps the main looper until the
 * finish listener fires. cache() writes the cache as text in the layout of SAMPLE, so one string
 * comparison checks ids, names, addresses, phones and every link.
 */
package solvanix.ahh.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import solvanix.ahh.Model.Clinic;
import solvanix.ahh.Model.ClinicServices;
import solvanix.ahh.Model.ContentSection;
import solvanix.ahh.Model.ContentSectionData;
import solvanix.ahh.Model.PhoneNumber;
import solvanix.ahh.Model.Physician;
import solvanix.ahh.Model.PhysicianClinics;
import solvanix.ahh.Model.PhysicianSpeciality;
import solvanix.ahh.Model.ServiceModel;
import solvanix.ahh.app.AppSharedPreferences;
import solvanix.ahh.database.DatabaseManager;
import standins.AhhApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class SynchronizationManagerTest {

    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms. Subtracting it from now back-dates LastSyncDate far
     * enough for the next sync to ask the server again.
     */
    private static final long TWO_HOURS = 2 * 60 * 60 * 1000L;

    /** The stand-in's sample as the cache links it. */
    private static final String SAMPLE = """
            physician 1 Ana Ruiz, MD: 100 / Cardiology
            physician 2 Ben Okafor Jr., DO: 100 101 / Family Medicine
            physician 3 Chen Li, MD: 101 / Family Medicine Pediatrics
            clinic 100 'Northside ' 12 North Street, Suite 2, Springfield, IL 62701 62701 (217) 555-0100 (217) 555-0199 x12: 1 2 / Laboratory X-Ray
            clinic 101 'Riverside ' 7 River Road, Springfield, IL 62702 62702 (217) 555-0199 x12 (217) 555-0142: 2 3 / Laboratory Vaccinations
            service 20 Laboratory: 100 101
            service 21 X-Ray: 100
            service 22 Vaccinations: 101
            section about About Us: mission Our Mission=Care close to home. history Our History=Serving Springfield since 1950.
            section hours Visiting Hours: weekdays Weekdays=8 am to 8 pm
            """;

    private Application app;
    private AhhApiStandIn standIn;

    @Before
    public void setUp() throws Exception {
        // Each class keeps its singleton in a static field named "instance". Setting it to null
        // makes the next getInstance build a new one.
        for (Class<?> singleton : new Class<?>[]{SynchronizationManager.class, CachingManager.class, DatabaseManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        standIn = AhhApiStandIn.start();
        System.setProperty("ahh.api.url", standIn.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
        System.clearProperty("ahh.api.url");
        // database() goes through getInstance, so this closes the handle of the manager this test
        // created.
        database().close();
    }

    private SQLiteDatabase database() throws Exception {
        // Reads the private "database" field so the test can count rows directly.
        Field database = DatabaseManager.class.getDeclaredField("database");
        database.setAccessible(true);
        return (SQLiteDatabase) database.get(DatabaseManager.getInstance(app));
    }

    @Test
    public void syncStoresTheSampleAndLinksItInTheCache() throws Exception {
        sync();

        StringBuilder rows = new StringBuilder();
        // The counts follow from SAMPLE. There are 3 physicians, 3 specialities (Cardiology,
        // Family Medicine, Pediatrics), 3 services, 2 clinics, 2 addresses and 3 distinct phones.
        // The link tables hold 2 + 2 = 4 phone_clinic rows, 1 + 2 + 1 = 4 physician_clinics rows,
        // 2 + 2 = 4 clinic_services rows and 1 + 1 + 2 = 4 physician_specialities rows. There are
        // 2 sections and 2 + 1 = 3 section data rows.
        for (String table : new String[]{"physicians", "specialities", "services", "clinic", "address", "phone_numbers",
                "phone_clinic", "physician_clinics", "clinic_services", "physician_specialities", "content_sections", "content_sections_data"}) {
            rows.append(DatabaseUtils.queryNumEntries(database(), table)).append(' ');
        }
        // The phone shared by both clinics is stored once and linked twice.
        assertEquals("3 3 3 2 2 3 4 4 4 4 2 3 ", rows.toString());
        // The text must match exactly, so the order of every list counts as well as its contents.
        assertEquals(SAMPLE, cache());
    }

    @Test
    public void serverIsAskedOnlyOnceTwoHoursHavePassedButTheCacheIsRefilledEachTime() throws Exception {
        sync();
        int requests = standIn.requestCount();
        // A first sync makes 8 requests; that number is the baseline for the syncs below.
        assertEquals(8, requests);

        // LastSyncDate is still recent, so the next sync must refill the empty cache without any
        // new requests.
        emptyCache();
        sync();
        assertEquals(requests, standIn.requestCount());
        // Refilled from fresh database objects, so the links are not doubled.
        assertEquals(SAMPLE, cache());

        // Two hours back is enough: this sync fetches again, and the count doubles to 16.
        AppSharedPreferences.getInstance(app).saveLong("LastSyncDate", System.currentTimeMillis() - TWO_HOURS);
        sync();
        assertEquals(2 * requests, standIn.requestCount());
    }

    @Test
    public void offlineAfterTwoHoursFillsTheCacheFromTheDatabaseAndFinishes() throws Exception {
        sync();
        // With the server stopped, the fetch in the next sync fails.
        standIn.stop();
        long lastSync = System.currentTimeMillis() - TWO_HOURS;
        AppSharedPreferences.getInstance(app).saveLong("LastSyncDate", lastSync);
        emptyCache();

        sync();

        // The cache is rebuilt from the rows the first sync stored.
        assertEquals(SAMPLE, cache());
        // A failed fetch keeps the old time, so the next start tries again.
        assertEquals(lastSync, AppSharedPreferences.getInstance(app).getLong("LastSyncDate"));
    }

    @Test
    public void linkRowsNamingUnknownIdsAreSkipped() throws Exception {
        sync();
        DatabaseManager databaseManager = DatabaseManager.getInstance(app);
        // Each link list is read back and given one row whose id points nowhere, then written
        // back. If the sync threw on such a row, the finish listener would not fire and the cache
        // would differ from SAMPLE.
        List<PhysicianClinics> physicianClinics = databaseManager.getPhysicianClinics();
        PhysicianClinics toUnknownPhysician = new PhysicianClinics();
        toUnknownPhysician.setId(9);
        toUnknownPhysician.setPhysicianId(9);
        toUnknownPhysician.setClinicId(100);
        physicianClinics.add(toUnknownPhysician);
        databaseManager.addPhysicianClinicsList(physicianClinics);
        List<ClinicServices> clinicServices = databaseManager.getClinicServices();
        ClinicServices toUnknownService = new ClinicServices();
        toUnknownService.setId(9);
        toUnknownService.setServiceId(9);
        toUnknownService.setClinicId(101);
        clinicServices.add(toUnknownService);
        databaseManager.addClinicServicesList(clinicServices);
        List<PhysicianSpeciality> physicianSpecialities = databaseManager.getPhysicianSpecialities();
        PhysicianSpeciality toUnknownSpeciality = new PhysicianSpeciality();
        toUnknownSpeciality.setId(9);
        // Physician 1 exists, but speciality 9 does not.
        toUnknownSpeciality.setPhysicianId(1);
        toUnknownSpeciality.setSpecialityId(9);
        physicianSpecialities.add(toUnknownSpeciality);
        databaseManager.addPhysicianSpecialityList(physicianSpecialities);

        // LastSyncDate is recent, so this sync builds the cache from the database, including the
        // bad rows.
        sync();

        assertEquals(SAMPLE, cache());
    }

    private void sync() throws Exception {
        // The flag lives in a one-element array because a lambda may only capture effectively
        // final locals, though it may change an array's element.
        boolean[] finished = {false};
        SynchronizationManager synchronizationManager = SynchronizationManager.getInstance(app);
        synchronizationManager.setFinishListener(() -> finished[0] = true);
        synchronizationManager.startSync();
        // At most 200 rounds of 50 ms, about 10 seconds. Each round runs queued main-looper work,
        // where the finish listener is called.
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when the listener has not fired within that time.
        assertTrue("the finish listener fired", finished[0]);
    }

    /**
     * Clears the four cached lists in place; the database keeps its rows.
     */
    private static void emptyCache() {
        CachingManager cachingManager = CachingManager.getInstance();
        cachingManager.getPhysicianList().clear();
        cachingManager.getClinicList().clear();
        cachingManager.getServicesList().clear();
        cachingManager.getContentSectionList().clear();
    }

    private static String cache() {
        CachingManager cachingManager = CachingManager.getInstance();
        StringBuilder text = new StringBuilder();
        for (Physician physician : cachingManager.getPhysicianList()) {
            text.append("physician ").append(physician.getId()).append(' ').append(physician.getDisplayName()).append(':');
            physician.getAvailableClinics().forEach(clinic -> text.append(' ').append(clinic.getId()));
            text.append(" /");
            physician.getDocSpecialties().forEach(speciality -> text.append(' ').append(speciality.getTitle()));
            text.append('\n');
        }
        for (Clinic clinic : cachingManager.getClinicList()) {
            // The name is quoted so that a trailing space stays visible, as in 'Northside '.
            text.append("clinic ").append(clinic.getId()).append(" '").append(clinic.getName()).append("' ")
                    .append(clinic.getAddress().getDisplayAddress()).append(' ').append(clinic.getAddress().getZipCode());
            for (PhoneNumber phoneNumber : clinic.getPhoneNumberList()) {
                // Phones are joined by spaces; for clinic 100 this gives "(217) 555-0100 (217)
                // 555-0199 x12".
                text.append(' ').append(phoneNumber.getDisplayNumber());
            }
            text.append(':');
            clinic.getPhysicianList().forEach(physician -> text.append(' ').append(physician.getId()));
            text.append(" /");
            clinic.getServiceList().forEach(service -> text.append(' ').append(service.getTitle()));
            text.append('\n');
        }
        for (ServiceModel service : cachingManager.getServicesList()) {
            text.append("service ").append(service.getId()).append(' ').append(service.getTitle()).append(':');
            service.getClinicList().forEach(clinic -> text.append(' ').append(clinic.getId()));
            text.append('\n');
        }
        for (ContentSection section : cachingManager.getContentSectionList()) {
            text.append("section ").append(section.getKey()).append(' ').append(section.getName()).append(':');
            for (ContentSectionData data : section.getContentSectionDataList()) {
                text.append(' ').append(data.getKey()).append(' ').append(data.getHeaderTitle()).append('=').append(data.getData());
            }
            text.append('\n');
        }
        return text.toString();
    }
}
