package io.openinstall;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class PreferencesLoader {
	private final Executor a = Executors.newSingleThreadExecutor();

	public Future a(Context context, String name, b callback) {
		a preferenceTask = new a(context, name, callback);
		FutureTask task = new FutureTask(preferenceTask);
		this.a.execute(task);
		return task;
	}

	interface b {
		void a(SharedPreferences sharedPreferences);
	}

	private static class a implements Callable {
		private final Context a;
		private final String b;
		private final b c;

		public a(Context context, String name, b callback) {
			this.a = context;
			this.b = name;
			this.c = callback;
		}

		public SharedPreferences a() {
			SharedPreferences sharedPreferences = this.a.getSharedPreferences(this.b, 0);
			if (c != null) {
				this.c.a(sharedPreferences);
			}
			return sharedPreferences;
		}

		@Override
		public Object call() throws Exception {
			return a();
		}
	}
}
