// Stand-in for the LMS / WordPress site that the app talks to (users, job posts, categories, tags
// and the LMS course API). It serves its own data, read from stubs/lms-data.json, over HTTP on this
// machine: Basic-auth login, user registration, posts filtered by category and tag ids, category
// and tag counts, and courses behind the consumer key and secret.
package com.example.stubs

import java.io.File
import java.util.Base64
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class LmsServer(dataFile: File = File("stubs/lms-data.json")) : Dispatcher() {
    private val data = JSONObject(dataFile.readText())
    val consumerKey: String = data.getString("consumer_key")
    val consumerSecret: String = data.getString("consumer_secret")
    private val users = data.getJSONArray("users").objects().toMutableList()
    private val posts = data.getJSONArray("posts").objects()
    private val server = MockWebServer()

    /** Starts serving and returns the base URL, e.g. http://127.0.0.1:40123/ */
    fun start(): String {
        server.dispatcher = this
        server.start()
        return server.url("/").toString()
    }

    override fun shutdown() {
        // Kept-alive client connections may outlast the wait; the server is closed all the same.
        runCatching { server.shutdown() }
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return error(400, "rest_invalid", "No URL")
        return when (url.encodedPath.removeSuffix("/")) {
            "/wp-json/wp/v2/users/me" -> currentUser(request.getHeader("Authorization"))
            "/wp-json/wp/v2/users" -> if (request.method == "POST") register(JSONObject(request.body.readUtf8())) else error(405, "rest_no_route", "Method not allowed")
            "/wp-json/wp/v2/posts" -> postsFor(url.queryParameter("categories"), url.queryParameter("tags"))
            "/wp-json/wp/v2/categories" -> json(200, JSONArray(data.getJSONArray("categories").objects().map { counted(it, "categories") }))
            "/wp-json/wp/v2/tags" -> json(200, JSONArray(data.getJSONArray("tags").objects().map { counted(it, "tags") }))
            "/wp-json/masteriyo/v1/courses" -> lms(request) { data.getJSONArray("courses") }
            "/wp-json/masteriyo/v1/courses/categories", "/wp-json/masteriyo/v1/categories" -> lms(request) { data.getJSONArray("lms_categories") }
            else -> error(404, "rest_no_route", "No route was found matching the URL and request method.")
        }
    }

    /**
     * The account password itself is accepted in the Basic header, whereas WordPress core takes
     * Basic auth only with an application password.
     */
    private fun currentUser(authorization: String?): MockResponse {
        val pair = basicPair(authorization) ?: return error(401, "rest_not_logged_in", "You are not currently logged in.")
        val user = users.firstOrNull { it.getString("username") == pair.first }
            ?: return error(401, "invalid_username", "Unknown username. Check again or try your email address.")
        if (user.getString("password") != pair.second) {
            return error(401, "incorrect_password", "The password you entered for the username ${pair.first} is incorrect.")
        }
        return json(200, publicUser(user))
    }

    /**
     * Anyone may register here without credentials, whereas WordPress creates a user only for a
     * logged-in account that is allowed to create users.
     */
    private fun register(body: JSONObject): MockResponse {
        val fields = listOf("username", "email", "password").associateWith { body.optString(it, "") }
        fields.entries.firstOrNull { it.value.isBlank() }?.let {
            return error(400, "rest_missing_callback_param", "Missing parameter(s): ${it.key}")
        }
        if (users.any { it.getString("username").equals(fields["username"], ignoreCase = true) }) {
            return error(400, "existing_user_login", "Sorry, that username already exists!")
        }
        if (users.any { it.getString("email").equals(fields["email"], ignoreCase = true) }) {
            return error(400, "existing_user_email", "Sorry, that email address is already used!")
        }
        val user = JSONObject()
            .put("id", (users.maxOfOrNull { it.getInt("id") } ?: 0) + 1)
            .put("username", fields["username"]).put("email", fields["email"])
            .put("password", fields["password"]).put("name", fields["username"])
            .put("roles", JSONArray().put(body.optString("roles", "subscriber")))
        users.add(user)
        return json(201, publicUser(user))
    }

    private fun postsFor(categories: String?, tags: String?): MockResponse {
        val catIds = idSet(categories) ?: return error(400, "rest_invalid_param", "Invalid parameter(s): categories")
        val tagIds = idSet(tags) ?: return error(400, "rest_invalid_param", "Invalid parameter(s): tags")
        val matching = posts.filter { post ->
            (catIds.isEmpty() || post.getJSONArray("categories").ints().any { it in catIds }) &&
                (tagIds.isEmpty() || post.getJSONArray("tags").ints().any { it in tagIds })
        }
        // Every matching post comes back in one response, whereas WordPress pages posts at ten per
        // page unless per_page says otherwise.
        return json(200, JSONArray(matching.map { post ->
            JSONObject()
                .put("id", post.getInt("id"))
                .put("date", post.getString("date"))
                .put("link", post.getString("link"))
                .put("title", JSONObject().put("rendered", post.getString("title")))
                .put("content", JSONObject().put("rendered", post.getString("content")))
                .put("categories", post.getJSONArray("categories"))
                .put("tags", post.getJSONArray("tags"))
        }))
    }

    // A term's count is the number of posts that carry it.
    private fun counted(term: JSONObject, field: String): JSONObject {
        val id = term.getInt("id")
        return JSONObject(term.toString()).put("count", posts.count { id in it.getJSONArray(field).ints() })
    }

    // The LMS course API takes the consumer key and secret as a Basic header or as query parameters.
    private fun lms(request: RecordedRequest, body: () -> JSONArray): MockResponse {
        val url = request.requestUrl!!
        val header = basicPair(request.getHeader("Authorization"))
        val byHeader = header == Pair(consumerKey, consumerSecret)
        val byQuery = url.queryParameter("consumer_key") == consumerKey && url.queryParameter("consumer_secret") == consumerSecret
        if (!byHeader && !byQuery) {
            return error(401, "masteriyo_rest_cannot_read", "Sorry, you cannot list resources.")
        }
        return json(200, body())
    }

    private fun publicUser(user: JSONObject) = JSONObject()
        .put("id", user.getInt("id")).put("username", user.getString("username"))
        .put("name", user.getString("name")).put("email", user.getString("email"))
        .put("slug", user.getString("username").lowercase())

    private fun basicPair(authorization: String?): Pair<String, String>? {
        if (authorization == null || !authorization.startsWith("Basic ")) return null
        val decoded = try {
            String(Base64.getDecoder().decode(authorization.removePrefix("Basic ").trim()), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            return null
        }
        val colon = decoded.indexOf(':')
        return if (colon < 0) null else Pair(decoded.substring(0, colon), decoded.substring(colon + 1))
    }

    // Null when a listed id is not a number, as WordPress refuses such a filter.
    private fun idSet(param: String?): Set<Int>? {
        if (param.isNullOrBlank()) return emptySet()
        val ids = param.split(",").map { it.trim().toIntOrNull() }
        return if (ids.any { it == null }) null else ids.filterNotNull().toSet()
    }

    private fun json(status: Int, body: Any) = MockResponse()
        .setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=UTF-8")
        .setBody(body.toString())

    // WordPress-style error body; the status line carries the message too, so a client that reads
    // only the status line still sees it.
    private fun error(status: Int, code: String, message: String) = json(status, JSONObject()
        .put("code", code).put("message", message).put("data", JSONObject().put("status", status)))
        .setStatus("HTTP/1.1 $status $message")

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
    private fun JSONArray.ints() = (0 until length()).map { getInt(it) }
}
