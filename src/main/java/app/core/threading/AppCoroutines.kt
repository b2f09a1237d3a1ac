package app.core.threading

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The app-wide scope: one failed job does not cancel the others. */
object AppCoroutines : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)
