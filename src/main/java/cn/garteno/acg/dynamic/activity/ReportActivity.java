/*
 * Shows the reasons from R.array.arr_report as a single-choice list and sends a report about the
 * user given by "intent_targetuserid" through RestDataSource.reportContent. ReportAdapter keeps
 * one boolean per reason position. selectItem keeps at most one of them true, and getSelectedIndex
 * turns that into a 1-based reason number, or 0 when none is chosen. The send button reads the
 * report type from the "intent_action" extra and the reason from the adapter, and submitReport
 * checks both before anything is sent.
 */
package cn.garteno.acg.dynamic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  Description: 举报界面类
 */
public class ReportActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ReportAdapter reportAdapter;
	private TextView sendButton;
	private String[] reasons;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_core_report);

		initViews();
	}

	private void initViews() {
		setTitleRes(R.string.title_report);

		loadingDialog = new LoadingDialog(this);
		// The send action is the layout's tv_date_picker_complete view, given the send label and
		// made visible.
		sendButton = (TextView) findViewById(R.id.tv_date_picker_complete);
		sendButton.setText(R.string.acg_details_comments_send_str);
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type comes from the intent when the button is tapped, defaulting to 0. The
				// reason is the adapter's 1-based index.
				submitReport(getIntent().getIntExtra("intent_action", 0), reportAdapter.getSelectedIndex());
			}
		});
		// This must run before the adapter is built, because its constructor sizes the selection
		// map from reasons.
		reasons = getResources().getStringArray(R.array.arr_report);
		listView = (ListView) findViewById(R.id.lv_report);
		reportAdapter = new ReportAdapter(this);
		listView.setAdapter(reportAdapter);
		listView.setOnItemClickListener(this);
	}

	protected void submitReport(int reportType, int reason) {
		// 0 means no reason is chosen, so a toast is shown and nothing is sent.
		if (reason == 0) {
			CommonUtils.showToast(this, "请至少选择一个举报理由");
			return;
		}
		// With no target user (id 0) the tap does nothing: no dialog, no request and no message.
		int userId = getIntent().getIntExtra("intent_targetuserid", 0);
		if (userId != 0) {
			loadingDialog.show();
			// The content field is always sent empty. Only the user, type and reason carry
			// information.
			String json = RequestData.create().put("targetUserId", userId).put("type", reportType).put("reason", reason).put("content", "").getJson();
			RestDataSource.getInstance().reportContent(json, new Callback<ResponeData>() {
				@Override
				public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
					loadingDialog.dismiss();
					// The code must first pass CodeProcess. Among accepted codes, only 1 counts as
					// success and closes the screen; any other accepted code shows the failure
					// toast and stays open.
					if (response.body() != null && CodeProcess.process(ReportActivity.this, response.body().returnCode)) {
						if (1 == response.body().returnCode) {
							CommonUtils.showToast(ReportActivity.this, getResources().getString(R.string.report_success));
							finish();
						} else {
							CommonUtils.showToast(ReportActivity.this, getResources().getString(R.string.report_fail));
						}
					}
				}

				@Override
				public void onFailure(Call<ResponeData> call, Throwable t) {
					loadingDialog.dismiss();
					// On a network failure the screen stays open with the selection kept, so the
					// user can send again.
					CommonUtils.showToast(ReportActivity.this, getResources().getString(R.string.service_error));
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		reportAdapter.selectItem(position);
	}

	class ReportAdapter extends BaseAdapter {
		/**
		 * Every position is filled with false up front. getView and getSelectedIndex unbox these
		 * values, so each valid position needs an entry.
		 */
		Map<Integer, Boolean> selectedMap = new HashMap<>();
		LayoutInflater inflater;
		Context context;

		ReportAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			for (int i = 0; i < reasons.length; i++)
				selectedMap.put(i, false);
		}

		@Override
		public int getCount() {
			return reasons.length;
		}

		public String getReason(int position) {
			return reasons[position];
		}

		@Override
		public Object getItem(int position) {
			return getReason(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their views cached in a ViewHolder tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_report, parent, false);
				holder.contentText = (TextView) convertView.findViewById(R.id.tv_item_report_content);
				holder.selectedIcon = (ImageView) convertView.findViewById(R.id.img_item_report_select);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.contentText.setText(getReason(position));
			if (selectedMap.get(position)) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}

			return convertView;
		}

		public void selectItem(int position) {
			// Every entry is rewritten, so exactly one is true afterwards. For example, tapping
			// position 2 of 5 leaves only key 2 set, and notifyDataSetChanged redraws the check
			// icons.
			for (int i = 0; i < selectedMap.size(); i++) {
				if (position == i) {
					selectedMap.put(i, true);
				} else {
					selectedMap.put(i, false);
				}
			}
			notifyDataSetChanged();
		}

		// 返回选中理由的序号（从1开始），未选中时返回0
		public int getSelectedIndex() {
			// Returns the first position that is true, plus one. With position 2 selected, the
			// result is 3.
			for (int i = 0; i < selectedMap.size(); i++) {
				if (selectedMap.get(i)) {
					return i + 1;
				}
			}
			return 0;
		}

		class ViewHolder {
			TextView contentText;
			ImageView selectedIcon;
		}

	}

	@Override
	protected void setStatusBarColor() {
		super.setStatusBarColor();
	}
}
