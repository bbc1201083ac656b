/*
 * Drives the profile tab's history, favourites, downloads, settings and about pages through the
 * UI, checking that each reflects what was done on detail pages and that back returns to the
 * profile.
 */
package com.belrotro.a3355app

import androidx.compose.ui.test.hasContentDescription
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfilePagesTest : AppTest() {
    @Test
    fun historyListsOpenedVideosNewestFirst() {
        openVideo("电影", "星河追光")
        clickIcon("返回")
        openVideo("电影", "雨夜快递")
        clickIcon("返回")
        clickIcon("我的")
        clickText("观看历史")
        waitForText("星河追光")
        val screen = screenText()
        // 雨夜快递 was opened second, so it must come first; the whole screen text is the failure
        // message.
        assertTrue(screen, screen.indexOf("雨夜快递") < screen.indexOf("星河追光"))
        clickText("星河追光")
        waitForText("导演: 林远")
    }

    @Test
    fun favouritesFollowTheToggle() {
        openVideo("电影", "午夜列车")
        clickIcon("收藏")
        waitFor(hasContentDescription("取消收藏"))
        clickIcon("返回")
        clickIcon("我的")
        clickText("我的收藏")
        clickText("午夜列车")
        clickIcon("取消收藏")
        clickIcon("返回")
        // The favourites list is shown again after back, so the removal made on the detail page
        // must already show.
        waitForText("暂无收藏")
    }

    @Test
    fun downloadsSettingsAndAboutOpenAndGoBack() {
        clickIcon("我的")
        listOf("我的下载" to "暂无下载内容", "设置" to "未登录", "关于" to "版本 1.2.0").forEach { (entry, shown) ->
            clickText(entry)
            waitForText(shown)
            clickIcon("返回")
            // Waiting for the profile page keeps the next entry's click off the page being left.
            waitForText("观看历史")
        }
    }
}
