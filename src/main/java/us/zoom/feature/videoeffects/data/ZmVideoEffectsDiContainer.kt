/*
 * Builds the whole object graph of the video-effects screen once, when the container is
 * constructed. A single callback data source feeds the engine. Each effect area (virtual
 * backgrounds, avatars, filters) gets its own emitter, shared by its use case and its view-model
 * factory, so events from a use case reach the view models that factory creates. Property
 * initialisers run top to bottom, so everything below depends on engine being declared before it.
 */
package us.zoom.feature.videoeffects.data

import androidx.lifecycle.ViewModelProvider
import us.zoom.feature.videoeffects.engine.ZmVideoEffectsEngine
import us.zoom.feature.videoeffects.ui.avatar.Zm3DAvatarViewModel
import us.zoom.feature.videoeffects.ui.videofilters.ZmVideoFilterViewModel
import us.zoom.feature.videoeffects.ui.virtualbackground.ZmVirtualBackgroundViewModel
import us.zoom.proguard.AvatarEventEmitter
import us.zoom.proguard.AvatarUseCase
import us.zoom.proguard.CustomAvatarUseCase
import us.zoom.proguard.VideoEffectsCallbackDataSource
import us.zoom.proguard.VideoFilterEmitter
import us.zoom.proguard.VideoFilterUseCase
import us.zoom.proguard.VirtualBackgroundEventEmitter
import us.zoom.proguard.VirtualBackgroundUseCase

/**
 * Creates each use case, emitter, callback data source and view-model factory of the
 * video-effects screen once, and hands them out.
 */
class ZmVideoEffectsDiContainer {
    /**
     * Shared by the engine and by the avatar and filter view-model factories.
     */
    private val callbackDataSource = VideoEffectsCallbackDataSource()
    val engine = ZmVideoEffectsEngine(callbackDataSource)

    private val vbEmitter = VirtualBackgroundEventEmitter()
    private val vbUseCase = VirtualBackgroundUseCase(engine, vbEmitter)
    private val vbViewModelFactory = ZmVirtualBackgroundViewModel.Factory(vbUseCase, vbEmitter)

    private val avatarEmitter = AvatarEventEmitter()
    /**
     * Public, unlike the other use cases, and read directly by
     * ZmVideoEffectsActivity.refreshCanEditUI.
     */
    val avatarUseCase = AvatarUseCase(engine, avatarEmitter)
    /**
     * This is the avatar factory. Its CustomAvatarUseCase is created inline and kept nowhere else
     * in the container.
     */
    val viewModelFactory = Zm3DAvatarViewModel.Factory(
        callbackDataSource, avatarUseCase, CustomAvatarUseCase(engine), avatarEmitter
    )

    private val filterEmitter = VideoFilterEmitter()
    private val filterUseCase = VideoFilterUseCase(engine, filterEmitter)
    private val filterViewModelFactory =
        ZmVideoFilterViewModel.VideoFilterViewModelFactory(callbackDataSource, filterUseCase, filterEmitter)

    fun getVirtualBackgroundViewModelFactory(): ViewModelProvider.Factory = vbViewModelFactory

    fun getVirtualBackgroundUseCase(): VirtualBackgroundUseCase = vbUseCase

    fun videoFilterViewModelFactory(): ViewModelProvider.Factory = filterViewModelFactory

    fun videoFilterUseCase(): VideoFilterUseCase = filterUseCase
}
