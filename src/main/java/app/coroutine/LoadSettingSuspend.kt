package app.coroutine

import kotlinx.coroutines.flow.firstOrNull

// Returns all stored preferences, or an empty map when the store has none.
suspend fun loadSettingSuspend(store: PreferenceStore): Any? =
    store.dataStore.data.firstOrNull()?.asMap() ?: emptyMap<Any, Any>()
