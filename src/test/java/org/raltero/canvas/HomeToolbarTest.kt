/*
 * Checks the editor's home toolbar and its filter model. The first test drives the launched editor
 * through the compose rule: it opens a category, checks which mode labels appear, and returns by
 * both the on-screen Back button and the system back press. The second test pins the rules of
 * FilterSelection and FilterChoice without any UI.
 */
package org.raltero.canvas

import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.raltero.canvas.models.Action
import org.raltero.canvas.ui.screens.FilterChoice
import org.raltero.canvas.ui.screens.FilterSelection

@RunWith(AndroidJUnit4::class)
class HomeToolbarTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun categoryShowsItsModesAndBackReturnsToCategories(): Unit = composeRule.run {
        launchEditor(editIntent(imageFile(solidBitmap(30, 20, Color.BLUE)), "image/png"))
        onNodeWithText("Transform").performClick()
        onNodeWithText("Crop").assertExists()
        // Brightness missing shows that a category lists only its own modes.
        onNodeWithText("Brightness").assertDoesNotExist()
        onNodeWithContentDescription("Back").performClick()
        onNodeWithText("Adjust").performClick()
        onNodeWithText("Crop").assertDoesNotExist()
        // This uses the system back press, where the earlier step clicked the Back button, so both
        // ways back are covered.
        Espresso.pressBack()
        openMode("Draw", "Highlighter")
        onNodeWithContentDescription("Yellow").assertExists()
    }

    @Test
    fun filterSelectionAndChoiceRules() {
        assertEquals(0f, FilterSelection(FilterChoice.ORIGINAL).amount)
        // Omitting the amount must give 1f, while the ORIGINAL entry above gets 0f.
        assertEquals(FilterSelection(FilterChoice.SEPIA, 1f), FilterSelection(FilterChoice.SEPIA))
        assertEquals(false, FilterSelection(FilterChoice.SEPIA, 0.5f) == FilterSelection(FilterChoice.GREYSCALE, 0.5f))
        // There are exactly three entries, and only the first, ORIGINAL, is not adjustable.
        assertEquals(listOf(false, true, true), FilterChoice.entries.map { it.adjustable })
        assertNull(FilterChoice.ORIGINAL.action(1f))
        assertNull(FilterChoice.ORIGINAL.colorFilter(1f))
        // Greyscale inverts its amount, so 0.25 becomes 0.75, while sepia keeps 0.5 as it is.
        assertEquals(Action.Adjustment.Grey(0.75f), FilterChoice.GREYSCALE.action(0.25f))
        assertEquals(Action.Adjustment.Sepia(0.5f), FilterChoice.SEPIA.action(0.5f))
    }
}
