/*
 * Connects the app to a WordPress site for three jobs: signing users in or registering them
 * through the wp/v2 users endpoints, loading job-alert posts with their categories and tags from
 * the jobs base URL, and syncing LMS categories and courses from the wp-json/masteriyo/v1
 * endpoints on the API base URL. Every network call shares one lazily built OkHttp client and
 * Moshi instance, and a fresh Retrofit service is created for whichever base URL the call reads
 * from AdminDataManager. fetchWordPressCategoriesLive stores a category-name-to-ID map in
 * preferences, and fetchWordPressPosts reads that map to turn category names into numeric IDs. Job
 * posts are cached in one in-memory slot plus per-category/tag JSON in storage. Most failures
 * become cached data, built-in defaults or Error results; fetchWordPressPosts rethrows only when
 * no cache exists.
 */
package com.example

import android.content.Context
import android.text.Html
import android.util.Base64
import android.util.Log
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * A Kotlin object is one process-wide instance, so the cache fields and lazy clients below are
 * shared by every caller and every screen.
 */
object MasteriyoClient {
    private const val TAG = "MasteriyoClient"

    // In-memory cache for WordPress Jobs
    private var cachedJobs: List<WPJobAlert>? = null
    /**
     * cachedCategoryId and cachedTagId form the key for cachedJobs, and all three are always
     * written together, so the memory cache holds only the most recent category/tag combination.
     */
    private var cachedCategoryId: String? = null
    private var cachedTagId: String? = null

    /**
     * KotlinJsonAdapterFactory gives reflection-based adapters for Kotlin classes, so the response
     * classes honor Kotlin nullability and constructor defaults. lazy builds the instance once, on
     * first use.
     */
    private val moshi: Moshi by lazy {
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * Built once and reused by every Retrofit instance from getApiService, so connection pooling
     * and the logging setup apply to all requests.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val logging = HttpLoggingInterceptor().apply {
            // Headers only, with credentials masked, so passwords never reach the log
            level = HttpLoggingInterceptor.Level.HEADERS
            redactHeader("Authorization")
        }
        // 30 seconds bounds both connecting and each read; a slow server surfaces as an exception
        // that the callers' catch blocks turn into fallbacks or Error results.
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()
    }

