/*
 * Holds, in one eagerly created process-wide instance, the API the app passes in and the DI
 * container of the video-effects screen. The app calls init at start. After that, screen code
 * reaches the container through getInstance.
 */
package us.zoom.feature.videoeffects.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The video-effects service: the app starts it with its API, and the screen's fragments take their
 * use cases and view-model factories from its DI container.
 */
public class ZmVideoEffectsServiceImpl {
    private static final ZmVideoEffectsServiceImpl INSTANCE = new ZmVideoEffectsServiceImpl();

    @Nullable
    private ZmVideoEffectsApi api;
    private ZmVideoEffectsDiContainer videoEffectsDiContainer;

    @NonNull
    public static ZmVideoEffectsServiceImpl getInstance() {
        return INSTANCE;
    }

    /** Called when the app starts: keeps its API and builds a fresh container. */
    public void init(@NonNull ZmVideoEffectsApi api) {
        this.api = api;
        // Each init replaces the container, so use cases and factories taken from an earlier one
        // are no longer the ones handed out.
        this.videoEffectsDiContainer = new ZmVideoEffectsDiContainer();
    }

    @Nullable
    public ZmVideoEffectsApi getApi() {
        return api;
    }

    @NonNull
    public ZmVideoEffectsDiContainer getVideoEffectsDiContainer() {
        return videoEffectsDiContainer;
    }
}
