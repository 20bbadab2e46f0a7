package r0;

import android.view.View;

/**
 * The edges a bounds check reads from a layout manager (RecyclerView's ViewBoundsCheck.Callback,
 * which RecyclerView keeps package-private): where a child starts and ends, and where the parent's
 * usable space ends.
 */
public interface w0_2 {
    int getStartOffset(View view);

    int getEndOffset(View view);

    int getRemainingSpace();
}
