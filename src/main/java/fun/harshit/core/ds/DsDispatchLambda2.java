/*
 * Stores up to five object arguments plus two ints and, when invoked with a composer and an
 * Integer flags value, forwards them to one of fourteen target methods chosen by kind. Most
 * constructors hard-code their kind and place each argument in a fixed slot among first through
 * fifth; two generic constructors take the kind from the caller. invoke then casts each slot back
 * to the type its target expects, so the slot a constructor writes and the slot its case reads
 * must agree, or the cast fails with ClassCastException.
 */
package fun.harshit.core.ds;

import W4.c_2;

import fun.harshit.studylauncher.data.AppRepo;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyRepo;
import fun.harshit.studylauncher.data.StudyState;
import fun.harshit.studylauncher.ui.AgentUiKt;
import fun.harshit.studylauncher.ui.BlockedScreenKt;
import fun.harshit.studylauncher.ui.ChatState;
import fun.harshit.studylauncher.ui.IntelUiKt;
import fun.harshit.studylauncher.ui.LauncherKt;
import fun.harshit.studylauncher.ui.MediaUiKt;
import fun.harshit.studylauncher.ui.NotifMirrorActions;
import fun.harshit.studylauncher.ui.NotifMirrorSettingsKt;
import fun.harshit.studylauncher.ui.NotifMirrorState;
import fun.harshit.studylauncher.ui.SettingsKt;
import fun.harshit.studylauncher.ui.home2.H2Actions;
import fun.harshit.studylauncher.ui.home2.H2Data;
import fun.harshit.studylauncher.ui.home2.H2Env;
import fun.harshit.studylauncher.ui.home2.H2SearchHooks;
import fun.harshit.studylauncher.ui.home2.Home2LibraryKt;
import fun.harshit.studylauncher.ui.home2.Home2ScreenKt;
import fun.harshit.studylauncher.ui.home2.Home2SearchKt;
import fun.harshit.studylauncher.ui.home2.Slot;

import i0.q_2;

import java.util.List;

public final class DsDispatchLambda2 implements W4.e_2 {
    // Selects which composable the call is forwarded to.
    public final int kind;
    /**
     * Passed to most targets after the five slots, but kinds 6, 9 and 12 pass it in an earlier
     * position.
     */
    public final int widthArg;
    /**
     * Slot fields are Object so any constructor can store differently typed values; the same slot
     * holds a String for one kind and an H2Env or List for another.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final int heightArg;

    /**
     * Kind 12: slot, data and actions fill first to third, modifier goes to fourth and callback to
     * fifth, matching the casts in case 12.
     */
    public DsDispatchLambda2(int widthArg, Slot slot, H2Data data, H2Actions actions, q_2 modifier, W4.a_2 callback, int heightArg) {
        this.kind = 12;
        this.widthArg = widthArg;
        this.first = slot;
        this.second = data;
        this.third = actions;
        this.fourth = modifier;
        this.fifth = callback;
        this.heightArg = heightArg;
    }

    /**
     * Kind 6 stores the repos out of order, appRepo in fourth and studyRepo in third, and the text
     * in first; case 6 reads them back from those same slots.
     */
    public DsDispatchLambda2(Store store, AppRepo appRepo, StudyRepo studyRepo, int widthArg, String text, W4.a_2 callback, int heightArg) {
        this.kind = 6;
        this.second = store;
        this.fourth = appRepo;
        this.third = studyRepo;
        this.widthArg = widthArg;
        this.first = text;
        this.fifth = callback;
        this.heightArg = heightArg;
    }

    /**
     * Kind 9: the W4.e_2 content sits in third and the modifier in fourth, where
     * settingsDetailPane's case reads them.
     */
    public DsDispatchLambda2(Store store, String text, W4.e_2 content, int widthArg, W4.a_2 callback, q_2 modifier, int heightArg) {
        this.kind = 9;
        this.second = store;
        this.first = text;
        this.third = content;
        this.widthArg = widthArg;
        this.fifth = callback;
        this.fourth = modifier;
        this.heightArg = heightArg;
    }

