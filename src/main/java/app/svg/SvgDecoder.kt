package app.svg

import java.io.IOException
import java.io.InputStream
import p2.h_2
import p2.j_2
import r2.v_2
import r3.g_2
import x2.m_2

/**
 * A resource decoder that decodes SVG streams into SVG documents.
 */
class SvgDecoder : j_2<InputStream, g_2> {
    @Throws(IOException::class)
    override fun b(source: InputStream, width: Int, height: Int, options: h_2): v_2<g_2> {
        try {
            val svg = g_2.h(source)
            // Int.MIN_VALUE skips the call and leaves that dimension as parsed from the stream.
            if (width != Int.MIN_VALUE) {
                svg.q(width)
            }
            if (height != Int.MIN_VALUE) {
                svg.p(height)
            }
            return m_2(svg)
        } catch (ex: r3.j_2) {
            throw IOException("Cannot load SVG from stream", ex)
        }
    }

    override fun a(source: InputStream, options: h_2): Boolean {
        // Every stream is accepted, so non-SVG input fails only later, in b.
        return true
    }
}
