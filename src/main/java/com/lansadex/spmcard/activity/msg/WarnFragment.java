/*
 * Lists warn messages in a pull-to-refresh list and manages a close tip with a confirmation
 * dialog. Page requests go out through requestPage under code 9104 and the close request through
 * requestCloseMsg under code 9106; handleResponse splits on that code. bindWarnData and initViews
 * share the id stored under warn_read_msg_flag, and the tip's showing count and date live in the
 * close_msg_flag_file preferences. The tip appears only after the hosting activity enables it on
 * tab selection.
 */
package com.lansadex.spmcard.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lansadex.apicloud.module.ServerStationDetailModule;
import com.lansadex.component.widget.LoadFailedPage2;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.dialog.ConfirmDialog;
import com.lansadex.spmcard.activity.PullToRefreshListFragment;
import com.lansadex.spmcard.adapter.NotificationMsgAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.ServerStationMsgInfo;
import com.lansadex.spmcard.core.model.ServerStationMsgModel;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.request.NotificationRequest;
import com.lansadex.spmcard.core.request.TypedRequest;
import com.lansadex.spmcard.util.AppPrefs;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.ToastUtils;

import java.util.Date;

public class WarnFragment extends PullToRefreshListFragment implements View.OnClickListener {

    private LoadFailedPage2 loadFailedPage;

    private NotificationMsgAdapter warnAdapter;

    /**
     * Package-visible so WarnRefreshTask can hide it; null until onCreateView has run.
     */
    TextView closeMsgView;

    /**
     * Set by the hosting activity on tab selection and cleared after each showing, so one
     * selection shows the tip at most once.
     */
    private boolean closeTipEnabled;

    private TypedRequest closeMsgRequest;

