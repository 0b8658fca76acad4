package a.e.i;

import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;

/**
 * Stand-in for the androidx.core text direction heuristics CollapsingTextHelper calls;
 * android.text.TextDirectionHeuristics does the work.
 */
public final class d {
    /** First strong character decides, left to right when there is none. */
    public static final d c = new d(TextDirectionHeuristics.FIRSTSTRONG_LTR);
    /** First strong character decides, right to left when there is none. */
    public static final d d_3 = new d(TextDirectionHeuristics.FIRSTSTRONG_RTL);

    private final TextDirectionHeuristic heuristic;

    private d(TextDirectionHeuristic heuristic) {
        this.heuristic = heuristic;
    }

    /** Whether the text from start, count characters long, reads right to left. */
    public boolean a(CharSequence text, int start, int count) {
        return heuristic.isRtl(text, start, count);
    }
}
