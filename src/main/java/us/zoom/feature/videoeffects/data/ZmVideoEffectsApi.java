package us.zoom.feature.videoeffects.data;

import android.app.Activity;

/**
 * What the app around the video-effects screen offers it.
 */
public interface ZmVideoEffectsApi {
    /** The activity that creates or edits a customized avatar. */
    Class<? extends Activity> getCreateAvatarActivityClass();
}
