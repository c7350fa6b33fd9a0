/*
 * Decodes an SVG input stream into an AndroidSVG document for Glide, sizing the document to the
 * requested dimensions when they are given and turning parse errors into IOException.
 */
package app.svg

import java.io.IOException
import java.io.InputStream
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException

/**
 * A resource decoder that decodes SVG streams into SVG documents.
 */
class SvgDecoder : ResourceDecoder<InputStream, SVG> {
    @Throws(IOException::class)
    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG> {
        try {
            val svg = SVG.getFromInputStream(source)
            // Int.MIN_VALUE is Glide's original-size marker, so the document keeps its own width
            // then; a request for width 200 sets it to 200f.
            if (width != Int.MIN_VALUE) {
                svg.setDocumentWidth(width.toFloat())
            }
            if (height != Int.MIN_VALUE) {
                svg.setDocumentHeight(height.toFloat())
            }
            return SimpleResource(svg)
        } catch (ex: SVGParseException) {
            // Rethrowing as IOException fits the declared contract and keeps the parse error as
            // the cause.
            throw IOException("Cannot load SVG from stream", ex)
        }
    }

    override fun handles(source: InputStream, options: Options): Boolean {
        // Every stream is accepted, so non-SVG input fails only later, in decode.
        return true
    }
}
