/*
 * Tells image loaders whether a context can still be used: false only when it is, or directly
 * wraps, an Activity that is finishing or destroyed.
 */
package app.picture.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextAliveUtils {

    public static boolean isContextAlive(Context context) {
        if (context instanceof Activity) {
            return !isActivityAlive((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                return !isActivityAlive((Activity) contextWrapper.getBaseContext());
            }
        }
        // Non-activity contexts, null, and wrappers whose base is not an Activity count as usable;
        // only one wrapper level is unwrapped.
        return true;
    }

    // Returns true when the activity is missing, finishing or destroyed
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) return true;
        return activity.isFinishing() || activity.isDestroyed();
    }
}
