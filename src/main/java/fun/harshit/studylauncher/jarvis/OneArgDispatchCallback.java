/*
 * Maps the single invoke argument through one of twenty-two static functions chosen by kind. These
 * include message keys, semantics setters, hex and JSON formatting, intent parsing and file-name
 * helpers. No state is held besides kind, and the argument is cast to the type the chosen function
 * expects.
 */
package fun.harshit.studylauncher.jarvis;

import N0.A_2;
import W4.c_2;

import java.io.File;
import java.util.List;
import java.util.Map;

import kotlinx.serialization.json.JsonBuilder;

public final class OneArgDispatchCallback implements c_2 {
    /**
     * Cases 0 through 20 are listed explicitly. Any other value, including negatives, falls
     * through to lowerCaseName.
     */
    public final int kind;

    public OneArgDispatchCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: return JarvisActivity$onCreate$1$1$1.messageKey((Msg) arg);
            case 1: return JarvisActivity$onCreate$1$1$1.clearSemanticsAction((A_2) arg);
            case 2: return JarvisActivity$onCreate$1$1$1.setKeelTitle((A_2) arg);
            case 3: return JarvisActivity$onCreate$1$1$1.setSemanticsFocus((A_2) arg);
            // The argument is cast to Byte and passed boxed, so a null reaches toHex rather than
            // failing on the cast.
            case 4: return AttachmentFiles.toHex((Byte) arg);
            case 5: return AttachmentRender.joinTabs((List) arg);
            case 6: return DescribeParser.describeEntry((Map.Entry) arg);
            case 7: return Formats.toPrettyJson((String) arg);
            // Kinds 8 and 9 both take a JsonBuilder, one turning on pretty printing and the other
            // lenient parsing.
            case 8: return Formats.configurePrettyPrint((JsonBuilder) arg);
            case 9: return Formats.configureLenient((JsonBuilder) arg);
            case 10: return JarvisActivity.handleBrowseAction((A_2) arg);
            case 11: return JarvisActivity.clickMarkdownAction((A_2) arg);
            case 12: return JarvisDialog.runLabel((JarvisToolCall) arg);
            case 13: return JarvisDialog.ignoreText((String) arg);
            case 14: return JarvisEngine.parseLocalIntent((String) arg);
            case 15: return JarvisEngine.describeToolCall((JarvisToolCall) arg);
            case 16: return JarvisEngine.sensitivity((String) arg);
            case 17: return JarvisEngine.logAsk((String) arg);
            // Kinds 18 and 19 take an Integer argument and forward it unchanged.
            case 18: return JarvisOpenApp.unitResult((Integer) arg);
            case 19: return JarvisRunner.unitValue((Integer) arg);
            case 20: return KeelFiles.directoryFlag((File) arg);
            // A non-File argument here throws ClassCastException.
            default: return KeelFiles.lowerCaseName((File) arg);
        }
    }
}
