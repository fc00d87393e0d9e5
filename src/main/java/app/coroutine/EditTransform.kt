/*
 * Wraps a caller's suspend transform in a function object that can be handed to DataStore's edit,
 * and passes the mutable preferences straight through.
 */
package app.coroutine

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.coroutines.Continuation

// The edit step of editPreferencesSuspend: applies the caller's transform to the preferences.
class EditTransform(
    val transform: suspend (MutablePreferences) -> Unit,
    continuation: Continuation<*>?,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) = transform(preferences)
}
