/*
 * Opens a named SharedPreferences file on a background thread and returns a Future that yields it.
 * Each loader owns one worker thread, so its loads run one at a time in submission order. load
 * wraps a LoadTask in a FutureTask and submits it; the optional callback runs on the worker thread
 * before the future completes.
 */
package io.openinstall;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class PreferencesLoader {
	/**
	 * A single thread means loads from one instance never overlap.
	 */
	private final Executor executor = Executors.newSingleThreadExecutor();

	public Future load(Context context, String name, Callback callback) {
		FutureTask task = new FutureTask(new LoadTask(context, name, callback));
		this.executor.execute(task);
		return task;
	}

	interface Callback {
		void onLoaded(SharedPreferences sharedPreferences);
	}

	private static class LoadTask implements Callable {
		private final Context context;
		private final String name;
		private final Callback callback;

		public LoadTask(Context context, String name, Callback callback) {
			this.context = context;
			this.name = name;
			this.callback = callback;
		}

		/**
		 * Opens in MODE_PRIVATE; a null callback is skipped and the preferences are only returned
		 * through the future.
		 */
		public SharedPreferences load() {
			SharedPreferences sharedPreferences = this.context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
			if (callback != null) {
				this.callback.onLoaded(sharedPreferences);
			}
			return sharedPreferences;
		}

		@Override
		public Object call() throws Exception {
			return load();
		}
	}
}
