/*
 * Runs the chat-style feedback screen around one Conversation, the feedback agent's default
 * conversation. onCreateView wires the views, then loadData builds the FbListAdapter on a worker
 * thread and posts back through the shared handler to attach it and call sync, which pushes and
 * pulls replies and redraws the list when developer replies arrive. Sending text first writes the
 * stored user's contact fields, then adds the reply and syncs; picked photos are saved by UMengB
 * and then added as image replies. A TextWatcher keeps the send button disabled while the trimmed
 * input is empty.
 */
package com.jalvaro.taowaitao.fb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.view.PullToRefreshListView;
import com.jalvaro.taowaitao.widgets.ActionSheetDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FbFragment extends Fragment implements View.OnClickListener {
    private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";
    private static final String KEY_UMENG_CONTACT_INFO_EMAIL_TEXT = "email";
    private static final String KEY_UMENG_CONTACT_INFO_PHONE_TEXT = "phone";

    /**
     * Overwritten each time onCreateView runs, so getInstance returns the fragment whose view was
     * built last, or null before any has been built.
     */
    private static FbFragment instance;

    private Context context;

    private FeedbackAgent feedbackAgent;
    private Conversation conversation;
    PullToRefreshListView pullToRefreshListView;
    FbListAdapter pullListViewAdapter;
    LinearLayout loading;

    private View main_container, img, back_view, list_null;
    private EditText edit;
    private TextView send;

    /**
     * Created with the fragment, so it posts to the thread that constructed it; loadData relies on
     * this to move view work off its worker thread, and the delayed cursor reveal also goes
     * through it.
     */
    private Handler handler = new Handler();
    private UserBean user;

    public FbFragment() {
    }

    public static FbFragment getInstance() {
        return instance;
    }

    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        instance = this;
        context = getActivity();
        feedbackAgent = new FeedbackAgent(getActivity());
        conversation = feedbackAgent.getDefaultConversation();
        main_container = inflater.inflate(R.layout.fragment_feedback, null);

        back_view = main_container.findViewById(R.id.back_btn);
        back_view.setOnClickListener(this);

        img = main_container.findViewById(R.id.img);
        img.setOnClickListener(this);

        edit = (EditText) main_container.findViewById(R.id.edit);
        // Touching the field shows the cursor half a second later; returning false lets the
        // EditText still receive and handle the touch itself.
        edit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edit.setCursorVisible(true);
                    }
                }, 500);
                return false;
            }
        });
        // Hides the cursor on every layout pass of the field's view tree, so it becomes visible
        // only when the delayed runnable above shows it again.
        edit.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        edit.setCursorVisible(false);
                    }
                });
        edit.setCursorVisible(false);
        edit.addTextChangedListener(mTextWatcher);

        send = (TextView) main_container.findViewById(R.id.send);
        send.setOnClickListener(this);

        pullToRefreshListView = (PullToRefreshListView) main_container
                .findViewById(R.id.pic_main_list);
        pullToRefreshListView.reLayout();
        // A pull starts a sync whose listener reacts only to developer replies, by calling sync
        // again; onRefreshComplete runs in that second sync's callback, so the refresh indicator
        // stays until then.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                conversation.sync(new SyncListener() {
                    @Override
                    public void onSendUserReply(List<Reply> replyList) {
                    }

                    @Override
                    public void onReceiveDevReply(List<Reply> replyList) {
                        sync();
                    }
                });
            }
        });
        list_null = main_container.findViewById(R.id.list_null);
        loading = (LinearLayout) main_container.findViewById(R.id.loading);
        LayoutUtils.doResize(context, (ViewGroup) main_container);

        // Both calls need fields set above: loadData uses pullToRefreshListView and handler, and
        // veriContent uses send.
        loadData();

        veriContent();

        return main_container;
    }

    @Override
    public void onStop() {
        // Hides the cursor and soft keyboard when the fragment stops; if no view has focus,
        // getCurrentFocus returns null and the resulting exception is swallowed along with any
        // other.
        try {
            edit.setCursorVisible(false);
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {

        }
        super.onStop();
    }

    /**
     * Rebuilds the agent's contact map from the stored UserBean, starting from any existing map so
     * its other keys remain, then uploads it on a new thread that nothing waits for. Phone and
     * email each become the value plus a newline, or just a newline when missing; the plain entry
     * joins nickname and uid, e.g. nickname abc and uid 42 give "abc-UID:42", only uid 42 gives
     * "UID:42", and neither gives an empty string.
     */
    private void updateUserInfo() {
        UserInfo info = feedbackAgent.getUserInfo();
        if (info == null) {
            info = new UserInfo();
        }

        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }

        user = UserBean.getUser(context);
        String data = "";
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            data += user.getMobile() + "\n";
        } else {
            data += "\n";
        }
        contact.put(KEY_UMENG_CONTACT_INFO_PHONE_TEXT, data);
        data = "";
        if (user != null && !TextUtils.isEmpty(user.getEmail())) {
            data += user.getEmail() + "\n";
        } else {
            data += "\n";
        }
        contact.put(KEY_UMENG_CONTACT_INFO_EMAIL_TEXT, data);
        data = "";
        if (user != null && !TextUtils.isEmpty(user.getNick_name())) {
            data += user.getNick_name() + "-";
        } else {
            data = "" + data;
        }
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            data += ("UID:" + user.getUid());
        }
        contact.put(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT, data);
        info.setContact(contact);
        feedbackAgent.setUserInfo(info);

        new Thread(new Runnable() {

            @Override
            public void run() {
                feedbackAgent.updateUserInfo();
            }
        }).start();
    }

    /**
     * Pushes pending user replies and pulls new developer replies. Only the developer-reply
     * callback acts: it ends any pull-to-refresh and, once the adapter exists, redraws the list
     * from the conversation and moves the selection, printing any error.
     */
    private void sync() {
        conversation.sync(new SyncListener() {

            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                pullToRefreshListView.onRefreshComplete();
                if (pullListViewAdapter != null) {
                    pullListViewAdapter.notifyDataSetChanged();
                    try {
                        pullToRefreshListView.setSelection(pullToRefreshListView.getBottom());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The adapter is built off the main thread, but setAdapter, the selection and the first sync
     * are posted to handler; until that runs, pullListViewAdapter is null and the send and sync
     * paths skip list redraws.
     */
    protected void loadData() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                pullListViewAdapter = new FbListAdapter(context, conversation, null, handler, pullToRefreshListView);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshListView.setAdapter(pullListViewAdapter);
                        try {
                            pullToRefreshListView.setSelection(pullToRefreshListView.getBottom());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sync();
                    }
                });
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        if (v == edit) {
            edit.setCursorVisible(true);
        } else if (v == back_view) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
        } else if (v == img) {
            // The sheet offers one item, which opens the photo picker through sendPhotoToDev;
            // cancelling and dismissal by an outside touch are both turned off.
            new ActionSheetDialog(context)
                    .builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem("发送图片", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    sendPhotoToDev();
                                }
                            }).show();
        } else if (v == send) {
            // The send button is unclickable while the trimmed text is empty, so content here is
            // normally non-empty. Contact info is refreshed before each reply; the list is redrawn
            // and the input cleared only once the adapter exists, and sync then uploads the reply.
            final String content = edit.getText().toString().trim();
            updateUserInfo();
            conversation.addUserReply(content);
            if (pullListViewAdapter != null) {
                pullListViewAdapter.notifyDataSetChanged();
                try {
                    edit.setText("");
                    pullToRefreshListView.setSelection(pullToRefreshListView.getBottom());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sync();
        }
    }

    /**
     * Disables send when the trimmed input is empty and enables it otherwise; any exception while
     * reading the text also leaves it disabled.
     */
    private void veriContent() {
        try {
            String content = edit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                changeBtnState(true);
            } else {
                changeBtnState(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            changeBtnState(true);
        }
    }

    /**
     * Re-checks the send button on every text change, including the clear in onClick's send
     * branch, which disables it again.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            veriContent();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * true greys the label and makes the button neither clickable nor focusable; false restores
     * the title colour and both flags.
     */
    private void changeBtnState(boolean isDisble) {
        if (isDisble) {
            send.setTextColor(Color.parseColor("#999999"));
            send.setClickable(false);
            send.setFocusable(false);
        } else {
            send.setTextColor(context.getResources().getColor(R.color.title_color));
            send.setClickable(true);
            send.setFocusable(true);
        }
    }

    /**
     * Starts UMengFeedbackPhotoActivity with KEY_UMENG_GET_PHOTO set to 1 through
     * context.startActivity, so no onActivityResult comes back to this fragment.
     */
    public void sendPhotoToDev() {
        Intent intent = new Intent();
        intent.putExtra("KEY_UMENG_GET_PHOTO", 1);
        intent.setClass(context, UMengFeedbackPhotoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Proceeds only when UMengB.a returns true for the picked Uri. The image is saved under a
     * fresh name, "R" followed by a random UUID; UMengB's message carries that name back only on
     * success, and it is then sent as an image reply. The Handler is created on the calling
     * thread, which therefore needs a Looper.
     */
    protected void getPhotoFromAlbum(Intent data) {
        if (UMengB.a(context, data.getData())) {
            final String id = "R" + UUID.randomUUID().toString();
            UMengB.saveImageAsync(context, data.getData(), id,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            sendMsgToDev((String) msg.obj, "image_reply");
                        }
                    });
        }
    }

    /**
     * text_reply adds a text reply, image_reply adds a reply with the given name as its second
     * argument, and audio_reply or any other type adds nothing; every call still ends in sync.
     */
    public void sendMsgToDev(final String replyMsg, String type) {
        if (type.equals("text_reply")) {
            conversation.addUserReply(replyMsg);
        } else if (type.equals("image_reply")) {
            conversation.addUserReply("", replyMsg, "image_reply", -1);
        } else if (type.equals("audio_reply")) {
        }
        sync();
    }
}
