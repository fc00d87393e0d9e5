package app.coroutine

// Applies EditNullableLong for key and value in a single edit of the store.
suspend fun loadNullableLongSuspend(
    store: PreferenceStore,
    key: N.d_2,
    value: Long?,
): Any? {
    // Runs as one edit and skips the nested-edit check.
    return android.support.v4.media.session.a_2.t(
        store.dataStore,
        EditNullableLong(key, value, null),
    )
}
