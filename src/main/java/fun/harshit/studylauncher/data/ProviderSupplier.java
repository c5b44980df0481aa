/*
 * No-argument supplier that returns the result of one of ten static calls, chosen by index, on
 * PaperMock, BookDl, Markets, MediaDl, MockBooks, MockMedia, MockYouTube and Paper. Any index
 * above 8 or below 0 reaches Paper.encryptedPrefs.
 */
package fun.harshit.studylauncher.data;

public final class ProviderSupplier implements functions.NoArgFunction {
    
    @Override
    public final Object invoke() {
        // The target is called on every invoke, and this object keeps no copy of the returned
        // value.
        switch (this.caseIndex) {
            case 0:
                return 
                    PaperMock.buildAll();
            case 1:
                return 
                    BookDl.getSharedHttpClient();
            case 2:
                return 
                    Markets.newCandleCache();
            case 3:
                return 
                    MediaDl.sharedHttpClient();
            case 4:
                return 
                    MockBooks.allBooks();
            case 5:
                return 
                    MockMedia.buildAll();
            case 6:
                return 
                    MockYouTube.systemDesignCourse();
            case 7:
                return 
                    MockYouTube.algorithmsCourse();
            case 8:
                return 
                    Paper.httpClient();
            default:
                return 
                    Paper.encryptedPrefs();
        }
    }

public final int caseIndex;

public ProviderSupplier(final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
}
}
