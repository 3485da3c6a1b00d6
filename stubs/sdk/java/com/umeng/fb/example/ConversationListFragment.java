// Stand-in for Umeng feedback's sample com.umeng.fb.example.ConversationListFragment (sample code,
// so it lives in stubs; its module's R is cn.belvilio.ummengfb.R, which this replacement does not
// need). Lists the stored feedback conversations, each shown by its latest reply, and reports the
// tapped one to the activity through Callbacks.
package com.umeng.fb.example;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends ListFragment {

    /** Implemented by the activity that holds this fragment. */
    public interface Callbacks {
        void onItemSelected(String id);
    }

    private Callbacks callbacks;
    private final List<String> ids = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1);
        setListAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        FeedbackAgent agent = new FeedbackAgent(getActivity());
        if (agent.getAllConversationIds().isEmpty()) {
            agent.getDefaultConversation();
        }
        ids.clear();
        ids.addAll(agent.getAllConversationIds());
        adapter.clear();
        for (String id : ids) {
            List<Reply> replies = Conversation.load(getActivity(), id).getReplyList();
            if (replies.isEmpty()) {
                adapter.add("新的反馈");
            } else {
                Reply last = replies.get(replies.size() - 1);
                adapter.add(Reply.CONTENT_TYPE_TEXT_REPLY.equals(last.content_type) ? last.content : "[图片]");
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        if (callbacks != null) {
            callbacks.onItemSelected(ids.get(position));
        }
    }

    /** In two-pane mode the tapped row stays marked. */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }
}
