/*
 * Static wrappers around Android view-translation and render-effect calls, grouped in an abstract
 * class that is not instantiated directly. The request and response helpers use the same
 * "android:text" key, so a value set on a request builder is looked up under that same key in the
 * response.
 */
package fun.harshit.studylauncher.island;

import android.graphics.RenderNode;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;

public abstract class IslandTranslationCompat {

    public static TranslationResponseValue responseText(final ViewTranslationResponse viewTranslationResponse) {
        return viewTranslationResponse.getValue("android:text");
    }

    public static ViewTranslationRequest.Builder newTranslationRequestBuilder(final AutofillId autofillId, final long n) {
        return new ViewTranslationRequest.Builder(autofillId, n);
    }

    public static void noOp() {
    }

    /**
     * Passing null to setRenderEffect removes any render effect currently applied, so the node or
     * view draws without it.
     */
    public static void clearRenderEffect(final RenderNode renderNode) {
        renderNode.setRenderEffect(null);
    }

    public static void clearViewRenderEffect(final View view) {
        view.setRenderEffect(null);
    }

    public static void setTextValue(final ViewTranslationRequest.Builder builder, final TranslationRequestValue translationRequestValue) {
        builder.setValue("android:text", translationRequestValue);
    }
}
