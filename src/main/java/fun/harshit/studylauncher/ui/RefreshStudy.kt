package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.StudyRepo

// Refreshes the study repository with `force` set.
internal suspend fun refreshStudy(study: StudyRepo) {
    // Suspends the caller until the repository's refresh returns.
    study.refresh(force = true)
}
