/*
 * Shows the signed-in user's favourites (tab 0) or comments (tab 1) in one ListView. showTab
 * records the tab and starts the matching load task, or asks a guest to log in. The load and
 * delete tasks, and MyInfoItemClickListener, all receive this activity and share its lists,
 * adapter, favourite store and selected* fields. Those fields must be set before
 * deleteSelectedCollect or deleteSelectedComment starts its task. The edit button flips editMode
 * and rebuilds the adapter for the current tab, so the rows are drawn in the new mode.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixtevex.parenthelper.adapter.CollectAdapter;
import com.ixtevex.parenthelper.adapter.CommentAdapter;
import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.model.Comment;
import com.ixtevex.parenthelper.storage.CollectDao;
import com.ixtevex.parenthelper.storage.UserDao;
import com.ixtevex.parenthelper.view.DialogBuilder;
import com.ixtevex.parenthelper.view.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的收藏与我的评论界面：标签0为收藏，标签1为评论；编辑模式1下点击条目即删除
 */
public class MyInfoActivity extends Activity implements View.OnClickListener {

	public static MyInfoActivity instance;

	// 当前标签与编辑模式
	int tabIndex, editMode;

	ListView listView;
	private Button editButton;

	// 当前用户ID，未登录时为null
	String currentUserId;

	List<Collect> collectItems;
	List<Comment> commentItems;
	/**
	 * Kept in a field, unlike the favourites adapter, so other code working with this activity can
	 * reach the comment list's current adapter.
	 */
	CommentAdapter commentAdapter;
	CollectDao favoriteStore;

	// 待删除的收藏及其新闻ID、待删除评论的ID
	Collect selectedItem;
	/**
	 * Set before the delete methods run, since their tasks read these fields from this activity
	 * instead of taking arguments.
	 */
	String selectedNewsId, selectedCommentId;

	void loadCollections() {
		new CollectListLoadTask(this).execute();
	}

	void loadComments() {
		new CommentListLoadTask(this).execute();
	}

	void deleteSelectedCollect() {
		new DeleteInfoTask(this).execute();
	}

	/**
	 * 删除 selectedCommentId 指定的评论
	 */
	void deleteSelectedComment() {
		new DeleteCommentTask(this).execute();
	}

	/**
	 * 切换到指定标签并加载其列表，未登录时提示登录
	 */
	private void showTab(int index) {
		// Recorded before the login check, so even a guest's tab choice decides which list the
		// edit button rebuilds.
		tabIndex = index;
		if (currentUserId == null) {
			DialogBuilder dialogBuilder = new DialogBuilder(this);
			dialogBuilder.setTitle(R.string.prompt)
					.setMessage(R.string.please_login_first)
					.setPositiveButton(R.string.login, new MyInfoLoginListener(this))
					.setNegativeButton(new MyInfoNoOpListener(this));
			Dialog dialog = dialogBuilder.create();
			DialogUtils.setupDialog(dialog);
			// Both buttons get listeners bound to this activity. The negative one is given no
			// label here.
			dialog.show();
		} else if (tabIndex == 0) {
			loadCollections();
		} else {
			loadComments();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_my_collect:
			showTab(0);
			break;
		case R.id.btn_my_comment:
			showTab(1);
			break;
		// 切换编辑模式并以新模式重建列表
		case R.id.btn_edit:
			// Each press flips the mode: 0 becomes 1 and the button reads "done", and the next
			// press sets 0 and "edit" again.
			editMode = editMode == 0 ? 1 : 0;
			editButton.setText(editMode == 0 ? R.string.edit : R.string.done);
			if (tabIndex == 0) {
				// A new adapter is built from the current list rather than changing the old one,
				// so every row is redrawn in the new mode.
				listView.setAdapter(new CollectAdapter(this, collectItems, editMode));
			} else {
				commentAdapter = new CommentAdapter(this, commentItems, editMode);
				listView.setAdapter(commentAdapter);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_info);
		instance = this;

		listView = (ListView) findViewById(R.id.lv_my_info);
		editButton = (Button) findViewById(R.id.btn_edit);
		favoriteStore = new CollectDao(this);

		UserDao userStore = new UserDao(this);
		// Checked first so get(0) never runs on an empty user table.
		if (userStore.hasUsers()) {
			currentUserId = userStore.getAll().get(0).getUserId();
		}

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_my_collect).setOnClickListener(this);
		findViewById(R.id.btn_my_comment).setOnClickListener(this);
		editButton.setOnClickListener(this);
		listView.setOnItemClickListener(new MyInfoItemClickListener(this));

		// Only the extra "my_comment" opens the comments tab. Any other value, or no extra at all,
		// opens favourites.
		showTab("my_comment".equals(getIntent().getStringExtra("show_flag")) ? 1 : 0);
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
