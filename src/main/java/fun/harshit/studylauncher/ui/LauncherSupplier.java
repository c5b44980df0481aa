/*
 * A zero-argument invoke that passes the captured scope and StudyRepo to one of two routines. Kind
 * 0 calls LauncherKt$LauncherRootInner$22$8$13$2.reloadStudy and every other kind calls
 * LauncherKt.refreshStudy.
 */
package fun.harshit.studylauncher.ui;

import W4.a_2;
import h5.A_2;

import fun.harshit.studylauncher.data.StudyRepo;

public final class LauncherSupplier implements a_2 {

    public final int kind;

    public final A_2 scope;
    public final StudyRepo repo;

    public LauncherSupplier(A_2 scope, StudyRepo repo, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.repo = repo;
    }

    @Override
    public final Object invoke() {

        switch (kind) {

            // Both targets take the same (scope, repo) pair, so kind decides only which routine
            // receives them.
            case 0:
                return LauncherKt$LauncherRootInner$22$8$13$2
                        .reloadStudy(
                                scope,
                                repo
                        );

            default:
                return LauncherKt.refreshStudy(
                        scope,
                        repo
                );
        }
    }
}
