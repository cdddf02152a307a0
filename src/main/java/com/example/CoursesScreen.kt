package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.softTechAccent
import com.example.ui.theme.softTechLightBg
import com.example.ui.theme.softTechPrimary

@Composable
fun CoursesScreen(
    onOpenCourseLink: (String) -> Unit
) {
    val context = LocalContext.current
    // Courses and categories are loaded once, when the screen first composes. After that they
    // change only through the states passed to the sync, edit and save helpers, which can write to
    // them.
    val courses = remember { mutableStateOf(AdminDataManager.getCourses(context)) }
    val categories = remember { mutableStateOf(AdminDataManager.getCategories(context)) }
    // Admin mode is read once and not keyed, so a change takes effect only after this screen
    // leaves and re-enters composition.
    val isAdmin = remember { AdminDataManager.isAdminMode(context) }
    val scope = rememberCoroutineScope()
    val isSyncing = remember { mutableStateOf(false) }

    // "All" is the marker for no category filter. A category whose id is literally "All" would be
    // treated as no filter.
    val selectedCategoryId = remember { mutableStateOf("All") }
    val searchQuery = remember { mutableStateOf("") }
    val dropdownExpanded = remember { mutableStateOf(false) }

    // Admin modals state
    val showAddEditDialog = remember { mutableStateOf(false) }
    // The form fields below are kept at screen level so the "+ New" path, the per-course edit path
    // in courseList and the form dialog all share them. A non-null course here marks an edit
    // rather than an add.
    val selectedCourseForEdit = remember { mutableStateOf<Course?>(null) }
    // A non-null course here opens the details dialog. Setting it back to null closes it.
    val viewDetailsCourse = remember { mutableStateOf<Course?>(null) }

    // Form elements
    val titleInput = remember { mutableStateOf("") }
    val catIdSelected = remember { mutableStateOf("") }
    val descInput = remember { mutableStateOf("") }
    val detailsInput = remember { mutableStateOf("") }
    val linkInput = remember { mutableStateOf("") }
    val durationInput = remember { mutableStateOf("") }
    val levelSelected = remember { mutableStateOf("") }

    // Filter Computations
    val filteredCourses = courses.value.filter { course ->
        (selectedCategoryId.value == "All" || course.categoryId == selectedCategoryId.value) &&
        (searchQuery.value.isBlank() || course.title.contains(searchQuery.value, ignoreCase = true) || 
         course.description.contains(searchQuery.value, ignoreCase = true) ||
         course.details.contains(searchQuery.value, ignoreCase = true))
    }

    Box(modifier = Modifier.fillMaxSize().background(softTechLightBg)) {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            // Styled Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight lets the title column take whatever width the buttons leave, so long
                // status text cannot push the buttons off screen.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Courses Portal",
                        color = softTechPrimary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Black
                    )
                    // The syncing message takes priority over the admin message, so admins also
                    // see sync progress.
                    Text(
                        text = if (isSyncing.value) {
                            "⏳ Syncing with lms.courses.example..."
                        } else if (isAdmin) {
                            "⚡ Dynamic Admin Portal Editing"
                        } else {
                            "Connected to Masteriyo LMS online database"
                        },
                        color = if (isAdmin || isSyncing.value) softTechPrimary else Color.Gray,
                        fontSize = 11.sp,
                        fontWeight = if (isAdmin || isSyncing.value) FontWeight.Bold else FontWeight.Normal
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // While a sync runs, the spinner replaces the Sync button, so a second sync
                    // cannot be started from here.
                    if (isSyncing.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = softTechPrimary,
                            strokeWidth = 2.5.dp
                        )
                    } else {
                        Button(
                            onClick = { syncFromServer(scope, isSyncing, context, courses, categories) },
                            colors = ButtonDefaults.buttonColors(containerColor = softTechAccent),
                            shape = RoundedCornerShape(12.dp),
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
                        ) {
                            Text("Sync", fontWeight = FontWeight.Bold, fontSize = 10.sp)
                        }
                    }
                    if (isAdmin) {
                        Button(
                            onClick = {
                                openAddCourse(selectedCourseForEdit, titleInput, categories, catIdSelected, descInput, detailsInput, linkInput, durationInput, levelSelected, showAddEditDialog)
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = softTechPrimary),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                            Text("+ New", fontWeight = FontWeight.Bold, fontSize = 10.sp)
                        }
                    }
                }
            }

            // Search and category filter
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Search bar
                OutlinedTextField(
                    value = searchQuery.value,
                    onValueChange = { onSearchChange(searchQuery, it) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("Search courses by keyword...") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = "Search") },
                    trailingIcon = { searchTrailingIcon(searchQuery) },
                    singleLine = true,
                    maxLines = 1,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = softTechPrimary,
                        unfocusedBorderColor = Color.LightGray,
                        cursorColor = softTechPrimary,
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White
                    )
                )

                // Categories Dropdown Filter
                Box(modifier = Modifier.fillMaxWidth()) {
                    // If the selected id is not found among the current categories, the label
                    // falls back to "All Categories". The filter still uses the stored id.
                    val name = if (selectedCategoryId.value != "All") {
                        categories.value.find { c -> c.id == selectedCategoryId.value }?.name ?: "All Categories"
                    } else "All Categories"

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .shadow(1.dp, RoundedCornerShape(10.dp))
                            .background(Color.White, RoundedCornerShape(10.dp))
                            .clickable { toggleDropdown(dropdownExpanded) }
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.Menu, contentDescription = "Categories", modifier = Modifier.size(18.dp), tint = softTechPrimary)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = name,
                                color = softTechPrimary,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                        }
                        Icon(Icons.Default.ArrowDropDown, contentDescription = "Drop indicator", tint = softTechPrimary)
                    }
                    DropdownMenu(
                        expanded = dropdownExpanded.value,
                        onDismissRequest = { dismissDropdown(dropdownExpanded) },
                        modifier = Modifier.fillMaxWidth(0.9f)
                    ) {
                        // The menu's scope is passed so the helper can place its items inside this
                        // DropdownMenu.
                        categoryMenuItems(selectedCategoryId, dropdownExpanded, categories, this)
                    }
                }
            }

            Spacer(modifier = Modifier.height(4.dp))

            // List details
            if (filteredCourses.isEmpty()) {
                // This shows whenever the search and category filters leave nothing, including
                // when courses exist but none match. A blank query matches everything. Otherwise
                // the query is matched against title, description or details, ignoring case.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Icon(Icons.Default.Info, contentDescription = "Empty", modifier = Modifier.size(64.dp), tint = Color.LightGray)
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(text = "No Courses stored in this domain", color = Color.Gray, fontSize = 14.sp)
                    }
                }
            } else {
                // The weight gives the list the remaining height under the header and filters, so
                // it scrolls within the screen.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The LazyListScope is passed so the helper can emit items. The course and
                    // form states are passed so the edit and delete actions can update them.
                    courseList(filteredCourses, isAdmin, context, selectedCourseForEdit, titleInput, catIdSelected, descInput, detailsInput, linkInput, durationInput, levelSelected, showAddEditDialog, courses, onOpenCourseLink, viewDetailsCourse, this)
                }
            }
        }

        // Details modal dialogs
        viewDetailsCourse.value?.let { c ->
            val s3 = c.description.trim()
            val s4 = c.details.trim()
            // Details are shown only when they add something. They must be non-blank, differ from
            // the description ignoring case, and not appear inside it. Both are trimmed first. For
            // example, description "Intro. Covers basics." with details "Covers basics." hides the
            // block, while details "covers basics." still shows it, because the containment check
            // is case-sensitive.
            val showTextBlock = s4.isNotBlank() && s4 != s3 && !s3.equals(s4, ignoreCase = true) && !s3.contains(s4)

            AlertDialog(
                onDismissRequest = { closeDetails(viewDetailsCourse) },
                confirmButton = {
                    detailsConfirm(onOpenCourseLink, c, viewDetailsCourse)
                },
                dismissButton = {
                    detailsDismiss(viewDetailsCourse)
                },
                title = {
                    detailsText(c)
                },
                text = {
                    detailsBody(c, showTextBlock)
                }
            )
        }

        // Admin form dialog
        if (showAddEditDialog.value) {
            AlertDialog(
                onDismissRequest = { hideAddEdit(showAddEditDialog) },
                confirmButton = {
                    addEditConfirm(context, titleInput, descInput, detailsInput, linkInput, catIdSelected, selectedCourseForEdit, durationInput, levelSelected, courses, showAddEditDialog)
                },
                dismissButton = {
                    addEditDismiss(showAddEditDialog)
                },
                title = {
                    addEditTitle(selectedCourseForEdit)
                },
                text = {
                    addEditBody(titleInput, categories, catIdSelected, descInput, detailsInput, linkInput, durationInput, levelSelected)
                }
            )
        }
    }
}
