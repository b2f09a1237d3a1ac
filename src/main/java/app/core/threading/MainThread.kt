/*
 * Runs a Runnable through AppCoroutines: runOnMainThread runs it inline when already on the main
 * looper and otherwise launches on Dispatchers.Main, while runOnIo and runUnconfined launch on IO
 * or the scope's own context.
 */
package app.core.threading

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun runOnMainThread(runnable: Runnable) {
	if (Looper.myLooper() == Looper.getMainLooper()) {
		runnable.run()
	} else {
		AppCoroutines.launch(Dispatchers.Main) {
			runnable.run()
		}
	}
}

fun runOnIo(runnable: Runnable) {
	// Runs the work on AppCoroutines with the Dispatchers.IO context.
	AppCoroutines.launch(Dispatchers.IO) {
		runnable.run()
	}
}

fun runUnconfined(runnable: Runnable) {
	AppCoroutines.launch {
		runnable.run()
	}
}
