/*
 * Refreshes local data from the remote API at most once every two hours, then loads whatever is
 * stored into CachingManager. startSync raises the in-progress flag and starts a background task.
 * The task fetches each entity list and each link list through AHHApiManager and writes it to
 * DatabaseManager, saves the sync time in shared preferences, then reads everything back into the
 * cache and cross-links it. On the main thread afterwards, the finish listener is called and the
 * flag is cleared. One instance is shared, and each getInstance call gives it the latest caller's
 * Context.
 */
package solvanix.ahh.Manager;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import solvanix.ahh.Listener.FinishListener;
import solvanix.ahh.Model.Clinic;
import solvanix.ahh.Model.ClinicServices;
import solvanix.ahh.Model.ContentSection;
import solvanix.ahh.Model.Physician;
import solvanix.ahh.Model.PhysicianClinics;
import solvanix.ahh.Model.PhysicianSpeciality;
import solvanix.ahh.Model.ServiceModel;
import solvanix.ahh.Model.Speciality;
import solvanix.ahh.R;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.app.AppSharedPreferences;
import solvanix.ahh.custom.AsyncTaskWithInternetChecker;
import solvanix.ahh.database.DatabaseManager;

public class SynchronizationManager {
    private static SynchronizationManager instance;

    public static SynchronizationManager getInstance(Context context) {
        if (instance == null) {
            instance = new SynchronizationManager(context);
        }

        // Replaces the Context even on an existing instance, so strings, preferences and API calls
        // use the most recent caller's Context. databaseManager and cachingManager keep whatever
        // was obtained with the first Context.
        instance.context = context;
        return instance;
    }

    private Context context;
    private DatabaseManager databaseManager;
    private CachingManager cachingManager;
    private FinishListener finishListener;
    /**
     * Preferences key holding the epoch milliseconds of the last complete fetch.
     */
    private final static String LAST_SYNC_DATE = "LastSyncDate";
    /**
     * Read by isSyncInProgress; startSync does not check it, so callers decide whether to start
     * another sync while one runs.
     */
    private boolean syncInProgress;

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public boolean isSyncInProgress()
    {
        return syncInProgress;
    }

