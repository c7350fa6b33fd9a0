/*
 * Shared helpers let the video effects tests drive ZmVideoEffectsActivity under Robolectric's main
 * looper, which runs queued work only when told to. A test calls showPage first. It then calls
 * tile to read a row after pending work has run, or boundNow to read the state a click left before
 * anything queued runs.
 */
package us.zoom.feature.videoeffects.ui

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.proguard.AvatarItemBinding
import us.zoom.videomeetings.R

/** Runs what is due on the main looper, the delayed refresh and the next frames included. */
fun settle() {
    // Idling 300 ms of fake time runs tasks posted with delays up to that, and anything posted
    // later stays queued.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
}

val container get() = ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer

val ZmVideoEffectsActivity.pager: ViewPager2 get() = findViewById(R.id.viewPager)

/** Shows page [index] and returns its list, laid out. */
fun ZmVideoEffectsActivity.showPage(index: Int): RecyclerView {
    pager.setCurrentItem(index, false)
    settle()
    // Relies on the pager's fragments being tagged "f" plus their item id, as FragmentStateAdapter
    // does when ids equal positions. The cast fails unless the page's root view is the list
    // itself.
    return supportFragmentManager.findFragmentByTag("f$index")!!.requireView() as RecyclerView
}

/** The tile at position, bound to what the list shows now. */
fun RecyclerView.tile(position: Int): AvatarItemBinding {
    settle()
    return boundNow(position)
}

/** The tile at position, bound again at once, before anything pending runs. */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.boundNow(position: Int): AvatarItemBinding {
    // Throws unless the position is currently laid out.
    val holder = findViewHolderForLayoutPosition(position)!!
    (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, position)
    // The binding is read through the holder's getBinding method by reflection, because only the
    // generic ViewHolder type is known here.
    return holder.javaClass.getMethod("getBinding").invoke(holder) as AvatarItemBinding
}

/**
 * Goes through tile, so it settles once per row, and every row must be laid out.
 */
fun RecyclerView.labels(): List<String> = (0 until adapter!!.itemCount).map { tile(it).imgThumbnail.contentDescription.toString() }

/**
 * INVISIBLE and GONE both read as false.
 */
val View.shown get() = visibility == View.VISIBLE
