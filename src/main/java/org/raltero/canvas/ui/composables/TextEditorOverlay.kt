/*
 * A text field over the image with a colour choice from the stroke palette, and cancel and done
 * buttons. Done hands over the typed text and its style; an empty text is cancelled instead.
 */
package org.raltero.canvas.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.raltero.canvas.R

/**
 * The text and the colour are local state, so both reset each time the overlay enters composition.
 * The style handed to onDone is rebuilt on every recomposition from the current colour at a fixed
 * 20 sp.
 */
@Composable
fun TextEditorOverlay(
    onCancel: () -> Unit,
    onDone: (text: String, style: TextStyle) -> Unit,
    modifier: Modifier = Modifier,
) {
    var text by remember { mutableStateOf("") }
    // Each new overlay starts in red until a palette colour is picked.
    var color by remember { mutableStateOf(Color.Red) }
    val focusRequester = remember { FocusRequester() }
    // The same style both draws the field and goes to onDone, so the placed text looks like what
    // was typed.
    val style = TextStyle(color = color, fontSize = 20.sp)
    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.6f))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TextField(
            value = text,
            onValueChange = { text = it },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            textStyle = style,
            placeholder = { Text(stringResource(R.string.text_hint)) },
        )
        // Picking a colour recomposes the field, redrawing the typed text in that colour.
        StrokeColorPalette(color = color, onColorSelected = { color = it })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onCancel) {
                Text(stringResource(R.string.cancel_action))
            }
            // isBlank counts whitespace-only text as empty, so "   " cancels rather than placing
            // an invisible text.
            TextButton(onClick = { if (text.isBlank()) onCancel() else onDone(text, style) }) {
                Text(stringResource(R.string.done))
            }
        }
    }
    // Keyed on the remembered requester, so this runs once per appearance. It runs after the first
    // composition, by which time the field has attached the requester that requestFocus needs.
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
    }
}
