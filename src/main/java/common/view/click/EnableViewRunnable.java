/*
 * When run, switches the single view given at construction back to enabled; whoever holds the
 * runnable decides when it runs.
 */
package common.view.click;

import android.view.View;

/** Enables a view again; posted with a delay by the views that disable themselves on a tap. */
public class EnableViewRunnable implements Runnable {

    private final View view;

    public EnableViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
