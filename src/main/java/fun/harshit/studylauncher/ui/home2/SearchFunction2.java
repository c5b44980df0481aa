/*
 * Captures every input of the search view: the query, callbacks, the section, recent, result and
 * pinned lists, a settings value, flags and grid sizes. On each two-argument invoke it passes all
 * of them, followed by obj cast to W.o_2 and obj2 unboxed, to renderHome2SearchView. It has no
 * kind switch, so mode is just one more value forwarded unchanged.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;
import W4.e_2;

import java.util.List;

public final class SearchFunction2 implements e_2 {
   public final java.util.List recent;
   public final c_2 onClear;
   public final W4.a_2 onFirst;
   public final W4.a_2 onSecond;
   public final W4.a_2 onThird;
   public final W4.a_2 onFourth;
   public final i0.q_2 settings;
   public final boolean compact;
   public final java.util.List results;
   public final int columns;
   public final java.util.List pinned;
   public final int rows;
   public final W4.a_2 onOpen;
   public final java.util.List sections;
   public final int limit;
   public final c_2 onSelect;
   public final java.lang.String query;
   public final boolean showHints;
   public final java.lang.String hint;
   /**
    * Fields are assigned by reference, so later changes to the passed lists are visible when
    * invoke runs. invoke forwards the values in exactly this parameter order, so a new parameter
    * needs the same position in both places.
    */
   public SearchFunction2(java.lang.String query, c_2 onSelect, W4.a_2 onOpen, List sections, java.lang.String hint, List recent,
         List results, int limit, List pinned, c_2 onClear, W4.a_2 onFirst, W4.a_2 onSecond, W4.a_2 onThird,
         W4.a_2 onFourth, i0.q_2 settings, boolean showHints, boolean compact, int columns, int rows, int mode) {
      this.query = query;
      this.onSelect = onSelect;
      this.onOpen = onOpen;
      this.sections = sections;
      this.hint = hint;
      this.recent = recent;
      this.results = results;
      this.limit = limit;
      this.pinned = pinned;
      this.onClear = onClear;
      this.onFirst = onFirst;
      this.onSecond = onSecond;
      this.onThird = onThird;
      this.onFourth = onFourth;
      this.settings = settings;
      this.showHints = showHints;
      this.compact = compact;
      this.columns = columns;
      this.rows = rows;
      this.mode = mode;
   }
   @Override
   public final Object invoke(Object obj, Object obj2) {
      return Home2SearchKt.renderHome2SearchView(query, onSelect, onOpen, sections, hint, recent, results, limit, pinned, onClear, onFirst, onSecond, onThird, onFourth, settings, showHints, compact, columns, rows, mode, (W.o_2) obj, ((Integer) obj2).intValue());
   }
   public final int mode;
}
