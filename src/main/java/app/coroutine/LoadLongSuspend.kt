package app.coroutine

// Returns the value stored under key, or -1 when it is missing.
suspend fun loadLongSuspend(
    store: PreferenceStore,
    key: N.d_2,
): Any =
    W2.r_2.c(store.dataStore.t())?.c(key) ?: -1L
