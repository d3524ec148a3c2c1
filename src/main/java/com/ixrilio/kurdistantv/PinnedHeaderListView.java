package com.ixrilio.kurdistantv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * List of a SectionedBaseAdapter that keeps the header of the section at its top pinned there
 * while that section's items scroll under it; the next section's header pushes it away.
 */
public class PinnedHeaderListView extends ListView {

	private View header;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The rows are drawn first, so the pinned header paints over them.
		super.dispatchDraw(canvas);
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		// Nothing is pinned with no adapter or no rows; any adapter other than a
		// SectionedBaseAdapter fails the cast above.
		if (adapter == null || adapter.getCount() == 0)
			return;
		// The last header view is handed back as convertView, so one view is reused for every
		// frame.
		header = adapter.getSectionHeaderView(adapter.getSectionForPosition(first), header, this);
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, getWidth(), header.getMeasuredHeight());
		int offset = 0;
		// This starts at 1 because child 0 is the top row, whose section is already pinned.
		for (int i = 1; i < getChildCount(); i++) {
			if (adapter.isSectionHeader(first + i)) {
				// Example: with a header 40 high and the next header's top at 25, the offset is
				// -15, which pushes the pinned header up; at a top of 60 it stays 0.
				offset = Math.min(0, getChildAt(i).getTop() - header.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(0, offset);
		header.draw(canvas);
		canvas.restore();
	}
}
