/*
 * Stores the arguments for one of five panel calls (swipe row, book cover, book tile, launcher
 * overlay or settings row) and replays them through its two-argument invoke, appending the
 * caller's o_2 and unboxed int. The parameter types of the constructor set the variant and decide
 * which object lands in each of the four Object slots, and invoke casts the slots back in the
 * matching order. Slot names do not follow call order: several constructors fill second before
 * first, and invoke undoes that ordering.
 */
package fun.harshit.core.ds;

import W.o_2;

import W4.a_2;
import W4.c_2;
import W4.e_2;
import W4.f_2;

import fun.harshit.studylauncher.data.BookItem;
import fun.harshit.studylauncher.ui.BooksUiKt;
import fun.harshit.studylauncher.ui.LauncherKt;
import fun.harshit.studylauncher.ui.SettingsKt;

import i0.q_2;

public final class DsPanelBuilder implements e_2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean enabled;
    public final Object fourth;
    public final int startValue;
    public final int endValue;

    public DsPanelBuilder(BookItem first, q_2 second, Float third, boolean enabled, Float fourth, int startValue, int endValue) {
        this.variant = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.enabled = enabled;
        this.fourth = fourth;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * Variant 2 stores the BookItem in second and the first Float in first, the reverse of the
     * cover constructor. bookTile receives them back as (second, first, ...), so swapping these
     * assignments would make the BookItem and Float casts throw.
     */
    public DsPanelBuilder(BookItem second, Float first, boolean enabled, Float third, a_2 fourth, int startValue, int endValue) {
        this.variant = 2;
        this.second = second;
        this.first = first;
        this.enabled = enabled;
        this.third = third;
        this.fourth = fourth;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * Variant 0 puts the q_2 into second and the two DsSwipeAction values into first and third,
     * which redrawDsSwipeRow receives as (second, first, third).
     */
    public DsPanelBuilder(q_2 second, DsSwipeAction first, DsSwipeAction third, boolean enabled, e_2 fourth, int startValue, int endValue) {
        this.variant = 0;
        this.second = second;
        this.first = first;
        this.third = third;
        this.enabled = enabled;
        this.fourth = fourth;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * Variants 3 and 4 both start with a String in first and a q_2 in second. Their third and
     * fourth slots hold different types: an a_2 and an f_2 here, a String and a c_2 in the
     * settings constructor.
     */
    public DsPanelBuilder(String first, a_2 third, q_2 second, boolean enabled, f_2 fourth, int startValue, int endValue) {
        this.variant = 3;
        this.first = first;
        this.third = third;
        this.second = second;
        this.enabled = enabled;
        this.fourth = fourth;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public DsPanelBuilder(String first, String third, boolean enabled, q_2 second, c_2 fourth, int startValue, int endValue) {
        this.variant = 4;
        this.first = first;
        this.third = third;
        this.enabled = enabled;
        this.second = second;
        this.fourth = fourth;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (variant) {
            case 0: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return DsExtraDKt.redrawDsSwipeRow((q_2) this.second, (DsSwipeAction) this.first, (DsSwipeAction) this.third, this.enabled, (e_2) this.fourth, this.startValue, this.endValue, composer, changed);
            }
            case 1: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return BooksUiKt.bookCover((BookItem) this.first, (q_2) this.second, (Float) this.third, this.enabled, (Float) this.fourth, this.startValue, this.endValue, composer, changed);
            }
            case 2: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return BooksUiKt.bookTile((BookItem) this.second, (Float) this.first, this.enabled, (Float) this.third, (a_2) this.fourth, this.startValue, this.endValue, composer, changed);
            }
            case 3: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return LauncherKt.overlayComposable((String) this.first, (a_2) this.third, (q_2) this.second, this.enabled, (f_2) this.fourth, this.startValue, this.endValue, composer, changed);
            }
            // Variant 4, or any other value, though the constructors only set 0 to 4.
            default: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return SettingsKt.settingsRow((String) this.first, (String) this.third, this.enabled, (q_2) this.second, (c_2) this.fourth, this.startValue, this.endValue, composer, changed);
            }
        }
    }
}
