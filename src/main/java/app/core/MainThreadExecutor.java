/*
 * Executor whose single enum instance runs each submitted task on the main thread by posting it to
 * a shared main-looper Handler.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;
    
    @SuppressLint("ThreadPoolCreation")
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    @Override
    public final void execute(Runnable command) {
        // post queues the task, so it runs later on the main thread and never on the caller's
        // stack.
        mainHandler.post(command);
    }
    
}
