package app.coroutine

import N.d_2
import N2.l_2
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlin.coroutines.Continuation

// Sets key to value, or removes key when value is null.
class EditNullableLong(
    val key: d_2,
    val value: Long?,
    continuation: Continuation<*>?,
) : l_2 {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(preferences: MutablePreferences) {
        if (value == null) preferences.remove(key) else preferences[key as Preferences.Key<Long>] = value
    }
}
