/*
 * Renders the to-do card body inside a caller's column: a header, up to six to-dos as swipeable
 * rows, a count of hidden items, and an input row for adding new ones. Each swipe direction
 * removes the to-do and offers an undo that adds the same text back through addTodo. The draft
 * text lives in a MutableState owned by the caller, which the field and the Add button both read
 * and clear.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSwipeAction
import `fun`.harshit.core.ds.DsSwipeRow
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.cardBg
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun ColumnScope.SwipeTodoCardContent(store: Store, text: MutableState<String>) {
    CardHeader("To-do")
    store.todos.take(6).forEachIndexed { i, todo ->
        key(todo) {
            DsSwipeRow(
                startAction = DsSwipeAction(
                    "Done",
                    DsIcons.check,
                    ok,
                    { val at = store.todos.indexOf(todo); if (at >= 0) store.removeTodo(at) },
                    "Done: ${todo.take(24)}",
                    { store.addTodo(todo) }),
                endAction = DsSwipeAction(
                    "Delete",
                    DsIcons.delete,
                    bad,
                    { val at = store.todos.indexOf(todo); if (at >= 0) store.removeTodo(at) },
                    "Deleted: ${todo.take(24)}",
                    { store.addTodo(todo) }),
            ) {
                Box(Modifier.background(cardBg, Ds.shape.medium)) {
                    CardLine(
                        todo,
                        trailing = { Icon(DsIcons.check, contentDescription = null) },
                        onClick = { store.removeTodo(i) })
                }
            }
        }
    }
    // With 9 to-dos, six rows show and this reads "+3 more".
    if (store.todos.size > 6) Text(
        "+${store.todos.size - 6} more",
        color = textLo,
        style = Ds.type.caption,
        modifier = Modifier.padding(top = Ds.space.xs)
    )
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = Ds.space.s),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DsField(
            text.value,
            { text.value = it },
            Modifier.weight(1f),
            placeholder = "Add something…",
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                store.addTodo(text.value)
                text.value = ""
            }))
        DsButton(
            text = "Add",
            onClick = {
                store.addTodo(text.value)
                text.value = ""
            },
            style = DsButtonStyle.Tonal,
            enabled = text.value.isNotBlank(),
        )
    }
}
