package app.client.module.feature.helper

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Hands a destination to the map app the user has, as a geo: link. */
object NavigationLauncher {
    fun launch(context: Context, lat: Double, lng: Double, name: String?) {
        // The name is URI-encoded so spaces or brackets cannot break the label, and null gives an
        // empty label. For example, 31.2, 121.5 and "A B" give geo:31.2,121.5?q=31.2,121.5(A%20B).
        val uri = Uri.parse("geo:$lat,$lng?q=$lat,$lng(${Uri.encode(name ?: "")})")
        try {
            // NEW_TASK lets a non-activity context start it.
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // With no map app installed, nothing opens and the user sees no message.
            e.printStackTrace()
        }
    }
}
