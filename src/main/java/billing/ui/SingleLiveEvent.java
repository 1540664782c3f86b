/*
 * Delivers each value set on the main thread to observers at most once. setValue raises a shared
 * pending flag, and the wrapper that observe registers clears it with compareAndSet before
 * forwarding. A re-subscribing observer therefore does not receive the old value again, and among
 * several observers only the first wrapper to run receives it.
 */
package billing.ui;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleLiveEvent<T> extends MutableLiveData<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public final void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner, new Observer<T>() {
            @Override
            public final void onChanged(@Nullable T t) {
                // Example: setValue(x) sets pending to true; the first wrapper flips it to false
                // and forwards x, and later wrappers see false and skip.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public final void setValue(@Nullable T value) {
        pending.set(true);
        super.setValue(value);
    }

}
