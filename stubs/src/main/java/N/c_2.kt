// Stand-in for the real DataStore of preferences, under the name the code uses; t() gives its data.
package N

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class c_2(
    store: DataStore<Preferences>,
) : DataStore<Preferences> by store {
    fun t(): Flow<b_2> = data.map(::b_2)
}
