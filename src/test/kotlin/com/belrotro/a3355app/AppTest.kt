package com.belrotro.a3355app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.belrotro.a3355app.data.local.UserManager
import com.belrotro.a3355app.stub.StubServer
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the stub server (once per JVM) and, unless told not to, the real MainActivity against it. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
abstract class AppTest(launch: Boolean = true) {
    init {
        System.setProperty("api.base.url", StubServer.start())
        UserManager.logout()
    }

    // Effects resume on the test's main thread, as they do on Android's main dispatcher, not on OkHttp's.
    @get:Rule
    val rule: ComposeTestRule = StandardTestDispatcher().let {
        if (launch) createAndroidComposeRule<MainActivity>(it) else createEmptyComposeRule(it)
    }

    fun count(matcher: SemanticsMatcher) = rule.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().size

    fun waitFor(matcher: SemanticsMatcher) = rule.waitUntil(10_000) { count(matcher) > 0 }
    fun waitGone(matcher: SemanticsMatcher) = rule.waitUntil(10_000) { count(matcher) == 0 }
    fun waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    /** Clicks the first clickable match that is on screen (pager pages beside the current one are composed too). */
    fun click(matcher: SemanticsMatcher) {
        val nodes = rule.onAllNodes(matcher and hasClickAction())
        val shown = { (0 until nodes.fetchSemanticsNodes().size).firstOrNull { nodes[it].isDisplayed() } }
        rule.waitUntil(10_000) { shown() != null }
        nodes[shown()!!].performClick()
        rule.waitForIdle()
    }

    fun clickText(text: String) = click(hasText(text))
    fun clickIcon(description: String) = click(hasContentDescription(description))

    fun type(label: String, text: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    fun openVideo(tab: String, title: String) {
        clickText(tab)
        clickText(title)
        waitForText("导演: ", substring = true)
    }

    /** Scrolls the page's outer list (the first scrollable) until the text is composed. */
    fun scrollTo(text: String) = rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(text))

    /** What the screen shows: every text and icon description, in layout order. */
    fun screenText(): String {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { out += it.map { d -> "[$d]" } }
            node.config.getOrNull(SemanticsProperties.Text)?.let { out += it.map { t -> t.text } }
            node.children.forEach(::walk)
        }
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return out.joinToString(" ")
    }
}
