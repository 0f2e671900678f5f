/*
 * Shows the user's push messages in a pull-to-refresh list, filled page by page from a cloud
 * function. The list starts with an automatic refresh, and refresh and load replies are handled by
 * separate listener and callback classes that hold this activity and call back into loadPage and
 * the edit-mode methods. Edit mode sets flags on each message that the adapter reads. The read and
 * delete buttons collect the object ids of the selected messages and send them in one cloud call
 * while the waiting dialog is shown. While started, the activity is the push callback, and a new
 * push refreshes the list.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.adapter.MessageAdapter;
import com.welvomex.superisong.callback.HandlePushMessageCallback;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.Message;
import com.welvomex.superisong.model.PushMessage;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.markmao.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists push messages page by page, with an edit mode that marks selected items read or deletes
 * them.
 */
public class MessageActivity extends Activity implements View.OnClickListener, HandlePushMessageCallback {

    /**
     * Its text also records the edit state: onClick enters edit mode only when the text is "编辑",
     * and the two mode methods set the text.
     */
    private TextView editToggleText;
    XListView listView;
    ArrayList<Message> messages;
    WaitingDialog loadingDialog;
    MessageAdapter messageAdapter;
    Button readButton;
    Button deleteButton;

    /**
     * pageSize is sent with each request; pageNo is the page last requested, starting at 1;
     * a failed reply puts it back.
     */
    int pageSize = 10;
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
        findViewById(R.id.message_iv_back).setOnClickListener(this);
        editToggleText.setOnClickListener(this);
        readButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // setupList has to run before exitEditMode, because exitEditMode calls
        // notifyDataSetChanged on the adapter that setupList creates.
        setupList();
        // Besides clearing flags, this turns pull-load on, overriding the setting that setupList
        // just made.
        exitEditMode();
    }

    private void initViews() {
        editToggleText = (TextView) findViewById(R.id.message_tv_edit);
        listView = (XListView) findViewById(R.id.message_xlv_message);
        readButton = (Button) findViewById(R.id.messgae_bt_read);
        deleteButton = (Button) findViewById(R.id.messgae_bt_delete);
        messages = new ArrayList();
        loadingDialog = new WaitingDialog(this);
    }

    private void setupList() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(new MessageRefreshListener(this));
        messageAdapter = new MessageAdapter(this, messages);
        listView.setAdapter(messageAdapter);
        listView.setRefreshTime(AppUtils.formatNowShort());
        listView.setOnItemClickListener(new MessageItemClickListener(this));
        // Starts a refresh as if the user had pulled the list, so the first page loads without any
        // tap.
        listView.autoRefresh();
    }

    /**
     * Clears both flags on every message, so selections made in edit mode are discarded, and turns
     * pull-refresh and pull-load back on.
     */
    final void exitEditMode() {
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).isEdit = false;
            messages.get(i).isSelected = false;
        }
        editToggleText.setText("编辑");
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        findViewById(R.id.messgae_ll_delete).setVisibility(View.GONE);
        messageAdapter.notifyDataSetChanged();
    }

    private void enterEditMode() {
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).isEdit = true;
            messages.get(i).isSelected = false;
        }

        editToggleText.setText("取消");
        // Both buttons start disabled because every selection was just cleared.
        deleteButton.setEnabled(false);
        readButton.setEnabled(false);

        // Pulling is turned off in edit mode so the list is not reloaded while items are selected.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        findViewById(R.id.messgae_ll_delete).setVisibility(View.VISIBLE);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_iv_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.message_tv_edit:
                if (editToggleText.getText().equals("编辑")) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
                break;
            case R.id.messgae_bt_read:
                markSelectedRead();
                break;
            case R.id.messgae_bt_delete:
                deleteSelected();
                break;
            default:
                break;
        }
    }

    /**
     * Counts the selected messages of every view status, matching what deleteSelected sends.
     */
    final int countSelected() {
        int count = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * A view status of 2 counts as read, so this matches the messages that markSelectedRead sends.
     */
    final int countSelectedUnread() {
        int count = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isSelected && messages.get(i).getViewStatus() != 2) {
                count++;
            }
        }
        return count;
    }

    private void markSelectedRead() {
        List list = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            // Selected messages already at view status 2 are left out; if none qualify, an empty
            // id list is still sent.
            if (messages.get(i).isSelected && messages.get(i).getViewStatus() != 2) {
                list.add(messages.get(i).getObjectId());
            }
        }
        loadingDialog.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("msgId", list);

        CloudApi.callCloudFunction("updateViewStatusByMsgId", params, new MarkReadCallback(this));
    }

    private void deleteSelected() {
        List list = new ArrayList<>();
        // Every selected message is sent, read or not.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isSelected) {
                list.add(messages.get(i).getObjectId());
            }
        }
        loadingDialog.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("msgId", list);

        CloudApi.callCloudFunction("deletePushMsgByMsgId", params, new DeleteMessagesCallback(this));
    }

    final void loadPage(int pageNo) {
        // pageNo is recorded before the request is made, so it already names the requested page
        // while the reply is pending.
        this.pageNo = pageNo;
        if (pageNo == 1) {
            // Loading page 1 turns pull-load off.
            listView.setPullLoadEnable(false);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);

        CloudApi.callCloudFunction("getPushMessageListByUserId", params, new MessageLoadCallback(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same registration as MainActivity: set in onStart and cleared in onStop only if it still
        // points here.
        App.pushCallback = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (App.pushCallback == this) {
            App.pushCallback = null;
        }
    }

    @Override
    public boolean onHandlePushMessage(PushMessage message) {
        AppUtils.showCenteredToast(this, "有新消息了");
        // The toast is followed by a refresh so the new message appears in the list.
        listView.autoRefresh();
        return false;
    }
}
