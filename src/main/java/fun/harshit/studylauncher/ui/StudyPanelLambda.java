/*
 * Holds everything a mission card needs: study and focus state, store, item list, two callbacks
 * and a count. This lets the composable be called with only a composer and a change mask. Kind 0
 * recomposes the card and any other kind updates it, and both receive identical arguments.
 */
package fun.harshit.studylauncher.ui;

import runtime.Composer;

import functions.OneArgFunction;
import functions.TwoArgFunction;

import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyState;

import java.util.List;

public final class StudyPanelLambda implements TwoArgFunction {
   public final int kind;
   public final StudyState state;
   public final FocusState focusState;
   public final Store store;
   public final int count;
   public final OneArgFunction callbackA;
   public final OneArgFunction callbackB;
   public final List items;

   /**
    * items is the fourth parameter but the last field declared, and count comes just before kind.
    * Positional callers must follow this signature.
    */
   public StudyPanelLambda(StudyState state, FocusState focusState, Store store, List items, OneArgFunction callbackA, OneArgFunction callbackB, int count, int kind) {
      this.kind = kind;
      this.state = state;
      this.focusState = focusState;
      this.store = store;
      this.items = items;
      this.callbackA = callbackA;
      this.callbackB = callbackB;
      this.count = count;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // The casts happen before the switch, so a wrong composer type or a null mask fails
      // regardless of kind.
      Composer composer = (Composer)p0;
      int changed = (Integer)p1;
      switch (this.kind) {
         case 0:
            return MissionKt.recomposeMissionCard(this.state, this.focusState, this.store, this.items, this.callbackA, this.callbackB, this.count, composer, changed);
         default:
            return MissionKt.updateMissionCard(this.state, this.focusState, this.store, this.items, this.callbackA, this.callbackB, this.count, composer, changed);
      }
   }
}
