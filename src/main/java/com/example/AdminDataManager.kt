/*
 * Keeps the app's local state in one private SharedPreferences file: the user session, admin mode,
 * course enrollment, API settings, job alert caches, and the category and course catalogues. Every
 * method takes a Context and reaches the same file through getPrefs, and every write uses apply.
 * Catalogue reads fall back to built-in defaults and store them when nothing usable is saved, so
 * the first call to getCategories or getCourses seeds storage. Each list is held as one delimited
 * string per key. The save methods build that string and the get methods split it, so any add or
 * delete reads, changes and rewrites the whole list.
 */
package com.example

import android.content.Context
import android.content.SharedPreferences

/**
 * Holds no mutable fields of its own, so every value lives in the preferences file and survives
 * restarts.
 */
object AdminDataManager {
    /**
     * Every key in this object is stored in this single file, opened with MODE_PRIVATE; renaming
     * it would leave existing data behind under the old file.
     */
    private const val PREFS_NAME = "softtechpk_admin_presets"
    private const val KEY_IS_ADMIN = "is_admin_mode_enabled"
    private const val KEY_JOB_CATEGORY_ID = "job_category_id_v1"
    private const val KEY_API_BASE_URL = "api_base_url_v1"
    private const val KEY_API_CONSUMER_KEY = "api_consumer_key_v1"
    private const val KEY_API_CONSUMER_SECRET = "api_consumer_secret_v1"
    private const val KEY_API_USER_NAME = "api_username_v1"
    private const val KEY_CATEGORIES = "course_categories_v1"
    private const val KEY_COURSES = "courses_v1"
    
    private const val KEY_USER_LOGGED_IN = "user_logged_in_state"
    private const val KEY_USER_NAME = "user_session_username"
    private const val KEY_USER_EMAIL = "user_session_email"
    private const val KEY_USER_DISPLAY = "user_session_display"
    /**
     * Holds a string set; the first read seeds it with the ids of three of the default courses.
     */
    private const val KEY_ENROLLED_COURSE_IDS = "enrolled_course_ids_v1"

