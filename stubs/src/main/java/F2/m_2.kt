// Stand-in for Kotlin's empty map under the name the code uses.
package F2

object m_2 {
    val f: Map<Any, Any> = emptyMap()
}
