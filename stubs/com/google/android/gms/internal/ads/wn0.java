// Stand-in for the ad service's background executors (the ad SDK is served by no registry).
package com.google.android.gms.internal.ads;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public final class wn0 {
    public static final Executor b = AsyncTask.THREAD_POOL_EXECUTOR;
}
