package a.e.k;

import android.view.Gravity;

/**
 * Stand-in for the androidx.core gravity helper CollapsingTextHelper calls; Gravity does the work.
 */
public final class d {
    private d() {
    }

    /** Relative gravity (start, end) made absolute for the layout direction. */
    public static int a(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }
}