    /**
     * Reads only the flag, which setLoggedInUser sets true exactly when a non-null username is
     * passed.
     */
    fun isUserLoggedIn(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_USER_LOGGED_IN, false)
    }

    /**
     * All four values go into one edit and one apply. Passing null to putString removes that key,
     * so after a null username the flag is false and the getters below return empty strings. An
     * empty-string username still counts as logged in.
     */
    fun setLoggedInUser(context: Context, username: String?, email: String?, displayName: String?) {
        getPrefs(context).edit()
            .putBoolean(KEY_USER_LOGGED_IN, username != null)
            .putString(KEY_USER_NAME, username)
            .putString(KEY_USER_EMAIL, email)
            .putString(KEY_USER_DISPLAY, displayName)
            .apply()
    }

    fun getLoggedInUsername(context: Context): String {
        return getPrefs(context).getString(KEY_USER_NAME, "") ?: ""
    }

    fun getLoggedInUserEmail(context: Context): String {
        return getPrefs(context).getString(KEY_USER_EMAIL, "") ?: ""
    }

    fun getLoggedInUserDisplay(context: Context): String {
        return getPrefs(context).getString(KEY_USER_DISPLAY, "") ?: ""
    }

    /**
     * Clears the session by sending nulls through setLoggedInUser; enrollments and admin mode are
     * left as they are.
     */
    fun logoutUser(context: Context) {
        setLoggedInUser(context, null, null, null)
    }

    /**
     * Returns the stored set, or on first use writes and returns the defaults. A stored empty set
     * is not null, so once every course is removed the defaults do not come back.
     */
    fun getEnrolledCourseIds(context: Context): Set<String> {
        val prefs = getPrefs(context)
        // SharedPreferences hands back its own set instance, which must not be changed in place;
        // toggleCourseEnrollment copies it before editing.
        val existing = prefs.getStringSet(KEY_ENROLLED_COURSE_IDS, null)
        if (existing != null) {
            return existing
        }
        // These match the default courses course_wp, course_kotlin and course_windows; course_erp
        // starts unenrolled.
        val defaults = setOf("course_wp", "course_kotlin", "course_windows")
        prefs.edit().putStringSet(KEY_ENROLLED_COURSE_IDS, defaults).apply()
        return defaults
    }

    /**
     * May write the default set on first use, because it goes through getEnrolledCourseIds.
     */
    fun isCourseEnrolled(context: Context, courseId: String): Boolean {
        return getEnrolledCourseIds(context).contains(courseId)
    }

    fun setEnrolledCourseIds(context: Context, ids: Set<String>) {
        getPrefs(context).edit().putStringSet(KEY_ENROLLED_COURSE_IDS, ids).apply()
    }

    /**
     * Flips one id and returns the new state. Example: with {course_wp, course_kotlin} stored,
     * toggling course_kotlin stores {course_wp} and returns false; toggling course_erp next stores
     * {course_wp, course_erp} and returns true.
     */
    fun toggleCourseEnrollment(context: Context, courseId: String): Boolean {
        // Copies into a new mutable set, so the instance from SharedPreferences is never changed
        // and a new object is passed to putStringSet.
        val current = getEnrolledCourseIds(context).toMutableSet()
        val isNowEnrolled = if (current.contains(courseId)) {
            current.remove(courseId)
            false
        } else {
            current.add(courseId)
            true
        }
        setEnrolledCourseIds(context, current)
        return isNowEnrolled
    }

    /**
     * Uses an exact, case-sensitive comparison, and any one of the four values passes. Only the
     * SHA-256 digests of the four passwords are kept here, so the passwords are not shipped.
     */
    fun verifyPassword(password: String): Boolean {
        val valid1 = "866f34923b36af5606fb3e50b501a5de156eb4805fbe91d5554aba2ded8d93e4"
        val valid2 = "0600925c12ee3ca17463eac32914edeaaa7d7d758cc5985c8ade598d9d3488f8"
        val valid3 = "7c43f6e757147aaab20d7739c2e5141b81d3dd933b026bc03082e1af901e72d4"
        val valid4 = "be746c1fc8253217fdcf5eb0267b52d829d5baf945000177ed8f2d771a0a051f"
        // Hashes the UTF-8 bytes and writes each of the 32 digest bytes as two lowercase hex
        // digits, giving 64 characters in the same form as the stored values; a negative byte such
        // as -1 formats as ff.
        val digest = java.security.MessageDigest.getInstance("SHA-256")
            .digest(password.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        if (digest == valid1) return true
        if (digest == valid2) return true
        if (digest == valid3) return true
        if (digest == valid4) return true
        return false
    }

    /**
     * Every accessor goes through here, so all reads and writes in this object meet in one file.
     */
    fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * False when the flag was never stored. It is separate from the user session, and logoutUser
     * does not clear it.
     */
    fun isAdminMode(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_IS_ADMIN, false)
    }

    fun setAdminMode(context: Context, enabled: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_IS_ADMIN, enabled).apply()
    }

    // First sync flag
    private const val KEY_FIRST_SYNC_DONE = "first_sync_done_v1"
    /**
     * False until setFirstSyncDone(context, true) is called; nothing in this object sets it on its
     * own.
     */
    fun isFirstSyncDone(context: Context): Boolean {
        return getPrefs(context).getBoolean(KEY_FIRST_SYNC_DONE, false)
    }
    fun setFirstSyncDone(context: Context, done: Boolean) {
        getPrefs(context).edit().putBoolean(KEY_FIRST_SYNC_DONE, done).apply()
    }

    /**
     * Falls back to a fixed id when none is stored; a stored value is returned as it is, without
     * trimming.
     */
    fun getJobCategoryId(context: Context): String {
        return getPrefs(context).getString(KEY_JOB_CATEGORY_ID, "321") ?: "321"
    }

    fun setJobCategoryId(context: Context, id: String) {
        getPrefs(context).edit().putString(KEY_JOB_CATEGORY_ID, id).apply()
    }

    /**
     * Each category and tag pair has its own cache entry. Both ids are trimmed and a blank one
     * becomes all, so category " 12 " with no tag uses job_alerts_cache_cat_12_tag_all. A blank
     * category with tag 5 uses job_alerts_cache_cat_all_tag_5. Returns null when nothing has been
     * cached for that pair.
     */
    fun getCachedJobs(context: Context, categoryId: String, tagId: String? = null): String? {
        val catKey = if (categoryId.trim().isBlank()) "all" else categoryId.trim()
        // The !! can't fail: this branch runs only when tagId?.trim() is neither null nor blank,
        // so tagId is not null.
        val tagKey = if (tagId?.trim().isNullOrBlank()) "all" else tagId!!.trim()
        return getPrefs(context).getString("job_alerts_cache_cat_${catKey}_tag_$tagKey", null)
    }

    /**
     * Builds the key exactly as getCachedJobs does, so a save and a later read with the same ids,
     * padded with spaces or not, use one entry. The JSON text is stored as given, unparsed.
     */
    fun saveCachedJobs(context: Context, categoryId: String, tagId: String? = null, jsonStr: String) {
        val catKey = if (categoryId.trim().isBlank()) "all" else categoryId.trim()
        val tagKey = if (tagId?.trim().isNullOrBlank()) "all" else tagId!!.trim()
        getPrefs(context).edit().putString("job_alerts_cache_cat_${catKey}_tag_$tagKey", jsonStr).apply()
    }

    /**
     * One entry shared by all tags; null until saveCachedTags has run.
     */
    fun getCachedTags(context: Context): String? {
        return getPrefs(context).getString("job_alerts_tags_cache", null)
    }

    fun saveCachedTags(context: Context, jsonStr: String) {
        getPrefs(context).edit().putString("job_alerts_tags_cache", jsonStr).apply()
    }

    // API site configurations with defaults
    fun getApiBaseUrl(context: Context): String {
        // The default applies only when the key is absent; a stored empty string is returned as it
        // is, unlike the consumer key and secret, which treat blank as missing.
        return getPrefs(context).getString(KEY_API_BASE_URL, null) ?: "https://www.lms.academy.example"
    }

    /**
     * Has its own key and default, separate from getApiBaseUrl, and no method in this object
     * writes that key.
     */
    fun getJobsApiBaseUrl(context: Context): String {
        return getPrefs(context).getString("jobs_api_base_url_v1", null) ?: "https://www.academy.example"
    }

    fun setApiBaseUrl(context: Context, url: String) {
        getPrefs(context).edit().putString(KEY_API_BASE_URL, url).apply()
    }

    /**
     * A stored value is used only when non-blank; empty or whitespace-only values fall through to
     * the fixed fallback.
     */
    fun getApiConsumerKey(context: Context): String {
        val storedKey = getPrefs(context).getString(KEY_API_CONSUMER_KEY, "")
        if (!storedKey.isNullOrBlank()) {
            return storedKey
        }
        val configKey = "key_placeholder"
        try {
            if (configKey.isNotBlank() && configKey != "key_placeholder") {
                return configKey
            }
        } catch(e: Throwable) {}
        // The fallback is returned but not stored, so every call yields it again until
        // setApiConsumerKey writes a non-blank value.
        return "YOUR_CONSUMER_KEY"
    }

    fun setApiConsumerKey(context: Context, key: String) {
        getPrefs(context).edit().putString(KEY_API_CONSUMER_KEY, key).apply()
    }

    /**
     * Same lookup order as getApiConsumerKey: a stored non-blank value first, then the fixed
     * fallback.
     */
    fun getApiConsumerSecret(context: Context): String {
        val storedSecret = getPrefs(context).getString(KEY_API_CONSUMER_SECRET, "")
        if (!storedSecret.isNullOrBlank()) {
            return storedSecret
        }
        val configSecret = "secret_placeholder"
        try {
            if (configSecret.isNotBlank() && configSecret != "secret_placeholder") {
                return configSecret
            }
        } catch(e: Throwable) {}
        return "YOUR_CONSUMER_SECRET"
    }

    fun setApiConsumerSecret(context: Context, secret: String) {
        getPrefs(context).edit().putString(KEY_API_CONSUMER_SECRET, secret).apply()
    }

    /**
     * Unlike the key and secret, a stored blank name is returned unchanged; the default applies
     * only when the key is absent.
     */
    fun getApiUserName(context: Context): String {
        return getPrefs(context).getString(KEY_API_USER_NAME, "example_user") ?: "example_user"
    }

    fun setApiUserName(context: Context, userName: String) {
        getPrefs(context).edit().putString(KEY_API_USER_NAME, userName).apply()
    }

    // Delimited persistence for categories and courses
    private const val ENTRY_DELIM = "###ENTRY_DELIM###"
    /**
     * Fields are joined by FIELD_DELIM and entries by ENTRY_DELIM, and sanitize strips both tokens
     * from every field before saving.
     */
    private const val FIELD_DELIM = "###FIELD_DELIM###"

    /**
     * Removes both tokens so a field can't split an entry. Example: a name of A###FIELD_DELIM###B
     * is saved as AB, keeping the entry at four fields.
     */
    private fun sanitize(input: String): String {
        return input.replace(ENTRY_DELIM, "").replace(FIELD_DELIM, "")
    }

    /**
     * Parses the stored string back into categories in saved order. Missing trailing fields become
     * empty strings, so an entry holding only an id and a name still loads.
     */
    fun getCategories(context: Context): List<CourseCategory> {
        val raw = getPrefs(context).getString(KEY_CATEGORIES, null)
        // Absent or blank text counts as nothing stored, so the defaults are written and returned.
        // Saving an empty list writes an empty string, so after every category is deleted the next
        // read brings back the four defaults.
        if (raw.isNullOrBlank()) {
            val def = getDefaultCategories()
            saveCategories(context, def)
            return def
        }
        val list = mutableListOf<CourseCategory>()
        try {
            // Blank entries are dropped. Kotlin's split keeps empty trailing pieces, so an empty
            // last field still counts toward fields.size.
            val entries = raw.split(ENTRY_DELIM).filter { it.isNotBlank() }
            for (entry in entries) {
                val fields = entry.split(FIELD_DELIM)
                list.add(
                    CourseCategory(
                        id = if (fields.size > 0) fields[0] else "",
                        name = if (fields.size > 1) fields[1] else "",
                        description = if (fields.size > 2) fields[2] else "",
                        websiteLink = if (fields.size > 3) fields[3] else ""
                    )
                )
            }
        } catch (e: Exception) {
            // Any exception while parsing replaces the stored catalogue with the defaults and
            // discards the old text.
            val def = getDefaultCategories()
            saveCategories(context, def)
            return def
        }
        return list
    }

    /**
     * Writes the whole list as one string, with ENTRY_DELIM between entries but not after the
     * last. Example: two categories give id1 F name1 F desc1 F link1 E id2 F name2 F desc2 F
     * link2, where F and E are the two tokens. The new string replaces the old one entirely.
     */
    fun saveCategories(context: Context, list: List<CourseCategory>) {
        val builder = StringBuilder()
        for ((index, cat) in list.withIndex()) {
            builder.append(sanitize(cat.id))
                .append(FIELD_DELIM)
                .append(sanitize(cat.name))
                .append(FIELD_DELIM)
                .append(sanitize(cat.description))
                .append(FIELD_DELIM)
                .append(sanitize(cat.websiteLink))
            if (index < list.size - 1) {
                builder.append(ENTRY_DELIM)
            }
        }
        getPrefs(context).edit().putString(KEY_CATEGORIES, builder.toString()).apply()
    }

    /**
     * Acts as an upsert keyed by id: any entry with the same id is removed and the new one
     * appended, so an edited category moves to the end of the list.
     */
    fun addCategory(context: Context, category: CourseCategory) {
        val list = getCategories(context).toMutableList()
        list.removeAll { it.id == category.id }
        list.add(category)
        saveCategories(context, list)
    }

    /**
     * Removes the category, then in a second, separate write removes every course whose categoryId
     * matches it. A course list read for the first time here is seeded with the defaults before it
     * is filtered.
     */
    fun deleteCategory(context: Context, categoryId: String) {
        val list = getCategories(context).toMutableList()
        list.removeAll { it.id == categoryId }
        saveCategories(context, list)

        // Also delete any courses in that category automatically
        val courses = getCourses(context).toMutableList()
        courses.removeAll { it.categoryId == categoryId }
        saveCourses(context, courses)
    }

    /**
     * Uses the same scheme as getCategories, with nine fields per entry. Missing fields among the
     * first six become empty strings, while duration, level and price fall back to 2 Months,
     * Professional and Free. So an entry of six fields loads with those three values.
     */
    fun getCourses(context: Context): List<Course> {
        val raw = getPrefs(context).getString(KEY_COURSES, null)
        // As with categories, empty storage, including a list emptied by deletes, is replaced by
        // the four default courses.
        if (raw.isNullOrBlank()) {
            val def = getDefaultCourses()
            saveCourses(context, def)
            return def
        }
        val list = mutableListOf<Course>()
        try {
            val entries = raw.split(ENTRY_DELIM).filter { it.isNotBlank() }
            for (entry in entries) {
                val fields = entry.split(FIELD_DELIM)
                list.add(
                    Course(
                        id = if (fields.size > 0) fields[0] else "",
                        title = if (fields.size > 1) fields[1] else "",
                        categoryId = if (fields.size > 2) fields[2] else "",
                        description = if (fields.size > 3) fields[3] else "",
                        details = if (fields.size > 4) fields[4] else "",
                        websiteLink = if (fields.size > 5) fields[5] else "",
                        duration = if (fields.size > 6) fields[6] else "2 Months",
                        level = if (fields.size > 7) fields[7] else "Professional",
                        price = if (fields.size > 8) fields[8] else "Free"
                    )
                )
            }
        } catch (e: Exception) {
            // On a parse exception the stored course list is overwritten with the defaults.
            val def = getDefaultCourses()
            saveCourses(context, def)
            return def
        }
        return list
    }

    /**
     * The field order here must match the indexes read in getCourses: id, title, categoryId,
     * description, details, websiteLink, duration, level, price.
     */
    fun saveCourses(context: Context, list: List<Course>) {
        val builder = StringBuilder()
        for ((index, course) in list.withIndex()) {
            builder.append(sanitize(course.id))
                .append(FIELD_DELIM)
                .append(sanitize(course.title))
                .append(FIELD_DELIM)
                .append(sanitize(course.categoryId))
                .append(FIELD_DELIM)
                .append(sanitize(course.description))
                .append(FIELD_DELIM)
                .append(sanitize(course.details))
                .append(FIELD_DELIM)
                .append(sanitize(course.websiteLink))
                .append(FIELD_DELIM)
                .append(sanitize(course.duration))
                .append(FIELD_DELIM)
                .append(sanitize(course.level))
                .append(FIELD_DELIM)
                .append(sanitize(course.price))
            if (index < list.size - 1) {
                builder.append(ENTRY_DELIM)
            }
        }
        getPrefs(context).edit().putString(KEY_COURSES, builder.toString()).apply()
    }

    /**
     * Upsert by id, with the same move-to-end effect as addCategory; the course's categoryId is
     * not checked against the stored categories.
     */
    fun addCourse(context: Context, course: Course) {
        val list = getCourses(context).toMutableList()
        list.removeAll { it.id == course.id }
        list.add(course)
        saveCourses(context, list)
    }

    /**
     * Removes every course with that id; enrollment sets holding that id are left unchanged.
     */
    fun deleteCourse(context: Context, courseId: String) {
        val list = getCourses(context).toMutableList()
        list.removeAll { it.id == courseId }
        saveCourses(context, list)
    }

    /**
     * Builds a new list on each call; cat_web, cat_app, cat_desktop and cat_management are the
     * categoryIds the default courses point to.
     */
    private fun getDefaultCategories(): MutableList<CourseCategory> {
        return mutableListOf(
            CourseCategory(
                id = "cat_web",
                name = "Web Development",
                description = "Master WordPress, Custom PHP & Modern Frontend architectures.",
                websiteLink = "https://www.lms.academy.example/m-categories"
            ),
            CourseCategory(
                id = "cat_app",
                name = "Android Apps",
                description = "Build premium, native Android Apps using Jetpack Compose and Kotlin.",
                websiteLink = "https://www.lms.academy.example/m-categories"
            ),
            CourseCategory(
                id = "cat_desktop",
                name = "Windows Custom Apps",
                description = "Create powerful, native desktop applications for custom workflows.",
                websiteLink = "https://www.lms.academy.example/m-categories"
            ),
            CourseCategory(
                id = "cat_management",
                name = "Management Systems",
                description = "Explore ERPs, school registers, point of sales and security databases.",
                websiteLink = "https://www.lms.academy.example/m-categories"
            )
        )
    }

    /**
     * Includes the three ids that getEnrolledCourseIds seeds as enrolled; each categoryId refers
     * to one default category.
     */
    private fun getDefaultCourses(): MutableList<Course> {
        return mutableListOf(
            Course(
                id = "course_wp",
                title = "WordPress Mastery",
                categoryId = "cat_web",
                description = "Learn how to build beautiful, responsive WordPress websites with elementor and WooCommerce from scratch.",
                details = "This course covers custom themes, plugins, domain setups, search engine optimization (SEO), and full ecommerce portal setup. No coding required to begin!",
                websiteLink = "https://www.lms.academy.example/m-courses",
                duration = "2 Months",
                level = "Beginner to Pro",
                price = "Free"
            ),
            Course(
                id = "course_kotlin",
                title = "Android Mobile Development",
                categoryId = "cat_app",
                description = "Develop professional, highly secure native Android applications with Kotlin and modern Jetpack Compose.",
                details = "Covering MVVM Architecture, Room Database persistence, Retrofit API calls, WorkManager, Coroutines, and Google Maps integration.",
                websiteLink = "https://www.lms.academy.example/m-courses",
                duration = "3 Months",
                level = "Intermediate",
                price = "Free"
            ),
            Course(
                id = "course_windows",
                title = "Windows Custom Apps with C#",
                categoryId = "cat_desktop",
                description = "Design desktop utilities, POS terminals, and local databases for Windows environments.",
                details = "Covers Windows Forms/WPF, SQL Server local integration, printing invoice designs, multi-user privilege settings, and network sockets.",
                websiteLink = "https://www.lms.academy.example/m-courses",
                duration = "2 Months",
                level = "All Levels",
                price = "Free"
            ),
            Course(
                id = "course_erp",
                title = "ERP & Management Systems Integration",
                categoryId = "cat_management",
                description = "Implement secure management systems for inventory, schools, clinics, and businesses.",
                details = "Learn database schema normalization, transaction logs, analytical dashboard creation, automated weekly accounting reports, and cloud backups.",
                websiteLink = "https://www.lms.academy.example/m-courses",
                duration = "3 Months",
                level = "Advanced",
                price = "Free"
            )
        )
    }
}
