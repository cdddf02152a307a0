package com.example

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.softTechPrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * These accessors only read or write .value. Writing through them triggers recomposition wherever
 * that state is read.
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
    // The flag is set before the coroutine is launched, so it is already true in the next frame.
    // The same state object is handed to syncCourses along with the lists it fills.
    setIsSyncing(isSyncing, true)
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
    // Null here means the dialog is adding a course. Without it, fields from an earlier edit
    // target would stay linked to that course.
    setSelectedCourseForEdit(selectedCourseForEdit, null)
    setTitleInput(titleInput, "")
    // With no categories loaded the selection becomes an empty id, not null, so the form always
    // holds a String.
    val defaultCatId = getCategories(categories).firstOrNull()?.id ?: ""
    setCatIdSelected(catIdSelected, defaultCatId)
    setDescInput(descInput, "")
    setDetailsInput(detailsInput, "")
    // A new course starts with these prefilled link, duration and level values rather than blanks.
    setLinkInput(linkInput, "https://courses.example/")
    setDurationInput(durationInput, "2 Months")
    setLevelSelected(levelSelected, "Professional")
    setShowAddEditDialog(showAddEditDialog, true)
}

private fun onSearchChange(searchQuery: MutableState<String>, query: String) {
    setSearchQuery(searchQuery, query)
}

@Composable
private fun SearchTrailingIcon(searchQuery: MutableState<String>) {
    val query = getSearchQuery(searchQuery)
    // The clear button is shown only while there is text to clear.
    if (query.isNotEmpty()) {
        // The remembered lambda has no keys, so it keeps the first searchQuery it saw. Callers
        // must pass the same state object on every recomposition, or the clear button will reset a
        // stale one.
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
    DropdownMenuItem(
        text = { Text("All Categories", fontSize = 13.sp) },
        onClick = remember {
            {
                selectAll(selectedCategoryId, dropdownExpanded)
            }
        },
        leadingIcon = { Icon(Icons.Default.Menu, contentDescription = null, modifier = Modifier.size(16.dp)) }
    )
    // This divider separates the "All" entry from the per-category entries below it.
    androidx.compose.material3.HorizontalDivider(color = Color.LightGray.copy(alpha = 0.4f))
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
    // "All" is a reserved id that means no category filter. A category whose id is literally "All"
    // could not be told apart from it.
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
    setSelectedCategoryId(selectedCategoryId, category.id)
    setDropdownExpanded(dropdownExpanded, false)
}

private fun androidx.compose.foundation.lazy.LazyListScope.courseItems(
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
    // No item key is given, so rows are matched by position when filteredCourses changes.
    items(filteredCourses) { course ->
        CourseItem(
            course, isAdmin, context, selectedCourseForEdit, titleInput,
            catIdSelected, descInput, detailsInput, linkInput, durationInput,
            levelSelected, showAddEditDialog, courses, onOpenCourseLink, viewDetailsCourse
        )
    }
}

/**
 * Setting the course to null is what closes the details view. Any non-null course keeps it open.
 */
private fun closeDetails(viewDetailsCourse: MutableState<Course?>) {
    setViewDetailsCourse(viewDetailsCourse, null)
}

@Composable
private fun CourseDetailHeader(c: Course) {
    com.example.UrduAwareText(text = c.title, color = softTechPrimary, fontSize = 18.sp, fontWeight = FontWeight.Black)
}
