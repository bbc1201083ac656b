/*
 * Exercises the category tabs: paging and filtering a movie list, and switching the short-drama
 * tab between list and player modes.
 */
package com.belrotro.a3355app

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import org.junit.Test

class TabsTest : AppTest() {
    @Test
    fun categoryAppendsTheNextPageFiltersAndOpensAVideo() {
        clickText("电影")
        waitForText("笑面厨神") // the oldest movie: page 2 of 2
        clickIcon("筛选")
        clickText("喜剧")
        // Choosing 喜剧 must drop 星河追光 while 午夜列车 stays, so the filter narrows the list.
        waitGone(hasText("星河追光"))
        waitForText("午夜列车")
        clickText("完成")
        clickText("雨夜快递")
        waitForText("导演: 何志明")
    }

    @Test
    fun shortDramaSwitchesModesAndPlaysOnlyOnItsTab() {
        val player = hasContentDescription("短剧播放器")
        waitForText("逆袭之路")
        clickIcon("短视频模式")
        waitFor(player)
        clickText("电影")
        // The player exists only while the short-drama tab is shown, and returning to the tab
        // restores player mode.
        waitGone(player)
        clickText("短剧")
        waitFor(player)
        clickText("闪婚总裁")
        waitForText("导演: 吴凡")
        clickIcon("返回")
        clickIcon("列表模式")
        waitGone(player)
        waitForText("逆袭之路")
    }
}
