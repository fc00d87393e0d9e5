// Stand-in for DataStore's Preferences, a snapshot of the store; hands on to the real one.
package N

import androidx.datastore.preferences.core.Preferences

class b_2(
    val preferences: Preferences,
) {
    fun c(key: d_2): Any? = preferences[key]

    fun a(): Map<d_2, Any> = preferences.asMap()
}
