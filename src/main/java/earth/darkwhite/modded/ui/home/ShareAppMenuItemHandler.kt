/*
 * Menu click callback that collapses the drop-down menu and then calls shareApp with the stored
 * context.
 */
package earth.darkwhite.modded.ui.home

import android.content.Context

import androidx.compose.runtime.MutableState

class ShareAppMenuItemHandler(
    private val context: Context,
    private val dropDownMenuExpand: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        dropDownMenuExpand.value = false
        shareApp(context)
    }

}
