/*
 * Keeps a steep swipe inside this list by telling the parent not to intercept it, while flatter
 * swipes stay open to the parent. ACTION_DOWN seeds the last touch point, each ACTION_MOVE
 * measures the step since the previous event and sets the parent's intercept permission, and
 * ACTION_UP or ACTION_CANCEL hands interception back.
 */
package us.zoom.feature.videoeffects.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.atan2

class VideoEffectRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    private var lastTouchX = 0f
    private var lastTouchY = 0f

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchX = it.x
                    lastTouchY = it.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val x = it.x
                    val y = it.y
                    // 计算滑动方向
                    val dx = x - lastTouchX
                    val dy = y - lastTouchY
                    // abs(atan2) folds the direction into 0..π: a purely sideways step gives 0 or
                    // π, and a purely vertical step gives π/2 (about 1.57).
                    val angle = atan2(dy.toDouble(), dx.toDouble()).let { angle -> abs(angle) }

                    // Updating here makes the next angle relative to this event, not to the
                    // ACTION_DOWN point.
                    lastTouchX = x
                    lastTouchY = y

                    // Example: a vertical 1.57 lies between the two limits, so the parent is
                    // blocked; a sideways 0 falls below the lower limit and lets the parent
                    // intercept.
                    if (angle < MIN_ANGLE_RAD || angle > MAX_ANGLE_RAD) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // 放开时恢复父容器的拦截功能
                    parent.requestDisallowInterceptTouchEvent(false)
                }
                MotionEvent.ACTION_CANCEL -> {
                    // 取消事件时恢复父容器的拦截功能
                    parent.requestDisallowInterceptTouchEvent(false)
                }
                else -> {
                }
            }
        }

        // The parent requests above never change this view's own answer, which comes from
        // RecyclerView.
        return super.onInterceptTouchEvent(event)
    }

    companion object {
        // Swipes flatter than this angle (radians) are left to the parent
        const val MIN_ANGLE_RAD: Double = 0.2617993877991494
        const val MAX_ANGLE_RAD: Double = 2.8797932657906435
    }
}