    /**
     * An exception while obtaining the managers is handed to the handler and swallowed, leaving
     * the affected field null.
     */
    private SynchronizationManager(Context context) {
        try {
            this.context = context;
            this.databaseManager = DatabaseManager.getInstance(context);
            this.cachingManager = CachingManager.getInstance();
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
    }

    public void startSync() throws Exception {

        // Set before the task is launched, so isSyncInProgress already returns true when startSync
        // returns.
        syncInProgress = true;
        AsyncTaskWithInternetChecker<Void, Void, Void> asyncTaskWithInternetChecker
                = new AsyncTaskWithInternetChecker<Void, Void, Void>(context, context.getString(R.string.loading_string)) {
            @Override
            protected Void doInBackground(Void... voids) {
                super.doInBackground(voids);

                try {
                    // An exception in any fetch skips the remaining fetches and the timestamp
                    // save. The next startSync then fetches again, regardless of the two-hour
                    // window.
                    if (shouldSync()) {
                        syncPhysicians();
                        syncSpecialities();
                        syncServices();
                        syncClinics();
                        syncClinicsServices();
                        syncPhysicianSpeciality();
                        syncPhysicianClinincs();
                        syncContentData();

                        // The time is saved only after all eight fetch-and-store steps succeed.
                        AppSharedPreferences.getInstance(SynchronizationManager.this.context)
                                .saveLong(LAST_SYNC_DATE, Calendar.getInstance().getTimeInMillis());

                    }
                } catch (Exception e) {
                    AHHExceptionHandler.handleException(e);
                }

                try {
                    // Runs whether or not a sync happened or a fetch failed, so the cache is filled
                    // from the last stored data even when offline or throttled.
                    cacheDataFromDatabase();
                } catch (Exception e) {
                    AHHExceptionHandler.handleException(e);

                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The listener runs before the flag is cleared, so a listener calling
                // isSyncInProgress still sees true.
                if (finishListener != null) {
                    finishListener.finished();
                }

                syncInProgress = false;
            }
        };

        asyncTaskWithInternetChecker.execute(null, null, null);
    }

    /**
     * A stored value of 0 is treated as never synced. Otherwise the elapsed time is cut down to
     * whole hours, so 1 h 59 min gives 1 and no sync, while 2 h 0 min gives 2 and a sync. If the
     * clock was moved back, the difference is negative and no sync happens.
     */
    private boolean shouldSync() throws Exception {
        boolean sync;
        long lastSyncDate = AppSharedPreferences.getInstance(context).getLong(LAST_SYNC_DATE);
        if (lastSyncDate == 0) {
            sync = true;
        } else {
            Date lastDate = new Date(lastSyncDate);

            Date todayDate = Calendar.getInstance().getTime();
            long difference = todayDate.getTime() - lastDate.getTime();

            long seconds = difference / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;

            if (hours < 2) {
                sync = false;
            } else {
                sync = true;
            }
        }

        return sync;

    }

    private void syncPhysicians() throws Exception {
        List<Physician> physicianList = AHHApiManager.getPhysician(context);
        databaseManager.addPhysicianList(physicianList);
    }

    private void syncSpecialities() throws Exception {
        List<Speciality> specialityList = AHHApiManager.getSpecialities(context);
        databaseManager.addSpecialityList(specialityList);
    }

    private void syncServices() throws Exception {
        List<ServiceModel> serviceList = AHHApiManager.getServices(context);
        databaseManager.addServiceList(serviceList);
    }

    private void syncClinics() throws Exception {
        List<Clinic> clinicList = AHHApiManager.getClinic(context);
        databaseManager.addClinicList(clinicList);
    }

    private void syncPhysicianClinincs() throws Exception {
        List<PhysicianClinics> physicianClinics = AHHApiManager.getPhysicianClinics(context);
        databaseManager.addPhysicianClinicsList(physicianClinics);
    }

    private void syncClinicsServices() throws Exception {
        List<ClinicServices> clinicServices = AHHApiManager.getClinicServices(context);
        databaseManager.addClinicServicesList(clinicServices);
    }

    private void syncPhysicianSpeciality() throws Exception {
        List<PhysicianSpeciality> physicianSpecialities = AHHApiManager.getPhysicianSpeciality(context);
        databaseManager.addPhysicianSpecialityList(physicianSpecialities);
    }

    private void syncContentData() throws Exception {
        List<ContentSection> contentSectionList = AHHApiManager.getContent(context);
        databaseManager.addContentSectionList(contentSectionList);
    }

    /**
     * The entity and link lists are all set before the three cross-linking calls, because those
     * calls resolve ids against the entity lists now in the cache. If a database read throws
     * partway, the lists set before it stay replaced and the later ones keep their old contents.
     */
    private void cacheDataFromDatabase() throws Exception {
        cachingManager.setPhysicianList(databaseManager.getPhysicians());
        cachingManager.setSpecialityList(databaseManager.getSpecialities());
        cachingManager.setServicesList(databaseManager.getServices());
        cachingManager.setClinicList(databaseManager.getClinics());
        cachingManager.setPhysicianClinicsList(databaseManager.getPhysicianClinics());
        cachingManager.setClinicServicesList(databaseManager.getClinicServices());
        cachingManager.setPhysicianSpecialityList(databaseManager.getPhysicianSpecialities());

        // These three calls depend only on the lists set above, not on each other, so their
        // relative order does not change the result.
        cachingManager.syncSpecialitiesToPhysicians();
        cachingManager.syncServicesToClinincs();
        cachingManager.syncPhysiciansToClinincs();

        cachingManager.setContentSectionList(databaseManager.getContentSections());
    }
}
