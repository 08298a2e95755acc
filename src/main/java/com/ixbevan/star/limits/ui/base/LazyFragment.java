/*
 * Delays onLoadData until the view exists and the fragment is visible to the user, then runs it
 * only once unless forced. Separately, isLoadTriggered pairs onVisibleExtra with onInvisibleExtra.
 * Each visible call, whether from becoming visible or from resuming, is matched by one invisible
 * call when the fragment is hidden or paused.
 */
package com.ixbevan.star.limits.ui.base;

import android.os.Bundle;

import com.lorrivex.sunflower.assistant.toast.Logger;

public abstract class LazyFragment extends BaseFragment {
    protected boolean isViewCreated;
    protected boolean isVisibleToUser;
    protected boolean isDataLoaded;
    protected boolean isLoadTriggered = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        checkLoadOnce();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The load check still runs before attachment, but the flags keep it from firing until
        // onActivityCreated sets isViewCreated.
        if (getActivity() != null) dispatchUserVisible(isVisibleToUser);
        checkLoadOnce();
    }

    protected void dispatchUserVisible(boolean visible) {
        if (visible) {
            Logger.logDebug("LazyFragment", "onUserVisible(true)");
            tryLoadData();
        } else {
            // Called on every hide, even if nothing was loaded; isDataLoaded stays true, so
            // showing the fragment again does not reload.
            onReleaseData();
            tryUnloadData();
            Logger.logDebug("LazyFragment", "onUserVisible(false)");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        tryUnloadData();
    }

    private void tryLoadData() {
        // isLoadTriggered prevents a second onVisibleExtra when both a visibility change and
        // onResume fire.
        if (isVisibleToUser && isViewCreated && !isLoadTriggered) {
            isLoadTriggered = true;
            onVisibleExtra();
        }
    }

    private void tryUnloadData() {
        Logger.logDebug("LazyFragment", "tryUnregister()");
        if (isLoadTriggered) {
            isLoadTriggered = false;
            onInvisibleExtra();
        }
    }

    private boolean checkLoadOnce() {
        return lazyLoad(false);
    }

    // Loads data once the fragment is visible and its view exists; force reloads it again
    public boolean lazyLoad(boolean force) {
        if (isVisibleToUser && isViewCreated && (!isDataLoaded || force)) {
            onLoadData();
            tryLoadData();
            isDataLoaded = true;
            return true;
        }
        return false;
    }

    public abstract void onLoadData();

    public abstract void onReleaseData();

    public void onVisibleExtra() {
    }

    public void onInvisibleExtra() {
    }

}
