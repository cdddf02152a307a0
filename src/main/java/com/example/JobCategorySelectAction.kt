/*
 * A click action that selects a job category, storing its ID through AdminDataManager and then
 * updating the shared Compose state.
 */
package com.example

import android.content.Context

import androidx.compose.runtime.MutableState

internal class JobCategorySelectAction(
    private val context: Context,
    private val cat: JobCategory,
    private val jobCategoryId: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        AdminDataManager.setJobCategoryId(context, cat.id)
        jobCategoryId.value = cat.id
    }
}
