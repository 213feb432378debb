package com.synerel.housekeeper.bbcz;

import android.support.v4.app.Fragment;

/**
 * Base of the main screen's pages. Pages that load only once they become visible keep these two
 * flags themselves.
 */
public class BaseFragment extends Fragment {
    /** true once the page's data has arrived */
    protected boolean mHasLoadedOnce;
    /** true while the page is the one the user sees */
    protected boolean mIsVisible;
}
