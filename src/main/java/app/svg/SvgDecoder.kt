package app.svg

import java.io.IOException
import java.io.InputStream
import com.bumptech.glide.load.Options as h_2
import com.bumptech.glide.load.ResourceDecoder as j_2
import com.bumptech.glide.load.engine.Resource as v_2
import com.bumptech.glide.load.resource.SimpleResource as m_2
import com.caverock.androidsvg.SVG as g_2

/**
 * A resource decoder that decodes SVG streams into SVG documents.
 */
class SvgDecoder : j_2<InputStream, g_2> {
    @Throws(IOException::class)
    override fun decode(source: InputStream, width: Int, height: Int, options: h_2): v_2<g_2> {
        try {
            val svg = g_2.getFromInputStream(source)
            // Int.MIN_VALUE skips the call and leaves that dimension as parsed from the stream.
            if (width != Int.MIN_VALUE) {
                svg.setDocumentWidth(width.toFloat())
            }
            if (height != Int.MIN_VALUE) {
                svg.setDocumentHeight(height.toFloat())
            }
            return m_2(svg)
        } catch (ex: com.caverock.androidsvg.SVGParseException) {
            throw IOException("Cannot load SVG from stream", ex)
        }
    }

    override fun handles(source: InputStream, options: h_2): Boolean {
        // Every stream is accepted, so non-SVG input fails only later, in b.
        return true
    }
}
