/*
 * Shows the locally stored messages and lets the user open them or clear them all. onCreate sets
 * up the views and the empty adapter first, because loadMessages hands the DAO's list to that
 * adapter and then marks every stored message read. A tap on a type "3" message opens a web page
 * for a logged-in user. A tap on any other message saves its image in the shared static soft
 * reference and opens MessageDetailActivity with the message id. The adapter's image cache is
 * cleared on resume, trimmed on pause and closed on destroy.
 */
package com.lansadex.spmcard.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.adapter.MessageAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.MessageInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.request.DeleteMessageRequest;
import com.lansadex.spmcard.db.AppInfoDao;

import io.dcloud.SDK_WebView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends Activity implements OnClickListener,
        OnItemClickListener {
    private ListView listView;
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();
    private MessageAdapter adapter;
    private View noDataView;
    /**
     * Static handoff to MessageDetailActivity, which reads it when showing a type "1" message;
     * since the bitmap is only softly held, get() may return null once memory is reclaimed.
     */
    public static SoftReference<Bitmap> cachedImageRef = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        initViews();
        loadMessages();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.delete_btn:
                // Deletion runs in this order: stored rows, the list the adapter shows, then
                // request 9102. The empty view is shown at once, without waiting for any response,
                // and all notifications are cancelled.
                AppInfoDao dao = AppInfoDao.getInstance(this);
                dao.deleteAllMessages();
                // The list can be null because loadMessages stores whatever the DAO returns.
                if (messages != null) {
                    messages.clear();
                }
                adapter.setMessages(messages);
                DeleteMessageRequest request = new DeleteMessageRequest(
                        RequestInfo.Model.GET);
                request.sendRequest(9102);
                noDataView.setVisibility(View.VISIBLE);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancelAll();// 把所有创建的通知都取消
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The message is looked up by the row id the list passes (arg3), cast to int, not by the
        // position arg2.
        MessageInfo info = adapter.getMessage((int) arg3);
        // Type "3" messages open a page inside the web view, with the user's token and the
        // message's aid in the query; with no logged-in user the tap does nothing.
        if ("3".equals(info.getType())) {
            User user = SpmCardApplication.getInstance().getUser();
            if (user != null) {
                // 跳转福利
                String url = "file:///android_asset/apps/H513179DA/www/html/welfareViwe.html?token="
                        + user.getToken() + "&aid=" + info.getAid();
                Intent intent = new Intent(MessageActivity.this,
                        SDK_WebView.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        } else {
            if (!TextUtils.isEmpty(info.getImg())) {
                // The soft reference holds the image of the tapped message. A tap on a message
                // without an image clears it.
                cachedImageRef = new SoftReference<Bitmap>(
                        adapter.getBitmap(info.getImg()));
            } else {
                cachedImageRef = null;
            }

            Intent intent = new Intent(MessageActivity.this,
                    MessageDetailActivity.class);
            // The detail screen loads the message again from the server using this id under the
            // "key_msgid" extra.
            intent.putExtra("key_msgid", info.getMsgid());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // This also runs on the first resume, just after onCreate has filled the adapter.
            adapter.clearImageCache();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.trimImageCache();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.closeImageCache();
        }
    }

    private void initViews() {
        listView = (ListView) this.findViewById(R.id.lv_message);
        listView.setOnItemClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        noDataView = findViewById(R.id.no_data);
        // The adapter starts empty; loadMessages fills it, so initViews must run first.
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
    }

    private void loadMessages() {
        AppInfoDao dao = AppInfoDao.getInstance(this);
        // The DAO result replaces the field, including its initial empty list; both a null and an
        // empty result show the no-data view.
        messages = dao.getMessages();
        if (messages != null) {
            if (messages.size() < 1) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }

        adapter.setMessages(messages);
        // Messages are marked read right after loading, so opening this screen counts every
        // message as read, even ones never tapped.
        dao.markAllRead();

    }

}