    /**
     * Builds a new Retrofit service on each call so the base URL can come from current settings.
     * Only the shared client and Moshi are reused.
     */
    private fun getApiService(baseUrl: String): MasteriyoApiService {
        val formattedBaseUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        val retrofit = Retrofit.Builder()
            .baseUrl(formattedBaseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
        return retrofit.create(MasteriyoApiService::class.java)
    }

    /**
     * Checks credentials by requesting the current user with Basic auth. The user is stored in
     * AdminDataManager only when the request and the JSON parse both succeed; any thrown exception
     * becomes AuthenticationResult.Error instead of propagating.
     */
    suspend fun login(context: Context, username: String, passwordOrToken: String): AuthenticationResult {
        return try {
            val baseUrl = AdminDataManager.getApiBaseUrl(context)
            val apiService = getApiService(baseUrl)
            
            // Construct Basic Auth Header
            val credentials = "$username:$passwordOrToken"
            // NO_WRAP keeps the Base64 text on one line; the default flags insert line breaks,
            // which are not valid inside an HTTP header value.
            val base64Auth = "Basic " + Base64.encodeToString(credentials.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            
            val urlEndpoint = if (baseUrl.endsWith("/")) "${baseUrl}wp-json/wp/v2/users/me" else "${baseUrl}/wp-json/wp/v2/users/me"
            
            val responseBody = apiService.getCurrentUser(url = urlEndpoint, authHeader = base64Auth)
            val jsonString = responseBody.string()
            val json = JSONObject(jsonString)
            
            // Missing fields do not fail the login: email falls back to "" and the display name
            // falls back to the username that was typed.
            val email = json.optString("email", "")
            val name = json.optString("name", username)
            
            AdminDataManager.setLoggedInUser(context, username, email, name)
            AuthenticationResult.Success(username, email, name)
        } catch (e: Exception) {
            // Retrofit suspend calls that return a body throw HttpException on a non-2xx status,
            // so a rejected password also ends here, together with network and JSON errors.
            Log.e(TAG, "Login failed: ${e.localizedMessage}", e)
            AuthenticationResult.Error(e.localizedMessage ?: "Invalid login credentials or server is unreachable.")
        }
    }

    /**
     * Creates an account by posting to the users endpoint. Like login, it stores the user only
     * after a parsed response and reports every failure as AuthenticationResult.Error.
     */
    suspend fun register(context: Context, username: String, email: String, passwordOrToken: String): AuthenticationResult {
        return try {
            val baseUrl = AdminDataManager.getApiBaseUrl(context)
            val apiService = getApiService(baseUrl)
            
            val urlEndpoint = if (baseUrl.endsWith("/")) "${baseUrl}wp-json/wp/v2/users" else "${baseUrl}/wp-json/wp/v2/users"
            
            // The request carries no Authorization header, so whether registration succeeds
            // depends on the site's own settings for the users endpoint.
            val body = mapOf(
                "username" to username,
                "email" to email,
                "password" to passwordOrToken,
                "roles" to "subscriber"
            )
            
            val responseBody = apiService.registerUser(url = urlEndpoint, body = body)
            val jsonString = responseBody.string()
            val json = JSONObject(jsonString)
            
            // Values from the server win; any field the response omits falls back to what was
            // submitted, and the name falls back to the username.
            val returnUsername = json.optString("username", username)
            val returnEmail = json.optString("email", email)
            val returnName = json.optString("name", username)
            
            AdminDataManager.setLoggedInUser(context, returnUsername, returnEmail, returnName)
            AuthenticationResult.Success(returnUsername, returnEmail, returnName)
        } catch (e: Exception) {
            Log.e(TAG, "Registration failed: ${e.localizedMessage}", e)
            AuthenticationResult.Error(e.localizedMessage ?: "User registration not allowed on this site or server error.")
        }
    }

    // Fetch live WordPress categories dynamically with caching
    suspend fun fetchWordPressCategoriesLive(context: Context, forceRefresh: Boolean = false): List<WPJobCategoryLive> {
        // Returns job categories, preferring the stored JSON unless forceRefresh is true. A
        // network result replaces the stored JSON and refreshes the name-to-ID keys that
        // fetchWordPressPosts reads; a failure falls back to the stored JSON, or to an empty list
        // when none exists.
        val baseUrl = AdminDataManager.getJobsApiBaseUrl(context)
        val apiService = getApiService(baseUrl)
        val url = baseUrl + if (baseUrl.endsWith("/")) "wp-json/wp/v2/categories" else "/wp-json/wp/v2/categories"

        // Without forceRefresh, any non-blank stored copy is returned with no network call, so it
        // stays in use until a caller forces a refresh.
        if (!forceRefresh) {
            val cachedJson = AdminDataManager.getPrefs(context).getString("job_alerts_categories_json_cache", null)
            if (!cachedJson.isNullOrBlank()) {
                return parseWordPressCategories(cachedJson)
            }
        }

        return try {
            // The request asks for 100 items per page and only this one page is read.
            val catsJson = apiService.getWordPressCategories(url, perPage = 100).string()
            // Cache the fresh JSON
            AdminDataManager.getPrefs(context).edit().putString("job_alerts_categories_json_cache", catsJson).apply()
            
            val parsed = parseWordPressCategories(catsJson)
            
            // Also store individual IDs mapped by name for quick lookups
            val prefsEditor = AdminDataManager.getPrefs(context).edit()
            // Keys are the lowercased, trimmed name, so " Job Alerts PPSC" is stored under
            // "wp_cat_id_for_job alerts ppsc". Lookups in fetchWordPressPosts must build the key
            // the same way.
            parsed.forEach { cat ->
                prefsEditor.putInt("wp_cat_id_for_${cat.name.lowercase().trim()}", cat.id)
            }
            prefsEditor.apply()
            
            parsed
        } catch (e: Exception) {
            // This catch returns instead of rethrowing, so callers see a failed fetch only as
            // stale or empty data.
            Log.e(TAG, "Failed fetching WordPress categories: ${e.message}", e)
            // Fallback to previously cached if any
            val cachedJson = AdminDataManager.getPrefs(context).getString("job_alerts_categories_json_cache", null)
            if (!cachedJson.isNullOrBlank()) {
                parseWordPressCategories(cachedJson)
            } else {
                emptyList()
            }
        }
    }

    /**
     * Turns a categories JSON array into WPJobCategoryLive items. Entries without a positive id or
     * with an empty name are dropped, and a parse error returns the items collected before it.
     */
    private fun parseWordPressCategories(jsonStr: String): List<WPJobCategoryLive> {
        val list = mutableListOf<WPJobCategoryLive>()
        try {
            val array = JSONArray(jsonStr)
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                val id = obj.optInt("id", 0)
                val name = obj.optString("name", "")
                val slug = obj.optString("slug", "")
                val count = obj.optInt("count", 0)
                // optInt and optString supply 0 and "" for missing fields, so this check is what
                // removes incomplete entries.
                if (id > 0 && name.isNotEmpty()) {
                    list.add(WPJobCategoryLive(id, name, slug, count))
                }
            }
        } catch (e: Exception) {
            // The list lives outside the try, so when the third element is malformed, the first
            // two parsed categories are still returned.
            Log.e(TAG, "Error parsing WordPress categories JSON", e)
        }
        return list
    }

    // Fetch WordPress posts from the wp-json REST API with in-memory and offline caching
    suspend fun fetchWordPressPosts(context: Context, categoryId: String, tagId: String? = null, forceRefresh: Boolean = false): List<WPJobAlert> {
        // Resolves categoryId to what the posts endpoint accepts: blank means the six job-alert
        // categories, a number passes through, and a name is looked up. Results go to both the
        // memory slot and the per-combination store. A network failure falls back to that stored
        // copy, then to the category's "all" copy, and rethrows only when both are missing.
        var resolvedCategoryId = categoryId.trim()
        // Used only for a blank categoryId. A name here must match the WordPress category name
        // after trimming and lowercasing.
        val restrictedCategories = listOf(
            "Job Alerts Freelancing",
            "Job Alerts Government",
            "Job Alerts Private",
            "Job Alerts PPSC",
            "Job Alerts FPSC",
            "Job Alerts NTS"
        )

        // Resolve restricted categories names to IDs (either from the cached name mapping, or a live lookup)
        if (resolvedCategoryId.isBlank()) {
            // First tries the stored name-to-ID keys; a name with no key yields 0 and is skipped
            // by mapNotNull.
            val prefs = AdminDataManager.getPrefs(context)
            val ids = restrictedCategories.mapNotNull { name ->
                val matchedId = prefs.getInt("wp_cat_id_for_${name.lowercase().trim()}", 0)
                if (matchedId > 0) matchedId else null
            }.toMutableList()
            
            // If some missing from cache or we don't have them loaded live, fetch live lookup silently
            if (ids.size < restrictedCategories.size) {
                try {
                    val liveCats = fetchWordPressCategoriesLive(context, forceRefresh = false)
                    // The list is rebuilt from scratch so an ID found in preferences is not added
                    // twice. Each name prefers the live match and falls back to its stored ID.
                    ids.clear()
                    restrictedCategories.forEach { name ->
                        val matchedId = liveCats.find { it.name.trim().lowercase() == name.trim().lowercase() }?.id
                            ?: prefs.getInt("wp_cat_id_for_${name.lowercase().trim()}", 0).takeIf { it > 0 }
                        if (matchedId != null) {
                            ids.add(matchedId)
                        }
                    }
                } catch (ce: Exception) {
                    Log.e(TAG, "Failed live categories lookup for restrictions: ${ce.message}")
                }
            }
            if (ids.isNotEmpty()) {
                // Three resolved IDs such as 12, 15 and 40 become "12,15,40". With none resolved,
                // the value stays blank and the request is sent with no category filter.
                resolvedCategoryId = ids.joinToString(",")
            }
        } else if (resolvedCategoryId.toIntOrNull() == null) {
            // It's a name (like "Job Alerts FPSC")! Resolve it to its numeric ID
            val prefs = AdminDataManager.getPrefs(context)
            // A value that is not an integer is treated as a category name and looked up under the
            // same lowercased key that fetchWordPressCategoriesLive writes.
            val matchedId = prefs.getInt("wp_cat_id_for_${resolvedCategoryId.lowercase().trim()}", 0)
            
            if (matchedId > 0) {
                resolvedCategoryId = matchedId.toString()
            } else {
                Log.d(TAG, "Category name: '${resolvedCategoryId}' has no cached ID, resolving live...")
                try {
                    // forceRefresh is true because the stored list has already been shown to lack
                    // this name. If the live list lacks it too, the name itself is sent as the
                    // category parameter.
                    val liveCats = fetchWordPressCategoriesLive(context, forceRefresh = true)
                    val found = liveCats.find { it.name.trim().lowercase() == categoryId.trim().lowercase() }
                    if (found != null) {
                        resolvedCategoryId = found.id.toString()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Failed live resolution: ${e.message}")
                }
            }
        }

        // The cache keys come from the caller's original categoryId, not the resolved ID, so blank
        // input and its expanded ID list share the key "all". Example: categoryId " " and tagId
        // null give "all" and "all".
        val catFilterId = categoryId.trim().ifBlank { "all" }
        val tagFilterId = tagId?.trim()?.ifBlank { "all" } ?: "all"
        
        // Return memory cached if not forcing refresh (for exact category and tag combination!)
        if (!forceRefresh && cachedJobs != null && cachedCategoryId == catFilterId && cachedTagId == tagFilterId) {
            // This check runs after name resolution, so a memory hit can still follow preference
            // reads or a live category request made above.
            Log.d(TAG, "Returning in-memory cached Job Alerts for category: $catFilterId, tag: $tagFilterId")
            return cachedJobs!!
        }

        val baseUrl = AdminDataManager.getJobsApiBaseUrl(context)
        val apiService = getApiService(baseUrl)
        val url = baseUrl + if (baseUrl.endsWith("/")) "wp-json/wp/v2/posts" else "/wp-json/wp/v2/posts"

        Log.d(TAG, "Fetching WP posts from URL: $url with category: $resolvedCategoryId")

        // Blank values become null, which Retrofit leaves out of the query instead of sending an
        // empty parameter.
        val catParam = resolvedCategoryId.ifBlank { null }
        val tagParam = tagId?.trim()?.ifBlank { null }

        return try {
            // Try network first
            val postsJson = apiService.getWordPressPosts(
                url = url,
                categories = catParam,
                tags = tagParam,
                perPage = 100
            ).string()
            
            // Persist posts JSON per category / tag combination
            AdminDataManager.saveCachedJobs(context, catFilterId, tagFilterId, postsJson)
            
            // The memory slot is updated only after the raw JSON has been stored, and it replaces
            // whatever combination was cached before.
            val parsedList = parseWordPressPosts(postsJson)
            cachedJobs = parsedList
            cachedCategoryId = catFilterId
            cachedTagId = tagFilterId
            parsedList
        } catch (e: Exception) {
            Log.e(TAG, "Network fetch failed for WP posts (cat: $catFilterId, tag: $tagFilterId). Checking offline fallback.", e)
            
            // Network failure fallback to the local cache for this category/tag combination
            val cachedJson = AdminDataManager.getCachedJobs(context, catFilterId, tagFilterId)
            // Tries the stored copy for this exact category/tag pair first.
            if (!cachedJson.isNullOrBlank()) {
                Log.d(TAG, "Offline Fallback: Gracefully loaded jobs from local cache for category: $catFilterId, tag: $tagFilterId")
                val parsedList = parseWordPressPosts(cachedJson)
                cachedJobs = parsedList
                cachedCategoryId = catFilterId
                cachedTagId = tagFilterId
                parsedList
            } else {
                // If there's any general cached data (from "all") for this category, fall back to it
                val generalCache = AdminDataManager.getCachedJobs(context, catFilterId, "all")
                // Second fallback: the same category stored with tag "all". cachedTagId is set to
                // "all", so the next call for the requested tag misses the memory slot and tries
                // the network again.
                if (!generalCache.isNullOrBlank()) {
                    Log.d(TAG, "Offline general fallback for category: $catFilterId")
                    val parsedList = parseWordPressPosts(generalCache)
                    cachedJobs = parsedList
                    cachedCategoryId = catFilterId
                    cachedTagId = "all"
                    parsedList
                } else {
                    // With no stored copy at either level, the original network exception reaches
                    // the caller. Of the fetch methods in this object, only this one lets a
                    // network failure propagate.
                    throw e // Rethrow when no cached data is available
                }
            }
        }
    }

    // Fetch WordPress tags dynamically with network caching
    suspend fun fetchWordPressTags(context: Context, forceRefresh: Boolean = false): List<WPJobTag> {
        // Same flow as fetchWordPressCategoriesLive, but the JSON is stored through
        // AdminDataManager, and with no stored copy a failure returns getDefaultFallbackTags
        // instead of an empty list, so the tag list is never empty after a failed fetch.
        val baseUrl = AdminDataManager.getJobsApiBaseUrl(context)
        val apiService = getApiService(baseUrl)
        val url = baseUrl + if (baseUrl.endsWith("/")) "wp-json/wp/v2/tags" else "/wp-json/wp/v2/tags"

        // Without forceRefresh, a stored copy is returned with no network call at all.
        if (!forceRefresh) {
            val cachedJson = AdminDataManager.getCachedTags(context)
            if (!cachedJson.isNullOrBlank()) {
                Log.d(TAG, "Loaded WordPress Tags from local database storage (cached JSON)")
                return parseWordPressTags(cachedJson)
            }
        }

        return try {
            // One page of up to 100 tags; the raw JSON is stored before parsing, so a body that
            // later fails to parse is still what gets stored.
            val tagsJson = apiService.getWordPressTags(url, perPage = 100).string()
            // Cache the fresh tags JSON
            AdminDataManager.saveCachedTags(context, tagsJson)
            parseWordPressTags(tagsJson)
        } catch (e: Exception) {
            Log.e(TAG, "Failed fetching WordPress Tags, trying cache fallback", e)
            val cachedJson = AdminDataManager.getCachedTags(context)
            if (!cachedJson.isNullOrBlank()) {
                parseWordPressTags(cachedJson)
            } else {
                getDefaultFallbackTags()
            }
        }
    }

    /**
     * Same rules as parseWordPressCategories: entries need a positive id and a non-empty name, and
     * a parse error keeps the tags read before it.
     */
    private fun parseWordPressTags(jsonStr: String): List<WPJobTag> {
        val list = mutableListOf<WPJobTag>()
        try {
            val array = JSONArray(jsonStr)
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                val id = obj.optInt("id", 0)
                val name = obj.optString("name", "")
                val slug = obj.optString("slug", "")
                val count = obj.optInt("count", 0)
                if (id > 0 && name.isNotEmpty()) {
                    list.add(WPJobTag(id, name, slug, count))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing WordPress tags JSON", e)
        }
        return list
    }

    /**
     * Built-in tags used only when both the network and the stored copy fail.
     */
    private fun getDefaultFallbackTags(): List<WPJobTag> {
        return listOf(
            WPJobTag(id = 323, name = "Government", slug = "government", count = 10),
            WPJobTag(id = 324, name = "Private", slug = "private", count = 8),
            WPJobTag(id = 359, name = "Freelance", slug = "freelance", count = 5),
            WPJobTag(id = 12, name = "IT Support", slug = "it-support", count = 4),
            WPJobTag(id = 15, name = "Teaching", slug = "teaching", count = 3)
        )
    }

    /**
     * Reads each post's id, rendered title, rendered content, date and link. Unlike the category
     * and tag parsers, it keeps posts with id 0, and it returns the posts read before any parse
     * error.
     */
    private fun parseWordPressPosts(jsonStr: String): List<WPJobAlert> {
        val list = mutableListOf<WPJobAlert>()
        try {
            val array = JSONArray(jsonStr)
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                val id = obj.optInt("id", 0)
                // "No Title" applies only when the title object is absent; an object without
                // "rendered" gives "", because optString returns "" for a missing key.
                val title = obj.optJSONObject("title")?.optString("rendered") ?: "No Title"
                val content = obj.optJSONObject("content")?.optString("rendered") ?: ""
                val date = obj.optString("date") ?: ""
                val link = obj.optString("link") ?: ""
                list.add(WPJobAlert(id, title, content, date, link))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing WordPress posts", e)
        }
        return list
    }

    /**
     * Null or blank input gives "". Html.fromHtml also decodes entities, so "<p>A &amp; B</p>"
     * becomes "A & B". The regex fallback removes only tags and leaves entities as written.
     */
    fun stripHtml(html: String?): String {
        // The blank check also narrows html to non-null String for the calls below.
        if (html.isNullOrBlank()) return ""
        return try {
            // trim drops the blank lines that block tags such as <p> leave at the start or end of
            // the text.
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim()
        } catch (e: Exception) {
            html.replace(Regex("<[^>]*>"), "").trim()
        }
    }

    /**
     * Accepts the several JSON shapes a course response may take and returns a course list, or
     * throws. Order: top-level array; an object with a message but no data or courses is an API
     * error; data as an array; data.courses; the first array inside data; top-level courses; the
     * first array at the top level; finally the whole object as one course.
     */
    private fun parseCoursesString(jsonStr: String): List<MasteriyoCourseResponse> {
        val cleanStr = jsonStr.trim()
        Log.d(TAG, "Parsing courses JSON: ${cleanStr.take(300)}...")

        // Only the first character picks the path, so an HTML error page or empty body falls to
        // the final else and throws.
        if (cleanStr.startsWith("[")) {
            val listType = Types.newParameterizedType(List::class.java, MasteriyoCourseResponse::class.java)
            val adapter = moshi.adapter<List<MasteriyoCourseResponse>>(listType)
            return adapter.fromJson(cleanStr) ?: emptyList()
        } else if (cleanStr.startsWith("{")) {
            val jsonObject = JSONObject(cleanStr)
            // A WordPress REST error body such as {"code":"rest_forbidden","message":"..."}
            // becomes an exception carrying both parts. With a blank message, parsing continues
            // instead.
            if (jsonObject.has("message") && !jsonObject.has("data") && !jsonObject.has("courses")) {
                val errorMsg = jsonObject.optString("message", "")
                val errorCode = jsonObject.optString("code", "")
                if (errorMsg.isNotBlank()) {
                    throw Exception("WordPress API Error ($errorCode): $errorMsg")
                }
            }

            var arrayJsonStr: String? = null
            // If data or courses exists but is not an array, arrayJsonStr stays null and the
            // single-course fallback below is tried.
            if (jsonObject.has("data")) {
                val dataVal = jsonObject.get("data")
                if (dataVal is JSONArray) {
                    arrayJsonStr = dataVal.toString()
                } else if (dataVal is JSONObject) {
                    if (dataVal.has("courses")) {
                        val coursesVal = dataVal.get("courses")
                        if (coursesVal is JSONArray) {
                            arrayJsonStr = coursesVal.toString()
                        }
                    } else {
                        // Takes the first array-valued key that keys() yields and ignores any
                        // later arrays.
                        val keys = dataVal.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = dataVal.get(key)
                            if (value is JSONArray) {
                                arrayJsonStr = value.toString()
                                break
                            }
                        }
                    }
                }
            } else if (jsonObject.has("courses")) {
                val coursesVal = jsonObject.get("courses")
                if (coursesVal is JSONArray) {
                    arrayJsonStr = coursesVal.toString()
                }
            } else {
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonObject.get(key)
                    if (value is JSONArray) {
                        arrayJsonStr = value.toString()
                        break
                    }
                }
            }

            // An empty array gives an empty list here; syncDatabase treats that as its zero-course
            // error.
            if (arrayJsonStr != null) {
                val listType = Types.newParameterizedType(List::class.java, MasteriyoCourseResponse::class.java)
                val adapter = moshi.adapter<List<MasteriyoCourseResponse>>(listType)
                return adapter.fromJson(arrayJsonStr) ?: emptyList()
            } else {
                // Last attempt: reads the whole object as one course. A Moshi failure is only
                // logged, so the generic exception below is what the caller sees.
                try {
                    val adapter = moshi.adapter(MasteriyoCourseResponse::class.java)
                    val single = adapter.fromJson(cleanStr)
                    if (single != null) {
                        return listOf(single)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Single course fallback parse failed", e)
                }
                throw Exception("Invalid data structure. The server returned a JSON object without a direct or nested courses array.")
            }
        } else {
            throw Exception("Invalid data structure. The server returned a JSON object without a direct or nested courses array.")
        }
    }

    /**
     * Mirrors parseCoursesString for categories. Inside data it looks for categories, then
     * courses, then any array. At the top level it checks only categories before falling back to
     * the first array, which may be a courses array.
     */
    private fun parseCategoriesString(jsonStr: String): List<MasteriyoCategoryResponse> {
        val cleanStr = jsonStr.trim()
        Log.d(TAG, "Parsing categories JSON: ${cleanStr.take(300)}...")

        if (cleanStr.startsWith("[")) {
            val listType = Types.newParameterizedType(List::class.java, MasteriyoCategoryResponse::class.java)
            val adapter = moshi.adapter<List<MasteriyoCategoryResponse>>(listType)
            return adapter.fromJson(cleanStr) ?: emptyList()
        } else if (cleanStr.startsWith("{")) {
            val jsonObject = JSONObject(cleanStr)
            // Also excludes bodies with categories or courses, so a payload that carries a message
            // next to real data is not treated as an error.
            if (jsonObject.has("message") && !jsonObject.has("data") && !jsonObject.has("categories") && !jsonObject.has("courses")) {
                val errorMsg = jsonObject.optString("message", "")
                val errorCode = jsonObject.optString("code", "")
                if (errorMsg.isNotBlank()) {
                    throw Exception("WordPress API Error ($errorCode): $errorMsg")
                }
            }

            var arrayJsonStr: String? = null
            if (jsonObject.has("data")) {
                val dataVal = jsonObject.get("data")
                if (dataVal is JSONArray) {
                    arrayJsonStr = dataVal.toString()
                } else if (dataVal is JSONObject) {
                    if (dataVal.has("categories")) {
                        val catsVal = dataVal.get("categories")
                        if (catsVal is JSONArray) {
                            arrayJsonStr = catsVal.toString()
                        }
                    } else if (dataVal.has("courses")) {
                        // A course-shaped array under data is decoded with the category adapter;
                        // fields missing from it end up null and are filled with defaults by
                        // syncDatabase.
                        val coursesVal = dataVal.get("courses")
                        if (coursesVal is JSONArray) {
                            arrayJsonStr = coursesVal.toString()
                        }
                    } else {
                        val keys = dataVal.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = dataVal.get(key)
                            if (value is JSONArray) {
                                arrayJsonStr = value.toString()
                                break
                            }
                        }
                    }
                }
            } else if (jsonObject.has("categories")) {
                val catsVal = jsonObject.get("categories")
                if (catsVal is JSONArray) {
                    arrayJsonStr = catsVal.toString()
                }
            } else {
                // Same first-array scan as in parseCoursesString, with the same key-order
                // dependence.
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonObject.get(key)
                    if (value is JSONArray) {
                        arrayJsonStr = value.toString()
                        break
                    }
                }
            }

            if (arrayJsonStr != null) {
                val listType = Types.newParameterizedType(List::class.java, MasteriyoCategoryResponse::class.java)
                val adapter = moshi.adapter<List<MasteriyoCategoryResponse>>(listType)
                return adapter.fromJson(arrayJsonStr) ?: emptyList()
            } else {
                try {
                    val adapter = moshi.adapter(MasteriyoCategoryResponse::class.java)
                    val single = adapter.fromJson(cleanStr)
                    if (single != null) {
                        return listOf(single)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Single category fallback parse failed", e)
                }
                throw Exception("Invalid data structure. The server returned a JSON object without a direct or nested categories array.")
            }
        } else {
            throw Exception("Invalid data structure. The server returned a JSON object without a direct or nested categories array.")
        }
    }

    /**
     * Replaces the stored categories and courses with the site's current data. Categories are best
     * effort: endpoint or parse failures give an empty list and then a default category. Courses
     * are required: a failed fetch or parse, or zero courses, returns an Error, and nothing is
     * saved.
     */
    suspend fun syncDatabase(context: Context): SyncResult {
        val baseUrl = AdminDataManager.getApiBaseUrl(context)
        val consumerKey = AdminDataManager.getApiConsumerKey(context)
        val consumerSecret = AdminDataManager.getApiConsumerSecret(context)

        // Blank credentials stop the sync before any network call.
        if (consumerKey.isBlank() || consumerSecret.isBlank()) {
            return SyncResult.Error("API Consumer Credentials are empty. Enter them in settings.")
        }

        return try {
            val apiService = getApiService(baseUrl)
            val credentials = "${consumerKey}:${consumerSecret}"
            // Same Basic-auth construction as login, using the consumer key and secret as username
            // and password. Both are also passed to the API calls as separate arguments.
            val base64Auth = "Basic " + Base64.encodeToString(credentials.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

            Log.d(TAG, "Starting sync with domain: $baseUrl")

            // 1. Fetch Categories using try-catch with a direct string fallback of empty array "[]"
            val fetchedCategoriesJson: String = try {
                Log.d(TAG, "Attempting to fetch categories from courses/categories...")
                // removeSuffix avoids a double slash here, so the base URL may be given with or
                // without the trailing "/".
                val categoriesUrl = baseUrl.removeSuffix("/") + "/wp-json/masteriyo/v1/courses/categories"
                apiService.getCategories(categoriesUrl, base64Auth, consumerKey, consumerSecret).string()
            } catch (e: Exception) {
                Log.e(TAG, "Failed first categories endpoint, retrying simple path...", e)
                try {
                    // Second path tried after any failure of the first; if both fail, the literal
                    // "[]" parses to an empty list.
                    val retryUrl = baseUrl.removeSuffix("/") + "/wp-json/masteriyo/v1/categories"
                    apiService.getCategories(retryUrl, base64Auth, consumerKey, consumerSecret).string()
                } catch (e2: Exception) {
                    Log.e(TAG, "Failed second category path, returning empty array fallback...", e2)
                    "[]"
                }
            }

            // A categories body in an unexpected shape costs only the categories; the sync goes on
            // with an empty list.
            val fetchedCategories: List<MasteriyoCategoryResponse> = try {
                parseCategoriesString(fetchedCategoriesJson)
            } catch (ep: Exception) {
                Log.e(TAG, "Categories parsing error, using default", ep)
                emptyList()
            }
            // Parse into local categories
            val categoryList = fetchedCategories.map { resp ->
                val slug = resp.id?.toString() ?: resp.slug ?: "cat_${resp.name?.hashCode() ?: 0}"
                // The id above prefers the numeric id, then the slug, then "cat_" plus the name's
                // hashCode ("cat_0" without a name), so the same category keeps the same id across
                // syncs.
                CourseCategory(
                    id = slug,
                    name = resp.name ?: "Untitled Category",
                    description = stripHtml(resp.description).ifBlank { "Professional courses tag" },
                    websiteLink = resp.link ?: "$baseUrl/categories"
                )
            }.toMutableList()

            // Guarantees at least one category, so each course can fall back to the first entry's
            // id.
            if (categoryList.isEmpty()) {
                // Provide default category if zero exists
                categoryList.add(
                    CourseCategory(
                        id = "masteriyo_default",
                        name = "General LMS Courses",
                        description = "Courses fetched online from ExampleAcademy LMS portal.",
                        websiteLink = baseUrl + "/"
                    )
                )
            }

            // 2. Fetch courses
            Log.d(TAG, "Fetching courses from endpoint...")
            val coursesUrl = baseUrl.removeSuffix("/") + "/wp-json/masteriyo/v1/courses"
            // Unlike the category calls, this one has no retry or catch of its own; any failure
            // here, or in parseCoursesString, goes to the outer catch and returns
            // SyncResult.Error.
            val fetchedCoursesJson = apiService.getCourses(coursesUrl, base64Auth, consumerKey, consumerSecret).string()
            val fetchedCourses = parseCoursesString(fetchedCoursesJson)

            // Parse into local courses
            val courseList = fetchedCourses.map { resp ->
                val id = resp.id?.toString() ?: "course_${resp.title?.rendered?.hashCode() ?: 0}"
                // A rendered WordPress title takes priority over a plain name field.
                val title = resp.title?.rendered ?: resp.name ?: "Unnamed Course"
                
                // Extract informational summary from excerpt
                val rawExcerpt = resp.excerpt?.rendered ?: resp.description ?: ""
                val cleanExcerpt = stripHtml(rawExcerpt).trim()
                // If the excerpt is empty, the summary comes from the body text: a 200-character
                // body gives its first 120 characters plus "...", 123 in total, and a body of 120
                // characters or fewer is used whole.
                val fallbackExcerpt = if (cleanExcerpt.isBlank()) {
                    val bodyText = stripHtml(resp.content?.rendered)
                    if (bodyText.length > 120) bodyText.take(120) + "..." else bodyText
                } else {
                    cleanExcerpt
                }
                
                // Only when the excerpt, the body and the description are all empty does the fixed
                // summary text appear.
                val summary = fallbackExcerpt.ifBlank {
                    "Gain elite technical masterclass certifications with this curated syllabus course study."
                }

                // Extract full description content
                val rawContent = resp.content?.rendered ?: resp.description ?: ""
                // Holds the full body text, while description above holds the short summary; both
                // fall back to the description field.
                val cleanContent = stripHtml(rawContent).ifBlank {
                    "This comprehensive syllabus covers absolute fundamentals, active project building, final practice certifications, and immediate portfolio readiness guides."
                }

                // Find matching category ID inside response mapping, default to the first category or general category
                val targetCatId = categoryList.firstOrNull()?.id ?: "masteriyo_default"
                // Only the first listed category counts. Either field may contain IDs or objects,
                // and a value not found in categoryList falls back to the first synced category.
                val catsArray = resp.categories ?: resp.categoryIds
                val chosenCatId = if (!catsArray.isNullOrEmpty()) {
                    val nextCat = catsArray.firstOrNull()
                    // An object entry is read through id, then term_id, then slug; any other entry
                    // is used through its toString text.
                    val rawId = when (nextCat) {
                        is Map<*, *> -> nextCat["id"]?.toString() ?: nextCat["term_id"]?.toString() ?: nextCat["slug"]?.toString()
                        else -> nextCat?.toString()
                    }
                    if (rawId != null && categoryList.any { it.id == rawId }) rawId else targetCatId
                } else {
                    targetCatId
                }

                // Derive the display price from the API course properties
                val priceStr = resp.salePrice ?: resp.price ?: resp.regularPrice
                // isFree is compared against several types because the JSON may carry a boolean, a
                // string or a number, and a JSON 1 read into an untyped field arrives as 1.0.
                val isFreeVal = resp.isFree
                // The sale price wins over price and regular price. An isFree flag makes the
                // course "Free" even when a price is present.
                val cleanPrice = when {
                    isFreeVal == true || isFreeVal == "true" || isFreeVal == 1.0 || isFreeVal == "1" -> "Free"
                    priceStr == null -> "Free"
                    else -> {
                        val trimmedPrice = priceStr.toString().trim()
                        val lower = trimmedPrice.lowercase()
                        when {
                            // Examples: "", "0" and "0.00" give "Free"; "1500" gives "Rs. 1500";
                            // "$20" and "PKR 900" are kept as they are.
                            trimmedPrice.isEmpty() || trimmedPrice == "0" || trimmedPrice == "0.00" -> "Free"
                            lower == "free" -> "Free"
                            // Text that already names a currency is shown unchanged instead of
                            // getting a "Rs." prefix.
                            trimmedPrice.contains("$") || lower.contains("kr") || lower.contains("rs") || lower.contains("pkt") || lower.contains("pkr") -> trimmedPrice
                            else -> "Rs. $trimmedPrice"
                        }
                    }
                }

                // Fields the API leaves out get fixed defaults: the base URL as the link, "2
                // Months" as duration and "Professional" as level.
                Course(
                    id = id,
                    title = title,
                    categoryId = chosenCatId,
                    description = summary,
                    details = cleanContent,
                    websiteLink = resp.link ?: resp.permalink ?: baseUrl + "/",
                    duration = resp.duration ?: "2 Months",
                    level = resp.level ?: "Professional",
                    price = cleanPrice
                )
            }

            // Returning here skips all three saves below, so the previously stored catalog stays
            // in place.
            if (courseList.isEmpty()) {
                return SyncResult.Error("API call was successful, but 0 course records were found.")
            }

            // Save into Storage
            AdminDataManager.saveCategories(context, categoryList)
            // Categories are saved before the courses that refer to them, and the first-sync flag
            // is set only after both saves.
            AdminDataManager.saveCourses(context, courseList)
            AdminDataManager.setFirstSyncDone(context, true)

            // Counts include the default category when one was added.
            SyncResult.Success(courseCount = courseList.size, categoryCount = categoryList.size)
        } catch (e: Exception) {
            Log.e(TAG, "Sync operation failed!", e)
            // Prefers the localized message, then the plain one, and uses a fixed text only when
            // the exception has neither.
            val msg = e.localizedMessage ?: e.message ?: "Network handshake timeout"
            SyncResult.Error(message = msg)
        }
    }
}
