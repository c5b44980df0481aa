/*
 * Lays out the settings screen in one of two arrangements, chosen by twoPane. With two panes, a
 * home list and a page switcher sit side by side inside DsTwoPane. With one pane, a single detail
 * view slides between step 0 and step 1, depending on whether page holds a value. The class keeps
 * no state of its own. Every MutableState, array and callback comes from the caller and is passed
 * unchanged to the child screens, so a write made by one child is seen by the others on the next
 * recomposition.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsSlideContent
import `fun`.harshit.core.ds.DsTwoPane
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState

/**
 * focusOnce and lastPage are arrays, which are references, so every child built here reads and
 * writes the same elements as the caller does.
 */
internal class SettingsScreen4(
    private val twoPane: Boolean,
    private val modifier: Modifier,
    private val page: MutableState<String?>,
    private val store: Store,
    private val study: StudyState,
    private val setQuery: (String) -> Unit,
    private val openPage: (String, String?) -> Unit,
    private val pickCategory: (String) -> Unit,
    private val onBack: () -> Unit,
    private val focusOnce: BooleanArray,
    private val lastPage: Array<String?>,
    private val query: MutableState<String>,
    private val tick: MutableIntState,
    private val apps: List<AppInfo>,
    private val goto: MutableState<Goto>,
    private val picker: MutableState<String?>,
) {
    /**
     * As an operator invoke, an instance is drawn by calling it like a function inside a
     * composition.
     */
    @Composable
    operator fun invoke() {
        if (this.twoPane) {
            // The nav and detail panes share the same page, query and tick state.
            DsTwoPane(
                wide = true,
                list = {
                    SettingsScreenHome(
                        store = this.store,
                        state = this.study,
                        setQuery = this.setQuery,
                        openPage = this.openPage,
                        pickCategory = this.pickCategory,
                        onBack = this.onBack,
                        focusOnce = this.focusOnce,
                        lastPage = this.lastPage,
                        query = this.query,
                        tick = this.tick,
                        page = this.page
                    ).Content()
                },
                detail = {
                    SettingsScreenSwitch(
                        lastPage = this.lastPage,
                        query = this.query,
                        page = this.page,
                        store = this.store,
                        openPage = this.openPage,
                        apps = this.apps,
                        study = this.study,
                        tick = this.tick,
                        goto = this.goto,
                        picker = this.picker
                    ).Content()
                },
                modifier = this.modifier,
                weight = 0.4f,
            )
            // Returning here keeps the single-pane layout from also being emitted below the two
            // panes.
            return
        }
        // Single pane: the list and the open page slide over each other
        Column(modifier = this.modifier) {
            // A weight of 1 with fill set to true makes the sliding content take all the height
            // the Column has left.
            val contentModifierWeight = Modifier.weight(
                1.0f,
                true
            )
            // A null page.value gives step 0 and any non-null page gives step 1. The detail screen
            // receives that step and chooses what to draw from it.
            DsSlideContent(
                step = if (page.value == null) 0 else 1,
                modifier = contentModifierWeight,
            ) { step ->
                SettingsScreenDetail(
                    store = store,
                    state = study,
                    setQuery = setQuery,
                    openPage = openPage,
                    pickCategory = pickCategory,
                    onBack = onBack,
                    focusOnce = focusOnce,
                    lastPage = lastPage,
                    apps = apps,
                    page = page,
                    query = query,
                    tick = tick,
                    goto = goto,
                    picker = picker
                ).Content(step)
            }
        }
    }
}
