/*
 * Captures eight values, including a DsTabSwipeState, so invoke(obj) can call
 * DsGesturesKt.updateDragOffset with them and with obj cast to p0.Q. There is no selector: every
 * call goes to the same method with the same captured values, so only the object passed to invoke
 * differs between calls.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

public final class TabSwipeLambda implements W4.c_2 {
    public final boolean enabled;
    public final int progress;
    /**
     * A boxed Integer, so unlike the int fields beside it, it can hold null.
     */
    public final Integer next;
    public final int onSwipeBy;
    public final DsTabSwipeState drawPage;
    public final W.i0_2 pageSize;
    public final W.e0_2 onSwipe;
    public final f0_2 dragOffset;

    public TabSwipeLambda(boolean enabled, int progress, Integer next, int onSwipeBy, DsTabSwipeState drawPage, W.i0_2 pageSize, W.e0_2 onSwipe, f0_2 dragOffset) {
        this.enabled = enabled;
        this.progress = progress;
        this.next = next;
        this.onSwipeBy = onSwipeBy;
        this.drawPage = drawPage;
        this.pageSize = pageSize;
        this.onSwipe = onSwipe;
        this.dragOffset = dragOffset;
    }

    @Override // W4.c_2
    public final Object invoke(Object obj) {
        return DsGesturesKt.updateDragOffset(this.enabled, this.progress, this.next, this.onSwipeBy, this.drawPage, this.pageSize, this.onSwipe, this.dragOffset, (p0.Q) obj);
    }
}
