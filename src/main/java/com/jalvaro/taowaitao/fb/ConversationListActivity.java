package com.jalvaro.taowaitao.fb;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.umeng.fb.example.ConversationListFragment;
import com.umeng.fb.fragment.FeedbackFragment;
import com.jalvaro.taowaitao.R;

/**
 * An activity representing a list of conversations. In single-pane mode,
 * touching an item leads to a {@link ConversationDetailActivity}. In two-pane
 * mode, the list of items and the item details are shown side-by-side.
 * <p>
 * The list of items is a {@link ConversationListFragment} and the item
 * details (if present) is a {@link com.umeng.fb.fragment.FeedbackFragment}.
 * <p>
 * This activity also implements the required
 * {@link ConversationListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class ConversationListActivity extends FragmentActivity implements
        ConversationListFragment.Callbacks {

    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean mTwoPane;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_list);

        // getActionBar() exists only from Honeycomb on, and it returns null when the theme has no
        // action bar, so both checks are needed before enabling the up arrow.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
                && getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (findViewById(R.id.item_detail_container) != null) {
            // The detail container view is present only in two-pane
            // layouts. If this view is present, then the activity
            // should be in two-pane mode.
            mTwoPane = true;

            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            ((ConversationListFragment) getSupportFragmentManager().findFragmentById(
                    R.id.item_list)).setActivateOnItemClick(true);
        }
    }

    /**
     * Callback method from {@link ConversationListFragment.Callbacks}
     * indicating that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(String id) {
        // The same id reaches the detail screen in both modes: through
        // FeedbackFragment.newInstance here, or as the "conversation_id" extra below.
        if (mTwoPane) {
            // In two-pane mode, show the detail view in this activity by
            // replacing the detail fragment using a fragment transaction.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.item_detail_container, FeedbackFragment.newInstance(id))
                    .commit();
        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            Intent detailIntent = new Intent(this, ConversationDetailActivity.class);
            detailIntent.putExtra("conversation_id", id);
            startActivity(detailIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home/up button just closes this activity, so whatever is below it in the back stack
        // is shown again.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
