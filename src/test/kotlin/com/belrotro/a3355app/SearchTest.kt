/*
 * Searches through the text field and the search icon, checking blank, unmatched and multi-page
 * queries.
 */
package com.belrotro.a3355app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchTest : AppTest() {
    private fun query(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    @Test
    fun searchFindsPagesAndOpensResults() {
        val none = hasText("没有找到相关视频")
        clickIcon("搜索")
        query("   ")
        clickIcon("搜索")
        // Checked at once: a blank query must not bring up the no-results message.
        assertEquals(0, count(none))
        query("不存在的片名")
        clickIcon("搜索")
        waitFor(none)
        // An actor in five videos: four on page 1, the fifth appended from page 2
        query("周雪")
        clickIcon("搜索")
        // Waiting for all five shows the second page was appended rather than replacing the first.
        listOf("山海长歌", "青石巷", "舞台之星", "重生千金", "逆袭之路").forEach(::waitForText)
        clickText("青石巷")
        waitForText("导演: 孙文")
    }
}
