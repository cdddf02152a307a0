package com.example

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import com.example.ui.theme.SoftTechPrimary

// The save and cancel buttons of the course add/edit dialog, the
// text-change and category-pick handlers it uses, the Urdu text check,
// and the right-to-left aware text composable.

private fun titleChanged(titleInput: MutableState<String>, it: String) {
    titleInput.value = it
}

private fun categoryChipSelected(cat: CourseCategory, catIdSelected: MutableState<String>) {
    catIdSelected.value = cat.id
}

private fun categoryRowSelected(cat: CourseCategory, catIdSelected: MutableState<String>) {
    catIdSelected.value = cat.id
}

private fun descriptionChanged(descInput: MutableState<String>, it: String) {
    descInput.value = it
}

private fun detailsChanged(detailsInput: MutableState<String>, it: String) {
    detailsInput.value = it
}

private fun linkChanged(linkInput: MutableState<String>, it: String) {
    linkInput.value = it
}

private fun durationChanged(durationInput: MutableState<String>, it: String) {
    durationInput.value = it
}

private fun levelChanged(levelSelected: MutableState<String>, it: String) {
    levelSelected.value = it
}

@Composable
private fun SaveCourseButton(
    context: android.content.Context,
    titleInput: MutableState<String>,
    descInput: MutableState<String>,
    detailsInput: MutableState<String>,
    linkInput: MutableState<String>,
    catIdSelected: MutableState<String>,
    selectedCourseForEdit: MutableState<Course?>,
    durationInput: MutableState<String>,
    levelSelected: MutableState<String>,
    courses: MutableState<List<Course>>,
    showAddEditDialog: MutableState<Boolean>
) {
    // Only title, description, details, link and category are required; a blank duration or level
    // falls back to the defaults below instead of blocking the save.
    Button(
        onClick = {
            if (titleInput.value.isNotBlank() &&
                descInput.value.isNotBlank() &&
                detailsInput.value.isNotBlank() &&
                linkInput.value.isNotBlank() &&
                catIdSelected.value.isNotBlank()
            ) {
                // Editing keeps the course's existing id; a new course gets an id built from the
                // current time in milliseconds.
                val id = selectedCourseForEdit.value?.id ?: "course_${System.currentTimeMillis()}"
                val course = Course(
                    id = id,
                    title = titleInput.value.trim(),
                    categoryId = catIdSelected.value,
                    description = descInput.value.trim(),
                    details = detailsInput.value.trim(),
                    externalLink = linkInput.value.trim(),
                    duration = durationInput.value.trim().ifBlank { "2 Months" },
                    level = levelSelected.value.trim().ifBlank { "Professional" }
                )
                AdminDataManager.addCourse(context, course)
                // The list is reloaded from AdminDataManager after the save, so the screen shows
                // what the manager returns rather than the local course object.
                courses.value = AdminDataManager.getCourses(context)
                showAddEditDialog.value = false
                Toast.makeText(context, "Course details saved successfully!", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "Please complete all mandatory parameters", Toast.LENGTH_SHORT).show()
            }
        },
        colors = ButtonDefaults.buttonColors(containerColor = SoftTechPrimary)
    ) { Text("Save") }
}

@Composable
private fun CancelCourseButton(showAddEditDialog: MutableState<Boolean>) {
    TextButton(onClick = { showAddEditDialog.value = false }) { Text("Cancel") }
}

// True when the text holds at least one character from the Arabic-script Unicode blocks.
fun isUrduText(text: String): Boolean {
    // Whitespace-only text counts as not Urdu and takes the left-to-right path.
    if (text.isBlank()) return false
    // A single matching character is enough, so mixed-language text is laid out right to left.
    return text.any { char ->
        val code = char.code
        (code in 0x0600..0x06FF) || (code in 0x0750..0x077F) || (code in 0x08A0..0x08FF) ||
        (code in 0xFB50..0xFDFF) || (code in 0xFE70..0xFEFF)
    }
}

@Composable
fun UrduAwareText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: androidx.compose.ui.unit.TextUnit = 13.sp,
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    lineHeight: androidx.compose.ui.unit.TextUnit = androidx.compose.ui.unit.TextUnit.Unspecified
) {
    // The script check reruns only when the text changes, not on every recomposition.
    val isUrdu = remember(text) { isUrduText(text) }

    if (isUrdu) {
        // Sp sizes grow by 1.5, e.g. 13.sp becomes 14.5.sp; em or unspecified sizes pass through
        // unchanged.
        val adjustedFontSize = if (fontSize.isSp) (fontSize.value + 1.5f).sp else fontSize
        // A caller's sp line height wins; otherwise it is the font size plus 8, e.g. 13.sp gives
        // 21.sp.
        val adjustedLineHeight = if (lineHeight.isSp) lineHeight else if (fontSize.isSp) (fontSize.value + 8f).sp else androidx.compose.ui.unit.TextUnit.Unspecified
        // Right-to-left layout direction plus full width lets the right alignment below place the
        // text against the right edge of the parent.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Text(
                text = text,
                modifier = modifier.fillMaxWidth(),
                color = color,
                fontSize = adjustedFontSize,
                fontWeight = fontWeight,
                fontFamily = FontFamily.Serif,
                overflow = overflow,
                maxLines = maxLines,
                style = TextStyle(
                    textAlign = TextAlign.Right,
                    textDirection = TextDirection.Rtl,
                    lineHeight = adjustedLineHeight
                )
            )
        }
    } else {
        // Non-Urdu text is forced to left alignment and left-to-right direction whatever the
        // surrounding layout direction.
        Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = FontFamily.Default,
            overflow = overflow,
            maxLines = maxLines,
            style = TextStyle(
                textAlign = TextAlign.Left,
                textDirection = TextDirection.Ltr,
                lineHeight = lineHeight
            )
        )
    }
}
