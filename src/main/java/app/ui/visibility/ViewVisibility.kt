/*
 * Shows or hides views, doing nothing when the view is null.
 */
package app.ui.visibility

import android.view.View

/** Showing and hiding a view. */
object ViewVisibility {
    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        // GONE also frees the view's layout space.
        view?.visibility = View.GONE
    }
}

fun View.show() = ViewVisibility.show(this)

fun View.hide() = ViewVisibility.hide(this)
