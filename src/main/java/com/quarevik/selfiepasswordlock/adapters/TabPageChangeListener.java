/*
 * Forwards a ViewPager's page events to a PagerSlidingTabStrip: it copies the scroll position into
 * the strip's fields, scrolls and redraws the strip, then passes each event on to the strip's own
 * listener when one is set.
 */
package com.quarevik.selfiepasswordlock.adapters;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	final PagerSlidingTabStrip tabStrip;
	
	
	TabPageChangeListener(PagerSlidingTabStrip tabs) {
		tabStrip = tabs;
	}

	

	@Override
	public void onPageSelected(int position) {
		if(tabStrip.pageChangeListener!= null){
			tabStrip.pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		// Position and fractional offset are stored on the strip before invalidate, so its next
		// draw uses them.
		tabStrip.currentPosition = position;
		tabStrip.currentPositionOffset = positionOffset;
		// The pixel offset is the fraction times the width of the tab at that position; an offset
		// of 0.5 across a 200-pixel tab scrolls 100 pixels past it.
		tabStrip.scrollToChild(position, (int) (positionOffset * tabStrip.tabsContainer.getChildAt(position).getWidth()));
        tabStrip.invalidate();
		if(tabStrip.pageChangeListener!= null){
			tabStrip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once scrolling settles, snap the strip to the current page.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			tabStrip.scrollToChild(tabStrip.pager.getCurrentItem(), 0);
        }
		if(tabStrip.pageChangeListener!= null){
			tabStrip.pageChangeListener.onPageScrollStateChanged(state);
		}
	}


}
