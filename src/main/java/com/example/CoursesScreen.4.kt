package com.example

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.darkSlate
import com.example.ui.theme.dodgerBlue
import com.example.ui.theme.errorRed
import com.example.ui.theme.softTechPrimary
import com.example.ui.theme.softTechSurface
import com.example.ui.theme.softTechTextPrimary
import com.example.ui.theme.softTechTextSecondary

@Composable
fun CoursesScreen(viewModel: CourseViewModel) {
    val courses = viewModel.courses.value
    val categories = viewModel.categories.value

    // These survive recomposition only; remember does not keep them across a configuration change,
    // so an open dialog and its typed values are lost then.
    var showDialog by remember { mutableStateOf(false) }
    var editingCourse by remember { mutableStateOf<Course?>(null) }

    // Form state variables
    val titleInput = remember { mutableStateOf("") }
    val catIdSelected = remember { mutableStateOf("") }
    val descInput = remember { mutableStateOf("") }
    val detailsInput = remember { mutableStateOf("") }
    val linkInput = remember { mutableStateOf("") }
    val durationInput = remember { mutableStateOf("") }
    val levelSelected = remember { mutableStateOf(CourseCategory.LEVEL_BEGINNER) }

    // Picks the first category so a new module can be saved without touching the radio list. With
    // no categories it stays empty, and the save guard then blocks saving.
    fun resetForm() {
        titleInput.value = ""
        catIdSelected.value = categories.firstOrNull()?.id ?: ""
        descInput.value = ""
        detailsInput.value = ""
        linkInput.value = ""
        durationInput.value = ""
        levelSelected.value = CourseCategory.LEVEL_BEGINNER
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = softTechSurface),
        shape = RoundedCornerShape(8.dp)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = "Modules & Courses",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = softTechTextPrimary
                )
                // editingCourse must be cleared before the dialog opens so the title reads "Create
                // Module" and saving goes to addCourse. It is left set after an edit closes, so
                // this reset is what keeps an edit from leaking into the next add.
                Button(
                    onClick = {
                        editingCourse = null
                        resetForm()
                        showDialog = true
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = dodgerBlue),
                    shape = RoundedCornerShape(4.dp),
                    modifier = Modifier.height(32.dp)
                ) {
                    Text("Add Module", fontSize = 11.sp)
                }
            }

            Text(
                text = "Curriculum modules standard",
                fontSize = 11.sp,
                color = softTechTextSecondary
            )

            // Shown when the list is empty. The header and the Add button stay available, so the
            // first course can still be created.
            if (courses.isEmpty()) {
                Text("No courses found", fontSize = 12.sp, color = softTechTextSecondary)
            } else {
                courses.forEach { course ->
                    val catName = categories.find { it.id == course.categoryId }?.name ?: "General"
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The weight lets the text column take the remaining width, so long titles
                        // do not push the edit and delete buttons off the row.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(course.title, fontWeight = FontWeight.Medium, fontSize = 12.sp, color = softTechTextPrimary)
                            Text("Level: ${course.level} | Category: $catName", fontSize = 10.sp, color = softTechTextSecondary)
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // Copies every field of the course into the form state. The course
                            // object itself is never changed here, so Cancel or dismiss discards
                            // the edits.
                            IconButton(onClick = {
                                editingCourse = course
                                titleInput.value = course.title
                                catIdSelected.value = course.categoryId
                                descInput.value = course.description
                                detailsInput.value = course.details
                                linkInput.value = course.videoLink
                                durationInput.value = course.estimatedDuration
                                levelSelected.value = course.level
                                showDialog = true
                            }) {
                                Icon(Icons.Default.Edit, contentDescription = "Edit", tint = dodgerBlue)
                            }
                            // Deletes at once by id, with no confirmation step.
                            IconButton(onClick = { viewModel.deleteCourse(course.id) }) {
                                Icon(Icons.Default.Delete, contentDescription = "Delete", tint = errorRed)
                            }
                        }
                    }
                    Divider()
                }
            }
        }
    }

    // The create and edit paths share one dialog and one set of form state. Only editingCourse
    // tells them apart.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            title = { Text(if (editingCourse == null) "Create Module" else "Update Module", fontWeight = FontWeight.Bold) },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    OutlinedTextField(
                        value = titleInput.value,
                        onValueChange = { titleInput.value = it },
                        label = { Text("Course Title") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true
                    )
                    
                    Text("Category Assignment:", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = softTechPrimary)
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
                        // With no categories no radio rows appear, catIdSelected stays empty, and
                        // Save cannot succeed.
                        categories.forEach { cat ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { catIdSelected.value = cat.id }
                                    .padding(vertical = 2.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The row click and the radio click set the same id, so either one
                                // selects the category.
                                RadioButton(
                                    selected = (catIdSelected.value == cat.id),
                                    onClick = { catIdSelected.value = cat.id },
                                    colors = RadioButtonDefaults.colors(selectedColor = softTechPrimary)
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                Text(cat.name, fontSize = 12.sp)
                            }
                        }
                    }

                    OutlinedTextField(
                        value = descInput.value,
                        onValueChange = { descInput.value = it },
                        label = { Text("Description") },
                        modifier = Modifier.fillMaxWidth(),
                        maxLines = 2
                    )

                    OutlinedTextField(
                        value = detailsInput.value,
                        onValueChange = { detailsInput.value = it },
                        label = { Text("Course Details (Full Markdown)") },
                        modifier = Modifier.fillMaxWidth(),
                        maxLines = 4
                    )

                    OutlinedTextField(
                        value = linkInput.value,
                        onValueChange = { linkInput.value = it },
                        label = { Text("Video / Resource Link") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true
                    )

                    OutlinedTextField(
                        value = durationInput.value,
                        onValueChange = { durationInput.value = it },
                        label = { Text("Estimated Duration (e.g. 2 hrs)") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true
                    )

                    // Level is free text. Any string typed here is saved as is, and it is shown
                    // unchanged in the list row.
                    OutlinedTextField(
                        value = levelSelected.value,
                        onValueChange = { levelSelected.value = it },
                        label = { Text("Level (Beginner, Intermediate, Advanced)") },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (titleInput.value.isNotBlank() && catIdSelected.value.isNotBlank()) {
                            // Reached only when the title is non-blank and a category id is set.
                            // Otherwise the click does nothing and the dialog stays open with no
                            // message.
                            if (editingCourse == null) {
                                viewModel.addCourse(
                                    title = titleInput.value,
                                    categoryId = catIdSelected.value,
                                    iconResId = 0, // Default icon ID
                                    description = descInput.value,
                                    details = detailsInput.value,
                                    videoLink = linkInput.value,
                                    estimatedDuration = durationInput.value,
                                    level = levelSelected.value
                                )
                            } else {
                                // editingCourse is non-null in this branch because of the check
                                // above. Arguments are positional, so their order must match
                                // updateCourse. The icon id is passed as 0, as in the add call.
                                viewModel.updateCourse(
                                    editingCourse!!.id,
                                    titleInput.value,
                                    catIdSelected.value,
                                    0,
                                    descInput.value,
                                    detailsInput.value,
                                    linkInput.value,
                                    durationInput.value,
                                    levelSelected.value
                                )
                            }
                            // Closes only after the view model call, and only for input that
                            // passed the guard.
                            showDialog = false
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = darkSlate)
                ) {
                    Text("Save Module", fontSize = 11.sp)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDialog = false }) {
                    Text("Cancel", color = softTechTextSecondary, fontSize = 11.sp)
                }
            },
            containerColor = softTechSurface
        )
    }
}
