/*
 * The editor's top app bar: the app's name at home and the edit mode's name on an edit screen, a
 * close or back button that pops, and at home the save, share and export actions.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.SaveAs
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import org.raltero.canvas.R
import org.raltero.canvas.ui.navigation.Screen

@Composable
fun CanvasTopAppBar(
    isHome: Boolean,
    onPop: () -> Unit,
    currentScreen: Screen,
    isWritable: Boolean,
    onSave: () -> Unit,
    onShare: () -> Unit,
    onExport: () -> Unit,
) {
    TopAppBar(
        title = {
            val editMode = (currentScreen as? Screen.Edit)?.editMode
            Text(stringResource(editMode?.let(::editModeLabelRes) ?: R.string.app_name))
        },
        navigationIcon = {
            if (isHome) {
                ActionButton(true, onPop, Icons.Default.Close, R.string.close)
            } else {
                ActionButton(true, onPop, Icons.AutoMirrored.Filled.ArrowBack, R.string.back)
            }
        },
        actions = {
            if (isHome) {
                if (isWritable) {
                    ActionButton(true, onSave, Icons.Default.Save, R.string.save)
                }
                ActionButton(true, onShare, Icons.Default.Share, R.string.share)
                ActionButton(true, onExport, Icons.Default.SaveAs, R.string.export)
            }
        },
    )
}
