package app.svg

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

/**
 * A resource transcoder that transcodes SVG documents to [SvgPictureDrawable]s.
 */

class SvgDrawableTranscoder : ResourceTranscoder<SVG, Drawable> {

    /**
     * Transcodes an SVG image to a Drawable and returns it as a Resource.
     *
     * @param toTranscode the SVG image to be transcoded
     * @param options     the set of options to be used during the decoding process
     * @return            a resource containing the transcoded Drawable
     */

    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<Drawable> {
        val svg = toTranscode.get()
        val picture = svg.renderToPicture()
        // The SvgPictureDrawable type is what LayerTypeRequestListener checks before switching the
        // view to a software layer.
        val drawable: Drawable = SvgPictureDrawable(picture)
        return SimpleResource(drawable)
    }
}
