/*
 * An abstract body exposes an optional x type through b(), a length through a(), and writes itself
 * to a g_2 sink through f(); d() and e() default to false. The companion builds in-memory bodies
 * from a String or from a slice of a ByteArray, and the String path takes its charset from the
 * given type when it names one.
 */
package h

import i.g_2
import java.io.IOException
import java.nio.charset.Charset

abstract class b0 {

    abstract fun b(): x?

    @Throws(IOException::class)
    abstract fun a(): Long


    @Throws(IOException::class)
    abstract fun f(sink: g_2)

    open fun d() = false

    open fun e() = false

    companion object a_2 {

        fun String.a(contentType: x?): b0 {
            var charset: Charset = g.b0.d_2.a
            var finalContentType = contentType
            if (finalContentType != null) {
                val resolvedCharset = x.d(finalContentType, null, 1, null)
                if (resolvedCharset == null) {
                    // When the type names no charset, the default charset is kept and ";
                    // charset=utf-8" is appended to the type.
                    finalContentType = x.c.b("$finalContentType; charset=utf-8")
                } else {
                    charset = resolvedCharset
                }
            }
            val bytes = toByteArray(charset)
            return bytes.c(finalContentType, 0, bytes.size)
        }


        fun ByteArray.c(contentType: x? = null, offset: Int = 0, byteCounter: Int = size): b0 {
            h.g0.b_2.i(size, offset, byteCounter)
            return object : b0() {
                override fun b() = contentType

                // The length is the count, not size minus offset: a 10-byte array with offset 2
                // and count 5 reports 5 and writes bytes 2 to 6.
                override fun a() = byteCounter.toLong()

                override fun f(sink: g_2) {
                    sink.x0(this@c, offset, byteCounter)
                }
            }
        }


        fun b(fileType: x?, content: String) = content.a(fileType)

        @JvmStatic
        fun c(contentType: x?, content: String): b0 = b(contentType, content)
    }
}
