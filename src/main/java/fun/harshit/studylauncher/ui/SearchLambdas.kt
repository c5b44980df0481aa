package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Group header for the phone-settings section. */
@Composable
internal fun SearchLambda1(l: LazyItemScope) = GroupLabel("Phone settings")

/** Group header for the contacts section. */
@Composable
internal fun SearchLambda2(l: LazyItemScope) = GroupLabel("Contacts")

/** Group header for the problem-tracker section. */
@Composable
internal fun SearchLambda3(l: LazyItemScope) = GroupLabel("Problems in your tracker")
