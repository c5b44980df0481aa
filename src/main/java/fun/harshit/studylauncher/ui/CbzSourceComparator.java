/*
 * Orders strings by handing each pair to CbzSource.compareNatural with the captured source;
 * non-String elements make compare throw ClassCastException.
 */
package fun.harshit.studylauncher.ui;

import java.util.Comparator;

public final class CbzSourceComparator implements Comparator {
    public CbzSourceComparator(CbzSource cbzSource) {
        this.source = cbzSource;
    }

    public final CbzSource source;

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        String str = (String) obj;
        return CbzSource.compareNatural(this.source, str, (String) obj2);
    }
}
