/*
 * Runs the AsyncTask lifecycle around a connectivity check. onPreExecute opens the dialog on the
 * UI thread, doInBackground sets isConnected on the worker thread, and onPostExecute reads it on
 * the UI thread; AsyncTask always runs that after doInBackground. Errors while showing or closing
 * dialogs go to AHHExceptionHandler and are not thrown.
 */
package solvanix.ahh.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import solvanix.ahh.R;
import solvanix.ahh.app.AHHExceptionHandler;
import solvanix.ahh.app.Utilities;

/**
 * An AsyncTask that shows its loading message while it runs and checks the connection: subclasses
 * call super.doInBackground first, then read isConnected; without a connection onPostExecute says
 * so in an alert.
 */
public abstract class AsyncTaskWithInternetChecker<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected final Context context;
    private final String loadingMessage;
    private ProgressDialog progressDialog;
    protected boolean isConnected;

    public AsyncTaskWithInternetChecker(Context context, String loadingMessage) {
        this.context = context;
        this.loadingMessage = loadingMessage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Passing false keeps back from closing the dialog. If show throws, the field stays
            // null, and onPostExecute checks for that.
            progressDialog = Utilities.showProgressDialog(context, loadingMessage, false);
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that case counts
        // as offline.
        isConnected = networkInfo != null && networkInfo.isConnected();
        // The null here is a placeholder; subclasses compute their real result after calling
        // super.
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        try {
            // The null check covers a dialog that failed to open, and isShowing avoids dismissing
            // one that is already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isConnected) {
                // With a null listener, OK just closes the alert.
                Utilities.showAlertDialog(context, "", context.getString(R.string.no_internet_connection), null);
            }
        } catch (Exception e) {
            AHHExceptionHandler.handleException(e);
        }
    }
}
