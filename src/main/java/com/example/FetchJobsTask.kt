/*
 * Loads job posts for the selected category into shared Compose state. It first warms the category
 * list, then fetches posts live, and if that fails it falls back to a non-forced fetch. Results,
 * the offline flag and the error text are written into the MutableState holders passed in, and the
 * loading flag is cleared once the work ends.
 */
package com.example

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class FetchJobsTask(
    private val context: Context,
    private val forceRefresh: Boolean,
    private val jobCategoryId: MutableState<String>,
    private val jobsList: MutableState<List<WPJobAlert>>,
    private val isOfflineMode: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val isLoading: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            try {
                try {
                    // A failed category pre-fetch is only logged, so loading the posts still goes
                    // ahead.
                    MasteriyoClient.fetchWordPressCategoriesLive(context, forceRefresh)
                } catch (ce: Exception) {
                    Log.e("JobAlertsScreen", "Categories pre-fetch error: " + ce.message)
                }
                val fetched = MasteriyoClient.fetchWordPressPosts(context, jobCategoryId.value, null, forceRefresh)
                jobsList.value = fetched
                isOfflineMode.value = false
                if (fetched.isEmpty()) {
                    // An empty result gets a message naming the matching entry in
                    // defaultJobCategories, or the raw ID, such as "ID 42", when no entry matches.
                    val matchedCat = defaultJobCategories.firstOrNull { it.id == jobCategoryId.value }
                    val catName = matchedCat?.name ?: ("ID " + jobCategoryId.value)
                    errorMessage.value = "No jobs found for category: " + catName
                }
            } catch (e: Exception) {
                isOfflineMode.value = true
                errorMessage.value = e.localizedMessage ?: "Failed to read job alerts. Please check API settings or network connection."
                // Live fetch failed: fall back to whatever is cached.
                try {
                    // Retries with forceRefresh set to false. The error message is cleared only
                    // when this call returns posts, while the offline flag stays set.
                    val cached = MasteriyoClient.fetchWordPressPosts(context, jobCategoryId.value, null, false)
                    if (cached.isNotEmpty()) {
                        jobsList.value = cached
                        errorMessage.value = null
                    }
                } catch (ce: Exception) {
                    Log.e("JobAlertsScreen", "Cache loading empty: " + ce.message)
                }
            }
        } finally {
            // Runs after both success and failure, so the loading indicator is always turned off.
            isLoading.value = false
        }
    }
}
