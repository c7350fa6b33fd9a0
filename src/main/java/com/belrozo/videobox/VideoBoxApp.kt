/*
 * Sets up process-wide state when the application starts: a static handle to itself, Glide's
 * decoding of SVG streams into drawables, and the video-effects service.
 */
package com.belrozo.videobox

import android.app.Application
import android.graphics.drawable.Drawable
import app.svg.SvgDecoder
import app.svg.SvgDrawableTranscoder
import com.bumptech.glide.Glide
import com.caverock.androidsvg.SVG
import java.io.InputStream
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.engine.Zm3DAvatarEditorActivity

/**
 * The app: registers the SVG decoder and transcoder with Glide and starts the video-effects
 * service with the app's API.
 */
class VideoBoxApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // This is set first because PTSettingHelperProvider reads this lateinit property, and
        // reading it before onCreate has run throws.
        instance = this
        Glide.get(this).registry
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
            .register(SVG::class.java, Drawable::class.java, SvgDrawableTranscoder())
        // The lambda implements ZmVideoEffectsApi by returning the avatar editor activity class.
        // init also builds the service's DI container, so this call must come before the effects
        // screen asks for it.
        ZmVideoEffectsServiceImpl.getInstance().init { Zm3DAvatarEditorActivity::class.java }
    }

    companion object {
        lateinit var instance: VideoBoxApp
            private set
    }
}
