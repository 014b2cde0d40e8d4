/*
 * Drives the list's pull-to-refresh gesture through shared fields on NewsMainActivity: pullArmed,
 * pullStartX and pullStartY, refreshState and the header padding. refreshState 1 is idle, 2 is
 * pulling, 3 is pulled far enough to refresh on release, and 4 is refreshing; each change is
 * followed by updatePullHeader. A pull only arms while the list shows its first item, and a
 * release in state 3 starts refreshNews. Returning false lets the list still handle every touch.
 */
package com.ixtevex.parenthelper;

import android.view.MotionEvent;
import android.view.View;

import com.ixtevex.parenthelper.view.SlidingMenuView;

final class NewsListTouchListener implements View.OnTouchListener {
	final NewsMainActivity activity;

	NewsListTouchListener(NewsMainActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		// While the sliding menu is being dragged, the event is consumed and no pull state
		// changes.
		if (SlidingMenuView.dragging) {
			// 侧滑菜单拖动时直接消费事件
			return true;
		} else {

			int x = (int) event.getX();
			int y = (int) event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				activity.pullStartX = x;
				if (activity.newsListView.getFirstVisiblePosition() == 0
						&& !activity.pullArmed) {
					activity.pullArmed = true;
					activity.pullStartY = y;
				}
				break;
			case MotionEvent.ACTION_CANCEL:// 手势被父视图拦截，与松开相同
			case MotionEvent.ACTION_UP:// 松开
				// In state 4 a release changes nothing, but the flags below are still reset.
				if (activity.refreshState != 4) {
					if (activity.refreshState == 2) {
						activity.refreshState = 1;
						// 下拉未达到刷新条件，恢复初始状态
						activity.updatePullHeader();
					}
					if (activity.refreshState == 3) {
						// 进入刷新状态
						activity.refreshState = 4;
						activity.updatePullHeader();
						activity.refreshNews();	// 开始刷新数据
					}
				}
				activity.pullArmed = false;// 无论是否在刷新都重置此标志
				activity.arrowFlipPending = false;
				break;

			case MotionEvent.ACTION_MOVE:// 移动
				int tempX = (int) event.getX();
				int tempY = (int) event.getY();
				
				// Moves that drift more than 10 pixels sideways from the down point are ignored,
				// so horizontal swipes don't pull the header.
				if (Math.abs(tempX - activity.pullStartX) > 10) {
					break;
				}
				
				if (activity.newsListView.getFirstVisiblePosition() == 0
						&& !activity.pullArmed) {// 只有在listview滚动到顶部时才开始记录

					activity.pullArmed = true;
					activity.pullStartY = tempY;// 记录起始Y坐标
				}
				if (activity.refreshState != 4 && activity.pullArmed) {// 不在刷新中且已到达顶部
					
					if (activity.refreshState == 3) {// 释放刷新状态
						activity.newsListView.setSelection(0);

						// Distance is divided by 3 with integer math: with headerHeight 60 and a
						// 150 pixel pull, 150/3 = 50 stays below 60, so state 3 drops back to 2.
						if ((tempY - activity.pullStartY) / 3 < activity.headerHeight && tempY
								- activity.pullStartY > 0) {// 回到下拉刷新状态
							activity.refreshState = 2;
							activity.updatePullHeader();
						} else if (tempY - activity.pullStartY <= 0) {// 回到初始状态
							activity.refreshState = 1;
							activity.updatePullHeader();
						}
					}
					
					if (activity.refreshState == 2) {// 下拉刷新状态
						activity.newsListView.setSelection(0);

						// A 200 pixel pull gives 66, which is at least 60, so state 2 becomes 3
						// and arrowFlipPending is set.
						if ((tempY - activity.pullStartY) / 3 >= activity.headerHeight) {// 进入释放刷新状态
							activity.refreshState = 3;
							activity.arrowFlipPending = true;
							activity.updatePullHeader();
						} else if (tempY - activity.pullStartY <= 0) {// 回到初始状态
							activity.refreshState = 1;
							activity.updatePullHeader();
						}
					}
					// 开始下拉
					if (activity.refreshState == 1 && tempY - activity.pullStartY > 0) {
																		
						activity.refreshState = 2;
						activity.updatePullHeader();
					}

					if (activity.refreshState == 2) {// 随手指移动更新头布局的位置
						// Top padding starts at -headerHeight, which hides the header, and grows
						// by a third of the pull: 150 pixels gives -60 + 50 = -10.
						activity.pullRefreshHeader.setPadding(0, activity.headerHeight * -1
								+ (tempY - activity.pullStartY) / 3, 0, 0);
					}

					if (activity.refreshState == 3) {// 随手指移动更新头布局的位置
						activity.pullRefreshHeader.setPadding(0,
								(tempY - activity.pullStartY) / 3 - activity.headerHeight, 0, 0);
					}
				}

				break;
			}

			return false;
		}
	}
}
