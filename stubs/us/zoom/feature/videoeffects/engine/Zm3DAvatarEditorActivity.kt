/*
 * STAND-IN for the 3D avatar editor, whose renderer cannot be had here. It shows which avatar it
 * edits (the extra_edit_avatar_type / extra_edit_avatar_index extras); Done saves a new customized
 * avatar in the engine when it was opened without one, then closes.
 */
package us.zoom.feature.videoeffects.engine

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.videomeetings.R

class Zm3DAvatarEditorActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getIntExtra(EXTRA_TYPE, -1)
        val index = intent.getIntExtra(EXTRA_INDEX, -1)
        val info = TextView(this).apply {
            id = R.id.avatarEditorInfo
            text = if (index < 0) getString(R.string.zm_avatar_editor_new) else getString(R.string.zm_avatar_editor_edit, type, index)
        }
        val done = Button(this).apply {
            id = R.id.avatarEditorDone
            setText(R.string.zm_btn_done)
            setOnClickListener {
                if (index < 0) {
                    val container = ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer
                    container.engine.saveCustomizedAvatar()
                    container.avatarUseCase.reloadItems()
                }
                finish()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(info)
            addView(done)
        })
    }

    companion object {
        const val EXTRA_TYPE = "extra_edit_avatar_type"
        const val EXTRA_INDEX = "extra_edit_avatar_index"
    }
}
