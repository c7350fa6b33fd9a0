package app.svg

import android.graphics.Picture
import android.graphics.drawable.PictureDrawable

/**
 * `SvgPictureDrawable` is a subclass of `PictureDrawable` used to render SVG `picture`
 * objects on Android.
 */
class SvgPictureDrawable : PictureDrawable {
    /**
     * Creates a new instance of `SvgPictureDrawable` with the provided `Picture`.
     *
     * @param picture The `Picture` object used to represent the SVG graphics.
     */
    constructor(picture: Picture) : super(picture)
}
