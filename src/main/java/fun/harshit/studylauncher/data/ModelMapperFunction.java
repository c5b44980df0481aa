/*
 * Converts one model object to a result through one of thirty static helpers, chosen by the index
 * given at construction. Indexes 0 to 13 go to BooksTools$run$1, MediaTools$run$1,
 * PlotEngine$raw$2, PlotEngine$runRaw$2 and YouTubeTools$run$1. Indexes 14 to 28 go to methods
 * across the data classes, and any other index reaches PlotStore.typeOf. The instance captures
 * nothing but the index, and the argument's runtime type must match the cast of the chosen branch.
 */
package fun.harshit.studylauncher.data;

import tuples.Pair2;

import java.util.Map;

public final class ModelMapperFunction implements functions.OneArgFunction {
    
    @Override
    public final Object invoke(final Object item) {
        // Several branches share an input type: 5, 20, 22 and the default all take a Pair2. A
        // mix-up between these indexes is therefore not caught by a cast and only changes which
        // helper runs.
        switch (this.caseIndex) {
            case 0:
                return 
                    BooksTools$run$1.bookItemSummary((fun.harshit.studylauncher.data.BookItem)item);
            case 1:
                return 
                    BooksTools$run$1.localBookLine((fun.harshit.studylauncher.data.LocalBook)item);
            case 2:
                return 
                    BooksTools$run$1.bookItemLine((fun.harshit.studylauncher.data.BookItem)item);
            case 3:
                return 
                    MediaTools$run$1.audiobookLine((fun.harshit.studylauncher.data.Audiobook)item);
            case 4:
                return 
                    MediaTools$run$1.localAudioLine((fun.harshit.studylauncher.data.LocalAudio)item);
            case 5:
                return 
                    PlotEngine$raw$2.formatTwoDecimals((Pair2)item);
            case 6:
                return 
                    PlotEngine$raw$2.formatLogLine((fun.harshit.studylauncher.data.PLog)item);
            case 7:
                return 
                    PlotEngine$raw$2.formatFourDecimals((java.lang.Double)item);
            case 8:
                return 
                    PlotEngine$raw$2.formatStreamSummary((java.lang.String)item);
            case 9:
                return 
                    PlotEngine$raw$2.formatLineSummary((fun.harshit.studylauncher.data.PLine)item);
            case 10:
                return 
                    PlotEngine$raw$2.formatLogEntry((fun.harshit.studylauncher.data.PLog)item);
            case 11:
                return 
                    PlotEngine$runRaw$2.isNotNameKey((java.lang.String)item);
            case 12:
                return 
                    YouTubeTools$run$1.describeHead((fun.harshit.studylauncher.data.YtCourse)item);
            case 13:
                return 
                    YouTubeTools$run$1.describeDetail((fun.harshit.studylauncher.data.YtCourse)item);
            case 14:
                return BookClean.decodeEntity((items.PanelItem)item);
            case 15:
                // The Byte cast throws ClassCastException for an Integer argument, so callers must
                // box a byte, not an int.
                return BookImport.toHexByte((java.lang.Byte)item);
            case 16:
                return BooksTools.sourceLabel((java.lang.String)item);
            case 17:
                return Indicators.formatNumber((java.lang.Double)item);
            case 18:
                // static companion method reached through a null receiver
                return ((Inst.Companion)null).encodeForJoin((fun.harshit.studylauncher.data.Inst)item);
            case 19:
                return MarketBoard.holdingToString((fun.harshit.studylauncher.data.Holding)item);
            case 20:
                return MarketBoard.quoteKey((Pair2)item);
            case 21:
                return MarketBoard.formatSparkValue((java.lang.Double)item);
            case 22:
                return MarketBoard.watchItemToString((Pair2)item);
            case 23:
                return MediaBookmarks.describe((MediaBookmarks.Bookmark)item);
            case 24:
                return MockBooks.accept((fun.harshit.studylauncher.data.BookItem)item);
            case 25:
                return Paper.indent((java.lang.String)item);
            case 26:
                return Paper.strategyLine((fun.harshit.studylauncher.data.PaperStrategy)item);
            case 27:
                return Paper.posLine((fun.harshit.studylauncher.data.PaperPos)item);
            case 28:
                return PlotEngine.formatEntry((Map.Entry)item);
            // Catch-all for 29 and for any out-of-range index.
            default:
                return PlotStore.typeOf((Pair2)item);
        }
    }

/**
 * No range check is made, so an index such as -1 behaves like 29.
 */
public ModelMapperFunction(final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
}

/**
 * Final, so the helper picked for an instance never changes.
 */
public final int caseIndex;
}
