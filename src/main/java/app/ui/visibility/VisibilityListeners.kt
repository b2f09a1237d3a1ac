package app.ui.visibility

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/** The action that View.postDelayed posts. */
class DelayedAction(private val action: () -> Unit) : Runnable {
    /**
     * Wrapping the lambda gives postDelayed a Runnable that can later be passed to
     * removeCallbacks.
     */
    override fun run() = action()
}

/** Hands the view to the callback on the first global layout pass, then stops listening. */
class ViewGlobalLayoutListener(private val view: View, private val callback: (View) -> Unit) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed before the callback runs, so a layout pass the callback triggers does not call
        // it again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        callback(view)
    }
}

/** Checks the view's on-screen visibility on every layout pass; the check reports changes. */
class VisibilityLayoutListener(
    val visibilityCallback: VisibilityChangeCallback,
    val view: View,
    val hashCode: Int,
    private val checkVisibility: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() = checkVisibility()
}

/** A child added to or removed from a watched group checks the view's visibility again. */
class HierarchyChangeListener(private val listener: VisibilityLayoutListener) : ViewGroup.OnHierarchyChangeListener {
    /**
     * Both added and removed children rerun the visibility check; parent and child are not used.
     */
    override fun onChildViewAdded(parent: View?, child: View?) = listener.onGlobalLayout()

    override fun onChildViewRemoved(parent: View?, child: View?) = listener.onGlobalLayout()
}

/** Once the view leaves its window, the listeners that onVisibilityChange registered are removed. */
class AttachStateChangeListener(
    private val view: View,
    private val layoutListener: VisibilityLayoutListener,
    private val focusChangeListener: ViewTreeObserver.OnWindowFocusChangeListener,
    private val scrollListener: ViewTreeObserver.OnScrollChangedListener?,
    private val viewGroups: List<ViewGroup>
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) = Unit

    /**
     * Clears the hierarchy listener of each given group, including one set there after
     * registration.
     */
    override fun onViewDetachedFromWindow(v: View) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        view.viewTreeObserver.removeOnWindowFocusChangeListener(focusChangeListener)
        scrollListener?.let { view.viewTreeObserver.removeOnScrollChangedListener(it) }
        viewGroups.forEach { it.setOnHierarchyChangeListener(null) }
        // It removes itself too, so nothing from onVisibilityChange stays on the view after its
        // first detach.
        view.removeOnAttachStateChangeListener(this)
    }
}
