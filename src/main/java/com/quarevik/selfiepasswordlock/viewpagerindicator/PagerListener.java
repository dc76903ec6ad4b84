package com.quarevik.selfiepasswordlock.viewpagerindicator;

import android.support.v4.view.cb;

/**
 * Adds no members; implementers must supply whatever cb declares.
 */
public interface PagerListener extends cb {}
