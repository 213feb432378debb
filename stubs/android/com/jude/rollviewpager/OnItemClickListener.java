// Stand-in for com.jude.rollviewpager (RollViewPager), written from the app's calls.
package com.jude.rollviewpager;

/** Told the real (unlooped) position of a tapped banner page. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
