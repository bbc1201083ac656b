/*
 * Starts the app's single activity, which draws edge to edge and sets a themed Compose tree rooted
 * at MainApp. MainApp owns one navigation controller and two remembered state values. On first
 * composition it sends the installed version to a version-check call and, if the reply asks for an
 * update, shows a dialog that cannot be closed when the update is forced. Every screen is reached
 * through a string route in one NavHost, and the video detail route carries an integer id in its
 * path. Screens get lambdas that navigate or pop the back stack, never the controller itself.
 */
package com.belrotro.a3355app

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.belrotro.a3355app.data.api.RetrofitClient
import com.belrotro.a3355app.data.model.AppVersion
import com.belrotro.a3355app.ui.screens.AboutScreen
import com.belrotro.a3355app.ui.screens.DownloadScreen
import com.belrotro.a3355app.ui.screens.FavoriteScreen
import com.belrotro.a3355app.ui.screens.HistoryScreen
import com.belrotro.a3355app.ui.screens.LoginScreen
import com.belrotro.a3355app.ui.screens.MainContainerScreen
import com.belrotro.a3355app.ui.screens.ProfileScreen
import com.belrotro.a3355app.ui.screens.RegisterScreen
import com.belrotro.a3355app.ui.screens.SearchScreen
import com.belrotro.a3355app.ui.screens.SettingsScreen
import com.belrotro.a3355app.ui.screens.VideoDetailScreen
import com.belrotro.a3355app.ui.theme._3355Theme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        setContent {
            _3355Theme() {
                MainApp()
            }
        }
    }
}

@Composable
fun MainApp() {
    val navController = rememberNavController()
    val context = LocalContext.current
    // Holds the accepted server reply; the dialog is drawn only while this is non-null and
    // showUpdateDialog is true.
    var updateInfo by remember { mutableStateOf<AppVersion?>(null) }
    var showUpdateDialog by remember { mutableStateOf(false) }

    val categories = listOf(
        Screen.ShortDrama,
        Screen.Movie,
        Screen.TVSeries,
        Screen.Variety,
        Screen.Anime
    )

    // Keyed on Unit, so the check runs once when MainApp enters the composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28 and puts versionCodeMajor in its upper 32 bits;
            // toInt keeps only the lower 32 bits, which are the plain versionCode.
            val currentVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
            // A missing versionName is sent as an empty string rather than null.
            val currentVersionName = packageInfo.versionName ?: ""

            val response = RetrofitClient.apiService.checkVersion(
                "android",
                currentVersionName,
                currentVersionCode
            )
            val data = response.data
            // Example: hasUpdate false with forceUpdateNow true still shows the dialog, but
            // updateEnabled false suppresses it whatever the other flags say.
            if (response.success && data != null && data.updateEnabled && (data.forceUpdateNow || data.hasUpdate)) {
                updateInfo = data
                showUpdateDialog = true
            }
        } catch (e: Exception) {
            // Any failure, such as a package lookup error or a failed request, is printed and the
            // app carries on without a dialog.
            e.printStackTrace()
        }
    }

    if (showUpdateDialog && updateInfo != null) {
        // With forceUpdateNow true, onDismissRequest does nothing, the later button is left out
        // and back or outside taps are ignored; the update button opens the URL but leaves the
        // dialog showing.
        AlertDialog(
            onDismissRequest = { if (!updateInfo!!.forceUpdateNow) showUpdateDialog = false },
            title = {
                Text(updateInfo!!.updateTitle?.takeIf { it.isNotBlank() } ?: "发现新版本 ${updateInfo!!.latestVersion}")
            },
            text = {
                Text(updateInfo!!.releaseNotes?.takeIf { it.isNotBlank() } ?: "有新版本可用，请尽快更新。")
            },
            confirmButton = {
                Button(onClick = {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo!!.downloadUrl))
                    context.startActivity(intent)
                }) {
                    Text("立即更新")
                }
            },
            dismissButton = {
                if (!updateInfo!!.forceUpdateNow) {
                    // Hiding lasts only while this state is remembered; if MainApp is composed
                    // anew, the check runs again and can show the dialog again.
                    TextButton(onClick = { showUpdateDialog = false }) {
                        Text("稍后再说")
                    }
                }
            },
            properties = DialogProperties(
                dismissOnBackPress = !updateInfo!!.forceUpdateNow,
                dismissOnClickOutside = !updateInfo!!.forceUpdateNow
            )
        )
    }

    NavHost(navController, startDestination = "main") {
        composable("main") {
            MainContainerScreen(
                categories,
                { id -> navController.navigate("detail/$id") },
                { navController.navigate("search") },
                { navController.navigate("profile") }
            )
        }
        // The second callback navigates to any route string the profile screen passes, so that
        // string must match a route declared in this NavHost.
        composable("profile") { ProfileScreen({ navController.popBackStack() }, { navController.navigate(it) }) }
        composable("login") { LoginScreen({ navController.popBackStack() }, { navController.navigate("register") }) }
        composable("history") { HistoryScreen({ navController.popBackStack() }, { id -> navController.navigate("detail/$id") }) }
        composable("favorites") { FavoriteScreen({ navController.popBackStack() }, { id -> navController.navigate("detail/$id") }) }
        composable("downloads") { DownloadScreen { navController.popBackStack() } }
        composable("settings") { SettingsScreen { navController.popBackStack() } }
        composable("about") { AboutScreen { navController.popBackStack() } }
        composable("register") { RegisterScreen { navController.popBackStack() } }
        composable("search") { SearchScreen({ id -> navController.navigate("detail/$id") }) { navController.popBackStack() } }
        // The id segment is parsed as an Int, so a non-integer segment does not match this route;
        // 0 is used if arguments are null.
        composable("detail/{videoId}", arguments = listOf(navArgument("videoId") { type = NavType.IntType })) {
            // Opening a related video pushes another detail entry, so back returns to the previous
            // video rather than to the list.
            VideoDetailScreen(it.arguments?.getInt("videoId") ?: 0, { navController.popBackStack() }) { id -> navController.navigate("detail/$id") }
        }
    }
}
