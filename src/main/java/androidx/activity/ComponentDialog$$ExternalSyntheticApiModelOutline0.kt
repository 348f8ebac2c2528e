/*
 * Wraps single Android framework calls as static inline helpers: constructors, a cast, a
 * back-dispatcher lookup and a field write. Overloads of m differ only by parameter types, and
 * none keeps state, so calls may come in any order.
 */
package androidx.activity

import android.app.NotificationChannel
import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.res.Configuration
import android.media.session.MediaSession
import android.os.Bundle
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

object `ComponentDialog$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    inline fun m(id: String, name: CharSequence, importance: Int) = NotificationChannel(id, name, importance)

    @JvmStatic
    inline fun m(intent: Intent) = JobWorkItem(intent)

    /**
     * Returns the builder, not a ShortcutInfo, so the caller must still call build.
     */
    @JvmStatic
    inline fun m(context: Context, id: String) = ShortcutInfo.Builder(context, id)

    @JvmStatic
    inline fun m(context: Context, tag: String, sessionInfo: Bundle) = MediaSession(context, tag, sessionInfo)

    /**
     * Only creates the exception; the caller must throw it.
     */
    @JvmStatic
    inline fun m() = InspectionCompanion.UninitializedPropertyMapException()

    /**
     * The nullable cast lets null through, while any other object that is not an
     * OnBackInvokedCallback throws ClassCastException.
     */
    @JvmStatic
    inline fun m(obj: Any?) = obj as OnBackInvokedCallback?

    @JvmStatic
    inline fun m(componentDialog: ComponentDialog): OnBackInvokedDispatcher = componentDialog.getOnBackInvokedDispatcher()

    @JvmStatic
    inline fun noOp() {
    }

    @JvmStatic
    inline fun m(configuration: Configuration, colorMode: Int) {
        // This replaces every colorMode bit at once, so colorMode must already combine any bits to
        // keep.
        configuration.colorMode = colorMode
    }
}
