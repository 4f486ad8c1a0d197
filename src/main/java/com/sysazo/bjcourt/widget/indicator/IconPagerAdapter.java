/*
 * Supplies an icon resource id for each page index, along with the number of pages.
 */
package com.sysazo.bjcourt.widget.indicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
