/*
 * Robolectric test of loading SVG files through Glide into an ImageView with the layer type
 * request listener attached. It writes a small SVG into the cache directory, loads it, and waits
 * until the picture drawable reaches the view with a software layer. It then loads a file that
 * does not exist and waits for the layer type to go back to none.
 */
package app.svg

import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.activity.ComponentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.caverock.androidsvg.SVG
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SvgGlideTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val view = ImageView(activity).also { activity.setContentView(it) }

    @Suppress("UNCHECKED_CAST")
    private fun load(file: File) {
        Glide.with(view).load(file).decode(SVG::class.java)
            .listener(LayerTypeRequestListener() as RequestListener<Drawable>)
            .into(view)
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls for up to ten seconds, draining the main looper between checks because Glide
        // delivers its results there; the loop ends early once done is true.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun anSvgLoadsAsSvgPictureDrawableOnASoftwareLayerAndAFailedLoadResetsTheLayer() {
        val svg = File(activity.cacheDir, "dot.svg").apply {
            writeText("""<svg xmlns="http://www.w3.org/2000/svg" width="20" height="10"><circle cx="5" cy="5" r="4" fill="red"/></svg>""")
        }
        load(svg)
        waitFor { view.drawable is SvgPictureDrawable }
        assertTrue(view.drawable is SvgPictureDrawable)
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.layerType)

        // A nonexistent file makes the load fail, and the failed load is expected to reset the
        // layer.
        load(File(activity.cacheDir, "missing.svg"))
        waitFor { view.layerType == View.LAYER_TYPE_NONE }
        assertEquals(View.LAYER_TYPE_NONE, view.layerType)
    }
}
