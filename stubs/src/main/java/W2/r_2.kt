// Stand-in for kotlinx-coroutines' Flow.firstOrNull under the name the code uses.
package W2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull

object r_2 {
    suspend fun <T> c(flow: Flow<T>): T? = flow.firstOrNull()
}
