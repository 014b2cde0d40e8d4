/*
 * Fills the channel table on the first-run subscription screen and lets the user pick the optional
 * channels. onCreate makes one Channel per entry of the channel icon array, taking the name and
 * small icon from the same index of their arrays, marks the first four selected and the rest not,
 * and stores each through addChannel. Channels from index 4 on go to the grid, with their flags
 * copied into subscribeStates keyed by name. The enter button writes the map's flags back, records
 * that the first run is over, and moves on to LoginActivity, finishing this screen.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.ixtevex.parenthelper.adapter.ChannelAdapter;
import com.ixtevex.parenthelper.model.Channel;
import com.ixtevex.parenthelper.storage.ChannelDao;
import com.ixtevex.parenthelper.cache.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscibeActivity extends Activity implements View.OnClickListener {

    private String channelName;
    private ChannelDao channelDao;
    private GridView channelGrid;
    private ChannelAdapter channelGridAdapter;
    Map<String, Integer> subscribeStates = new HashMap<String, Integer>();
    private List<Channel> subscribedChannels;
    private Bitmap channelIconBitmap;
    private Bitmap channelSmallIconBitmap;
    private TypedArray channelIcons;
    private TypedArray channelSmallIcons;
    private String[] channelNames;
    /**
     * onClick reaches the preferences and the login intent through this static, which onCreate
     * sets.
     */
    public static SubscibeActivity instance;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_enter_into:
                for (int i = 0; i < subscribedChannels.size(); i++) {
                    Channel channel = subscribedChannels.get(i);
                    String channelName = channel.getChannelName();
                    // Looked up by name, so channels sharing a name share one choice.
                    int selectFlag = subscribeStates.get(channelName);
                    channel.setSelectFlag(selectFlag);
                    channelDao.updateSelected(channel);
                }
                SharedPreferences userDataPrefs = instance.getSharedPreferences("native_user_data",
                        MODE_APPEND);
                SharedPreferences.Editor userDataEditor = userDataPrefs.edit();
                // first_time set to false marks the first-run setup as done. commit writes it
                // synchronously before the next screen starts.
                userDataEditor.putBoolean("first_time", false);
                userDataEditor.commit();
                Intent enterIntent = new Intent(instance, LoginActivity.class);
                startActivity(enterIntent);
                // Finishing removes this screen from the back stack, so back from the login screen
                // does not return here.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_subscibe);
        instance = this;

        channelGrid = (GridView) findViewById(R.id.gv_channel_list);
        Button enterButton = (Button) findViewById(R.id.btn_enter_into);

        channelDao = new ChannelDao(this);
        channelIcons = getResources().obtainTypedArray(R.array.channel_icon_array);
        channelNames = getResources().getStringArray(R.array.channel_name_array);
        channelSmallIcons = getResources().obtainTypedArray(R.array.channel_small_icon_array);
        subscribedChannels = new ArrayList<Channel>();
        List<Channel> addToDbChannels = new ArrayList<Channel>();

        // The loop length follows the icon array, so the name and small-icon arrays need at least
        // as many entries; for example, 10 icons need 10 names and 10 small icons.
        for (int i = 0; i < channelIcons.length(); i++) {
            channelIconBitmap = BitmapUtils.drawableToBitmap(channelIcons.getDrawable(i));
            channelName = channelNames[i];
            channelSmallIconBitmap = BitmapUtils.drawableToBitmap(channelSmallIcons.getDrawable(i));
            Channel channel = new Channel();
            channel.setChannelIcon(channelIconBitmap);
            channel.setChannelName(channelName);
            channel.setChannelSmallIcon(channelSmallIconBitmap);
            // With 10 icons, indices 0 to 3 are stored selected and 4 to 9 unselected. Only those
            // last six are offered in the grid.
            if (i < 4) {
                channel.setSelectFlag(1);
            } else {
                channel.setSelectFlag(0);
            }
            addToDbChannels.add(channel);
            // Each channel is written to the store every time onCreate runs.
            channelDao.addChannel(channel);
        }

        for (int i = 4; i < addToDbChannels.size(); i++) {
            Channel channel = addToDbChannels.get(i);
            String channelName = channel.getChannelName();
            int selectFlag = channel.getSelectFlag();
            subscribeStates.put(channelName, selectFlag);
            subscribedChannels.add(channel);
        }

        channelGridAdapter = new ChannelAdapter(this, subscribedChannels);
        channelGrid.setAdapter(channelGridAdapter);

        // Both typed arrays are released after their drawables have been turned into bitmaps. They
        // must not be read after this point.
        channelIcons.recycle();
        channelSmallIcons.recycle();

        enterButton.setOnClickListener(this);
        channelGrid.setOnItemClickListener(new SubscibeItemClickListener(this));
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
