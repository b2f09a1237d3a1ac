package app.anim

import android.view.animation.Animation

/** An animation listener that does nothing unless a subclass overrides a step. */
open class SimpleAnimationListener : Animation.AnimationListener {
    /**
     * Subclasses override only the callbacks they need; the rest stay no-ops.
     */
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
