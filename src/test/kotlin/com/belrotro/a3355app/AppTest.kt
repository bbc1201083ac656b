package com.belrotro.a3355app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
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
import androidx.compose.ui.test.performTextInput
import com.belrotro.a3355app.data.local.UserManager
import com.belrotro.a3355app.stub.StubServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the stub server (once per JVM) and, unless told not to, the real MainActivity against it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest(launch: Boolean = true) {
    init {
        System.setProperty("api.base.url", StubServer.start())
        UserManager.logout()
    }

    @get:Rule
    val rule: ComposeTestRule = if (launch) createAndroidComposeRule<MainActivity>() else createEmptyComposeRule()

    fun count(matcher: SemanticsMatcher) = rule.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().size

    fun waitFor(matcher: SemanticsMatcher) = rule.waitUntil(10_000) { count(matcher) > 0 }
    fun waitGone(matcher: SemanticsMatcher) = rule.waitUntil(10_000) { count(matcher) == 0 }
    fun waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    /** Clicks the first match that is on screen (pager pages beside the current one are composed too). */
    fun click(matcher: SemanticsMatcher) {
        rule.waitUntil(10_000) { (0 until count(matcher)).any { rule.onAllNodes(matcher, true)[it].isDisplayed() } }
        val nodes = rule.onAllNodes(matcher, useUnmergedTree = true)
        nodes[(0 until count(matcher)).first { nodes[it].isDisplayed() }].performClick()
        rule.waitForIdle()
    }

    fun clickText(text: String) = click(hasText(text))
    fun clickIcon(description: String) = click(hasContentDescription(description))

    fun type(label: String, text: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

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
