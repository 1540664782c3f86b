/*
 * Holds one shared single-thread executor, so submitted tasks run one at a time, in order.
 */
package billing.ui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BillingExecutor {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
