// Stand-in for DataStore's edit() under the name the code uses: one edit of the store.
package android.support.v4.media.session

import N.b_2
import N.c_2
import N2.l_2
import androidx.datastore.preferences.core.edit

object a_2 {
    suspend fun t(store: c_2, transform: l_2): b_2 = b_2(store.edit(transform))
}
