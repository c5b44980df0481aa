/*
 * Packs the arguments of one deferred call into Object slots. Each call to invoke casts the slots
 * back and hands them to the helper function that kind selects, returning that helper's result
 * unchanged. Each constructor decides which argument goes into which slot, and the matching branch
 * of invoke must read the same slots in the order its helper expects, so a constructor and its
 * branch have to change together. No work happens at construction, and because the slots are final
 * every invoke reuses the same captured values.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.content.Context;
import android.webkit.WebView;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.AgentAction;
import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.PaperStrategy;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtHit;

import java.util.List;

/** No-argument callback holding up to seven captured values, dispatched by {@code kind}. */
public final class AgentDispatchThunk implements W4.a_2 {
    /**
     * Slot names do not describe their contents, which depend on kind. For example, host holds a
     * scope for kinds 1, 2, 4 and 9, an int state for kind 3 and a callback for kind 8, and the
     * kind 5 branch reads it as a MockState.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object host;
    public final Object sixth;
    /**
     * Six constructors fix it (1, 2, 3, 4, 8 and 9) and the other two take it as a parameter.
     */
    public final int kind;

    public AgentDispatchThunk(AgentAction action, ChatState chatState, h5.A_2 scope, g0.u_2 config, Context context, List list, W4.c_2 callback) {
        this.kind = 1;
        this.first = action;
        this.second = chatState;
        this.host = scope;
        this.third = config;
        this.fourth = context;
        this.fifth = list;
        this.sixth = callback;
    }

    /**
     * Kind 2 stores the fourth state in fifth and the context in fourth, and the case 2 branch
     * reads them back crosswise. Swapping these assignments would make the branch cast a Context
     * as a state.
     */
    public AgentDispatchThunk(h5.A_2 scope, W.i0_2 firstState, W.i0_2 secondState, W.i0_2 thirdState, W.i0_2 fourthState, Context context, W.i0_2 fifthState) {
        this.kind = 2;
        this.host = scope;
        this.first = firstState;
        this.second = secondState;
        this.third = thirdState;
        this.fifth = fourthState;
        this.fourth = context;
        this.sixth = fifthState;
    }

    /**
     * This layout puts the item in first, the snack in fourth and the third state in fifth, which
     * is what the case 6 and case 7 branches read. Those branches cast first to YtHit for 6 and to
     * YtCourse for 7.
     */
    public AgentDispatchThunk(Object item, h5.A_2 scope, W.i0_2 firstState, W.i0_2 secondState, DsSnack snack, W4.c_2 callback, W.i0_2 thirdState, int kind) {
        this.kind = kind;
        this.first = item;
        this.host = scope;
        this.second = firstState;
        this.third = secondState;
        this.fourth = snack;
        this.sixth = callback;
        this.fifth = thirdState;
    }

    /**
     * Kind 4 puts the snack in second and the done callback in third, and the branch passes those
     * two last, after the list and callback.
     */
    public AgentDispatchThunk(h5.A_2 scope, Context context, AgentAction action, List list, W4.c_2 callback, DsSnack snack, W4.a_2 onDone) {
        this.kind = 4;
        this.host = scope;
        this.fourth = context;
        this.first = action;
        this.fifth = list;
        this.sixth = callback;
        this.second = snack;
        this.third = onDone;
    }

    /**
     * Kind 3 is the only layout without a scope: host holds the second int state and sixth holds
     * the WebView array.
     */
    public AgentDispatchThunk(List list, DsSnack snack, LocalBook book, W.i0_2 state, f0_2 firstIntState, f0_2 secondIntState, WebView[] webViews) {
        this.kind = 3;
        this.fifth = list;
        this.first = snack;
        this.second = book;
        this.third = state;
        this.fourth = firstIntState;
        this.host = secondIntState;
        this.sixth = webViews;
    }

    /**
     * Kind 8 keeps the action callback in host, and the branch passes it sixth, just before the
     * third state.
     */
    public AgentDispatchThunk(n5.c_2 handler, W.i0_2 firstState, W.i0_2 secondState, Context context, List list, W4.a_2 action, W.i0_2 thirdState) {
        this.kind = 8;
        this.first = handler;
        this.second = firstState;
        this.third = secondState;
        this.fourth = context;
        this.fifth = list;
        this.host = action;
        this.sixth = thirdState;
    }

