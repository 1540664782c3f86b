/*
 * Adds a required network request to a JobInfo builder by changing the builder passed in.
 */
package app.util;

import android.app.job.JobInfo;
import android.net.NetworkRequest;

public final class JobNetworkHelper {
    public static void applyRequiredNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }
}
