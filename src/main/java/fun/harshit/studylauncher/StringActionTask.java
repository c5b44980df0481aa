/*
 * Runnable that feeds one captured String to Config$set$2.saveValue for index 0, or to
 * ScreenAgent.addLine for any other index.
 */
package fun.harshit.studylauncher;

public final class StringActionTask implements Runnable {
    
    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                Config$set$2.saveValue(this.value);
                break;
            default:
                ScreenAgent.addLine(this.value);
                break;
        }
    }

public final int caseIndex;
public final java.lang.String value;

/**
 * The string comes first and the index second, the opposite of TextViewUpdateTask's order.
 */
public StringActionTask(final java.lang.String s, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.value = s;
}
}
