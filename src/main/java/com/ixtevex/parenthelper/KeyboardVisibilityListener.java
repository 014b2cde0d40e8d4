/*
 * Runs on every global layout of the watched view and swaps the details screen's bottom buttons
 * depending on whether the soft keyboard looks open. The test compares the root view height with
 * the view's own height in pixels, which shrinks while the keyboard takes space. For example, a
 * root of 1920 and a view of 1200 differ by 720, which is over 120, so the keyboard counts as
 * shown.
 */
package com.ixtevex.parenthelper;

import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final NewsDetailsActivity activity;
    private final View watchedView;

    KeyboardVisibilityListener(NewsDetailsActivity activity, View view)
    {
    	this.activity = activity;
        watchedView = view;
    }

    @Override
    public final void onGlobalLayout()
    {
        // 根布局与当前视图高度差超过阈值时视为软键盘弹出
        if (watchedView.getRootView().getHeight() - watchedView.getHeight() > 120)
        {
        	// While the keyboard is up, only the comment button is visible; the else branch hides
        	// it and brings share and collect back.
        	activity.commentButton.setVisibility(View.VISIBLE);
        	activity.shareButton.setVisibility(View.GONE);
        	activity.collectButton.setVisibility(View.GONE);
        } else
        {
        	activity.commentButton.setVisibility(View.GONE);
        	activity.shareButton.setVisibility(View.VISIBLE);
        	activity.collectButton.setVisibility(View.VISIBLE);
        }
    }
}
