/*
 * Lets the user change which channels after the first four are subscribed. onCreate loads every
 * channel from the store, copies the flags of those at index 4 and beyond into subscribeStates and
 * shows them in a grid whose item listener is handed this activity. OK writes each shown channel's
 * flag from the map back to the store, raises NewsMainActivity.needsReload and closes. Cancel and
 * back close without saving.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtevex.parenthelper.adapter.ChannelAdapter;
import com.ixtevex.parenthelper.model.Channel;
import com.ixtevex.parenthelper.storage.ChannelDao;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits the subscription of channels past the first four. Choices live in subscribeStates, keyed
 * by channel name, until OK saves them.
 */
public class SetSubscibeActivity extends Activity implements View.OnClickListener {

    private ChannelDao channelDao;
    private GridView channelGrid;
    private ChannelAdapter channelGridAdapter;
    Map<String, Integer> subscribeStates = new HashMap<String, Integer>();
    private List<Channel> subscribedChannels;
    /**
     * Set in onCreate to the latest instance.
     */
    public static SetSubscibeActivity instance;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                for (int i = 0; i < subscribedChannels.size(); i++) {
                    Channel channel = subscribedChannels.get(i);
                    String channelName = channel.getChannelName();
                    // Looked up by name, so two channels with the same name share one entry.
                    int selectFlag = subscribeStates.get(channelName);
                    channel.setSelectFlag(selectFlag);
                    channelDao.updateSelected(channel);
                }
                NewsMainActivity.needsReload = true;
            // OK has no break: after saving, control falls into this case and the screen finishes.
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_subscibe);
        instance = this;

        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        channelGrid = (GridView) findViewById(R.id.gv_subscibe_list);
        Button okButton = (Button) findViewById(R.id.btn_ok);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);

        channelDao = new ChannelDao(this);
        List<Channel> channelList = channelDao.getAllChannels();
        subscribedChannels = new ArrayList<Channel>();
        // Starting at 4 keeps the first four channels out of the grid and out of the save loop.
        // With four or fewer channels both are empty, and OK saves nothing but still asks for a
        // reload.
        for (int i = 4; i < channelList.size(); i++) {
            Channel channel = channelList.get(i);
            String channelName = channel.getChannelName();
            int selectFlag = channel.getSelectFlag();
            subscribeStates.put(channelName, selectFlag);
            subscribedChannels.add(channel);
        }

        channelGridAdapter = new ChannelAdapter(this, subscribedChannels);
        channelGrid.setAdapter(channelGridAdapter);

        backIcon.setOnClickListener(this);
        channelGrid.setOnItemClickListener(new SetSubscibeItemClickListener(this));
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
