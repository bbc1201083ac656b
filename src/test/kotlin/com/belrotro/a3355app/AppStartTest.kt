package com.belrotro.a3355app

import org.junit.Assert.assertTrue
import org.junit.Test

/** The start: the real MyApplication and MainActivity against the stub; prints what the screen shows. */
class AppStartTest : AppTest() {
    @Test
    fun start() {
        waitForText("闪婚总裁")
        val screen = screenText()
        println(screen)
        listOf("短剧", "电影", "电视剧", "综艺", "动漫").forEach { assertTrue(it, screen.contains(it)) }
    }
}
