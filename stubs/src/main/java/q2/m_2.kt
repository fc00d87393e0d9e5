// Stand-in for the Flutter engine's method call handler of one channel.
package q2

interface m_2 {
    fun onMethodCall(call: l_2, result: n_2)
}
