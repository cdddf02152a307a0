/*
 * Renders a course catalogue with Jetpack Compose, and also a second, view-model-driven module
 * editor that shares the CoursesScreen name. In the first screen, the UI state lives in remembered
 * MutableState holders created once at the top. Those holders are passed by reference into small
 * helper functions and composables, which read and write them through get/set wrappers, and each
 * write recomposes whatever read that holder. Courses and categories are loaded from
 * AdminDataManager, filtered in memory by category and search text, and shown in a LazyColumn. A
 * Sync button runs MasteriyoClient.syncDatabase in a coroutine and reloads both lists, and admins
 * get an add/edit dialog whose save writes through AdminDataManager and reloads the list.
 * UrduAwareText switches to right-to-left layout when text holds Arabic-script characters.
 */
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
import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TextButton
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import com.example.ui.theme.softTechSecondary
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Public
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.example.ui.theme.darkSlate
import com.example.ui.theme.dodgerBlue
import com.example.ui.theme.errorRed
import com.example.ui.theme.softTechSurface
import com.example.ui.theme.softTechTextPrimary
import com.example.ui.theme.softTechTextSecondary

/**
 * Catalogue screen backed by AdminDataManager. The caller receives a course's websiteLink through
 * onOpenCourseLink, so opening a link or navigating is left to the caller and not done here.
 */