    /**
     * Kind 8 puts the c_2 callback in fifth and the NotifMirrorActions in third.
     */
    public DsDispatchLambda2(NotifMirrorState notifMirrorState, String text, c_2 callback, NotifMirrorActions notifMirrorActions, q_2 modifier, int widthArg, int heightArg) {
        this.kind = 8;
        this.second = notifMirrorState;
        this.first = text;
        this.fifth = callback;
        this.third = notifMirrorActions;
        this.fourth = modifier;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    /**
     * Kind 11: the c_2 callback takes second, the first W4.a_2 action takes fifth and the second
     * takes third, which case 11 passes to renderHome2Library in that order.
     */
    public DsDispatchLambda2(H2Env h2Env, c_2 callback, W4.a_2 firstAction, W4.a_2 secondAction, q_2 modifier, int widthArg, int heightArg) {
        this.kind = 11;
        this.first = h2Env;
        this.second = callback;
        this.fifth = firstAction;
        this.third = secondAction;
        this.fourth = modifier;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    /**
     * Generic layout with a W4.a_2 in fifth and a q_2 in fourth; among others it fits the casts of
     * case 10 and the fallthrough case, whose slots use those types.
     */
    public DsDispatchLambda2(Object first, Object second, Object third, W4.a_2 callback, q_2 modifier, int widthArg, int heightArg, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fifth = callback;
        this.fourth = modifier;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    /**
     * Fully untyped layout for kinds whose slots need other types, such as case 3 with a c_2 in
     * fourth or case 7 with a Float in fifth. The caller must pass values matching that kind's
     * casts.
     */
    public DsDispatchLambda2(Object first, Object second, Object fourth, Object fifth, Object third, int widthArg, int heightArg, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
        this.third = third;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    /**
     * Kind 4: three W4.a_2 actions go to fifth, fourth and third, and invokeBlockedScreen receives
     * them in that order between the two strings.
     */
    public DsDispatchLambda2(String text, W4.a_2 firstAction, W4.a_2 secondAction, W4.a_2 thirdAction, String text2, int widthArg, int heightArg) {
        this.kind = 4;
        this.first = text;
        this.fifth = firstAction;
        this.fourth = secondAction;
        this.third = thirdAction;
        this.second = text2;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    /**
     * Kind 0: the W4.f_2 content is stored in third and the second string in second.
     */
    public DsDispatchLambda2(String text, q_2 modifier, W4.a_2 callback, String text2, W4.f_2 content, int widthArg, int heightArg) {
        this.kind = 0;
        this.first = text;
        this.fourth = modifier;
        this.fifth = callback;
        this.second = text2;
        this.third = content;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    /**
     * Kind 1 keeps the DsBannerKind in third and the callback in fifth.
     */
    public DsDispatchLambda2(String text, q_2 modifier, DsBannerKind dsBannerKind, String text2, W4.a_2 callback, int widthArg, int heightArg) {
        this.kind = 1;
        this.first = text;
        this.fourth = modifier;
        this.third = dsBannerKind;
        this.second = text2;
        this.fifth = callback;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    /**
     * Kind 5 swaps the usual roles: the W4.e_2 content goes to fifth and the W4.f_2 extra content
     * to third.
     */
    public DsDispatchLambda2(String text, q_2 modifier, String text2, W4.e_2 content, W4.f_2 extraContent, int widthArg, int heightArg) {
        this.kind = 5;
        this.first = text;
        this.fourth = modifier;
        this.second = text2;
        this.fifth = content;
        this.third = extraContent;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    /**
     * Kind 2 stores the List in fifth rather than first, with the two strings in first and second
     * and the v0.g_2 icon in third.
     */
    public DsDispatchLambda2(List list, q_2 modifier, String text, String text2, v0.g_2 icon, int widthArg, int heightArg) {
        this.kind = 2;
        this.fifth = list;
        this.fourth = modifier;
        this.first = text;
        this.second = text2;
        this.third = icon;
        this.widthArg = widthArg;
        this.heightArg = heightArg;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        W.o_2 composer;
        int flags;
        // Each case repeats the same cast of the composer and flags; the flags cast unboxes, so a
        // null second argument throws NullPointerException.
        switch (this.kind) {
            case 0: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return DsClarityBarsKt.restartDsNavBar((String) this.first, (q_2) this.fourth, (W4.a_2) this.fifth, (String) this.second, (W4.f_2) this.third, widthArg, heightArg, composer, flags);
            }
            case 1: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return DsClarityOverlaysKt.invokeDsBanner((String) this.first, (q_2) this.fourth, (DsBannerKind) this.third, (String) this.second, (W4.a_2) this.fifth, widthArg, heightArg, composer, flags);
            }
            // Kind 2 reads the List back from fifth, as its constructor stored it.
            case 2: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return DsControlsKt.invokeDsMenu((List) this.fifth, (q_2) this.fourth, (String) this.first, (String) this.second, (v0.g_2) this.third, widthArg, heightArg, composer, flags);
            }
            // No constructor fixes kind 3; the caller supplies it and must fill first with a List,
            // second with a ChatState and fourth with a c_2.
            case 3: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return AgentUiKt.recomposeAgentSheet((List) this.first, (ChatState) this.second, (c_2) this.fourth, (W4.a_2) this.fifth, (W4.a_2) this.third, widthArg, heightArg, composer, flags);
            }
            case 4: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return BlockedScreenKt.invokeBlockedScreen((String) this.first, (W4.a_2) this.fifth, (W4.a_2) this.fourth, (W4.a_2) this.third, (String) this.second, widthArg, heightArg, composer, flags);
            }
            case 5: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return IntelUiKt.intelCardContent((String) this.first, (q_2) this.fourth, (String) this.second, (W4.e_2) this.fifth, (W4.f_2) this.third, widthArg, heightArg, composer, flags);
            }
            // Unlike most cases, widthArg goes fourth and the callback sixth, just before
            // heightArg.
            case 6: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                W4.a_2 callback = (W4.a_2) this.fifth;
                int heightArg = this.heightArg;
                return LauncherKt.launcherRootInnerComposable((Store) this.second, (AppRepo) this.fourth, (StudyRepo) this.third, this.widthArg, (String) this.first, callback, heightArg, composer, flags);
            }
            // Kind 7 is likewise caller-supplied: first, second and third must be Strings, fourth
            // a q_2 and fifth a Float.
            case 7: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return MediaUiKt.mediaCover((String) this.first, (String) this.second, (q_2) this.fourth, (Float) this.fifth, (String) this.third, widthArg, heightArg, composer, flags);
            }
            case 8: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return NotifMirrorSettingsKt.notifMirrorViewRecompose((NotifMirrorState) this.second, (String) this.first, (c_2) this.fifth, (NotifMirrorActions) this.third, (q_2) this.fourth, widthArg, heightArg, composer, flags);
            }
            case 9: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                q_2 modifier = (q_2) this.fourth;
                int heightArg = this.heightArg;
                return SettingsKt.settingsDetailPane((Store) this.second, (String) this.first, (W4.e_2) this.third, this.widthArg, (W4.a_2) this.fifth, modifier, heightArg, composer, flags);
            }
            // Kind 10 is caller-supplied; first holds the Store here, not second as in cases 6 and
            // 9.
            case 10: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return SettingsKt.settingsListPane((Store) this.first, (List) this.second, (StudyState) this.third, (W4.a_2) this.fifth, (q_2) this.fourth, widthArg, heightArg, composer, flags);
            }
            case 11: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                int widthArg = this.widthArg;
                int heightArg = this.heightArg;
                return Home2LibraryKt.renderHome2Library((H2Env) this.first, (c_2) this.second, (W4.a_2) this.fifth, (W4.a_2) this.third, (q_2) this.fourth, widthArg, heightArg, composer, flags);
            }
            // widthArg is passed first here, ahead of all slot values.
            case 12: {
                composer = (W.o_2) object;
                flags = (Integer) object2;
                W4.a_2 callback = (W4.a_2) this.fifth;
                int heightArg = this.heightArg;
                return Home2ScreenKt.tileContentWrapper(this.widthArg, (Slot) this.first, (H2Data) this.second, (H2Actions) this.third, (q_2) this.fourth, callback, heightArg, composer, flags);
            }
        }
        // Any kind not matched above, including 13 or a negative value, goes to renderHome2Search,
        // which reads an H2Env from first and H2SearchHooks from second.
        composer = (W.o_2) object;
        flags = (Integer) object2;
        int widthArg = this.widthArg;
        int heightArg = this.heightArg;
        return Home2SearchKt.renderHome2Search((H2Env) this.first, (H2SearchHooks) this.second, (c_2) this.third, (W4.a_2) this.fifth, (q_2) this.fourth, widthArg, heightArg, composer, flags);
    }
}
