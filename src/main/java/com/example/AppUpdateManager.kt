/*
 * Checks a server for a newer build of the app, remembers which update the user dismissed or
 * installed, and downloads the package and opens the system installer for it. checkRemoteUpdate
 * first reads a JSON manifest and compares its version code with the installed one. If that
 * request does not return 200 or throws, it sends a HEAD request for the APK and compares the
 * Last-Modified, ETag and Content-Length headers with values kept in shared preferences.
 * dismissCurrentUpdate and markVersionInstalled write to the same preferences file that the check
 * reads, so calling them changes what later checks report. downloadAndInstallApk queues the file
 * with DownloadManager and registers a receiver that calls installApkFile when that download
 * finishes, and it falls back to openBrowserForUpdate if setup throws.
 */
package com.example

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AppUpdateManager {
    private const val TAG = "AppUpdateManager"
    const val DEFAULT_APK_URL = "https://www.acme-updates.example/app/Acme1.0.apk"
    const val UPDATE_JSON_URL = "https://www.acme-updates.example/app/update.json"

    /**
     * Result of a check, and the input to dismissCurrentUpdate and markVersionInstalled. A failed
     * check returns only isUpdateAvailable = false and keeps every other default;
     * serverContentLength -1 means the length is unknown.
     */
    data class UpdateInfo(
        val isUpdateAvailable: Boolean,
        val versionCode: Int = 1,
        val versionName: String = "1.0",
        val releaseNotes: String = "A new version of Acme LMS is available on the website.",
        val downloadUrl: String = DEFAULT_APK_URL,
        val serverLastModified: String? = null,
        val serverETag: String? = null,
        val serverContentLength: Long = -1L
    )

    /**
     * All these keys share one private preferences file; the check only reads them, while the
     * first HEAD check, dismissCurrentUpdate and markVersionInstalled write them.
     */
    private const val PREFS_NAME = "softtech_app_update_prefs"
    private const val KEY_LAST_MODIFIED = "last_modified_header"
    private const val KEY_ETAG = "etag_header"
    private const val KEY_CONTENT_LENGTH = "content_length_header"
    /**
     * Holds the dismissed update's identifier: "v_<code>_<name>" for manifest results, otherwise
     * the ETag, else Last-Modified, else the length as text.
     */
    private const val KEY_DISMISSED_UPDATE = "dismissed_update_etag"
    private const val KEY_SAVED_VERSION_CODE = "saved_version_code"

    /**
     * Checks the remote website URL to see if an update is available.
     * 1. Tries fetching the update.json manifest.
     * 2. If unavailable, performs an HTTP HEAD request on the APK URL and compares ETag, Last-Modified, and Content-Length.
     */
    suspend fun checkRemoteUpdate(context: Context, forceManualCheck: Boolean = false): UpdateInfo = withContext(Dispatchers.IO) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val savedLastModified = prefs.getString(KEY_LAST_MODIFIED, null)
        val savedETag = prefs.getString(KEY_ETAG, null)
        val savedContentLength = prefs.getLong(KEY_CONTENT_LENGTH, -1L)
        val dismissedEtag = prefs.getString(KEY_DISMISSED_UPDATE, null)

        // Get the actual installed app version code from the package manager
        var currentInstalledCode = 1
        // If the package lookup throws, the code falls back to version 1, so any server version
        // above 1 counts as newer.
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // On API 28 and later the long version code is cut to Int; older releases use the
            // deprecated int field.
            currentInstalledCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (e: Exception) {
            currentInstalledCode = 1
        }

        // Take into account a version recorded as installed by a previous update
        val savedVersionCode = prefs.getInt(KEY_SAVED_VERSION_CODE, currentInstalledCode)
        // Example: installed 5 and saved 7 give 7, so a manifest versionCode of 7 is not newer.
        // With nothing saved, the default equals the installed code.
        val effectiveVersionCode = maxOf(currentInstalledCode, savedVersionCode)

        try {
            // First Step: Try JSON Update Check
            val jsonConn = URL(UPDATE_JSON_URL).openConnection() as HttpURLConnection
            jsonConn.connectTimeout = 5000
            jsonConn.readTimeout = 5000
            jsonConn.requestMethod = "GET"

            if (jsonConn.responseCode == HttpURLConnection.HTTP_OK) {
                val response = jsonConn.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(response)
                
                // A missing updateAvailable counts as true. A missing versionCode defaults to
                // effectiveVersionCode, which makes isNewer false.
                val updateAvailableFlag = json.optBoolean("updateAvailable", true)
                val serverVersionCode = json.optInt("versionCode", effectiveVersionCode)
                val serverVersionName = json.optString("versionName", "1.0")
                val releaseNotes = json.optString("releaseNotes", "A new update is available for Acme LMS.")
                val serverUrl = json.optString("apkUrl", DEFAULT_APK_URL)

                // Let's compute a semantic stable version string as tag
                val serverEtagIdentifier = "v_${serverVersionCode}_${serverVersionName}"

                val isNewer = updateAvailableFlag && serverVersionCode > effectiveVersionCode
                
                // Do not show if user explicitly dismissed this version and we aren't in a manual re-check
                val showUpdate = isNewer && (forceManualCheck || dismissedEtag != serverEtagIdentifier)

                // The method returns here even when showUpdate is false, so a reachable manifest
                // always skips the HEAD probe. Because Last-Modified is null and length is -1
                // here, dismissing uses serverETag.
                return@withContext UpdateInfo(
                    isUpdateAvailable = showUpdate,
                    versionCode = serverVersionCode,
                    versionName = serverVersionName,
                    releaseNotes = releaseNotes,
                    downloadUrl = serverUrl,
                    serverLastModified = null,
                    serverETag = serverEtagIdentifier,
                    serverContentLength = -1L
                )
            }
        } catch (jsonE: Exception) {
            Log.d(TAG, "update.json check fallback: ${jsonE.message}")
        }

        // Second Step: Fallback Web Probe (HTTP HEAD)
        try {
            val url = URL(DEFAULT_APK_URL)
            val conn = url.openConnection() as HttpURLConnection
            // The HEAD probe gets longer timeouts than the manifest request.
            conn.connectTimeout = 7000
            conn.readTimeout = 7000
            conn.requestMethod = "HEAD"
            conn.instanceFollowRedirects = true

            val responseCode = conn.responseCode
            // Any 2xx or 3xx status counts. A redirect that HttpURLConnection does not follow,
            // such as one between http and https, still enters this branch.
            if (responseCode in 200..399) { // OK
                val serverLM = conn.getHeaderField("Last-Modified")
                val serverEt = conn.getHeaderField("ETag")
                // -1 when the server sends no Content-Length.
                val serverCl = conn.contentLengthLong

                // Compare with local saved metadata
                var isNewerUpdatePresent = false

                // On the first check the server headers become the baseline and no update is
                // reported. Writing a null string removes that key, so a server with no headers
                // and no length keeps re-entering this branch.
                if (savedLastModified == null && savedETag == null && savedContentLength == -1L) {
                    // First time checking, store server defaults (no alert)
                    prefs.edit()
                        .putString(KEY_LAST_MODIFIED, serverLM)
                        .putString(KEY_ETAG, serverEt)
                        .putLong(KEY_CONTENT_LENGTH, serverCl)
                        .apply()
                } else {
                    // Check for differences
                    if (serverLM != null && serverLM != savedLastModified) {
                        isNewerUpdatePresent = true
                    } else if (serverEt != null && serverEt != savedETag) {
                        isNewerUpdatePresent = true
                    } else if (serverCl > 0 && serverCl != savedContentLength) {
                        isNewerUpdatePresent = true
                    }
                }

                // Uses the same order as dismissCurrentUpdate so a dismissed probe result matches
                // on the next check. With no ETag and no Last-Modified the length text is used,
                // e.g. "-1".
                val uniqueId = serverEt ?: serverLM ?: serverCl.toString()
                
                // Do not show if user explicitly dismissed this version and we aren't in a manual re-check
                val finalShow = isNewerUpdatePresent && (forceManualCheck || uniqueId != dismissedEtag)

                // The version code and name here are fixed, not taken from the server. The header
                // values are passed back so markVersionInstalled can store them as the new
                // baseline.
                return@withContext UpdateInfo(
                    isUpdateAvailable = finalShow,
                    versionCode = 1,
                    versionName = "v1.1 Update",
                    releaseNotes = "New APK file update detected on acme-updates.example server.",
                    downloadUrl = DEFAULT_APK_URL,
                    serverLastModified = serverLM,
                    serverETag = serverEt,
                    serverContentLength = serverCl
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "APK update check error: ${e.message}")
        }

        // Reached when both requests throw or the HEAD status is outside 200..399.
        return@withContext UpdateInfo(isUpdateAvailable = false)
    }

    /**
     * Marks the current remote update version as dismissed.
     */
    fun dismissCurrentUpdate(context: Context, updateInfo: UpdateInfo) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val uniqueId = updateInfo.serverETag ?: updateInfo.serverLastModified ?: updateInfo.serverContentLength.toString()
        prefs.edit().putString(KEY_DISMISSED_UPDATE, uniqueId).apply()
    }

    /**
     * Marks the update as successfully downloaded and installed locally.
     */
    fun markVersionInstalled(context: Context, updateInfo: UpdateInfo) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Stores the version and headers as the new baseline and clears the dismissal, so a later,
        // different update is not hidden. Null header values remove their keys.
        prefs.edit()
            .putInt(KEY_SAVED_VERSION_CODE, updateInfo.versionCode)
            .putString(KEY_LAST_MODIFIED, updateInfo.serverLastModified)
            .putString(KEY_ETAG, updateInfo.serverETag)
            .putLong(KEY_CONTENT_LENGTH, updateInfo.serverContentLength)
            .remove(KEY_DISMISSED_UPDATE)
            .apply()
    }

    /**
     * Downloads the APK file from the given direct APK URL and configures DownloadManager.
     * Automatically launches the auto-installer/package installer prompt on download completion.
     */
    fun downloadAndInstallApk(context: Context, apkUrl: String = DEFAULT_APK_URL) {
        // On Android 8+ without install permission this opens the settings screen but does not
        // return, so the download is still queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.packageManager.canRequestPackageInstalls()) {
                Toast.makeText(context, "Please allow 'Install Unknown Apps' permission for auto update.", Toast.LENGTH_LONG).show()
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                        data = Uri.parse("package:${context.packageName}")
                        // NEW_TASK lets a non-Activity context start the screen.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "Error opening unknown app sources setting: ${e.message}")
                }
            }
        }

        try {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val uri = Uri.parse(apkUrl)
            
            // Clean file name
            val segmentName = uri.lastPathSegment?.let { File(it).name }
            val fileName = if (segmentName.isNullOrEmpty() || segmentName == "." || segmentName == "..") {
                "Acme_Update.apk"
            } else {
                segmentName
            }

            // Store in the app-specific external Downloads directory
            val destinationFile = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
            
            // Remove existing duplicate if it exists
            if (destinationFile.exists()) {
                // Clears a file left by an earlier download at this path before the new one is
                // queued there.
                destinationFile.delete()
            }

            val request = DownloadManager.Request(uri).apply {
                setTitle("Acme LMS Update")
                setDescription("Downloading $fileName...")
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationUri(Uri.fromFile(destinationFile))
                setMimeType("application/vnd.android.package-archive")
            }

            // The id identifies this download in completion broadcasts, which can also arrive for
            // other downloads.
            val downloadId = downloadManager.enqueue(request)
            Toast.makeText(context, "Downloading update ($fileName)... Auto-installing when done.", Toast.LENGTH_LONG).show()

            // Register BroadcastReceiver to catch download completion event
            val onCompleteReceiver = object : BroadcastReceiver() {
                override fun onReceive(recContext: Context?, intent: Intent?) {
                    // A missing extra gives -1 and a null intent gives null; neither can equal a
                    // real download id.
                    val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                    // Other downloads' broadcasts are ignored and the receiver stays registered
                    // until its own arrives.
                    if (id == downloadId) {
                        // Unregister receiver to prevent leaks
                        try {
                            // Unregistering first stops a repeated broadcast from opening the
                            // installer twice; the unregister and install still run if
                            // unregistering throws.
                            recContext?.unregisterReceiver(this)
                        } catch (e: Exception) {
                            Log.d(TAG, "Unregister receiver exception: ${e.message}")
                        }

                        // Trigger automatic install prompt
                        installApkFile(recContext ?: context, destinationFile)
                    }
                }
            }

            // Register based on the device SDK level
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(onCompleteReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(onCompleteReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            }
        } catch (e: Exception) {
            // Any exception in the setup, including from enqueue or registerReceiver, leads to the
            // browser fallback.
            Log.e(TAG, "DownloadManager error: ${e.message}")
            // Fallback to opening APK link in browser
            openBrowserForUpdate(context, apkUrl)
        }
    }

    /**
     * Triggers the installer for a local APK file using FileProvider mechanism.
     */
    fun installApkFile(context: Context, apkFile: File) {
        try {
            if (!apkFile.exists()) {
                Toast.makeText(context, "Downloaded update file not found.", Toast.LENGTH_SHORT).show()
                return
            }

            // Retrieve URI via FileProvider to avoid FileUriExposedException on Android 7.0+
            val contentUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                apkFile
            )

            val installIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(contentUri, "application/vnd.android.package-archive")
                // The grant lets the installer read the content URI, which it could not open
                // otherwise.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(installIntent)
            Toast.makeText(context, "Launching installer...", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Log.e(TAG, "Error launching APK installer: ${e.message}")
            Toast.makeText(context, "Could not launch auto-installer: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens the update link in a browser.
     */
    fun openBrowserForUpdate(context: Context, apkUrl: String = DEFAULT_APK_URL) {
        try {
            // Hands the URL to whatever app handles it; a device with no such app throws, and the
            // exception is shown in a toast.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "Unable to open update link: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
