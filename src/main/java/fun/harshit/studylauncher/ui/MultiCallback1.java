/*
 * Routes one-argument callbacks from many screens through a single class: the kind fixed at
 * construction picks which static helper receives the shared W.i0_2 holder and the incoming value.
 * Most kinds take a String, while kinds 0 and 4 take an Integer, kind 5 a PaperStrategy, and kind
 * 27 and the default a YtVideo. The casts in invoke are not checked against the kind, so the
 * caller must pair each kind with a value of the matching type.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PaperStrategy;
import fun.harshit.studylauncher.data.YtVideo;

public final class MultiCallback1 implements W4.c_2 {
   // Selects which callback body invoke runs
   public final int kind;
   /**
    * Passed unchanged as the first argument to every target, so all kinds of one instance act on
    * the same holder.
    */
   public final W.i0_2 holder;

   public MultiCallback1(int kind, W.i0_2 holder) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public final Object invoke(Object value) {
      // A kind above 28, or a negative one, reaches the default branch and calls selectVideo, so
      // it must come with a YtVideo; a String there throws ClassCastException.
      switch(this.kind) {
      case 0:
         return StrategiesUiKt$EquityPanel$1.onSelectionChanged(this.holder, (Integer)value);
      case 1:
         // Kinds 1 and 2 go to the same helper class but to different methods, so swapping the two
         // codes swaps which method receives the text.
         return StrategiesUiKt$GoLiveDialog$3.onFirstTextChange(this.holder, (String)value);
      case 2:
         return StrategiesUiKt$GoLiveDialog$3.onSecondTextChange(this.holder, (String)value);
      case 3:
         return StrategiesUiKt$KillDialog$3.onTextChange(this.holder, (String)value);
      case 4:
         return StrategiesUiKt$LegPnlPanel$1.onSelectionChanged(this.holder, (Integer)value);
      case 5:
         return StrategiesUiKt$StrategiesTab$2$2.onStrategySelected(this.holder, (PaperStrategy)value);
      case 6:
         return StrategiesUiKt$StrategyDetail$22.onTextChange(this.holder, (String)value);
      case 7:
         return StrategiesUiKt$StrategyDetail$9.onTextChange(this.holder, (String)value);
      case 8:
         return StrategiesUiKt$TradesPanel$1.onTextChange(this.holder, (String)value);
      case 9:
         return StrategyBuilderKt$LibraryPicker$2.onTextChange(this.holder, (String)value);
      case 10:
         return StrategyBuilderKt$StrategyBuilder$1$1.onTextChange(this.holder, (String)value);
      case 11:
         return StudyExtrasKt$CodeforcesCard$2.onTextChange(this.holder, (String)value);
      case 12:
         return StudyExtrasKt$GitHubCard$2.onTextChange(this.holder, (String)value);
      case 13:
         return StudyToolsKt$PromptMockBanner$5.onTextChange(this.holder, (String)value);
      case 14:
         return ThemeEditorKt$ThemeEditor$1.onFirstTextChange(this.holder, (String)value);
      case 15:
         return ThemeEditorKt$ThemeEditor$1.onSecondTextChange(this.holder, (String)value);
      case 16:
         return ToolboxKt$DevToolsCard$1.onTextChange(this.holder, (String)value);
      case 17:
         return ToolboxKt$ReadLaterCard$1.onTextChange(this.holder, (String)value);
      case 18:
         return ToolboxKt$ScratchpadCard$3.onTextChange(this.holder, (String)value);
      case 19:
         return ToolboxKt$SipCard$1.onFirstTextChange(this.holder, (String)value);
      case 20:
         return ToolboxKt$SipCard$1.onSecondTextChange(this.holder, (String)value);
      // Codes 19 to 22 map to SipCard methods out of name order: 21 reaches the fourth method and
      // 22 the third, so read the mapping case by case rather than by position.
      case 21:
         return ToolboxKt$SipCard$1.onFourthTextChange(this.holder, (String)value);
      case 22:
         return ToolboxKt$SipCard$1.onThirdTextChange(this.holder, (String)value);
      case 23:
         return WidgetsKt$WidgetPicker$1.onTextChange(this.holder, (String)value);
      case 24:
         return YouTubeUiKt$YouTubeSegment$3$1.onTextChange(this.holder, (String)value);
      case 25:
         return YouTubeUiKt$YtLibraryPane$2$6.onFirstTextChange(this.holder, (String)value);
      case 26:
         return YouTubeUiKt$YtLibraryPane$2$6.onSecondTextChange(this.holder, (String)value);
      case 27:
         return YouTubeUiKt$YtPlayerScreen$controls$1.selectVideo(this.holder, (YtVideo)value);
      case 28:
         return YouTubeUiKt$YtPlayerScreen$side$1.onTextChange(this.holder, (String)value);
      default:
         return YouTubeUiKt$YtPlayerScreen$side$1.selectVideo(this.holder, (YtVideo)value);
      }
   }
}
