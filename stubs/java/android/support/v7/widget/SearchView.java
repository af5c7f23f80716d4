/* Stand-in for the Android support library class of this name, which no reachable registry serves: called members only, handing on to the platform. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // As in the support library, the close button and the text field carry the app's own ids.
        for (String name : new String[]{"search_close_btn", "search_src_text"}) {
            findViewById(getResources().getIdentifier(name, "id", "android"))
                    .setId(getResources().getIdentifier(name, "id", context.getPackageName()));
        }
    }
}
