/*
 * A ListView that can measure itself to the full height of its rows instead of the space its
 * parent offers.
 */
package com.app.photoscavengerhunt.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandedHightListview extends ListView {
    /**
     * Off by default; setExpanded does not request a new layout, so a change shows at the next
     * measure pass.
     */
    boolean expanded = false;

    public ExpandedHightListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    // Expanded: as tall as all its rows, for a list inside a scrolling screen
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // MeasureSpec keeps the mode in the top two bits and the size in 30, so the size is
            // shifted down: 2147483647 >> 2 = 536870911 fits, and AT_MOST lets ListView sum every
            // row's height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