@Composable
fun CoursesScreen(
    onOpenCourseLink: (String) -> Unit
) {
    val context = LocalContext.current
    // Both lists are read from AdminDataManager only when this composable first enters
    // composition. After that, they change only when code holding these holders assigns a new
    // list, as the sync and save paths do.
    val courses = remember { mutableStateOf(AdminDataManager.getCourses(context)) }
    val categories = remember { mutableStateOf(AdminDataManager.getCategories(context)) }
    // isAdmin is remembered without a key and is a plain Boolean, not a state holder. A change to
    // admin mode is not picked up until the screen leaves composition and enters it again.
    val isAdmin = remember { AdminDataManager.isAdminMode(context) }
    // The scope is tied to this composable's place in composition, so a sync still running when
    // the screen leaves composition is cancelled along with it.
    val scope = rememberCoroutineScope()
    // While this is true, the Sync button is replaced by a spinner. The button is therefore not
    // composed during a sync, and a second sync cannot be started from it.
    val isSyncing = remember { mutableStateOf(false) }

    // The literal "All" is a sentinel for "no category filter". The filter below and the dropdown
    // label both compare against this exact string, and selectAll writes it back.
    val selectedCategoryId = remember { mutableStateOf("All") }
    val searchQuery = remember { mutableStateOf("") }
    val dropdownExpanded = remember { mutableStateOf(false) }

    // Admin modals state
    val showAddEditDialog = remember { mutableStateOf(false) }
    // The form fields below are kept at screen level so the "+ New" path, the per-course edit path
    // in courseItems and the form dialog all share them. A non-null course here marks an edit
    // rather than an add.
    val selectedCourseForEdit = remember { mutableStateOf<Course?>(null) }
    // A non-null value opens the details dialog for that course, and setting it back to null
    // closes the dialog. Every close path in this file does exactly that.
    val viewDetailsCourse = remember { mutableStateOf<Course?>(null) }

    // Form elements
    val titleInput = remember { mutableStateOf("") }
    // Holds a category id, not a display name. It stays blank when no categories exist, and a
    // blank id makes the save check refuse the form.
    val catIdSelected = remember { mutableStateOf("") }
    val descInput = remember { mutableStateOf("") }
    val detailsInput = remember { mutableStateOf("") }
    val linkInput = remember { mutableStateOf("") }
    // Duration and level are free text. On save, a blank value is replaced with the same defaults
    // that onAddClick pre-fills.
    val durationInput = remember { mutableStateOf("") }
    val levelSelected = remember { mutableStateOf("") }

    // Filter Computations
    val filteredCourses = courses.value.filter { course ->
        (selectedCategoryId.value == "All" || course.categoryId == selectedCategoryId.value) &&
        (searchQuery.value.isBlank() || course.title.contains(searchQuery.value, ignoreCase = true) || 
         course.description.contains(searchQuery.value, ignoreCase = true) ||
         course.details.contains(searchQuery.value, ignoreCase = true))
    }

    // filteredCourses above is recomputed on every recomposition. A course passes when its
    // category matches, or "All" is selected, and, for a non-blank query, the query appears
    // case-insensitively in its title, description or details. For example, the query "KOT" keeps
    // a course titled "Kotlin Basics". The outer Box lets the two dialogs below be declared after
    // the column.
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
                // weight(1f) gives the title column whatever width the button row leaves, so the
                // buttons keep their natural size and the text takes the rest.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Courses Portal",
                        color = softTechPrimary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Black
                    )
                    // Status line precedence is: syncing, then admin mode, then the default text.
                    // An admin therefore sees the sync message while a sync runs, and bold primary
                    // styling is used in both of the first two cases.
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
                    if (isSyncing.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = softTechPrimary,
                            strokeWidth = 2.5.dp
                        )
                    } else {
                        // onSyncClick sets isSyncing before it launches the work, so this branch
                        // is replaced by the spinner on the next recomposition.
                        Button(
                            onClick = { onSyncClick(scope, isSyncing, context, courses, categories) },
                            colors = ButtonDefaults.buttonColors(containerColor = softTechAccent),
                            shape = RoundedCornerShape(12.dp),
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
                        ) {
                            Text("Sync", fontWeight = FontWeight.Bold, fontSize = 10.sp)
                        }
                    }
                    // Only admins see the add button. The form it opens uses the same holders as
                    // the per-course edit path, so onAddClick must reset every one of them.
                    if (isAdmin) {
                        Button(
                            onClick = {
                                onAddClick(selectedCourseForEdit, titleInput, categories, catIdSelected, descInput, detailsInput, linkInput, durationInput, levelSelected, showAddEditDialog)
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
                    trailingIcon = { SearchTrailingIcon(searchQuery) },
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
                    // Looks up the display name for the selected id. When no category has that id,
                    // for example after a sync replaced the list, the label falls back to "All
                    // Categories".
                    val name = if (selectedCategoryId.value != "All") {
                        categories.value.find { c -> c.id == selectedCategoryId.value }?.name ?: "All Categories"
                    } else "All Categories"

                    // The whole row is the click target that opens the menu. The DropdownMenu is
                    // declared in the same Box so that it positions itself against this row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .shadow(1.dp, RoundedCornerShape(10.dp))
                            .background(Color.White, RoundedCornerShape(10.dp))
                            .clickable { openDropdown(dropdownExpanded) }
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
                    // Dismissing by tapping outside only collapses the menu and leaves the current
                    // category selection as it was.
                    DropdownMenu(
                        expanded = dropdownExpanded.value,
                        onDismissRequest = { closeDropdown(dropdownExpanded) },
                        modifier = Modifier.fillMaxWidth(0.9f)
                    ) {
                        // CategoryDropdownItems is a ColumnScope extension, so it is called here
                        // inside the menu's column content.
                        CategoryDropdownItems(selectedCategoryId, dropdownExpanded, categories)
                    }
                }
            }

            Spacer(modifier = Modifier.height(4.dp))

            // List details
            if (filteredCourses.isEmpty()) {
                // Shown whenever no course passes the filter. It therefore also appears for a
                // search with no hits or an empty category, not only when nothing is stored.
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
                // weight(1f) gives the list the height left below the header and the filters. The
                // list then scrolls inside that space.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Emits one item per filtered course. Each item receives the shared form,
                    // dialog and list holders, so a card can open the edit form, the details
                    // dialog or change the stored list.
                    courseItems(filteredCourses, isAdmin, context, selectedCourseForEdit, titleInput, catIdSelected, descInput, detailsInput, linkInput, durationInput, levelSelected, showAddEditDialog, courses, onOpenCourseLink, viewDetailsCourse)
                }
            }
        }

        // Details modal dialogs
        viewDetailsCourse.value?.let { c ->
            val description = c.description.trim()
            val details = c.details.trim()
            // The syllabus block is shown only when the details add something. They must be
            // non-blank, differ from the description ignoring case, and not be contained in it (a
            // case-sensitive check). For example, the description "Intro to Kotlin and Compose"
            // with details "Kotlin" hides the block, because the trimmed details appear inside the
            // description.
            val showTextBlock = details.isNotBlank() && details != description && !description.equals(details, ignoreCase = true) && !description.contains(details)

            // Dismiss, Close and the website button all clear viewDetailsCourse. That removes this
            // dialog on the next recomposition.
            AlertDialog(
                onDismissRequest = { closeDetails(viewDetailsCourse) },
                confirmButton = {
                    CourseWebsiteButton(c, onOpenCourseLink, viewDetailsCourse)
                },
                dismissButton = {
                    CourseDetailsCloseButton(viewDetailsCourse)
                },
                title = {
                    CourseDetailHeader(c)
                },
                text = {
                    CourseDetailsContent(c, showTextBlock)
                }
            )
        }

        // Admin form dialog
        if (showAddEditDialog.value) {
            // Shown while showAddEditDialog is true. Both the title and the save path read
            // selectedCourseForEdit to tell an edit from an add, so that holder must be set before
            // the flag is raised.
            AlertDialog(
                onDismissRequest = { hideAddEdit(showAddEditDialog) },
                confirmButton = {
                    SaveCourseButton(context, titleInput, descInput, detailsInput, linkInput, catIdSelected, selectedCourseForEdit, durationInput, levelSelected, courses, showAddEditDialog)
                },
                dismissButton = {
                    CancelCourseButton(showAddEditDialog)
                },
                title = {
                    AddEditDialogTitle(selectedCourseForEdit)
                },
                text = {
                    addEditBody(titleInput, categories, catIdSelected, descInput, detailsInput, linkInput, durationInput, levelSelected)
                }
            )
        }
    }
}

