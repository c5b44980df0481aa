/*
 * Defers a Store-backed action keyed by a String. The constructor captures a Store, a key, a
 * W.i0_2 and a selector, and invoke() calls the chosen handler with (store, state, key) and
 * returns its result.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

// No-argument callback capturing a Store, a String key and a state
// holder; the selector picks the handler:
//
//   0 → toggleTeam       (CricketUiKt$CricketHome$3$1$3)
//   1 → selectCategory   (CricketUiKt$CricketHome$3$1$4)
//   2 → toggleTeam       (CricketUiKt$CricketHome$6$1$2)
//   3 → saveHabit        (LifeKt$HabitsCard$1)
//   4 → selectBoard      (MarketBoardsKt$MarketsHub$2$1$1)
//   5 → selectSub        (MarketBoardsKt$MarketsHub$3$1)
//   other → toggleFold   (StrategiesUiKt$StrategyCard$3$2)
public final class StoreKeyThunk2 implements W4.a_2 {
    public final int selector;
    public final Store store;
    public final String key;
    public final W.i0_2 state;

    public StoreKeyThunk2(Store store, String key, W.i0_2 state, int selector) {
        this.selector = selector;
        this.store = store;
        this.key = key;
        this.state = state;
    }

    /**
     * Mirrors the first constructor with key and store swapped. Java picks between the two by the
     * static types of the first two arguments, so passing untyped null for both does not compile.
     */
    public StoreKeyThunk2(String key, Store store, W.i0_2 state, int selector) {
        this.selector = selector;
        this.key = key;
        this.store = store;
        this.state = state;
    }

    @Override
    public Object invoke() {
        // Every case reorders the arguments to (store, state, key), whichever constructor was
        // used. Selectors 0 and 2 call toggleTeam on two different holder classes.
        switch (selector) {
            case 0:
                return CricketUiKt$CricketHome$3$1$3.toggleTeam(
                        store, state, key);
            case 1:
                return CricketUiKt$CricketHome$3$1$4.selectCategory(
                        store, state, key);
            case 2:
                return CricketUiKt$CricketHome$6$1$2.toggleTeam(
                        store, state, key);
            case 3:
                return LifeKt$HabitsCard$1.saveHabit(store, state, key);
            case 4:
                return MarketBoardsKt$MarketsHub$2$1$1.selectBoard(
                        store, state, key);
            case 5:
                return MarketBoardsKt$MarketsHub$3$1.selectSub(store, state, key);
            default:
                return StrategiesUiKt$StrategyCard$3$2.toggleFold(
                        store, state, key);
        }
    }
}
