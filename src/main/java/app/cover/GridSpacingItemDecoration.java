/*
 * Gives grid items even gaps in a RecyclerView. Header positions get no offset. The other
 * positions are renumbered from zero and mapped to columns. Each column's left and right insets
 * are split so that neighbouring insets add up to exactly spacing.
 */
package app.cover;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final boolean includeEdge;

    public final int spacing;

    public int headerCount;

    public final int spanCount;

    /**
     * Defaults to three columns, one header and no outer edge.
     */
    public GridSpacingItemDecoration(int spacing) {
        this.spanCount = 3;
        this.spacing = spacing;
        this.headerCount = 1;
        this.includeEdge = false;
    }

    /**
     * Leaves headerCount at 0, so no position is skipped.
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super();
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Same as position < headerCount. It also catches NO_POSITION (-1) when headerCount is 0.
        if(position + 1 <= this.headerCount) {
            return;
        }

        if(this.headerCount > 0) {
            position -= this.headerCount;  // 扣除标头数量
        }

        int column = position % this.spanCount;
        if(this.includeEdge) {
            // Example with spacing 30 and three columns: columns 0, 1 and 2 get left/right 30/10,
            // 20/20 and 10/30, so the outer edges and the inner gaps are all 30.
            outRect.left = this.spacing - this.spacing * column / this.spanCount;
            outRect.right = this.spacing * (column + 1) / this.spanCount;
            if(position < this.spanCount) {
                outRect.top = this.spacing;
            }

            outRect.bottom = this.spacing;
            return;
        }

        // Outer edges get nothing. The same example gives 0/20, 10/10 and 20/0, and each inner gap
        // is still 30.
        outRect.left = this.spacing * column / this.spanCount;
        outRect.right = this.spacing - this.spacing * (column + 1) / this.spanCount;
        // Top applies only to the first row after the headers. Bottom applies to every row.
        if(position < this.spanCount) {
            outRect.top = this.spacing;
        }

        outRect.bottom = this.spacing;
    }
}
