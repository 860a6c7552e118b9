/*
 * Turns the dp gap into whole pixels once, at construction, and gives every cell the same inset
 * whatever its position.
 */
package com.mivorio.dev623845.app679070;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Puts a gap of the given dp around every grid cell: half on each side of a cell. */
final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    SpacingItemDecoration(Context context, float spacingDp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
        // Example: 4 dp at density 2.0 is 8 px, so 4 px per side; two neighbours then sit 8 px
        // apart, and the grid edge is 4 px in.
        this.halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
    }
}
