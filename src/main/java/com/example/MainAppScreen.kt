/*
 * Builds the app's single screen: a navigation drawer whose entries set one string tab key, a top
 * bar that opens the drawer, and a content area that picks a screen from that key. One WebView is
 * created once and kept across recompositions, and it serves every portal view; the sub-tab chips,
 * drawer links and course or job links all load URLs into it. State objects created here are
 * handed to the web clients, dialogs and screens, which change them to drive loading progress,
 * errors, a fullscreen view, login and update prompts. A splash layer covers everything for the
 * first 1500 ms while the first page loads underneath.
 */
package com.example

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.ui.theme.softTechAccent
import com.example.ui.theme.softTechDarkBg
import com.example.ui.theme.softTechPrimary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The portal's start page is used in three places: it is loaded when the WebView is built, offered
 * as the Home sub-tab, and reloaded by the Online Portal drawer entry.
 */
const val PORTAL_HOME_URL = "https://www.lms-portal.example/"

// The portal's pages, shown as a row of tabs above the WebView.
val portalSubTabs = listOf(
    DashboardSubTab("Home", PORTAL_HOME_URL, Icons.Default.Home),
    DashboardSubTab("Catalog", "https://www.lms-portal.example/courses", Icons.Default.List),
    DashboardSubTab("Job Board", "https://www.lms-portal.example/jobs", Icons.Default.Notifications),
    DashboardSubTab("Dashboard", "https://www.lms-portal.example/dashboard", Icons.Default.AccountCircle)
)