    /**
     * Stores each argument in the slot of the same name. The case 0 and case 5 layouts come only
     * from here: case 0 expects a String prompt in first and case 5 a MockState in host.
     */
    public AgentDispatchThunk(Object first, Object second, Object third, Object fourth, Object host, Object fifth, Object sixth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.host = host;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Kind 9 has no case label of its own and is served by the default branch, which reads first
     * as the id and fourth as the strategy.
     */
    public AgentDispatchThunk(h5.A_2 scope, W.i0_2 state, String id, DsSnack snack, PaperStrategy strategy, W4.a_2 onDone, W.i0_2 otherState) {
        this.kind = 9;
        this.host = scope;
        this.second = state;
        this.first = id;
        this.third = snack;
        this.fourth = strategy;
        this.fifth = onDone;
        this.sixth = otherState;
    }

    /**
     * A slot holding the wrong type for its kind shows up here as a ClassCastException, not when
     * the object is built.
     */
    @Override
    public final Object invoke() {
        int kind = this.kind;
        switch (kind) {
            // Catches kind 9 and every other value that has no case below.
            default: {
                PaperStrategy strategy = (PaperStrategy) this.fourth;
                return StrategiesUiKt.onStrategyAction((h5.A_2) this.host, (W.i0_2) this.second, (String) this.first, (DsSnack) this.third, strategy, (W4.a_2) this.fifth, (W.i0_2) this.sixth);
            }
            case 8: {
                n5.c_2 handler = (n5.c_2) this.first;
                Context context = (Context) this.fourth;
                List list = (List) this.fifth;
                return ConfigUiKt.launchAskAgent(handler, (W.i0_2) this.second, (W.i0_2) this.third, context, list, (W4.a_2) this.host, (W.i0_2) this.sixth);
            }
            case 7: {
                W.i0_2 state = (W.i0_2) this.third;
                DsSnack snack = (DsSnack) this.fourth;
                return YouTubeUiKt$YtLibraryPane$2$8$1$2.openInfoCard((YtCourse) this.first, (h5.A_2) this.host, (W.i0_2) this.second, state, snack, (W4.c_2) this.sixth, (W.i0_2) this.fifth);
            }
            case 6: {
                W.i0_2 state = (W.i0_2) this.third;
                DsSnack snack = (DsSnack) this.fourth;
                return YouTubeUiKt$YtLibraryPane$2$6$3$5.createAddCourseAction((YtHit) this.first, (h5.A_2) this.host, (W.i0_2) this.second, state, snack, (W4.c_2) this.sixth, (W.i0_2) this.fifth);
            }
            case 5: {
                n5.c_2 handler = (n5.c_2) this.first;
                W.i0_2 state = (W.i0_2) this.fourth;
                MockState mock = (MockState) this.host;
                return StudyToolsKt.startMock(handler, (W.i0_2) this.second, (W4.a_2) this.third, state, mock, (W.i0_2) this.fifth, (W.i0_2) this.sixth);
            }
            case 4: {
                List list = (List) this.fifth;
                W4.c_2 callback = (W4.c_2) this.sixth;
                return SearchKt$SearchResults$3$1$4$1$1.runAction((h5.A_2) this.host, (Context) this.fourth, (AgentAction) this.first, list, callback, (DsSnack) this.second, (W4.a_2) this.third);
            }
            case 3: {
                W.i0_2 state = (W.i0_2) this.third;
                f0_2 intState = (f0_2) this.fourth;
                // The helper takes the list first and the snack second, which the kind 3
                // constructor stored in fifth and first.
                return BooksReaderKt$PagedBody$18$2.refreshPagedBody((List) this.fifth, (DsSnack) this.first, (LocalBook) this.second, state, intState, (f0_2) this.host, (WebView[]) this.sixth);
            }
            case 2: {
                W.i0_2 thirdState = (W.i0_2) this.third;
                W.i0_2 fourthState = (W.i0_2) this.fifth;
                return AssistantRoutinesSettingsKt$AssistantRoutinesSettings$3$3.saveRoutine((h5.A_2) this.host, (W.i0_2) this.first, (W.i0_2) this.second, thirdState, fourthState, (Context) this.fourth, (W.i0_2) this.sixth);
            }
            case 1: {
                g0.u_2 config = (g0.u_2) this.third;
                Context context = (Context) this.fourth;
                return AgentUiKt$AiChat$MessageList$1$1$5$1.runActionsOn((AgentAction) this.first, (ChatState) this.second, (h5.A_2) this.host, config, context, (List) this.fifth, (W4.c_2) this.sixth);
            }
            case 0: {
                Context context = (Context) this.fourth;
                h5.A_2 scope = (h5.A_2) this.host;
                return AgentUiKt$AiChat$MessageList$1$1$1$1$1.sendPrompt((String) this.first, (ChatState) this.second, (g0.u_2) this.third, context, scope, (List) this.fifth, (W4.c_2) this.sixth);
            }
        }
    }
}
