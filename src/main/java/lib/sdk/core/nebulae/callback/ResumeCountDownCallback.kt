package lib.sdk.core.nebulae.callback

import android.view.View

/** The splash countdown picked up again when the window has focus again. */
class ResumeCountDownCallback(view: View) : CountDownCallback(view)
