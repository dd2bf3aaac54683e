/*
 * The image screens' own AsyncTask name: it hands on the framework's thread pool, on which
 * ImageGridActivity runs its task.
 */
package com.rennelia.mosque.imageutils;

import java.util.concurrent.Executor;

public class AsyncTask {
	public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
}
