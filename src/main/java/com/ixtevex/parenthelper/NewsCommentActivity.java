/*
 * Lists the comments on one news item and posts new ones. onCreate reads the news id, title and
 * column from the intent, prepares the input and starts LoadCommentsTask. The send button starts
 * SubmitCommentTask once the text is not blank. Both tasks receive this activity and read its
 * fields, including commentText, which is set just before the submit. Guests cannot type, and any
 * attempt to comment or type opens a login prompt, with a listener chosen by which control was
 * pressed.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.parenthelper.model.Comment;
import com.ixtevex.parenthelper.storage.UserDao;
import com.ixtevex.parenthelper.view.DialogBuilder;
import com.ixtevex.parenthelper.view.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 新闻评论界面：列出某条新闻的评论并发表新评论
 */
public class NewsCommentActivity extends Activity implements View.OnClickListener {

	public static NewsCommentActivity instance;

	// 新闻ID、标题和栏目
	String newsId, newsTitle, newsColumn;

	List<Comment> comments;
	/**
	 * Not assigned here, so it stays null until other code working with this activity sets it.
	 */
	CommentViewHolder commentViewHolder;
	ListView commentList;
	EditText commentInput;
	String commentText;
	/**
	 * Asked on every click rather than once, so a login finished on another screen counts without
	 * recreating this one.
	 */
	UserDao userSession;

	void loadComments() {
		new LoadCommentsTask(this).execute();
	}

	/**
	 * 游客操作时提示先登录
	 */
	private void showLoginDialog(DialogInterface.OnClickListener loginListener) {
		DialogBuilder dialogBuilder = new DialogBuilder(this);
		dialogBuilder.setTitle(R.string.prompt)
				.setMessage(R.string.please_login_first)
				.setPositiveButton(R.string.login, loginListener)
				.setNegativeButton(new DismissClickListener(this));
		Dialog dialog = dialogBuilder.create();
		DialogUtils.setupDialog(dialog);
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.et_input_comment:
			// A guest's field is not focusable, but a click still reaches here because the field
			// has a click listener.
			if (!userSession.hasUsers()) {
				showLoginDialog(new GoLoginClickListener(this));
			} else {
				// A guest who has logged in since onCreate can type again.
				commentInput.setFocusableInTouchMode(true);
				commentInput.requestFocus();
			}
			break;
		case R.id.btn_comment:
			if (!userSession.hasUsers()) {
				showLoginDialog(new LoginFinishClickListener(this));
				break;
			}
			// The text is read only after the login check, so a guest's press never reaches the
			// blank test.
			commentText = commentInput.getText().toString();
			if ("".equals(commentText.trim())) {
				// Whitespace-only input such as "  " is cleared so the hint prompting for a
				// comment becomes visible.
				commentInput.setText("");
				commentInput.setHint(R.string.input_comment_first_prompt);
				commentInput.requestFocus();
				break;
			}
			// The task reads commentText and the news fields from this activity.
			new SubmitCommentTask(this).execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_news_comment);
		instance = this;

		Intent intent = getIntent();
		// Each extra is null if the caller did not send it.
		newsId = intent.getStringExtra("news_id");
		newsTitle = intent.getStringExtra("news_title");
		newsColumn = intent.getStringExtra("news_column");

		userSession = new UserDao(this);
		commentList = (ListView) findViewById(R.id.lv_comment_list);
		commentInput = (EditText) findViewById(R.id.et_input_comment);
		((TextView) findViewById(R.id.tv_news_title)).setText(newsTitle);

		// 游客不能输入，点击输入框时提示登录
		if (userSession.hasUsers()) {
			commentInput.setHint(R.string.say_something);
		} else {
			commentInput.setHint(R.string.login_first);
			// Blocks the keyboard for guests while clicks still reach onClick, which shows the
			// login prompt.
			commentInput.setFocusable(false);
		}

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_comment).setOnClickListener(this);
		commentInput.setOnClickListener(this);

		// Called last, after the news id and list view are set, because the task reads them from
		// this activity.
		loadComments();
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
