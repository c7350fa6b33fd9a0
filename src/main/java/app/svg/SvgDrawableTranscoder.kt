package app.svg

import android.graphics.drawable.Drawable
import d3.e_2
import p2.h_2
import r2.v_2
import r3.g_2
import x2.m_2

/**
 * A resource transcoder that transcodes SVG documents to [SvgPictureDrawable]s.
 */

class SvgDrawableTranscoder : e_2<g_2, Drawable> {

    /**
     * Transcodes an SVG image to a Drawable and returns it as a Resource.
     *
     * @param toTranscode the SVG image to be transcoded
     * @param options     the set of options to be used during the decoding process
     * @return            a resource containing the transcoded Drawable
     */

    override fun a(toTranscode: v_2<g_2>, options: h_2): v_2<Drawable> {
        val svg = toTranscode.get()
        val picture = svg.k()
        // The SvgPictureDrawable type is what LayerTypeRequestListener checks before switching the
        // view to a software layer.
        val drawable: Drawable = SvgPictureDrawable(picture)
        return m_2(drawable)
    }
}
