/*
 * Runs a Swank refresh on a background AsyncTask while a progress dialog is shown. When the last
 * recorded sync is old enough, categories and then programs are fetched through SwankApiManager,
 * stored by DatabaseManager, and the sync time is saved. The cache manager is then reloaded from
 * the database, whether the sync ran, was skipped or failed. After a failure the cache is emptied
 * and an alert shown, and the caller's FinishListener is then notified on the UI thread.
 */
package solvanix.ahh.swank;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import solvanix.ahh.Listener.FinishListener;
import solvanix.ahh.R;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.app.AppSharedPreferences;
import solvanix.ahh.app.Utilities;
import solvanix.ahh.database.DatabaseManager;
import solvanix.ahh.swank.model.Category;
import solvanix.ahh.swank.model.Program;

/**
 * Syncs Swank categories and programs from the server into the database and
 * then fills the caching manager with the data stored in the database.
 * */
public class SwankSynchronizationManager {

	public static final String LAST_SWANK_SYNC_DATE = "LastSwankSyncDate";

	private static SwankSynchronizationManager instance;

	private Context context;

	private SwankCacheManager cachingManager;

	private DatabaseManager databaseManager;

	/**
	 * Returns the one shared instance but replaces its context on each call, so dialogs and
	 * preferences use the latest caller's context. The database and cache managers are fetched
	 * only once, in the constructor.
	 */
	public static SwankSynchronizationManager getInstance(Context context) {
		if (instance == null) {
			instance = new SwankSynchronizationManager(context);
		}
		instance.context = context;
		return instance;
	}

	private SwankSynchronizationManager(Context context) {
		try {
			this.context = context;
			databaseManager = DatabaseManager.getInstance(context);
			cachingManager = SwankCacheManager.getInstance();
		} catch (Exception e) {
			AHHExceptionHandler.handleException(e);
		}
	}

	public void startSync(final FinishListener listener) throws Exception {

		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			private ProgressDialog progressDialog;
			private Exception exception;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {
					progressDialog = Utilities.showProgressDialog(context,
							context.getString(R.string.loading_string), false);
				} catch (Exception e) {
					AHHExceptionHandler.handleException(e);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Categories are stored before programs, and the sync time is saved only after
					// both succeed. If either step throws, the saved time stays unchanged and the
					// next startSync tries again.
					if (shouldSync()) {
						syncCategory();
						syncPrograms();
						AppSharedPreferences
								.getInstance(context)
								.saveLong(
										LAST_SWANK_SYNC_DATE,
										Calendar.getInstance()
												.getTimeInMillis());
					}
				} catch (Exception e) {
					exception = e;
				} finally {
					try {
						// Runs even when no sync was due or the sync failed, so the cache reflects
						// whatever the database holds.
						cacheDataFromDatabase();
					} catch (Exception e) {
						AHHExceptionHandler.handleException(e);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					if (exception != null) {
						// Discards the data just cached from the database, so after a failed sync
						// the cache holds empty lists instead.
						clearCache();
						Utilities
								.showAlertDialog(
										context,
										"",
										context.getString(R.string.connect_to_ahh_wireless),
										null);
					}

					listener.finished();
				} catch (Exception e) {
					AHHExceptionHandler.handleException(e);
				}
				progressDialog.dismiss();
				super.onPostExecute(result);
			}

		};
		asyncTask.execute(null, null, null);

	}

	/**
	 * This function check last sync time, if last sync time is 2 hours older
	 * from current time then again sync up.
	 * */
	private boolean shouldSync() throws Exception {

		boolean shouldSync = false;

		long lastSyncTime = AppSharedPreferences.getInstance(context).getLong(
				LAST_SWANK_SYNC_DATE);

		if (lastSyncTime == 0) {
			shouldSync = true;
		} else {
			Date lastSyncDate = new Date(lastSyncTime);
			Date now = Calendar.getInstance().getTime();

			long diff = now.getTime() - lastSyncDate.getTime();
			// Integer division drops partial hours: a gap of 7,199,999 ms gives 1 and no sync,
			// while 7,200,000 ms gives 2 and a sync. A clock set back makes the gap negative, so
			// no sync runs.
			long diffHours = diff / (60 * 60 * 1000);

			if (diffHours >= 2)
				shouldSync = true;
		}

		return shouldSync;
	}

	private void syncCategory() throws Exception {

		List<Category> categoryList = SwankApiManager
				.getAllCategories(context);

		databaseManager.addCategoryList(categoryList);

	}

	private void syncPrograms() throws Exception {
		String swankPortalId = SwankApiManager.getSwankPortal(context);
		SwankApiManager.setSwankPortalId(swankPortalId);

		List<Program> programList = SwankApiManager.getAllPrograms(context);

		databaseManager.addProgramList(programList);

	}

	private void cacheDataFromDatabase() throws Exception {
		// Categories are set first because createEntertainmentProgramList looks up each program's
		// category ids in the category list.
		cachingManager.setCategoryList(databaseManager.getCategories());
		cachingManager.setProgramList(databaseManager.getPrograms());
		cachingManager.createEntertainmentProgramList();
	}

	private void clearCache() throws Exception {
		// Empty lists rather than null keep later cache lookups and createEntertainmentProgramList
		// from failing on a null list.
		cachingManager.setCategoryList(new ArrayList<Category>());
		cachingManager.setProgramList(new ArrayList<Program>());
		cachingManager.clearEntertainmentProgramList();
	}

}
