// Stand-in for DataStore's Preferences.Key, under the name the code uses.
package N

import androidx.datastore.preferences.core.Preferences

typealias d_2 = Preferences.Key<*>
