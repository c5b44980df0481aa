/*
 * One-argument function holding one captured object whose type depends on the index. It is a
 * String for PaperMock.matchesId, an ArrayList for BookDocs.listChapterSrc, a SimpleDateFormat for
 * Paper.tradeLine, and a Map for PlotEngine.formatField at any index above 2 or below 0.
 */
package fun.harshit.studylauncher.data;

public final class CapturedFunction implements functions.OneArgFunction {
    
    @Override
    public final Object invoke(final Object item) {
        switch (this.caseIndex) {
            case 0:
                return 
                    PaperMock.matchesId((java.lang.String)this.captured, (fun.harshit.studylauncher.data.PaperMock.Built)item);
            case 1:
                // The argument is unboxed here, so a null Integer throws NullPointerException in
                // this branch only.
                return 
                    BookDocs.listChapterSrc((java.util.ArrayList)this.captured, ((java.lang.Integer)item).intValue());
            case 2:
                return 
                    Paper.tradeLine((java.text.SimpleDateFormat)this.captured, (fun.harshit.studylauncher.data.PaperTrade)item);
            default:
                return 
                    PlotEngine.formatField((java.util.Map)this.captured, (items.PanelItem)item);
        }
    }

public CapturedFunction(final java.lang.Object captured, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.captured = captured;
}

public final int caseIndex;
public final java.lang.Object captured;
}
