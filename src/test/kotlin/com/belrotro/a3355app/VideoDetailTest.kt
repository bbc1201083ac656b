/*
 * Checks the video detail page: details and related videos, resuming and saving playback choices
 * through PlaybackStore, and rating and commenting that need a logged-in account.
 */
package com.belrotro.a3355app

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ApplicationProvider
import com.belrotro.a3355app.data.local.PlaybackResumeState
import com.belrotro.a3355app.data.local.PlaybackStore
import org.junit.Assert.assertEquals
import org.junit.Test

class VideoDetailTest : AppTest() {
    private val store = PlaybackStore(ApplicationProvider.getApplicationContext())

    private fun assertSelected(text: String) {
        scrollTo(text)
        rule.onNode(hasText(text)).assertIsSelected()
    }

    @Test
    fun pageShowsDetailsAndRelatedVideos() {
        openVideo("电视剧", "青石巷")
        waitForText("主演: 周雪,韩磊")
        scrollTo("相关推荐")
        clickText("云端来信")
        waitForText("导演: 何志明")
    }

    @Test
    fun playbackFollowsChoicesAndResumesWhereItWasLeft() {
        // Seeds video 7, opened below as 山海长歌, at 65,000 ms, which the page shows as 01:05, with
        // 线路二, 第3集 and 1.5x expected selected.
        store.save(7, 1, 2, 65_000, 0, 1.5f)
        openVideo("电视剧", "山海长歌")
        waitForText("已恢复到上次播放位置 01:05")
        listOf("线路二", "第3集", "1.5x").forEach(::assertSelected)
        clickText("线路一")
        // Switching source resets the episode to 第1集.
        assertSelected("第1集")
        clickText("第2集")
        clickText("2.0x")
        clickIcon("返回")
        // Leaving the page saves the new choices, expected below as 线路一, 第2集, 00:00 and 2.0x.
        assertEquals(PlaybackResumeState(0, 1, 0, 2.0f), store.load(7))
        openVideo("电视剧", "山海长歌")
        waitForText("已恢复到上次播放位置 00:00")
        listOf("线路一", "第2集", "2.0x").forEach(::assertSelected)
    }

    @Test
    fun ratingNeedsAnAccountAndIsAveraged() {
        openVideo("电视剧", "云端来信")
        scrollTo("评4分")
        clickIcon("评4分")
        waitForText("请先登录")
        logIn("评分人")
        clickIcon("评4分")
        waitForText("我的评分: 4")
        // With one score of 4 the average is 4.0 over 1 rating.
        waitForText("评分 4.0 (1人评分)")
    }

    @Test
    fun commentsAreSentByAccountsAndShownAtOnce() {
        openVideo("综艺", "欢乐同行")
        scrollTo("发送")
        type("写评论...", "第一期最好看")
        clickText("发送")
        waitForText("请先登录") // the server's 401 body
        logIn("小明")
        // The text typed before logging in is still in the field and is sent now.
        clickText("发送")
        waitForText("第一期最好看")
        waitForText("小明")
        clickText("发送") // the field is empty again: nothing is sent
        assertEquals(0, count(hasText("评论内容不能为空")))
    }
}
