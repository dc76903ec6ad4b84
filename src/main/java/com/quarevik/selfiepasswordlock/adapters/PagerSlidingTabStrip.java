/*
 * Builds one equal-width text tab for each adapter page when it is given a pager, and draws a
 * white strip along the bottom of the current tab. Clicking a tab moves the pager. onDraw reads
 * currentPosition and currentPositionOffset to place the strip, moving it toward the next tab
 * while the offset is above 0. These fields are package-visible, so TabPageChangeListener, which
 * lives in this package, can reach them.
 */
package com.quarevik.selfiepasswordlock.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs over a ViewPager, one per page title, with an indicator under the current tab that
 * follows the pager's scrolling. TabPageChangeListener relays the pager's callbacks here.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	ViewPager.OnPageChangeListener pageChangeListener;
	int currentPosition;
	float currentPositionOffset;
	final LinearLayout tabsContainer;
	ViewPager pager;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// ViewGroups skip onDraw by default, so without this call the indicator would never be
		// painted.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 3 dp converted to pixels; for example, 6 px at density 2.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		indicatorPaint.setColor(Color.WHITE);
	}

	/**
	 * The pager must already have an adapter. The page count and titles are read only here, so the
	 * tabs do not follow later changes to the adapter.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new TabPageChangeListener(this));
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(Color.WHITE);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 shares the container equally among the tabs, and fill-viewport
			// stretches that container to the strip's full width.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Sets the starting position so the first draw marks the pager's current page.
		currentPosition = pager.getCurrentItem();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	void scrollToChild(int position, int offset) {
		// A position past the last tab is ignored instead of failing.
		if (tabsContainer.getChildCount() > position) {
			scrollTo(tabsContainer.getChildAt(position).getLeft() + offset, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// Example: the current tab spans 0 to 100, the next spans 100 to 200, and the offset is
		// 0.25, so the strip is drawn from 25 to 125.
		if (next != null && currentPositionOffset > 0f) {
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
