package app.coroutine

import F2.m_2

// Returns all stored preferences, or an empty map when the store has none.
suspend fun loadSettingSuspend(store: PreferenceStore): Any? =
    W2.r_2.c(store.dataStore.t())?.a() ?: m_2.f
