/*
 * Runs a DataStore edit behind a per-store flag, so a transform cannot start another edit on the
 * same store. The flag in store.editing is set before the edit and cleared in the finally. It is
 * therefore reset even when the transform or the edit throws.
 */
package app.coroutine

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

// Nested edit() calls on the same store would deadlock, so they are rejected up front.
suspend fun editPreferencesSuspend(
    store: PreferenceStore,
    transform: suspend (MutablePreferences) -> Unit,
): Preferences {
    if (store.editing.get() == true) {
        throw IllegalStateException(
            "Don't call JavaDataStorage.edit() from within an existing edit() callback.\n" +
                "This causes deadlocks, and is generally indicative of a code smell.\n" +
                "Instead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. ",
        )
    }
    store.editing.set(true)
    try {
        return store.dataStore.edit(EditTransform(transform, null))
    } finally {
        store.editing.set(false)
    }
}