@Composable
fun MainAppScreen(activity: MainActivity) {
    // Opening and closing the drawer suspend, so click handlers launch them in this scope, which
    // lasts as long as this screen stays composed.
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Holds one of the string keys matched by the when block in the content area. It starts on the
    // portal so the WebView is already in place when the splash lifts, and a key that block does
    // not list would leave the content area empty.
    val activeTab = remember { mutableStateOf("OnlineWeb") }
    // True only until the delayed effect below clears it.
    val showSplash = remember { mutableStateOf(true) }
    val hasError = remember { mutableStateOf(false) }
    // Starts true because the WebView begins loading as soon as it is created; the progress bar
    // shows only while this is true.
    val isPageLoading = remember { mutableStateOf(true) }
    // Read as a percentage: PortalContent divides it by 100 to get the progress bar's fraction.
    val webProgress = remember { mutableStateOf(0) }
    // When this holds a view, that view is drawn over the whole screen; the chrome client receives
    // both this state and the callback state below.
    val fullscreenView = remember { mutableStateOf<View?>(null) }
    val customViewCallback = remember { mutableStateOf<WebChromeClient.CustomViewCallback?>(null) }
    // The update dialog appears only when this is set and showUpdateDialog is also true.
    val updateInfo = remember { mutableStateOf<AppUpdateManager.UpdateInfo?>(null) }
    val showUpdateDialog = remember { mutableStateOf(false) }
    // While this is true, the Check for Updates entry shows its in-progress label.
    val isCheckingUpdate = remember { mutableStateOf(false) }
    val showLocalApiConfigDialog = remember { mutableStateOf(false) }
    val isLocalApiSyncing = remember { mutableStateOf(false) }
    val showAdminUnlock = remember { mutableStateOf(false) }
    // Read from storage once, on first composition; after that only the logout entry and a
    // successful login change it.
    val isLoggedIn = remember { mutableStateOf(AdminDataManager.isUserLoggedIn(activity)) }
    // remember keeps one WebView for the life of this screen, so switching to another tab and back
    // shows the same page and history instead of a fresh load.
    val webView = remember {
        WebView(activity).apply {
            // Scripts and DOM storage are switched on for the portal's pages.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // The clients receive the same state objects that PortalContent and the fullscreen
            // layer read, so any change they make shows up on the next recomposition.
            webViewClient = MainAppScreenWebViewClient(isPageLoading, hasError, activity)
            webChromeClient = MainAppScreenWebChromeClient(webProgress, activity, fullscreenView, customViewCallback)
            // Loading starts here, inside remember, so the first page fetches behind the splash.
            loadUrl(PORTAL_HOME_URL)
        }
    }

    // Each Unit-keyed effect runs once, when the screen first composes. The three run side by
    // side, so the sync and the update check do not hold back the splash timer.
    LaunchedEffect(Unit) { runStartupSync(activity) }
    // The check receives the dialog's two states, and the block near the end of this function
    // reads them to show UpdateDialog.
    LaunchedEffect(Unit) { runStartupUpdateCheck(activity, updateInfo, showUpdateDialog) }
    LaunchedEffect(Unit) {
        // The splash lifts after a fixed 1500 ms, whether or not the page has finished loading.
        delay(1500)
        showSplash.value = false
    }

    // Passed to the Jobs and Courses screens, so a link they open switches to the portal tab and
    // loads in the shared WebView.
    val openInPortal = { url: String ->
        activeTab.value = "OnlineWeb"
        webView.loadUrl(url)
    }

    // Each entry closes the drawer through its own close function, then shows its destination.
    fun entry(tab: String, close: suspend (DrawerState) -> Unit, action: () -> Unit = {}): () -> Unit = {
        scope.launch { close(drawerState) }
        activeTab.value = tab
        action()
    }

    // The drawer content is rebuilt from current state on every recomposition, so the selected
    // highlight and the login block follow activeTab and isLoggedIn.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(modifier = Modifier.verticalScroll(rememberScrollState())) {
                Text("Brightleaf LMS", modifier = Modifier.padding(16.dp), fontWeight = FontWeight.Black, fontSize = 20.sp, color = softTechPrimary)
                // The user's name and email show only while logged in.
                if (isLoggedIn.value) {
                    Text(AdminDataManager.getLoggedInUserDisplay(activity), modifier = Modifier.padding(horizontal = 16.dp), fontWeight = FontWeight.Bold)
                    Text(AdminDataManager.getLoggedInUserEmail(activity), modifier = Modifier.padding(horizontal = 16.dp), fontSize = 12.sp, color = Color.Gray)
                }
                // Reloads the home page even when the portal tab is already showing, which also
                // leaves whatever sub-page was open.
                DrawerEntry("Online Portal", activeTab.value == "OnlineWeb", entry("OnlineWeb", ::closeDrawerForPortal) { webView.loadUrl(PORTAL_HOME_URL) })
                // Never highlighted. loadAccountPage receives the WebView along with the tab,
                // splash, error and loading states.
                DrawerEntry("My Account", false, entry("OnlineWeb", ::closeDrawerForAccount) {
                    loadAccountPage(webView, activeTab, showSplash, hasError, isPageLoading)
                })
                // The portal's pages, each with its own close call.
                portalSubTabs.zip(listOf(::closeDrawerForPortalHome, ::closeDrawerForPortalCatalog, ::closeDrawerForPortalJobBoard, ::closeDrawerForPortalDashboard)).forEach { (tab, close) ->
                    DrawerEntry("Portal · ${tab.label}", false, entry("OnlineWeb", close) { webView.loadUrl(tab.url) })
                }
                // These tab keys must match the when branches in the content area exactly, because
                // that string alone decides which screen appears.
                DrawerEntry("Courses", activeTab.value == "Courses", entry("Courses", ::closeDrawerForCourses))
                DrawerEntry("Job Alerts", activeTab.value == "Jobs", entry("Jobs", ::closeDrawerForJobs))
                DrawerEntry("Quiz Practice", activeTab.value == "Quiz", entry("Quiz", ::closeDrawerForQuiz))
                DrawerEntry("About Us", activeTab.value == "AboutUs", entry("AboutUs", ::closeDrawerForAboutUs))
                DrawerEntry("Contact Us", activeTab.value == "ContactUs", entry("ContactUs", ::closeDrawerForContactUs))
                // Passing the current tab makes entry leave the tab unchanged, so the action
                // decides what happens. In admin mode it goes straight to the panel; otherwise the
                // unlock dialog opens, and the tab switches only after a successful unlock.
                DrawerEntry("Admin Panel", activeTab.value == "Admin", entry(activeTab.value, ::closeDrawerForAdmin) {
                    if (AdminDataManager.isAdminMode(activity)) activeTab.value = "Admin" else showAdminUnlock.value = true
                })
                // Uses the same current-tab pattern, so checking for updates never changes the
                // visible screen. The check runs in its own coroutine, and the label follows
                // isCheckingUpdate.
                DrawerEntry(if (isCheckingUpdate.value) "Checking for Updates..." else "Check for Updates", false, entry(activeTab.value, ::closeDrawerForUpdateCheck) {
                    scope.launch { checkForUpdates(activity, isCheckingUpdate, updateInfo, showUpdateDialog) }
                })
                // Exactly one of Logout and Login / Register is shown, chosen by isLoggedIn.
                if (isLoggedIn.value) {
                    DrawerEntry("Logout", false, entry("OnlineWeb", ::closeDrawerForLogout) {
                        // Storage is cleared before the flag drops, and entry has already sent the
                        // user back to the portal.
                        AdminDataManager.logoutUser(activity)
                        isLoggedIn.value = false
                    })
                } else {
                    // After login, the return to the portal is done by LoginScreen's onAuthSuccess
                    // in the content area, not by this entry.
                    DrawerEntry("Login / Register", activeTab.value == "Login", entry("Login", ::closeDrawerForLogin))
                }
            }
        }
    ) {
        // The Scaffold's padding is applied to the content box so that screens start below the top
        // bar.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Brightleaf LMS", fontWeight = FontWeight.Bold) },
                    navigationIcon = {
                        IconButton(onClick = { scope.launch { openDrawer(drawerState) } }) {
                            Icon(Icons.Default.Menu, contentDescription = "Open menu")
                        }
                    }
                )
            }
        ) { padding ->
            Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                // Each branch maps a tab key to its screen. The Admin and Login screens get
                // callbacks that send the user back to the portal when they finish.
                when (activeTab.value) {
                    "OnlineWeb" -> PortalContent(webView, hasError, isPageLoading, webProgress)
                    "Quiz" -> QuizScreen()
                    "Jobs" -> JobAlertsScreen(onOpenLink = openInPortal)
                    "AboutUs" -> AboutUsScreen()
                    "Admin" -> AdminScreen(showLocalApiConfigDialog, isLocalApiSyncing, onExitAdmin = { activeTab.value = "OnlineWeb" })
                    "Login" -> LoginScreen(onAuthSuccess = {
                        isLoggedIn.value = true
                        activeTab.value = "OnlineWeb"
                    })
                    "ContactUs" -> ContactUsScreen()
                    "Courses" -> CoursesScreen(onOpenCourseLink = openInPortal)
                }
            }
        }
    }

    // Copied to a local so the null check can smart-cast it, since a State's value cannot be
    // smart-cast directly.
    val info = updateInfo.value
    if (showUpdateDialog.value && info != null) {
        UpdateDialog(activity, info, onClose = { showUpdateDialog.value = false })
    }
    // Unlocking closes the dialog and opens the panel; dismissing only closes it.
    if (showAdminUnlock.value) {
        AdminUnlockDialog(
            onUnlocked = {
                showAdminUnlock.value = false
                activeTab.value = "Admin"
            },
            onDismiss = { showAdminUnlock.value = false }
        )
    }
    // Composed after the drawer, so a fullscreen view, when set, covers the whole app, top bar
    // included.
    fullscreenView.value?.let { view ->
        AndroidView(factory = { view }, modifier = Modifier.fillMaxSize())
    }
    // Composed last, so while it shows it sits over the drawer, the content and the fullscreen
    // layer.
    if (showSplash.value) {
        Column(
            modifier = Modifier.fillMaxSize().background(softTechDarkBg),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SoftTechPKLogo(size = 120)
            Spacer(modifier = Modifier.height(16.dp))
            Text("Brightleaf LMS", color = softTechAccent, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

// Each choice closes the dialog: update now downloads and installs the APK, the browser opens its
// link, later dismisses this version.
@Composable
private fun UpdateDialog(activity: MainActivity, info: AppUpdateManager.UpdateInfo, onClose: () -> Unit) {
    // Every button calls onClose first, so the dialog disappears before the chosen action runs.
    // Tapping outside runs onClose alone, without marking or dismissing this version.
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("Update available: ${info.versionName}", fontWeight = FontWeight.Bold) },
        text = { Text(info.releaseNotes) },
        confirmButton = {
            Button(onClick = {
                onClose()
                AppUpdateManager.downloadAndInstallApk(activity, info.downloadUrl)
                AppUpdateManager.markVersionInstalled(activity, info)
            }) { Text("Update Now") }
        },
        dismissButton = {
            Row {
                // Hands the same download URL to the browser instead of downloading inside the
                // app.
                TextButton(onClick = {
                    onClose()
                    AppUpdateManager.openBrowserForUpdate(activity, info.downloadUrl)
                }) { Text("Open in Browser") }
                TextButton(onClick = {
                    onClose()
                    AppUpdateManager.dismissCurrentUpdate(activity, info)
                }) { Text("Later") }
            }
        }
    )
}

/**
 * Wraps NavigationDrawerItem with the 12.dp side inset that every drawer entry uses.
 */
@Composable
private fun DrawerEntry(label: String, selected: Boolean, onClick: () -> Unit) {
    NavigationDrawerItem(label = { Text(label) }, selected = selected, onClick = onClick, modifier = Modifier.padding(horizontal = 12.dp))
}

/**
 * Shows the portal in layers: sub-tab chips on top, then a progress bar while loading, then either
 * the WebView or an error panel.
 */
@Composable
private fun PortalContent(
    webView: WebView,
    hasError: MutableState<Boolean>,
    isPageLoading: MutableState<Boolean>,
    webProgress: MutableState<Int>
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // The chip row scrolls sideways, so all four portal sub-tabs stay reachable on narrow
        // screens.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // A chip loads its URL into the same WebView. Because selected is always false, no
            // chip stays highlighted.
            portalSubTabs.forEach { tab ->
                FilterChip(
                    selected = false,
                    onClick = { webView.loadUrl(tab.url) },
                    label = { Text(tab.label) },
                    leadingIcon = { Icon(tab.icon, contentDescription = null) }
                )
            }
        }
        if (isPageLoading.value) {
            // For example, a progress value of 45 gives 0.45, a bar just under half full.
            LinearProgressIndicator(progress = { webProgress.value / 100f }, modifier = Modifier.fillMaxWidth(), color = softTechAccent)
        }
        // The error panel replaces the WebView entirely, so a failed page is never shown beneath
        // it.
        if (hasError.value) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(Icons.Default.Public, contentDescription = null, tint = Color.Gray)
                Text("The portal could not be loaded. Check your connection.", color = Color.DarkGray)
                // Clearing the flag first puts the WebView back in place, and reload then retries
                // the current page; if the flag is set again, the panel returns.
                Button(onClick = {
                    hasError.value = false
                    webView.reload()
                }) { Text("Retry") }
            }
        } else {
            // factory returns the remembered WebView rather than building a new one, so its page
            // survives leaving and re-entering this tab.
            AndroidView(factory = { webView }, modifier = Modifier.fillMaxSize())
        }
    }
}
