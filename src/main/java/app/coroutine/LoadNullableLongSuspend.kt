package app.coroutine

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

// Applies EditNullableLong for key and value in a single edit of the store.
suspend fun loadNullableLongSuspend(
    store: PreferenceStore,
    key: Preferences.Key<*>,
    value: Long?,
): Any? {
    // Runs as one edit and skips the nested-edit check.
    return store.dataStore.edit(
        EditNullableLong(key, value, null),
    )
}
