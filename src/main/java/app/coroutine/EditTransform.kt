package app.coroutine

import N2.l_2
import androidx.datastore.preferences.core.MutablePreferences
import kotlin.coroutines.Continuation

// The edit step of editPreferencesSuspend: applies the caller's transform to the preferences.
class EditTransform(
    val transform: l_2,
    continuation: Continuation<*>?,
) : l_2 {
    override suspend fun invoke(preferences: MutablePreferences) = transform(preferences)
}
