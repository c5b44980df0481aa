/*
 * Binds LifeData and takes a string key to remove one entry. Kind 0 removes a countdown, kind 1
 * deletes a habit, and any other kind removes a journal entry.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

// Shared lambda class; kind selects which body runs.
public final class LifeFunction1 implements c_2 {
   public final LifeData data;
   public LifeFunction1(LifeData data, int kind) {
      this.kind = kind;
      this.data = data;
   }
   @Override
   public final Object invoke(Object obj) {
      // obj must be a String or null, or the cast fails with ClassCastException.
      switch (kind) {
         case 0:
            return Home2LifeKt.removeCountdown(data, (java.lang.String) obj);
         case 1:
            return Home2LifeKt.deleteHabit(data, (java.lang.String) obj);
         default:
            return Home2LifeKt.removeJournalEntry(data, (java.lang.String) obj);
      }
   }
   public final int kind;
}
