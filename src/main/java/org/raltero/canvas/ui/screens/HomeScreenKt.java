/*
 * Composes the home screen as a full-size column: the image view takes all height left over above
 * a bottom bar, and the bar's content receives the open, save, back and select callbacks plus the
 * current edit category. A system back handler is active only while a category is set. Change
 * flags gathered for each parameter let Compose skip the whole body, keep a remembered back
 * callback, and later rerun the function from the restart block it registers.
 */
package org.raltero.canvas.ui.screens;

import androidx.activity.compose.BackHandlerKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.AndroidImageBitmap;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.unit.IntRect;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.raltero.canvas.models.EditMode$Category;
import org.raltero.canvas.ui.composables.CanvasBottomBarKt;
import org.raltero.canvas.ui.composables.CanvasImageKt;

public abstract class HomeScreenKt {

    public static void HomeScreen(final AndroidImageBitmap image, final IntRect initialCropRect, final boolean isOpeningDisabled, final boolean isBackDisabled, final Function0 onOpenClick, final Function0 onSaveClick, final EditMode$Category mode, final Function1 onBack, final Function1 onSelect, GapComposer gapComposer, int changed) {
        // Calling getClass on each callback throws NullPointerException at once if one is null.
        onOpenClick.getClass();
        onSaveClick.getClass();
        onBack.getClass();
        onSelect.getClass();
        // Must be paired with the endRestartGroup call after the body, whether the body runs or is
        // skipped.
        gapComposer.startRestartGroup(2029265189);
        // Change flags, two bits per parameter
        int dirty = changed | (gapComposer.changedInstance(image) ? 4 : 2) | (gapComposer.changed(initialCropRect) ? 32 : 16) | (gapComposer.changed(isOpeningDisabled) ? 256 : 128) | (gapComposer.changed(isBackDisabled) ? 2048 : 1024) | (gapComposer.changedInstance(onOpenClick) ? 16384 : 8192) | (gapComposer.changedInstance(onSaveClick) ? 131072 : 65536) | (gapComposer.changed(mode == null ? -1 : mode.ordinal()) ? 1048576 : 524288) | (gapComposer.changedInstance(onBack) ? 8388608 : 4194304) | (gapComposer.changedInstance(onSelect) ? 67108864 : 33554432);
        // The mask keeps bit 0 and the low bit of each parameter's slot, and the constant has only
        // those low bits set; for example, image adds 2 when unchanged and 4 when changed, so the
        // body can be skipped only when every parameter reported unchanged.
        if (gapComposer.shouldExecute(dirty & 1, (0x2492493 & dirty) != 38347922)) {
            // With no category selected the screen is in its plain home state and back is not
            // intercepted.
            boolean isEditing = mode != null;
            // 0x1c00000 isolates onBack's slot (bits 22 to 24); it equals 8388608 only when onBack
            // was flagged as a new instance.
            boolean onBackChanged = (0x1c00000 & dirty) == 8388608;
            Object onBackHandler = gapComposer.rememberedValue();
            // The wrapper is rebuilt on the first composition (empty slot) or when onBack changed;
            // otherwise the cached one is reused, so BackHandler gets a stable function.
            if (onBackChanged || onBackHandler == Composer$Companion.Empty) {
                onBackHandler = new Function0() {
                    @Override // kotlin.jvm.functions.Function0
                    public final Object invoke() {
                        onBack.invoke(null);
                        return Unit.INSTANCE;
                    }
                };
                gapComposer.updateRememberedValue(onBackHandler);
            }
            // The first argument enables the handler, so back presses are captured only while
            // editing.
            BackHandlerKt.BackHandler(isEditing, (Function0) onBackHandler, gapComposer, 0);
            Modifier modifier = SizeKt.FillWholeMaxSize;
            ColumnMeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment$Companion.Start, gapComposer, 0);
            long keyHash = gapComposer.compositeKeyHashCode;
            int compositeKeyHash = Long.hashCode(keyHash);
            PersistentCompositionLocalHashMap compositionLocals = gapComposer.currentCompositionLocalScope();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(gapComposer, modifier);
            ComposeUiNode.Companion.getClass();
            Function0 constructor = ComposeUiNode$Companion.Constructor;
            // A layout node is created on the first composition and reused afterwards; end(true)
            // below closes it.
            gapComposer.startReusableNode();
            if (gapComposer.inserting) {
                gapComposer.createNode(constructor);
            } else {
                gapComposer.useNode();
            }
            // Measure policy, composition locals, key hash and modifier are written into the node;
            // set_impl applies a value only when inserting or when it differs.
            Updater.set_impl(gapComposer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(gapComposer, compositionLocals, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(gapComposer, compositeKeyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(gapComposer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(gapComposer, materializedModifier, ComposeUiNode$Companion.SetModifier);
            // Weight 1 with fill true gives the image every bit of height the bottom bar leaves
            // free.
            Modifier imageModifier = PaddingKt.padding_3ABfNKs(SizeKt.FillWholeMaxWidth.then(new LayoutWeightElement(1.0f, true)));
            // dirty & 0x7e forwards bits 1 to 6, the slots of image and initialCropRect, so
            // CanvasImage can reuse this function's change checks.
            CanvasImageKt.CanvasImage(image, initialCropRect, imageModifier, null, null, gapComposer, dirty & 0x7e, 24);
            // The bar content is a remembered composable lambda that captures this call's
            // parameters.
            CanvasBottomBarKt.CanvasBottomBar(null, null, null, ComposableLambdaKt.rememberComposableLambda(-1585299139, new Function2() {
                @Override // kotlin.jvm.functions.Function2
                public final Object invoke(Object obj, Object obj2) {
                    GapComposer contentComposer = (GapComposer) obj;
                    int contentChanged = (Integer) obj2;
                    // The content runs unless its own flags report nothing changed (low two bits
                    // equal to 2).
                    if (contentComposer.shouldExecute(contentChanged & 1, (contentChanged & 3) != 2)) {
                        CanvasBottomBarKt.HomeBottomBarContent(isOpeningDisabled, isBackDisabled, onOpenClick, onSaveClick, mode, onBack, onSelect, contentComposer, 0);
                    } else {
                        contentComposer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            }, gapComposer), gapComposer, 3072, 7);
            gapComposer.end(true);
        } else {
            // Skipping leaves the previously emitted column and its children in place.
            gapComposer.skipToGroupEnd();
        }
        // The scope is null when nothing read during this pass can trigger recomposition, so no
        // restart block is needed.
        RecomposeScopeImpl scope = gapComposer.endRestartGroup();
        if (scope != null) {
            scope.block = new Function2() {
                @Override // kotlin.jvm.functions.Function2
                public final Object invoke(Object obj, Object obj2) {
                    GapComposer scopeComposer = (GapComposer) obj;
                    ((Integer) obj2).getClass();
                    // Reruns HomeScreen with the same captured arguments; the flags built from 1
                    // set bit 0, which is passed to shouldExecute.
                    HomeScreenKt.HomeScreen(image, initialCropRect, isOpeningDisabled, isBackDisabled, onOpenClick, onSaveClick, mode, onBack, onSelect, scopeComposer, RecomposeScopeImplKt.updateChangedFlags(1));
                    return Unit.INSTANCE;
                }
            };
        }
    }
}
