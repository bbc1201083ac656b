package com.belrotro.a3355app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.belrotro.a3355app.ui.theme._3355Theme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge runs before setContent, so content draws behind the system bars and
        // composables must handle insets themselves.
        enableEdgeToEdge()

        setContent {
            _3355Theme() {
                MainApp()
            }
        }
    }
}
