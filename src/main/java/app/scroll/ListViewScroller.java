/*
 * A static helper that hands a pixel distance straight to ListView.scrollListBy.
 */
package app.scroll;

import android.widget.ListView;

public final class ListViewScroller {

    /** Scrolls the list by y pixels; positive moves the content up. minSdk 21 has scrollListBy (API 19). */
    public static void scrollBy(ListView listView, int y) {
        listView.scrollListBy(y);
    }
}
