/*
 * Flow collector that reloads the fragment's virtual background list on every value, ignoring its
 * content.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import kotlinx.coroutines.flow.FlowCollector

internal class ItemsRefreshCollector(
    private val fragment: ZmVirtualBackgroundFragment
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        fragment.refreshItems()
    }
}
