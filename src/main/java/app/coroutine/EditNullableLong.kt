/*
 * A suspend edit step handed to DataStore's preference editing, which stores or deletes one Long
 * entry.
 */
package app.coroutine

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlin.coroutines.Continuation

// Sets key to value, or removes key when value is null.
class EditNullableLong(
    val key: Preferences.Key<*>,
    val value: Long?,
    continuation: Continuation<*>?,
) : suspend (MutablePreferences) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(preferences: MutablePreferences) {
        // A null value removes the entry, so a later Long load finds nothing stored under this
        // key.
        if (value == null) preferences.remove(key) else preferences[key as Preferences.Key<Long>] = value
    }
}
