/*
 * Keeps a ListView-typed reference beside the base AutoScroller, which receives the same view
 * through its constructor.
 */
package app.scroll;

import android.widget.ListView;

/** Auto-scrolls a ListView while a touch stays near its top or bottom edge. */
public final class ListViewAutoScroller extends AutoScroller {

    public final ListView listView;

    public ListViewAutoScroller(ListView listView) {
        super(listView);
        this.listView = listView;
    }
}
