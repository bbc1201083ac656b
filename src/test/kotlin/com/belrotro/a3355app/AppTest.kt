package com.belrotro.a3355app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import com.belrotro.a3355app.data.local.UserManager
import com.belrotro.a3355app.stub.StubServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the stub server (once per JVM) and the real MainActivity against it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    init {
        System.setProperty("api.base.url", StubServer.start())
        UserManager.logout()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    fun waitFor(matcher: SemanticsMatcher) =
        rule.waitUntil(10_000) { rule.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    fun waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    fun click(matcher: SemanticsMatcher) {
        waitFor(matcher)
        rule.onAllNodes(matcher, useUnmergedTree = true)[0].performClick()
        rule.waitForIdle()
    }

    fun clickText(text: String) = click(hasText(text))
    fun clickIcon(description: String) = click(hasContentDescription(description))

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
