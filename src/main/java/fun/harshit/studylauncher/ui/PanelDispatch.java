/*
 * Turns a one-argument update into a call on one of thirty handlers from media, mission,
 * notification-capture, card and plot editors. kind picks the handler. Each handler receives the
 * captured state first and the cast argument second. One instance is bound to a single handler for
 * its life, since both fields are final.
 */
package fun.harshit.studylauncher.ui;

import java.time.LocalDate;

public final class PanelDispatch implements W4.c_2 {

    // Selects which state-update body this instance runs.
    public final int kind;
    /**
     * The same W.i0_2 is handed to every handler; this class only passes it on.
     */
    public final W.i0_2 state;

    public PanelDispatch(int kind, W.i0_2 state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // Nearly all cases expect a String. The exceptions are case 2, which expects a LocalDate,
        // and case 3, which unboxes a Boolean, so a null there throws NullPointerException. Cases
        // 0 to 28 are listed; kind 29, or any value outside 0 to 28, reaches the default
        // SourcesSheet handler.
        switch (kind) {
            case 0:
                return MediaUiKt$MediaTab$5$6$1.invoke$lambda$1$lambda$0(state, (String) obj);
            case 1:
                return MissionKt$MissionEditor$3.invoke$setNameText(state, (String) obj);
            case 2:
                return MissionKt$MissionEditor$3.invoke$setDeadlineFromDate(state, (LocalDate) obj);
            case 3:
                return NotificationCaptureSettingsKt$NotificationCaptureSettings$1.invoke$setSyncEnabled(state, ((Boolean) obj).booleanValue());
            case 4:
                return NotificationCaptureSettingsKt$NotificationCaptureSettings$1.invoke$lambda$30(state, (String) obj);
            case 5:
                return PcKt$PcCard$fields$1.invoke$lambda$4$updateMessage(state, (String) obj);
            case 6:
                return PcKt$PcCard$fields$1.invoke$lambda$4$updateLink(state, (String) obj);
            case 7:
                return PlotUiKt$JsonSheet$1.invoke$setJsonText(state, (String) obj);
            case 8:
                return PlotUiKt$PanelEditor$1.invoke$lambda$16$lambda$13(state, (String) obj);
            case 9:
                return PlotUiKt$PanelEditor$1.invoke$digitsOnly(state, (String) obj);
            case 10:
                return PlotUiKt$PanelEditor$1.invoke$lambda$16$lambda$13$lambda$4(state, (String) obj);
            case 11:
                return PlotUiKt$PanelEditor$1.invoke$lambda$16$lambda$9(state, (String) obj);
            case 12:
                return PlotUiKt$PanelEditor$1.invoke$lambda$15$lambda$6(state, (String) obj);
            case 13:
                return PlotUiKt$PanelEditor$1.invoke$lambda$16$lambda$1(state, (String) obj);
            case 14:
                return PlotUiKt$PanelEditor$1.invoke$lambda$4$lambda$1(state, (String) obj);
            case 15:
                return PlotUiKt$PanelEditor$1.invoke$lambda$9$lambda$4(state, (String) obj);
            case 16:
                return PlotUiKt$PanelEditor$1.invoke$lambda$8$lambda$4(state, (String) obj);
            case 17:
                return PlotUiKt$PanelEditor$1.invoke$lambda$7$lambda$4(state, (String) obj);
            case 18:
                return PlotUiKt$PanelEditor$1.invoke$lambda$5$lambda$2(state, (String) obj);
            case 19:
                return PlotUiKt$PanelEditor$1.invoke$lambda$16$lambda$6(state, (String) obj);
            case 20:
                return PlotUiKt$PanelEditor$1.invoke$lambda$16$lambda$12(state, (String) obj);
            case 21:
                return PlotUiKt$PanelEditor$1.invoke$lambda$16$lambda$15(state, (String) obj);
            case 22:
                return PlotUiKt$PanelEditor$1.invoke$lambda$16$lambda$14(state, (String) obj);
            case 23:
                return PlotUiKt$PanelEditor$1.invoke$updateFieldText(state, (String) obj);
            case 24:
                return PlotUiKt$PlotHome$13.invoke$renderEdit$lambda$18$lambda$17(state, (String) obj);
            case 25:
                return PlotUiKt$PlotHome$2.invoke$lambda$2$lambda$0(state, (String) obj);
            case 26:
                return PlotUiKt$PlotHome$5.invoke$lambda$2$lambda$1(state, (String) obj);
            case 27:
                return PlotUiKt$SourcesSheet$2$1.invoke$lambda$15$lambda$2$lambda$1(state, (String) obj);
            case 28:
                return PlotUiKt$SourcesSheet$2$1.invoke$lambda$15$lambda$2(state, (String) obj);
            default:
                return PlotUiKt$SourcesSheet$2$1.invoke$lambda$15(state, (String) obj);
        }
    }
}
