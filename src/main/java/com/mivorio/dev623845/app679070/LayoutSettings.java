/*
 * Reads the photo index's column count from an integer resource, whose value resource qualifiers
 * can vary.
 */
package com.mivorio.dev623845.app679070;

import android.content.Context;

/** The photo index's layout settings, from the resources. */
final class LayoutSettings {
    private LayoutSettings() {
    }

    static int getColumnCount(Context context) {
        return context.getResources().getInteger(R.integer.grid_column_count);
    }
}
