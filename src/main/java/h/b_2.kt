/*
 * Maps an optional e0 and a c0 to an a0, or to null; the instance a always returns null.
 */
package h

import java.io.IOException

fun interface b_2 {

    @Throws(IOException::class)
    fun a(source: e0?, response: c0): a0?

    companion object a_2 {
        @JvmField
        val a: b_2 = a_3()

        @JvmField
        val b: b_2 = h.g0.c.b_2()

        private class a_3 : b_2 {
            override fun a(source: e0?, response: c0): a0? = null
        }
    }
}
