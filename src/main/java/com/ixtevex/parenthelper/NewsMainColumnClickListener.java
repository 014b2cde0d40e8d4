package com.ixtevex.parenthelper;

import android.view.View;
import android.widget.AdapterView;

import com.ixtevex.parenthelper.model.Channel;

final class NewsMainColumnClickListener implements AdapterView.OnItemClickListener {
    final NewsMainActivity activity;
    String selectedColumn;
    
    NewsMainColumnClickListener(final NewsMainActivity newsMainActivity) {
        super();
        this.activity = newsMainActivity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        this.selectedColumn = ((Channel) this.activity.columnList.get(n)).getChannelName();
        NewsMainActivity.closeColumnList(this.activity);
        NewsMainActivity.resetColumnMenu(this.activity);
        if (this.selectedColumn.equals(this.activity.currentColumn)) {
            this.activity.columnPanel.switchTo(1);
            NewsMainActivity.currentPage = 1;
            return;
        }
        this.activity.currentColumn = this.selectedColumn;
        this.activity.columnTitle.setText(this.activity.currentColumn);
        this.activity.columnPanel.switchTo(1);
        NewsMainActivity.currentPage = 1;
        this.activity.loadNews();
    }
}
