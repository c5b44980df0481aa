/*
 * Turns an Integer index into a chapter source through one of three BookDocs methods, using two
 * captured objects whose types depend on the case. Case 0 uses a ChapterSrc and a ReaderDoc, case
 * 1 a HashMap and an ArrayList, and every other index two Strings.
 */
package fun.harshit.studylauncher.data;

public final class BookDocsIndexFunction implements functions.OneArgFunction {
    
    @Override
    public final Object invoke(final Object i) {
        // Every branch unboxes the argument, so a null Integer throws NullPointerException
        // whichever case is chosen. The default branch also passes the index first rather than
        // last.
        switch (this.caseIndex) {
            case 0:
                return 
                    BookDocs.pickChapterSrc((fun.harshit.studylauncher.data.ChapterSrc)this.first, (fun.harshit.studylauncher.data.ReaderDoc)this.second, ((java.lang.Integer)i).intValue());
            case 1:
                return 
                    BookDocs.urlChapterSrc((java.util.HashMap)this.first, (java.util.ArrayList)this.second, ((java.lang.Integer)i).intValue());
            default:
                return 
                    BookDocs.htmlChapterSrc(((java.lang.Integer)i).intValue(), (java.lang.String)this.first, (java.lang.String)this.second);
        }
    }

public final int caseIndex;
public final java.lang.Object first;
public final java.lang.Object second;

public BookDocsIndexFunction(final int n, final Object first, final Object second) {
    super();
    this.caseIndex = n;
    this.first = first;
    this.second = second;
}
}
