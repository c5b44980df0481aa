/*
 * Adapts a four-argument gesture callback to onPinchZoom, passing the stored zoom state first. It
 * then passes the centroid and pan offsets, the zoom factor and the rotation.
 */
package fun.harshit.studylauncher.jarvis;

import W.e0_2;
import W4.g_2;
import o0.e_2;

public final class ZoomTransformFunction implements g_2 {
    public final e0_2 zoomState;

    public ZoomTransformFunction(e0_2 zoomState) {
        this.zoomState = zoomState;
    }

    @Override
    public final Object invoke(Object centroid, Object pan, Object zoom, Object rotation) {
        e_2 centroidOffset = (e_2) centroid;
        e_2 panOffset = (e_2) pan;
        // Zoom and rotation must be non-null Floats, or unboxing throws before onPinchZoom runs.
        float zoomFactor = (Float) zoom;
        float rotationDegrees = (Float) rotation;
        return AttachmentViewsKt$ZoomBox$1$1.onPinchZoom(zoomState, centroidOffset, panOffset, zoomFactor, rotationDegrees);
    }
}