/**
 * The accessors below are thin wrappers over the holders. Passing a MutableState hands over the
 * same holder object, so a setter's write reaches every composable that read it and recomposes
 * them.
 */
private fun getCourses(courses: MutableState<List<Course>>): List<Course> = courses.value

private fun setCourses(courses: MutableState<List<Course>>, list: List<Course>) { courses.value = list }

private fun getCategories(categories: MutableState<List<CourseCategory>>): List<CourseCategory> = categories.value

private fun setCategories(categories: MutableState<List<CourseCategory>>, list: List<CourseCategory>) { categories.value = list }

private fun getIsSyncing(isSyncing: MutableState<Boolean>): Boolean = isSyncing.value

private fun setIsSyncing(isSyncing: MutableState<Boolean>, value: Boolean) { isSyncing.value = value }

private fun getSelectedCategoryId(selectedCategoryId: MutableState<String>): String = selectedCategoryId.value

private fun setSelectedCategoryId(selectedCategoryId: MutableState<String>, value: String) { selectedCategoryId.value = value }

private fun getSearchQuery(searchQuery: MutableState<String>): String = searchQuery.value

private fun setSearchQuery(searchQuery: MutableState<String>, value: String) { searchQuery.value = value }

private fun getDropdownExpanded(dropdownExpanded: MutableState<Boolean>): Boolean = dropdownExpanded.value

private fun setDropdownExpanded(dropdownExpanded: MutableState<Boolean>, value: Boolean) { dropdownExpanded.value = value }

private fun getShowAddEditDialog(showAddEditDialog: MutableState<Boolean>): Boolean = showAddEditDialog.value

private fun setShowAddEditDialog(showAddEditDialog: MutableState<Boolean>, value: Boolean) { showAddEditDialog.value = value }

private fun getSelectedCourseForEdit(selectedCourseForEdit: MutableState<Course?>): Course? = selectedCourseForEdit.value

private fun setSelectedCourseForEdit(selectedCourseForEdit: MutableState<Course?>, value: Course?) { selectedCourseForEdit.value = value }

private fun getViewDetailsCourse(viewDetailsCourse: MutableState<Course?>): Course? = viewDetailsCourse.value

private fun setViewDetailsCourse(viewDetailsCourse: MutableState<Course?>, value: Course?) { viewDetailsCourse.value = value }

private fun getTitleInput(titleInput: MutableState<String>): String = titleInput.value

private fun setTitleInput(titleInput: MutableState<String>, value: String) { titleInput.value = value }

private fun getCatIdSelected(catIdSelected: MutableState<String>): String = catIdSelected.value

private fun setCatIdSelected(catIdSelected: MutableState<String>, value: String) { catIdSelected.value = value }

private fun getDescInput(descInput: MutableState<String>): String = descInput.value

private fun setDescInput(descInput: MutableState<String>, value: String) { descInput.value = value }

private fun getDetailsInput(detailsInput: MutableState<String>): String = detailsInput.value

private fun setDetailsInput(detailsInput: MutableState<String>, value: String) { detailsInput.value = value }

private fun getLinkInput(linkInput: MutableState<String>): String = linkInput.value

private fun setLinkInput(linkInput: MutableState<String>, value: String) { linkInput.value = value }

private fun getDurationInput(durationInput: MutableState<String>): String = durationInput.value

private fun setDurationInput(durationInput: MutableState<String>, value: String) { durationInput.value = value }

private fun getLevelSelected(levelSelected: MutableState<String>): String = levelSelected.value

private fun setLevelSelected(levelSelected: MutableState<String>, value: String) { levelSelected.value = value }

