package com.telsatia.proxy

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launchShowsTheConnectScreen() {
        rule.onNodeWithText("Link this phone to the backend to connect it").assertExists()
        rule.onNodeWithText("Enter the link code:").assertExists()
        rule.onNodeWithText("Connect").assertExists()
    }
}
