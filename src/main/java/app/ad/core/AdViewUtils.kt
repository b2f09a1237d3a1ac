/*
 * Detaches a view from its parent, if that parent is a ViewGroup.
 */
package app.ad.core

import android.view.View
import android.view.ViewGroup

object AdViewUtils {
    @JvmStatic
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
