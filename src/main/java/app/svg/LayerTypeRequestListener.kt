package app.svg

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget

/**
 * layerType defaults to View.LAYER_TYPE_NONE and is applied only when a load fails.
 */
class LayerTypeRequestListener(
    private val layerType: Int = View.LAYER_TYPE_NONE
) : RequestListener<Any> {

    /**
     * Returns the ImageView from the Target, if it exists.
     *
     * @param target The Target instance to check for ImageView.
     * @return The ImageView instance, or null if it does not exist.
     */
    private fun getViewFromTarget(target: Target<Any>): ImageView? {
        return if (target is ViewTarget<*, *>) {
            // The cast is unchecked, so a target whose view is not an ImageView throws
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
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any>, isFirstResource: Boolean): Boolean {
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
    override fun onResourceReady(resource: Any, model: Any, target: Target<Any>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val view = getViewFromTarget(target)
        // Other drawables leave the layer type untouched, so the software layer persists until a
        // load fails.
        if (view != null && resource is SvgPictureDrawable) {
            // Software layer for SVG pictures
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        // Returning false leaves the event unconsumed, so the target still receives the resource.
        return false
    }
}
