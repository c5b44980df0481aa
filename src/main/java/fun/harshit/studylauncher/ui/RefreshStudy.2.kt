package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.StudyRepo

/**
 * Always passes force = true. Call study.refresh directly for its other behaviour.
 */
private suspend fun refreshStudy(study: StudyRepo) {
    study.refresh(force = true)
}
