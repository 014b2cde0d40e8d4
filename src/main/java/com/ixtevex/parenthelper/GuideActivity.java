/*
 * Shows an introduction the user swipes through, with one page for each entry of a string array
 * and a start button only on the last page. onCreate inflates the pages, hands them to
 * PagerViewsAdapter and registers a GuidePageChangeListener that holds this activity, so it can
 * reach showIndicators and the page image fields. The "function_introduce" extra decides where the
 * start button leads. Without the extra, the subscription screen opens before this one finishes.
 * With it, the guide only closes and returns to the screen that opened it.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.parenthelper.adapter.PagerViewsAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面：四页功能介绍，首次运行结束后进入频道订阅，从设置进入时直接关闭
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and never cleared here, so it holds the guide that was created last, even
	 * after that guide has finished.
	 */
	public static GuideActivity instance;

	// 页面指示图标及当前页
	ImageView page1Image, page2Image, page3Image, page4Image;
	int pageIndex;

	private View indicatorLayout;
	/**
	 * True only when the extra holds exactly "function_introduce". A missing extra gives null, and
	 * the equals call then returns false.
	 */
	private boolean fromSettings;

	/**
	 * 显示页面指示栏
	 */
	void showIndicators() {
		indicatorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 最后一页的开始按钮
		case R.id.btn_guide_start:
			// On a first run the guide hands over to channel subscription. When opened again from
			// settings, it just closes.
			if (!fromSettings) {
				startActivity(new Intent(this, SubscibeActivity.class));
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);
		instance = this;

		fromSettings = "function_introduce".equals(getIntent().getStringExtra("function_introduce"));

		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
		indicatorLayout = findViewById(R.id.layout_page_indicator);
		page1Image = (ImageView) findViewById(R.id.iv_guide_page1);
		page2Image = (ImageView) findViewById(R.id.iv_guide_page2);
		page3Image = (ImageView) findViewById(R.id.iv_guide_page3);
		page4Image = (ImageView) findViewById(R.id.iv_guide_page4);

		// 每页一个视图
		String[] pageTexts = getResources().getStringArray(R.array.guide_text_array);
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < pageTexts.length; i++) {
			// Inflated with no parent, so the page is not yet attached to any view when it goes
			// into the list.
			View page = inflater.inflate(R.layout.vw_guide_page, null);
			((TextView) page.findViewById(R.id.tv_guide_text)).setText(pageTexts[i]);
			pages.add(page);
		}
		// Takes the last page, so with four texts it is index 3. The array needs at least one
		// entry, because with none this would call get(-1) and throw.
		Button startButton = (Button) pages.get(pages.size() - 1).findViewById(R.id.btn_guide_start);
		startButton.setVisibility(View.VISIBLE);
		startButton.setOnClickListener(this);

		viewPager.setAdapter(new PagerViewsAdapter(pages));
		// The listener gets this activity so it can update the indicators and page images as the
		// user swipes.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below so the analytics agent sees each visit to this
		// screen start and end.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
