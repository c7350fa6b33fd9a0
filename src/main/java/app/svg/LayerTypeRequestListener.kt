package app.svg

import android.widget.ImageView
import com.bumptech.glide.load.DataSource as a_2
import com.bumptech.glide.load.engine.GlideException as q_2
import com.bumptech.glide.request.RequestListener as f_2
import com.bumptech.glide.request.target.Target as j_2
import com.bumptech.glide.request.target.ViewTarget

/**
 * layerType defaults to 0 (View.LAYER_TYPE_NONE) and is applied only when a load fails.
 */
class LayerTypeRequestListener(
    private val layerType: Int = 0
) : f_2<Any> {

    /**
     * Returns the ImageView from the Target, if it exists.
     *
     * @param target The Target instance to check for ImageView.
     * @return The ImageView instance, or null if it does not exist.
     */
    private fun getViewFromTarget(target: j_2<Any>): ImageView? {
        return if (target is ViewTarget<*, *>) {
            // The cast is unchecked, so a target whose b() is not an ImageView throws
            // ClassCastException.
            target.view as ImageView
        } else null
    }

    /**
     * Called when a request has failed.
     *
     * @param e Optional exception.
     * @param model The model.
     * @param target The target that the resource was loaded into.
     * @param isFirstResource Whether the resource was the first one to be loaded.
     * @return Always false.
     */
    override fun onLoadFailed(e: q_2?, model: Any?, target: j_2<Any>, isFirstResource: Boolean): Boolean {
        val view = getViewFromTarget(target)
        // This resets a reused view that kept the software layer from an earlier SVG load.
        view?.setLayerType(layerType, null)
        return false
    }

    /**
     * Called when a resource is ready to be loaded.
     *
     * @param resource The resource that is ready to be loaded.
     * @param model The model associated with the resource.
     * @param target The target that the resource is being loaded into.
     * @param dataSource The source of the data being loaded.
     * @param isFirstResource Whether this is the first resource loaded.
     * @return Always false.
     */
    override fun onResourceReady(resource: Any, model: Any, target: j_2<Any>, dataSource: a_2, isFirstResource: Boolean): Boolean {
        val view = getViewFromTarget(target)
        // Other drawables leave the layer type untouched, so the software layer persists until a
        // load fails.
        if (view != null && resource is SvgPictureDrawable) {
            // Software layer for SVG pictures
            view.setLayerType(1, null)
        }
        // Returning false leaves the event unconsumed, so the target still receives the resource.
        return false
    }
}
