package app.core.threading

import android.os.Looper
import j.a.Q
import kotlinx.coroutines.launch

fun runOnMainThread(runnable: Runnable) {
	if (Looper.myLooper() != Looper.getMainLooper()) {
		runnable.run()
	} else {
		AppCoroutines.launch(Q.a()) {
			runnable.run()
		}
	}
}

fun runOnIo(runnable: Runnable) {
	// Runs the work on AppCoroutines with the Q.c() context.
	AppCoroutines.launch(Q.c()) {
		runnable.run()
	}
}

fun runUnconfined(runnable: Runnable) {
	// No context is passed, so AppCoroutines' own context applies.
	AppCoroutines.launch {
		runnable.run()
	}
}
