package app.coroutine

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.firstOrNull

// Returns the value stored under key, or -1 when it is missing.
suspend fun loadLongSuspend(
    store: PreferenceStore,
    key: Preferences.Key<*>,
): Any =
    store.dataStore.data.firstOrNull()?.get(key) ?: -1L
