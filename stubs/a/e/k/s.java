package a.e.k;

import android.view.View;

/**
 * Stand-in for the androidx.core view helpers CollapsingTextHelper calls; View does the work.
 */
public final class s {
    private s() {
    }

    /** Invalidates the view on the next animation frame. */
    public static void z(View view) {
        view.postInvalidateOnAnimation();
    }

    /** The view's layout direction. */
    public static int l(View view) {
        return view.getLayoutDirection();
    }
}
