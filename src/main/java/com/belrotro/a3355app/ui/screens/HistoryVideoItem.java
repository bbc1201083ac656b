/*
 * Draws one row of the history lazy list: it reads the VideoCard at the given index, keeps a click
 * callback remembered against that card and onVideoClick, and renders HistoryItem with them inside
 * a replace group.
 */
package com.belrotro.a3355app.ui.screens;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.belrotro.a3355app.data.model.VideoCard;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/** 历史列表每一项的内容：取出视频卡片，用记住的点击回调渲染 HistoryItem。 */
public final class HistoryVideoItem
        implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    final List<VideoCard> items;
    final Function1<? super Integer, Unit> onVideoClick;

    @Override
    public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
        invoke(scope, index.intValue(), composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma");
        int dirty;
        // If neither bit of 6 is set, the caller gave no status for scope, so the composer is asked.
        // 4 marks it changed and 2 marks it unchanged.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(scope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // Bits 16 and 32 record index as unchanged or changed; the composer is consulted only if
        // the caller set neither.
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // Masking with 0x93 keeps bits 1, 2, 16 and 128, and only 146 skips; changed 0 with scope
        // and index unchanged gives dirty 18, not 146, so the row is composed anyway.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(802480018, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            // An index beyond items throws, so items must match the count the lazy list was told
            // to show.
            VideoCard item = items.get(index);
            composer.startReplaceGroup(1781310809);
            ComposerKt.sourceInformation(composer, "CN(video)*272@10944L26,272@10907L64:ProfileSubScreens.kt#m2xlnm");
            ComposerKt.sourceInformationMarkerStart(composer, -912368540, "CC(remember):ProfileSubScreens.kt#9igjgp");
            // Using | instead of || makes both changed calls run so each records its value; a new
            // handler or card rebuilds the callback.
            boolean invalid = composer.changed(onVideoClick) | composer.changed(item);
            Object value = composer.rememberedValue();
            if (invalid || value == Composer.Companion.getEmpty()) {
                value = new HistoryVideoClick(onVideoClick, item);
                composer.updateRememberedValue(value);
            }
            @SuppressWarnings("unchecked")
            Function0<Unit> onClick = (Function0<Unit>) value;
            ComposerKt.sourceInformationMarkerEnd(composer);
            ProfileSubScreensKt.HistoryItem(item, onClick, composer, 0);
            // Closes the group opened above; the two calls must stay paired whenever the body
            // runs.
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        // Skipping leaves the row's earlier output in place.
        composer.skipToGroupEnd();
    }

    public HistoryVideoItem(List<VideoCard> items, Function1<? super Integer, Unit> onVideoClick) {
        this.items = items;
        this.onVideoClick = onVideoClick;
    }
}
