/*
 * Stateless no-argument action that returns whatever one of eight parameterless YouTubeUiKt
 * helpers produces. Indexes 0 to 6 pick the listed cases, and every other value goes to
 * playerScreenState.
 */
package fun.harshit.studylauncher.ui;

public final class YouTubeThunk implements W4.a_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;

    /**
     * Only the index is stored, so two instances with the same index behave the same.
     */
    public YouTubeThunk(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                return YouTubeUiKt.libraryPaneModifier();
            case 1:
                return YouTubeUiKt.sidePanel();
            case 2:
                return YouTubeUiKt.rememberLibraryScroll();
            case 3:
                return YouTubeUiKt.rememberCourseDetailState();
            case 4:
                return YouTubeUiKt.rememberPlayerState();
            case 5:
                return YouTubeUiKt.notesPanelModifier();
            case 6:
                return YouTubeUiKt.notesPanel();
            default:
                return YouTubeUiKt.playerScreenState();
        }
    }
}
