/*
 * Performs one of two deferred actions on a view: kind 0 hides it, and any other kind asks the
 * input method manager to show the soft keyboard for it.
 */
package app.webbridge;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import runtime.NullChecks;

public final class ViewActionRunnable implements Runnable {
    public final int kind;

    public final View view;

    public ViewActionRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        switch (this.kind) {
            case 0:
                NullChecks.checkParameter(view, "$ov");
                // GONE also stops the view from taking layout space.
                view.setVisibility(View.GONE);
                break;
            default:
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                break;
        }
    }
}