private fun onSyncClick(
    coroutineScope: CoroutineScope,
    isSyncing: MutableState<Boolean>,
    context: Context,
    courses: MutableState<List<Course>>,
    categories: MutableState<List<CourseCategory>>
) {
    // Set before launching, so the spinner shows even if the coroutine has not started yet.
    // syncCourses clears the flag only after both lists are reloaded.
    setIsSyncing(isSyncing, true)
    // The coroutine runs in the composition's coroutine context from rememberCoroutineScope. That
    // is where syncCourses writes state and shows toasts after the suspending call.
    coroutineScope.launch { syncCourses(context, isSyncing, courses, categories) }
}

// Resets the form to its defaults and opens the dialog for a new course.
private fun onAddClick(
    selectedCourseForEdit: MutableState<Course?>,
    titleInput: MutableState<String>,
    categories: MutableState<List<CourseCategory>>,
    catIdSelected: MutableState<String>,
    descInput: MutableState<String>,
    detailsInput: MutableState<String>,
    linkInput: MutableState<String>,
    durationInput: MutableState<String>,
    levelSelected: MutableState<String>,
    showAddEditDialog: MutableState<Boolean>
) {
    // Clearing the edit target first makes the dialog title read as an add and makes save create a
    // new id instead of reusing one.
    setSelectedCourseForEdit(selectedCourseForEdit, null)
    setTitleInput(titleInput, "")
    // Preselects the first category so the required category field starts filled. With no
    // categories, the id stays blank and save refuses the form until a category exists.
    val defaultCatId = getCategories(categories).firstOrNull()?.id ?: ""
    setCatIdSelected(catIdSelected, defaultCatId)
    setDescInput(descInput, "")
    setDetailsInput(detailsInput, "")
    // The link is pre-filled rather than left blank. Save only checks that the link is non-blank,
    // so this value passes as it is.
    setLinkInput(linkInput, "https://courses.example/")
    // The duration and level defaults match save's blank fallbacks, so clearing either field and
    // saving stores the same value as leaving it untouched.
    setDurationInput(durationInput, "2 Months")
    setLevelSelected(levelSelected, "Professional")
    // Raised last, after every field has been reset, so the dialog opens on fresh values and not
    // on those left from a previous edit.
    setShowAddEditDialog(showAddEditDialog, true)
}

private fun onSearchChange(searchQuery: MutableState<String>, query: String) {
    // Called on every keystroke. No filtering happens here, because filteredCourses is recomputed
    // from the query during recomposition.
    setSearchQuery(searchQuery, query)
}

@Composable
private fun SearchTrailingIcon(searchQuery: MutableState<String>) {
    val query = getSearchQuery(searchQuery)
    // The clear button exists only while there is text. remember with no key keeps the first
    // lambda, which still clears correctly because it captures the holder, not its current value.
    if (query.isNotEmpty()) {
        IconButton(onClick = remember { { setSearchQuery(searchQuery, "") } }) {
            Icon(Icons.Default.Clear, contentDescription = "Clear")
        }
    }
}

private fun openDropdown(dropdownExpanded: MutableState<Boolean>) { setDropdownExpanded(dropdownExpanded, true) }

private fun closeDropdown(dropdownExpanded: MutableState<Boolean>) { setDropdownExpanded(dropdownExpanded, false) }

// "All" entry followed by one entry per category.
@Composable
private fun ColumnScope.CategoryDropdownItems(
    selectedCategoryId: MutableState<String>,
    dropdownExpanded: MutableState<Boolean>,
    categories: MutableState<List<CourseCategory>>
) {
    // The "All" lambda is remembered once. Each category's lambda is keyed on the category object,
    // so a changed category gets a fresh lambda bound to its own id.
    DropdownMenuItem(
        text = { Text("All Categories", fontSize = 13.sp) },
        onClick = remember {
            {
                selectAll(selectedCategoryId, dropdownExpanded)
            }
        },
        leadingIcon = { Icon(Icons.Default.Menu, contentDescription = null, modifier = Modifier.size(16.dp)) }
    )
    // Separates the unfiltered choice from the per-category entries that follow it.
    HorizontalDivider(color = Color.LightGray.copy(alpha = 0.4f))
    getCategories(categories).forEach { cat ->
        DropdownMenuItem(
            text = { CategoryLabel(cat) },
            onClick = remember(cat) {
                {
                    selectCategory(cat, selectedCategoryId, dropdownExpanded)
                }
            }
        )
    }
}

private fun selectAll(
    selectedCategoryId: MutableState<String>,
    dropdownExpanded: MutableState<Boolean>
) {
    // Writes the sentinel the filter checks for, then closes the menu in the same handler, so one
    // tap both clears the filter and dismisses the menu.
    setSelectedCategoryId(selectedCategoryId, "All")
    setDropdownExpanded(dropdownExpanded, false)
}

