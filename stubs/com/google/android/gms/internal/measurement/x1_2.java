// Stand-in for the measurement client's "log event" task: running it records the event on its client.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class x1_2 implements Runnable {

    public final j2_2 client;
    public final String origin;
    public final String name;
    public final Bundle params;
    public final boolean flag;

    public x1_2(j2_2 client, String origin, String name, Bundle params, boolean flag) {
        this.client = client;
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.flag = flag;
    }

    @Override
    public final void run() {
        client.events.add(this);
    }
}
