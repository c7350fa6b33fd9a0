package app.svg

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Options as h_2
import com.bumptech.glide.load.engine.Resource as v_2
import com.bumptech.glide.load.resource.SimpleResource as m_2
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder as e_2
import com.caverock.androidsvg.SVG as g_2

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

    override fun transcode(toTranscode: v_2<g_2>, options: h_2): v_2<Drawable> {
        val svg = toTranscode.get()
        val picture = svg.renderToPicture()
        // The SvgPictureDrawable type is what LayerTypeRequestListener checks before switching the
        // view to a software layer.
        val drawable: Drawable = SvgPictureDrawable(picture)
        return m_2(drawable)
    }
}
