// Stand-in for Umeng feedback (com.umeng.fb.fragment.FeedbackFragment): a small screen for one
// stored conversation, built in code: its replies, and a box and button to add a reply.
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Only plain text can be typed and sent here, and image replies show as a text placeholder;
 * Umeng's own fragment also lets the user attach and view images.
 */
public class FeedbackFragment extends Fragment {

    public static final String BUNDLE_KEY_CONVERSATION_ID = "conversation_id";

    private Conversation conversation;
    private ArrayAdapter<String> adapter;

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversation = Conversation.load(getActivity(), getArguments().getString(BUNDLE_KEY_CONVERSATION_ID));

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(getActivity());
        final EditText edit = new EditText(getActivity());
        inputRow.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                conversation.addUserReply(content);
                edit.setText("");
                showReplies();
                sync();
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);

        showReplies();
        sync();
        return root;
    }

    private void sync() {
        conversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                showReplies();
            }
        });
    }

    private void showReplies() {
        adapter.clear();
        for (Reply reply : conversation.getReplyList()) {
            String who = Reply.TYPE_DEV_REPLY.equals(reply.type) ? "客服：" : "我：";
            String what = Reply.CONTENT_TYPE_TEXT_REPLY.equals(reply.content_type) ? reply.content : "[图片]";
            adapter.add(who + what);
        }
        adapter.notifyDataSetChanged();
    }
}
