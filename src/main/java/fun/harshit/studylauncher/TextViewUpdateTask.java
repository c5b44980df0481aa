/*
 * Runnable whose two untyped fields are read differently by branch. For index 0, target is a
 * TextView and payload a String, both given to SidePanel.showMessage. For any other index, target
 * is a VirtualDisplayHost and payload a CountDownLatch, both given to
 * VirtualDisplayHost.runAndCountDown.
 */
package fun.harshit.studylauncher;

public final class TextViewUpdateTask implements Runnable {
    
    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                SidePanel.showMessage((android.widget.TextView)this.target, (java.lang.String)this.payload);
                break;
            default:
                VirtualDisplayHost.runAndCountDown((VirtualDisplayHost)this.target, (java.util.concurrent.CountDownLatch)this.payload);
                break;
        }
    }

public final int caseIndex;
public final java.lang.Object payload;
public final java.lang.Object target;

/**
 * Despite the parameter name, the target need not be a TextView; its expected type depends on
 * caseIndex. A wrong type only shows up as a ClassCastException when run executes.
 */
public TextViewUpdateTask(final int caseIndex, final Object textViewObject, final Object payloadObject) {
    super();
    this.caseIndex = caseIndex;
    this.target = textViewObject;
    this.payload = payloadObject;
}
}
