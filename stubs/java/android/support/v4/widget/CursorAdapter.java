/* Stand-in for the Android support library class of this name, which no reachable registry serves: called members only, handing on to the platform. */
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorAdapter extends android.widget.CursorAdapter {

    public CursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }
}
