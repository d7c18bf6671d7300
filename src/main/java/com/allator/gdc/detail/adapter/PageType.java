/*
 * Pages of the home pager; NUM_PAGES is a count marker, not a page.
 */
package com.allator.gdc.detail.adapter;

public enum PageType {

    GEAR_FEED,
    NUM_PAGES;
}
