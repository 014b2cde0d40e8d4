/*
 * Handles a tap on a column in the channel list. It resets paging and closes the panel by
 * scrolling the sliding menu to page 1, and it reloads news only when a different column was
 * chosen.
 */
package com.ixtevex.parenthelper;

import android.view.View;
import android.widget.AdapterView;

final class NewsMainColumnClickListener implements AdapterView.OnItemClickListener {
    final NewsMainActivity activity;
    String selectedColumn;
    
    NewsMainColumnClickListener(final NewsMainActivity newsMainActivity) {
        super();
        this.activity = newsMainActivity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.selectedColumn = this.activity.channelList.get(position).getChannelName();
        // Paging is reset before the comparison, so it also happens when the current column is
        // tapped again.
        this.activity.resetPageOffset();
        this.activity.useLoadMorePageSize();
        // Tapping the column already shown just closes the panel without a new request.
        if (this.selectedColumn.equals(this.activity.currentChannel)) {
            this.activity.slidingMenu.scrollToPage(1);
            NewsMainActivity.channelPanelState = 1;
            return;
        }
        this.activity.currentChannel = this.selectedColumn;
        this.activity.channelNameView.setText(this.activity.currentChannel);
        this.activity.slidingMenu.scrollToPage(1);
        NewsMainActivity.channelPanelState = 1;
        this.activity.loadNews();
    }
}
