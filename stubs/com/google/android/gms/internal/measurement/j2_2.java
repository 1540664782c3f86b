// Stand-in for the measurement client: it runs each logging task at once and keeps the logged
// events in `events`, where a caller can read them, instead of sending them anywhere.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class j2_2 {

    public final List<x1_2> events = Collections.synchronizedList(new ArrayList<>());

    public final void b(x1_2 task) {
        task.run();
    }
}
