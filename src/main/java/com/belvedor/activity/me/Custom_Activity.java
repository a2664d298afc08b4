/*
 * Shows a feedback chat built on the default conversation of the com.umeng.fb FeedbackAgent.
 * onCreate wires the views, gets the conversation, attaches ReplyAdapter and then calls
 * loadReplies, which syncs the conversation with a FeedbackCallback. ReplyAdapter reads the
 * conversation's reply list on every call rather than keeping a copy. It picks a developer or user
 * layout per reply and shows a timestamp only before a large gap. The send button and
 * pull-to-refresh get listeners that hold this activity.
 */
package com.belvedor.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.SystemBarHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 
 * ------------------------------------------------------------------
 * |----------------Custom_Activity 自定义意见反馈---------------------|
 * ------------------------------------------------------------------
 * 
 */
public class Custom_Activity extends BaseBackActivity {
	//下拉刷新布局
	SwipeRefreshLayout refreshLayout;
	//反馈内容输入框
	EditText contentInput;
	//反馈会话
	com.umeng.fb.model.Conversation feedbackHandler;
	//内容回复Adapter
	Custom_Activity.ReplyAdapter replyAdapter;

	/**
	 * getItemViewType returns only 0 or 1, so the count must be 2 for the ListView to keep
	 * recycled views per layout.
	 */
	private final int VIEW_TYPE_COUNT = 2;
	private final int VIEW_TYPE_USER = 0;
	private final int VIEW_TYPE_DEV = 1;
	private Context context;
	private ListView replyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);
		SystemBarHelper helper = new SystemBarHelper(this);
		helper.setStatusBarTintEnabled(true);
		helper.setNavigationBarTintEnabled(false);
		context = this;
		initViews();
		// The conversation must exist before the adapter is attached, because every adapter method
		// reads feedbackHandler.
		feedbackHandler = new com.umeng.fb.FeedbackAgent(this).getDefaultConversation();
		replyAdapter = new Custom_Activity.ReplyAdapter();
		replyList.setAdapter(replyAdapter);
		loadReplies();
	}
	/**
	 * 初始化控件
	 * */
	private void initViews() {

		TextView tv = (TextView) findViewById(R.id.activity_title);
		tv.setText("意见反馈");

		replyList = (ListView) findViewById(R.id.fb_reply_list);
		Button sendButton = (Button) findViewById(R.id.fb_send_btn);
		contentInput = (EditText) findViewById(R.id.fb_send_content);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);

		sendButton.setOnClickListener(new SendButtonClickListener(this));
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
	}
	/**
	 * 同步反馈
	 * */
	final void loadReplies() {
		feedbackHandler.sync(new FeedbackCallback(this));
	}

	final void scrollToBottom() {
		if (replyAdapter.getCount() > 0) {
			// The position passed is getCount(), one past the last index. The guard makes an empty
			// list a no-op.
			replyList.smoothScrollToPosition(replyAdapter.getCount());
		}
	}

	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return feedbackHandler.getReplyList().size();
		}

		@Override
		public Object getItem(int position) {
			return feedbackHandler.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			String type = feedbackHandler.getReplyList().get(position).type;
			// Only the "dev_reply" type uses the developer layout; any other type, including null,
			// uses the user layout.
			if ("dev_reply".equals(type)) {
				return VIEW_TYPE_DEV;
			} else {
				return VIEW_TYPE_USER;
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReplyViewHolder holder;
			com.umeng.fb.model.Reply item = feedbackHandler.getReplyList()
					.get(position);

			// A recycled view is reused as is, which is only correct because getItemViewType gives
			// it the same layout type as this item.
			if (convertView == null) {
				if ("dev_reply".equals(item.type)) {
					convertView = LayoutInflater.from(context)
							.inflate(R.layout.custom_fb_dev_reply, null);

				} else {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.custom_fb_user_reply, null);

				}
				holder = new ReplyViewHolder();
				holder.contentView = (TextView) convertView
						.findViewById(R.id.fb_reply_content);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.fb_reply_progressBar);
				holder.failedIcon = (ImageView) convertView
						.findViewById(R.id.fb_reply_state_failed);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.fb_reply_date);
				convertView.setTag(holder);
			} else {
				holder = (ReplyViewHolder) convertView.getTag();
			}
			holder.contentView.setText(item.content);

			// The failed icon and the progress bar are updated only for user replies, from the
			// "not_sent" and "sending" statuses.
			if (!"dev_reply".equals(item.type)) {
				if ("not_sent".equals(item.status)) {
					holder.failedIcon.setVisibility(View.VISIBLE);
				} else {
					holder.failedIcon.setVisibility(View.GONE);
				}

				if ("sending".equals(item.status)) {
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.progressBar.setVisibility(View.GONE);
				}
			}

			// The date row is hidden first, so a recycled row never keeps an earlier item's
			// timestamp.
			holder.dateView.setVisibility(View.GONE);
			// The last reply has no next reply, so it never shows a date.
			if (position + 1 < feedbackHandler.getReplyList().size()) {
				long nextDate = feedbackHandler.getReplyList()
						.get(position + 1).created_at;

				// The date shows when the next reply is more than 100 * 1000 ms after this one.
				// For example, 1,000,000 and 1,150,000 give a gap of 150,000, so the date is
				// shown.
				if (nextDate - item.created_at > 100 * 1000) {
					Date date = new Date(item.created_at);
					// created_at is turned into a Date as epoch milliseconds and formatted in the
					// device's default time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					holder.dateView.setText(sdf.format(date));
					holder.dateView.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

		class ReplyViewHolder {
			TextView contentView;
			ProgressBar progressBar;
			ImageView failedIcon;
			TextView dateView;
		}
	}
}
