// Stand-in for the suspend function type of an edit: it changes the mutable preferences.
package N2

import androidx.datastore.preferences.core.MutablePreferences

typealias l_2 = suspend (MutablePreferences) -> Unit
