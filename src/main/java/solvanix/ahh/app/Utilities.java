/*
 * Static UI helpers shared by the app's screens. The only state is the debugMode flag: it stays
 * false until setDebugMode reads the application's debuggable bit, and isDebugMode returns
 * whatever was stored. The other helpers each act on the Context, Activity, Window or view they
 * are given and keep nothing.
 */
package solvanix.ahh.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import solvanix.ahh.R;

public class Utilities {

    private static boolean debugMode;

    /** Called once by AHHApplication: debug features follow the app's debuggable flag. */
    static void setDebugMode(Context context) {
        // The AND keeps only the FLAG_DEBUGGABLE bit, so any other flags in the word cannot turn
        // debug mode on.
        debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void updateStatusBar(Activity activity, Window window) {
        window.setStatusBarColor(activity.getResources().getColor(R.color.black));
    }

    public static void hideSoftKeyboard(Context context, IBinder windowToken) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token names the window whose soft input is hidden; flags 0 asks for no extra hide
        // conditions.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills the object that is passed in, and widthPixels is the current display
        // width, which changes when the screen rotates.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /** Appends a red " *" to a form label. */
    public static void setAsRequired(TextView label) {
        SpannableStringBuilder text = new SpannableStringBuilder(label.getText()).append(" *");
        // Only the last character, the asterisk, is colored. For "Name" the text becomes "Name *"
        // (length 6) and the span is [5, 6). Calling this twice appends a second red asterisk.
        text.setSpan(new ForegroundColorSpan(Color.RED), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        label.setText(text);
    }

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        // The title is empty and the spinner is indeterminate; cancelable decides whether back
        // closes it.
        return ProgressDialog.show(context, "", message, true, cancelable);
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        // A null okListener still gives a working OK button, because AlertDialog buttons close the
        // dialog on their own.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener).show();
    }

    /** The height in pixels that a header line of this text takes, with its padding. */
    public static int getStringHeight(String text, Context context) {
        TextView textView = new TextView(context);
        textView.setText(text);
        // Padding is 12 px at the top and 12 px at the bottom, so the result is the text height
        // plus 24 px.
        textView.setPadding(0, 12, 0, 12);
        // A spec of 0 means UNSPECIFIED, so the view takes its natural size with no width limit
        // and the text does not wrap.
        textView.measure(0, 0);
        return textView.getMeasuredHeight();
    }
}
