package com.belrotro.a3355app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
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
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.belrotro.a3355app.data.api.RetrofitClient
import com.belrotro.a3355app.data.local.UserManager
import com.belrotro.a3355app.data.model.RegisterRequest
import com.belrotro.a3355app.stub.StubServer
import kotlinx.coroutines.runBlocking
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

    private fun shown(nodes: SemanticsNodeInteractionCollection) =
        (0 until nodes.fetchSemanticsNodes().size).firstOrNull { nodes[it].isDisplayed() }

    /** Clicks the first clickable match that is on screen (pager pages beside the current one are composed too). */
    fun click(matcher: SemanticsMatcher) {
        val nodes = rule.onAllNodes(matcher and hasClickAction())
        rule.waitUntil(10_000) { shown(nodes) != null }
        nodes[shown(nodes)!!].performClick()
        rule.waitForIdle()
    }

    fun clickText(text: String) = click(hasText(text))
    fun clickIcon(description: String) = click(hasContentDescription(description))

    fun type(label: String, text: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    /** Registers a fresh account on the stub and logs it in, as a login would. */
    fun logIn(nickname: String, account: String = "u${System.nanoTime()}") = runBlocking {
        val response = RetrofitClient.apiService.register(RegisterRequest(account, "secret", nickname))
        UserManager.setUser(response.user, response.token)
    }

    /** Opens a video from its tab. The tab is chosen again each time: Robolectric is not in touch mode, so
     *  coming back to the tabs moves focus to the first one and the pager follows it. */
    fun openVideo(tab: String, title: String) {
        clickText(tab)
        clickText(title)
        waitForText("导演: ", substring = true)
    }

    /** Scrolls the page's outer list (the first scrollable) until the text or icon is on screen. */
    fun scrollTo(text: String) {
        val nodes = rule.onAllNodes(hasText(text) or hasContentDescription(text))
        repeat(30) {
            if (shown(nodes) != null) return
            rule.onAllNodes(hasScrollToNodeAction())[0].performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 200f) }
            rule.waitForIdle()
        }
    }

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
