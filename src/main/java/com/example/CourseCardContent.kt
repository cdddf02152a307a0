/*
 * Draws the body of one course card in Compose: a title row with admin-only edit and delete icons,
 * three badges for duration, level and price, a description cut to three lines, and Details and
 * Open buttons. The class holds no state of its own; every action writes to a MutableState holder
 * or calls a callback supplied by the caller. Edit copies the course into the form inputs and
 * raises the dialog flag, delete replaces the course list, Details sets the course to view, and
 * Open passes the course link outward.
 */
package com.example

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.softTechAccent
import com.example.ui.theme.softTechPrimary

/**
 * Each MutableState parameter is owned by the caller and shared with other UI, so a write here
 * makes Compose recompose whatever reads that holder, such as the edit dialog or the course list.
 */
internal class CourseCardContent(
    private val course: Course,
    private val isAdmin: Boolean,
    private val context: Context,
    private val selectedCourseForEdit: MutableState<Course?>,
    private val titleInput: MutableState<String>,
    private val catIdSelected: MutableState<String>,
    private val descInput: MutableState<String>,
    private val detailsInput: MutableState<String>,
    private val linkInput: MutableState<String>,
    private val durationInput: MutableState<String>,
    private val levelSelected: MutableState<String>,
    private val showAddEditDialog: MutableState<Boolean>,
    private val courses: MutableState<List<Course>>,
    private val onOpenCourseLink: (String) -> Unit,
    private val viewDetailsCourse: MutableState<Course?>,
) {
    // Content of a course card; the receiving card scope is not used.
    @Composable
    operator fun invoke(
        it: ColumnScope,
    ) {
        // The 16dp padding applies to all rows of the card.
        Column(modifier = Modifier.padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title whatever width the admin icons leave, which keeps the
                // icons at the right edge even when the title is long.
                UrduAwareText(text = course.title, modifier = Modifier.weight(1f), color = softTechPrimary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)

                // For non-admins this row holds only the title.
                if (isAdmin) {
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // One click fills the form inputs from the course and sets
                        // showAddEditDialog, so the dialog opens with the current title, category,
                        // description, details, link, duration and level; price is not among the
                        // copied fields.
                        IconButton(onClick = { selectedCourseForEdit.value = course
                            titleInput.value = course.title
                            catIdSelected.value = course.categoryId
                            descInput.value = course.description
                            detailsInput.value = course.details
                            linkInput.value = course.websiteLink
                            durationInput.value = course.duration
                            levelSelected.value = course.level
                            showAddEditDialog.value = true }, content = { Icon(Icons.Default.Edit, contentDescription = "Edit") }
                        )
                        // filterNot builds a new list without every course whose id matches, so a
                        // list of 3 with one match becomes 2, and the new list instance triggers
                        // recomposition. Only this in-memory state changes.
                        IconButton(onClick = { courses.value = courses.value.filterNot { x -> x.id == course.id }
                            context.showToast("Course deleted locally!") }, content = { Icon(Icons.Default.Delete, contentDescription = "Delete") }
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            // The 6dp spacing separates the badges, and each badge is a padded Box with a rounded,
            // translucent background.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // The duration badge tints softTechPrimary at 8% opacity behind primary-colored
                // text.
                Box(modifier = Modifier.background(softTechPrimary.copy(alpha = 0.08f), shape = RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp)) {
                    Text(text = "⏱️ " + course.duration, color = softTechPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                Box(modifier = Modifier.background(softTechAccent.copy(alpha = 0.20f), shape = RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp)) {
                    Text(fontSize = 11.sp, color = softTechPrimary, text = course.level, fontWeight = FontWeight.ExtraBold)
                }
                // The price badge is drawn like the other two badges but uses its own fixed colors
                // instead of the theme colors.
                Box(modifier = Modifier.background(Color(0xFF4CAF50).copy(alpha = 0.12f), shape = RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp)) {
                    Text(color = Color(0xFF2E7D32), text = "\uD83D\uDCB0 " + course.price, fontWeight = FontWeight.ExtraBold, fontSize = 11.sp)
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Long descriptions stop at three lines and end with an ellipsis; the full text is
            // reached through Details.
            UrduAwareText(text = course.description, fontSize = 13.sp, color = Color.DarkGray, maxLines = 3, overflow = TextOverflow.Ellipsis, lineHeight = 18.sp)
            Spacer(modifier = Modifier.height(14.dp))
            // Arrangement.End pushes both actions to the right edge of the card.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                // Details only records the course in viewDetailsCourse; whatever reads that state
                // decides how to show it.
                TextButton(onClick = { viewDetailsCourse.value = course
                }, modifier = Modifier.padding(end = 8.dp), content = { Text("Details") })
                // The website link goes to onOpenCourseLink unchanged, and this code does not
                // check it first.
                Button(colors = ButtonDefaults.buttonColors(containerColor = softTechAccent), shape = RoundedCornerShape(12.dp), onClick = { onOpenCourseLink(course.websiteLink) }, content = { Text("Open") })
            }
        }
    }
}
