/*
 * A click action that opens a job's details by putting that job into the shared selection state.
 */
package com.example

import androidx.compose.runtime.MutableState

internal class ViewJobDetailsAction(
    private val job: WPJobAlert,
    private val viewDetailsJob: MutableState<WPJobAlert?>
) : Function0<Unit> {
    override fun invoke() {
        viewDetailsJob.value = job
    }
}
