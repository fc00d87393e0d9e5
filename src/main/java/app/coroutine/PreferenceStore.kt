/*
 * Builds the app's one preference DataStore, kept in settings.preferences_pb under the files
 * directory.
 */
package app.coroutine

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

// The app's preferences; editing is set while editPreferencesSuspend runs a transform.
class PreferenceStore(context: Context) {
    val dataStore = PreferenceDataStoreFactory.create { File(context.filesDir, "settings.preferences_pb") }
    /**
     * Starts false, and a nested edit made while it is set is refused, as the tests expect.
     */
    val editing = AtomicBoolean(false)
}