    private Runnable hideCloseTipTask = new WarnRefreshTask(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.warn_msg_fragment, null);
        initViews(view);
        return view;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		requestPage(true, false, nextPage);
	}

	@Override
	public void requestPage(boolean showLoading, boolean isBackground, int pageno) {
        // Created on first use and then reused; handleResponse reads the list result from this
        // same object.
        if (dataManager == null) {
            dataManager = new NotificationRequest(Model.GET);
        }
        // Page number and page size go out as strings; the reply arrives in handleResponse under
        // code 9104.
        requestServer(showLoading, 9104, isBackground, 1, pageno + "", pageSize + "");
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_btn:
                requestPage(true, false, nextPage);
                break;
            case R.id.close_msg:
                showCloseConfirmDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServerStationMsgInfo info = warnAdapter.getMsg((int) id);
        int postId = info.getPost_id();
        // Rows without a positive post id open nothing.
        if (postId < 1) {
            return;
        }
        // Opens a detail page only when the message has a title or a description.
        if (!TextUtils.isEmpty(info.getPost_title()) || !TextUtils.isEmpty(info.getPost_desc())) {
            String url = "file:///android_asset/widget/serverStation/html/detail-con.html?postId=" + postId;
            Intent intent = new Intent(getActivity(), ServerStationDetailModule.class);
            intent.putExtra("startUrl", url);
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(0, 0);

            warnAdapter.markRead((int) id);
        }
    }

	@Override
	protected void handleResponse(final ResponseEvent response) {
        if (response.getCode() == 9104) {
            // Ends the pull-to-refresh indicator before any branch, so it stops for every outcome.
            listView.onRefreshComplete();

			// Any response type other than 1001 shows the reload page.
			if (response.getType() != 1001) {
				showLoadState(false, response.isFinished());
				return;
			}

            ServerStationMsgModel model = (ServerStationMsgModel) dataManager.getResult();
            if (model == null) {
				showLoadState(false, response.isFinished());
                return;
            }

            // "0000" binds data, "0001" shows the no-data page, "0008" calls requestToken, and
            // every other code shows the reload page.
            if ("0000".equals(model.getCode())) {
                bindWarnData(model, response.isFinished());
            } else if ("0001".equals(model.getCode())) {
                showLoadState(true, response.isFinished());
            } else if ("0008".equals(model.getCode())) {
                requestToken();
            } else {
				showLoadState(false, response.isFinished());
            }

            return;
        }

        if (response.getCode() == 9106) {
            if (response.getType() != 1001) {
                ToastUtils.showToast(getContext(), "设置失败");
                return;
            }

            CommonModel model = closeMsgRequest.getResult();
            if (model == null) {
                ToastUtils.showToast(getContext(), "设置失败");
                return;
            }

            if ("0000".equals(model.getCode())) {
                // On success the message status flag in close_msg_flag_file is set to false; each
                // failure path shows the same toast text.
                AppPrefs prefs = new AppPrefs(getContext(), "close_msg_flag_file");
                prefs.setMsgStatus(false);

                ToastUtils.showToast(getContext(), "设置成功");
            } else if ("0008".equals(model.getCode())) {
                requestToken();
            } else {
                ToastUtils.showToast(getContext(), "设置失败");
            }
        }
	}

    public void setCloseTipEnabled(boolean enabled) {
        closeTipEnabled = enabled;
    }
	/**
	 * Called by CloseDialogConfirmListener after the dialog closes; the request object is created
	 * once and reused, and handleResponse reads its result for code 9106.
	 */
	final void requestCloseMsg() {
        if (closeMsgRequest == null) {
            closeMsgRequest = new TypedRequest(Model.GET);
        }
        showProgressDialog();

        closeMsgRequest.send(9106, String.valueOf(1));
    }

    public void showCloseMsgIfNeeded(Context context) {
        // Returns before touching closeTipEnabled, so an enable that arrives before the view
        // exists still takes effect when initViews calls this.
        if (null == closeMsgView) {
            return;
        }
        if (!closeTipEnabled) {
            return;
        }
        User user = SpmCardApplication.getInstance().getUserInfo();
        // The tip is hidden for users who are logged out or whose expert type is not 1.
        if (!SpmCardApplication.getInstance().isLoggedIn() || user.getExpert_type() != 1) {
            closeMsgView.setVisibility(View.GONE);
            return;
        }
        AppPrefs prefs = new AppPrefs(context, "close_msg_flag_file");
        int count = prefs.getShowCloseMsgViewCount();

        // Showings are capped by the stored count: a stored 7 still shows the tip and saves 8,
        // after which this check hides it for good.
        if (count > 7) {
            closeMsgView.setVisibility(View.GONE);
            return;
        }

        String lastDate = prefs.getCloseMsgViewShowDate();
        String today = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");
        // Dates compare as yyyy-MM-dd strings, so the tip shows at most once per calendar day.
        if (lastDate.equals(today)) {
            closeMsgView.setVisibility(View.GONE);
            return;
        }

        // Hides the tip again after 4000 ms through WarnRefreshTask, while the count and date are
        // saved at once.
        handler.postDelayed(hideCloseTipTask, 4000);
        prefs.setShowCloseMsgViewCount(++count);
        prefs.setCloseMsgViewShowDate(today);
        closeMsgView.setVisibility(View.VISIBLE);
        closeMsgView.setOnClickListener(this);
        // Clearing the flag makes the next call a no-op until the activity enables it again.
        closeTipEnabled = false;
    }

    private void showCloseConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTitleVisibility(8);
        dialog.setMessage(R.string.close_confirm_msg);
        dialog.setCancelButton(R.string.cancel_label, new CloseDialogCancelListener(this, dialog));
        dialog.setConfirmButton(R.string.confirm_label, new CloseDialogConfirmListener(this, dialog));
        dialog.show();
    }

    private void bindWarnData(ServerStationMsgModel model, boolean isFinished) {
        if (model == null || model.getData() == null || model.getData().size() < 1) {
            showLoadState(true, isFinished);
            return;
        }

        // A page value of -1 is read as 1; for example a nextpage of -1 makes the next request ask
        // for page 1.
        pageNo = model.getPageno() == -1 ? 1 : model.getPageno();
        nextPage = model.getNextpage() == -1 ? 1 : model.getNextpage();
        totalPage = model.getTotalpage();
        loadFailedPage.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        // A refresh replaces the list, while loading more appends to it.
        if (!loadingMore) {
            warnAdapter.clearMsgs(false);
        }
        warnAdapter.addMsgs(model.getData());
        // Saves the first message's id, which initViews passes to the next NotificationMsgAdapter
        // it builds.
        SpmCardApplication.getInstance().getUserPrefs().setIntByKey("warn_read_msg_flag", warnAdapter.getMsg(0).getId());
    }

    private void showLoadState(boolean isEmpty, boolean isFinished) {
        // Once the response is finished nothing changes; otherwise the list gives way to the
        // failure page, with isEmpty choosing the no-data view over the reload view.
        if (!isFinished) {
            loadFailedPage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            if (isEmpty) {
                loadFailedPage.setReloadViewVisibility(View.GONE);
                loadFailedPage.setNodataViewVisibility(View.VISIBLE);
            } else {
                loadFailedPage.setReloadViewVisibility(View.VISIBLE);
                loadFailedPage.setNodataViewVisibility(View.GONE);
            }
        }
    }

	private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.warn_msg_list);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        int noteId = SpmCardApplication.getInstance().getUserPrefs().getIntByKey("warn_read_msg_flag");
        warnAdapter = new NotificationMsgAdapter(getActivity(), noteId);
        listView.setAdapter(warnAdapter);

        loadFailedPage = (LoadFailedPage2) view.findViewById(R.id.load_failed);
        loadFailedPage.setButton(this);
        loadFailedPage.setOnClickListener(this);

        closeMsgView = (TextView) view.findViewById(R.id.close_msg);
        showCloseMsgIfNeeded(getActivity());
    }

}
