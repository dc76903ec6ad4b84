package com.quarevik.selfiepasswordlock.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Adds no members; implementers supply ViewPager.OnPageChangeListener's callbacks.
 */
public interface PagerListener extends ViewPager.OnPageChangeListener {}