@Composable
private fun CategoryLabel(category: CourseCategory) {
    Text(category.name, fontSize = 13.sp)
}

private fun selectCategory(
    category: CourseCategory,
    selectedCategoryId: MutableState<String>,
    dropdownExpanded: MutableState<Boolean>
) {
    // Stores the category id, not the name. The label above resolves the name again from the
    // current category list.
    setSelectedCategoryId(selectedCategoryId, category.id)
    setDropdownExpanded(dropdownExpanded, false)
}

private fun LazyListScope.courseItems(
    filteredCourses: List<Course>,
    isAdmin: Boolean,
    context: Context,
    selectedCourseForEdit: MutableState<Course?>,
    titleInput: MutableState<String>,
    catIdSelected: MutableState<String>,
    descInput: MutableState<String>,
    detailsInput: MutableState<String>,
    linkInput: MutableState<String>,
    durationInput: MutableState<String>,
    levelSelected: MutableState<String>,
    showAddEditDialog: MutableState<Boolean>,
    courses: MutableState<List<Course>>,
    onOpenCourseLink: (String) -> Unit,
    viewDetailsCourse: MutableState<Course?>
) {
    // items() is given no key, so rows are identified by position. When the filter changes, state
    // remembered inside a card stays with its index rather than with its course.
    items(filteredCourses) { course ->
        CourseItem(
            course, isAdmin, context, selectedCourseForEdit, titleInput,
            catIdSelected, descInput, detailsInput, linkInput, durationInput,
            levelSelected, showAddEditDialog, courses, onOpenCourseLink, viewDetailsCourse
        )
    }
}

private fun closeDetails(viewDetailsCourse: MutableState<Course?>) {
    // Nulling the holder is what closes the details dialog, because the screen composes it only
    // for a non-null value.
    setViewDetailsCourse(viewDetailsCourse, null)
}

private fun hideAddEdit(showAddEditDialog: MutableState<Boolean>) {
    // Only hides the form. Its holders keep their values until onAddClick or an edit fills them
    // again.
    setShowAddEditDialog(showAddEditDialog, false)
}

// Runs one LMS sync, reloads both lists from storage and reports the outcome in a toast. On an
// error nothing was stored, so the reload keeps the old list.
private suspend fun syncCourses(
    context: Context,
    isSyncing: MutableState<Boolean>,
    courses: MutableState<List<Course>>,
    categories: MutableState<List<CourseCategory>>
) {
    // Suspends until the sync call returns. Both lists are then re-read from AdminDataManager
    // whatever the outcome, so the screen shows what is stored.
    val syncRes = MasteriyoClient.syncDatabase(context)
    setCourses(courses, AdminDataManager.getCourses(context))
    setCategories(categories, AdminDataManager.getCategories(context))
    // Cleared after the reload and before the toast, so the spinner goes away in the same update
    // that brings in the new lists.
    setIsSyncing(isSyncing, false)
    // A Success result carries counts for the toast, for example "Retrieved 12 courses & 3
    // categories.". An Error result carries a message shown after "Sync failed: ".
    when (syncRes) {
        is SyncResult.Success -> {
            Toast.makeText(context, "Sync complete! Retrieved ${syncRes.courseCount} courses & ${syncRes.categoryCount} categories.", Toast.LENGTH_LONG).show()
        }
        is SyncResult.Error -> {
            Toast.makeText(context, "Sync failed: ${syncRes.message}", Toast.LENGTH_LONG).show()
        }
    }
}

@Composable
private fun CourseItem(
    course: Course,
    isAdmin: Boolean,
    context: Context,
    selectedCourseForEdit: MutableState<Course?>,
    titleInput: MutableState<String>,
    catIdSelected: MutableState<String>,
    descInput: MutableState<String>,
    detailsInput: MutableState<String>,
    linkInput: MutableState<String>,
    durationInput: MutableState<String>,
    levelSelected: MutableState<String>,
    showAddEditDialog: MutableState<Boolean>,
    courses: MutableState<List<Course>>,
    onOpenCourseLink: (String) -> Unit,
    viewDetailsCourse: MutableState<Course?>
) {
    // The Card supplies the white rounded surface. The result of CourseCardContent is then invoked
    // with the card's ColumnScope as its argument to emit the card's content.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        shape = RoundedCornerShape(16.dp)
    ) {
        CourseCardContent(
            course, isAdmin, context, selectedCourseForEdit, titleInput,
            catIdSelected, descInput, detailsInput, linkInput, durationInput,
            levelSelected, showAddEditDialog, courses, onOpenCourseLink, viewDetailsCourse
        )(this)
    }
}

