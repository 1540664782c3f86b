/*
 * Binder contract in the AIDL style, with no methods of its own. Stub is the in-process side and
 * registers itself under DESCRIPTOR when it is built. asInterface turns any IBinder into a
 * RemoteService: either that Stub itself or a Proxy that holds the binder.
 */
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A binder interface in the AIDL style. */
public interface RemoteService extends IInterface {

    abstract class Stub extends Binder implements RemoteService {
        public static final String DESCRIPTOR = "remote.RemoteService";

        public Stub() {
            // This registration is what lets queryLocalInterface in asInterface find this object
            // when client and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for null, the local object when in this process, else a proxy to the remote one. */
        public static RemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from another process gives null here, which leads to the Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteService) {
                return (RemoteService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements RemoteService {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The proxy returns the binder it wraps, so passing it on keeps the same remote
                // object.
                return remote;
            }
        }
    }
}