// The add/edit form; every field writes through its change handler.
@Composable
private fun addEditBody(
    titleInput: MutableState<String>,
    categories: MutableState<List<CourseCategory>>,
    catIdSelected: MutableState<String>,
    descInput: MutableState<String>,
    detailsInput: MutableState<String>,
    linkInput: MutableState<String>,
    durationInput: MutableState<String>,
    levelSelected: MutableState<String>
) {
    // verticalScroll keeps the lower fields reachable when the form is taller than the space the
    // dialog gives it.
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Fields marked with * are the ones save requires to be non-blank. Duration and Level may
        // be left empty and fall back to defaults.
        OutlinedTextField(value = titleInput.value, onValueChange = { titleChanged(titleInput, it) }, label = { Text("Course Title *") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
        Text("Category *", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = softTechPrimary)
        // One radio row per category. Clicking the row or the radio writes the same id, so either
        // target selects the category.
        getCategories(categories).forEach { cat ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { categoryRowSelected(cat, catIdSelected) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(selected = catIdSelected.value == cat.id, onClick = { categoryChipSelected(cat, catIdSelected) })
                Text(cat.name, fontSize = 12.sp)
            }
        }
        // maxLines limits how many lines the field shows, not how much text can be typed into it.
        OutlinedTextField(value = descInput.value, onValueChange = { descriptionChanged(descInput, it) }, label = { Text("Short Description *") }, modifier = Modifier.fillMaxWidth(), maxLines = 3)
        OutlinedTextField(value = detailsInput.value, onValueChange = { detailsChanged(detailsInput, it) }, label = { Text("Full Details *") }, modifier = Modifier.fillMaxWidth(), maxLines = 5)
        OutlinedTextField(value = linkInput.value, onValueChange = { linkChanged(linkInput, it) }, label = { Text("Website Link *") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
        OutlinedTextField(value = durationInput.value, onValueChange = { durationChanged(durationInput, it) }, label = { Text("Duration") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
        OutlinedTextField(value = levelSelected.value, onValueChange = { levelChanged(levelSelected, it) }, label = { Text("Level") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
    }
}

@Composable
private fun CourseDetailHeader(c: Course) {
    // Routed through UrduAwareText, so an Arabic-script title is set right to left and enlarged
    // like the body text.
    UrduAwareText(text = c.title, color = softTechPrimary, fontSize = 18.sp, fontWeight = FontWeight.Black)
}

private fun titleChanged(titleInput: MutableState<String>, it: String) {
    titleInput.value = it
}

/**
 * The radio button's handler. Its effect is identical to categoryRowSelected below.
 */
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
    context: Context,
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
    // Validation runs on click instead of disabling the button. An incomplete form gets a toast
    // and the dialog stays open.
    Button(
        onClick = {
            if (titleInput.value.isNotBlank() &&
                descInput.value.isNotBlank() &&
                detailsInput.value.isNotBlank() &&
                linkInput.value.isNotBlank() &&
                catIdSelected.value.isNotBlank()
            ) {
                // An edit keeps the existing id. A new course gets "course_" followed by the
                // current epoch milliseconds; for example, a click at millisecond 5000 would give
                // course_5000.
                val id = selectedCourseForEdit.value?.id ?: "course_${System.currentTimeMillis()}"
                // Text fields are trimmed before storing, the category id is stored exactly as
                // selected, and blank duration and level fall back to "2 Months" and
                // "Professional".
                val course = Course(
                    id = id,
                    title = titleInput.value.trim(),
                    categoryId = catIdSelected.value,
                    description = descInput.value.trim(),
                    details = detailsInput.value.trim(),
                    websiteLink = linkInput.value.trim(),
                    duration = durationInput.value.trim().ifBlank { "2 Months" },
                    level = levelSelected.value.trim().ifBlank { "Professional" }
                )
                // Stores the course through AdminDataManager, then re-reads the whole list rather
                // than patching the local one, so the screen shows exactly what storage returns.
                AdminDataManager.addCourse(context, course)
                courses.value = AdminDataManager.getCourses(context)
                // The dialog closes only on the valid branch, so a form that fails the check stays
                // open for correction.
                showAddEditDialog.value = false
                Toast.makeText(context, "Course details saved successfully!", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "Please complete all mandatory parameters", Toast.LENGTH_SHORT).show()
            }
        },
        colors = ButtonDefaults.buttonColors(containerColor = softTechPrimary)
    ) { Text("Save") }
}

@Composable
private fun CancelCourseButton(showAddEditDialog: MutableState<Boolean>) {
    // Only hides the dialog. Typed values stay in the shared holders until the next add or edit
    // overwrites them.
    TextButton(onClick = { showAddEditDialog.value = false }) { Text("Cancel") }
}

// True when the text holds at least one character from the Arabic-script Unicode blocks.
fun isUrduText(text: String): Boolean {
    // Blank text returns early. For any other text, a single character in the listed ranges is
    // enough, so mixed Latin and Arabic-script text counts as a match.
    if (text.isBlank()) return false
    // Checks UTF-16 chars one at a time. Every listed range lies below 0xFFFF, so a single char is
    // enough to test each code point in them.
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
    fontSize: TextUnit = 13.sp,
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    lineHeight: TextUnit = TextUnit.Unspecified
) {
    // remember(text) reruns the character scan only when the text changes, not on every
    // recomposition.
    val isUrdu = remember(text) { isUrduText(text) }

    if (isUrdu) {
        // For sp sizes, Arabic-script text is drawn 1.5sp larger; for example, 13.sp becomes
        // 14.5.sp. Sizes in other units pass through unchanged.
        val adjustedFontSize = if (fontSize.isSp) (fontSize.value + 1.5f).sp else fontSize
        // An explicit sp line height is kept. Otherwise it is derived from the original font size
        // plus 8; for example, 13.sp gives 21.sp, not 22.5.sp from the enlarged size.
        val adjustedLineHeight = if (lineHeight.isSp) lineHeight else if (fontSize.isSp) (fontSize.value + 8f).sp else TextUnit.Unspecified
        // Providing Rtl layout direction mirrors the layout, while the style also sets right
        // alignment and RTL text direction. fillMaxWidth is added so the right alignment has the
        // full width to align within.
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
        // Non-Arabic text keeps the caller's modifier, size and line height unchanged, and forces
        // left alignment with left-to-right direction.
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

// Scrollable detail content for one course: its description, the optional full
// syllabus, and a summary of duration, level, price and certification.
@Composable
fun CourseDetailsContent(c: Course, hasDistinctDetails: Boolean) {
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The heading's language follows the description: an Arabic-script description gets the
        // Arabic-script heading, and any other gets the English one.
        Text(
            text = if (isUrduText(c.description)) "کورس کی تفصیلات" else "Course Description",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = softTechPrimary
        )
        UrduAwareText(
            text = c.description,
            fontSize = 13.sp,
            color = Color.DarkGray,
            lineHeight = 20.sp
        )
        
        // hasDistinctDetails is decided by the caller. The first CoursesScreen passes its
        // showTextBlock result, so duplicated details are not shown twice.
        if (hasDistinctDetails) {
            HorizontalDivider(color = Color.LightGray.copy(alpha = 0.5f))
            // As with the description heading, the language follows the details text itself, so
            // the two headings can differ in language.
            Text(
                text = if (isUrduText(c.details)) "مکمل سلیبس اور لرننگ آؤٹ کمز" else "Full Syllabus & Learning Outcomes",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = softTechPrimary
            )
            UrduAwareText(
                text = c.details,
                fontSize = 13.sp,
                color = Color.DarkGray,
                lineHeight = 20.sp
            )
        }
        
        // The summary rows read duration, level and price directly from the course. The
        // certification value is the same fixed text for every course.
        HorizontalDivider(color = Color.LightGray.copy(alpha = 0.5f))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = "Syllabus Duration:", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.Gray)
            Text(text = c.duration, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold, color = softTechPrimary)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = "Required Grade Level:", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.Gray)
            Text(text = c.level, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold, color = softTechPrimary)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = "Base Price / Fee:", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.Gray)
            Text(text = c.price, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold, color = Color(0xFF2E7D32))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = "Student Certification:", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.Gray)
            Text(text = "Verified certification", fontSize = 12.sp, fontWeight = FontWeight.ExtraBold, color = softTechSecondary)
        }
    }
}

// Closes the details view before handing the course's website link to the caller.
@Composable
fun CourseWebsiteButton(
    c: Course,
    onOpenCourseLink: (String) -> Unit,
    viewDetailsCourse: MutableState<Course?>
) {
    Button(
        onClick = {
            viewDetailsCourse.value = null
            onOpenCourseLink(c.websiteLink)
        },
        colors = ButtonDefaults.buttonColors(containerColor = softTechAccent)
    ) {
        // A Button's content is a RowScope, so the icon, spacer and label lay out side by side.
        Icon(Icons.Default.Public, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color.White)
        Spacer(modifier = Modifier.width(4.dp))
        Text("App", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun CourseDetailsCloseButton(viewDetailsCourse: MutableState<Course?>) {
    // Nulling the holder closes the details dialog without calling onOpenCourseLink.
    TextButton(
        onClick = {
            viewDetailsCourse.value = null
        }
    ) {
        Text("Close")
    }
}

@Composable
fun AddEditDialogDismissButton(showAddEditDialog: MutableState<Boolean>) {
    // Has the same effect as CancelCourseButton: it only lowers the flag and leaves the form
    // holders filled.
    TextButton(
        onClick = {
            showAddEditDialog.value = false
        }
    ) {
        Text("Cancel")
    }
}

@Composable
fun AddEditDialogTitle(selectedCourseForEdit: MutableState<Course?>) {
    // The title switches on whether an edit target is set, which relies on onAddClick clearing
    // that target before the dialog opens.
    Text(
        text = if (selectedCourseForEdit.value != null) "Edit Course" else "Add New Mobile/Web Course",
        color = softTechPrimary,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Overload driven by CourseViewModel. The lists come from the view model, and changes go through
 * its addCourse, updateCourse and deleteCourse rather than AdminDataManager.
 */
@Composable
fun CoursesScreen(viewModel: CourseViewModel) {
    // Reads the current values into plain locals on each recomposition, so this pass renders the
    // lists as they stood when it ran.
    val courses = viewModel.courses.value
    val categories = viewModel.categories.value

    // Property delegation lets the click handlers below assign these directly. The form fields
    // stay as MutableState holders read and written through .value.
    var showDialog by remember { mutableStateOf(false) }
    var editingCourse by remember { mutableStateOf<Course?>(null) }

    // Form state variables
    val titleInput = remember { mutableStateOf("") }
    val catIdSelected = remember { mutableStateOf("") }
    val descInput = remember { mutableStateOf("") }
    val detailsInput = remember { mutableStateOf("") }
    val linkInput = remember { mutableStateOf("") }
    val durationInput = remember { mutableStateOf("") }
    // Level starts from CourseCategory.LEVEL_BEGINNER, and resetForm restores that same constant.
    val levelSelected = remember { mutableStateOf(CourseCategory.LEVEL_BEGINNER) }

    // A local function that closes over the holders and the current categories. It preselects the
    // first category, or leaves the id blank when there are none.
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
                // Clears the edit target before resetting, so the dialog is titled "Create Module"
                // and save takes the add branch.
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

            if (courses.isEmpty()) {
                Text("No courses found", fontSize = 12.sp, color = softTechTextSecondary)
            } else {
                // Rendered with forEach inside the card's Column rather than a lazy list, so every
                // course row is composed at once.
                courses.forEach { course ->
                    val catName = categories.find { it.id == course.categoryId }?.name ?: "General"
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(course.title, fontWeight = FontWeight.Medium, fontSize = 12.sp, color = softTechTextPrimary)
                            Text("Level: ${course.level} | Category: $catName", fontSize = 10.sp, color = softTechTextSecondary)
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // Copies every field of the course into the form holders before
                            // showing the dialog, so it opens pre-filled and save takes the update
                            // branch.
                            IconButton(onClick = {
                                editingCourse = course
                                titleInput.value = course.title
                                catIdSelected.value = course.categoryId
                                descInput.value = course.description
                                detailsInput.value = course.details
                                linkInput.value = course.websiteLink
                                durationInput.value = course.duration
                                levelSelected.value = course.level
                                showDialog = true
                            }) {
                                Icon(Icons.Default.Edit, contentDescription = "Edit", tint = dodgerBlue)
                            }
                            // Deletes by id through the view model with no confirmation step.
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

    if (showDialog) {
        // The same dialog serves create and update. editingCourse decides both the title and which
        // view-model call save makes.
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
                        // Both the row and its radio button write the same id, so either target
                        // selects the category.
                        categories.forEach { cat ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { catIdSelected.value = cat.id }
                                    .padding(vertical = 2.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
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

                    // Level is free text here. The label lists suggested values, but nothing
                    // restricts the input to them.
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
                            // Only the title and category are required on this path. The other
                            // fields are passed as typed, without trimming or defaults.
                            if (editingCourse == null) {
                                // iconResId is passed as 0 here, and the update call below passes
                                // 0 in the same position.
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
                                // The !! depends on the branch check just above. A delegated var
                                // cannot be smart-cast, so the non-null editingCourse has to be
                                // asserted when it is read again.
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
                            // The dialog closes only after a valid save. A form missing its title
                            // or category leaves the dialog open with no message.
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
