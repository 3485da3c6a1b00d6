/*
 * Shows a tabbed pager of interest groups and a drag-and-drop panel for reordering those tabs. On
 * view creation it looks up the views, reads any saved tab order and requests the interest list
 * from the server. The response reconciles the saved order with the server list, builds one pager
 * tab per entry and fills the reorder grid. The saved list, the grid and the pager all share one
 * rule: index 0 is the fixed first tab, and tab i shows entry i. Closing the panel after a drop
 * rebuilds the tabs in the new order and saves it.
 */
package com.jalvaro.taowaitao.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.DropGridView.CoolDragAndDropGridView;
import com.jalvaro.taowaitao.DropGridView.Item;
import com.jalvaro.taowaitao.DropGridView.ItemAdapter;
import com.jalvaro.taowaitao.DropGridView.SimpleScrollingStrategy;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.SearchActivity;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发现
 */
public class FoundFragment extends Fragment implements View.OnClickListener, CoolDragAndDropGridView.DragAndDropListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public static final String KEY = "FoundFragment";
    /**
     * Argument key for an interest id to open on start; zero means open the first tab.
     */
    public static final String INTENT_KEY_POSITION = "INTENT_KEY_POSITION";

    private Context context;
    private View root_View;
    private RelativeLayout title_layout;
    private RelativeLayout sort_layout;
    private RelativeLayout sort_tv_layout;
    private ImageView sort_iv;
    private View drag_bg;
    private ScrollView scrollView;
    private FragmentPagerItems.Creator fragmentPagerItems;
    public ViewPager viewPager;
    private SmartTabLayout viewPagerTab;
    private CoolDragAndDropGridView mCoolDragAndDropGridView;
    private ItemAdapter mItemAdapter;
    private ArrayList<InterestBean> interestBeans;
    private UserBean userBean;

    /**
     * Backing list of the reorder grid; after initDragView it is either a freshly built default
     * list or the same object as myItems.
     */
    private List<Item> mItems = new LinkedList<Item>();
    /**
     * Saved tab order; entry 0 stands for the fixed first tab, so the loops below start at 1.
     */
    private List<Item> myItems = new LinkedList<Item>();
    private boolean sort_on = false;
    private boolean isDrag = false;
    /**
     * Index of the selected pager page; it matches the entry index in mItems because tabs are
     * built in list order.
     */
    private int mPosition = 0;
    /**
     * Interest id taken from the arguments, applied once the tabs exist.
     */
    private int data_pos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_View = inflater.inflate(R.layout.fragment_found, container, false);
        View main_container = root_View.findViewById(R.id.container);
        Bundle data = getArguments();
        if (data != null) {
            data_pos = data.getInt(INTENT_KEY_POSITION, 0);
        }
        // initView must run first, because it sets context, fragmentPagerItems and myItems, which
        // loadGroup's response and initEvent rely on.
        initView();
        // The request is asynchronous, so the pager adapter and mItemAdapter stay unset until the
        // response arrives.
        loadGroup();
        initEvent();
        LayoutUtils.doResize(context, (ViewGroup) main_container);
        return root_View;
    }

    private void initView() {
        context = getActivity();
        userBean = UserBean.getUser(context);
        title_layout = (RelativeLayout) root_View.findViewById(R.id.title_layout);
        sort_layout = (RelativeLayout) root_View.findViewById(R.id.sort_layout);
        sort_tv_layout = (RelativeLayout) root_View.findViewById(R.id.sort_tv_layout);
        sort_iv = (ImageView) root_View.findViewById(R.id.sort_iv);
        drag_bg = root_View.findViewById(R.id.drag_bg);
        scrollView = (ScrollView) root_View.findViewById(R.id.scrollView);
        mCoolDragAndDropGridView = (CoolDragAndDropGridView) root_View.findViewById(R.id.coolDragAndDropGridView);
        fragmentPagerItems = FragmentPagerItems.with(context);
        viewPager = (ViewPager) root_View.findViewById(R.id.viewpager);
        viewPagerTab = (SmartTabLayout) root_View.findViewById(R.id.viewpagertab);
        myItems = MyUtils.getMyItems(context);
    }

    private void loadGroup() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getAllInterestList(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // An empty body leaves the fragment with no tabs and no grid adapter.
                        if (!response.toString().isEmpty()) {
                            interestBeans = JsonUtils.getInterestList(response.toString());
                            if (interestBeans != null) {
                                // Reconciliation example: saved ids [0, 3, 5] and server ids [5,
                                // 7]. The first loop appends 7, giving [0, 3, 5, 7]; the second
                                // loop drops 3, giving [0, 5, 7], which is then saved.
                                if (myItems != null && myItems.size() != 0) {
                                    // add interests the saved order does not know yet
                                    for (int i = 0; i < interestBeans.size(); i++) {
                                        // Item i is appended only when the scan reaches the last
                                        // saved entry without a match; a match at any index breaks
                                        // out first.
                                        for (int j = 1; j < myItems.size(); j++) {
                                            if (interestBeans.get(i).getId().equals(myItems.get(j).getInterestBean().getId())) {
                                                break;
                                            } else if (j == myItems.size() - 1) {
                                                myItems.add(new Item(1, interestBeans.get(i)));
                                            }
                                        }
                                    }
                                    // drop saved interests the server no longer lists
                                    for (int i = 1; i < myItems.size(); i++) {
                                        for (int j = 0; j < interestBeans.size(); j++) {
                                            if (myItems.get(i).getInterestBean().getId().equals(interestBeans.get(j).getId())) {
                                                break;
                                            } else if (j == interestBeans.size() - 1) {
                                                myItems.remove(i);
                                                // Step back so the entry that moved into slot i
                                                // after the removal is still checked.
                                                i--;
                                            }
                                        }
                                    }
                                    MyUtils.setMyItems(context, myItems);
                                }

                                // Tab titles follow the saved order when there is one, otherwise
                                // the server order, each after the fixed first tab.
                                if (myItems != null && myItems.size() != 0) {
                                    fragmentPagerItems.add("\u70ed\u95e8", FoundHotFragment.class);
                                    for (int i = 1; i < myItems.size(); i++) {
                                        fragmentPagerItems.add(myItems.get(i).getInterestBean().getGroup(), FoundItemFragment.class);
                                    }
                                } else {
                                    fragmentPagerItems.add("\u70ed\u95e8", FoundHotFragment.class);
                                    for (int i = 0; i < interestBeans.size(); i++) {
                                        fragmentPagerItems.add(interestBeans.get(i).getGroup(), FoundItemFragment.class);
                                    }
                                }

                                initSmartBar();
                                initDragView();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
            }
        });

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    private void initSmartBar() {
        // A new state adapter is built from the current creator, so calling this again replaces
        // every page with the latest tab list.
        FragmentStatePagerItemAdapter fragmentStatePagerItemAdapter = new FragmentStatePagerItemAdapter(getActivity().getSupportFragmentManager(), fragmentPagerItems.create());
        viewPager.setAdapter(fragmentStatePagerItemAdapter);
        viewPagerTab.setCustomTabView(R.layout.tab_title_layout, R.id.tab_title_tv);
        viewPagerTab.setViewPager(viewPager);
        viewPagerTab.setDividerColors(Color.parseColor("#00000000"));
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Kept so that opening the sort panel can highlight the entry of the visible tab.
                mPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The requested id is applied only here, after the pager has its pages.
        if (data_pos != 0) {
            setViewpagerItem(data_pos);
        }
    }

    private void initEvent() {
        sort_layout.setOnClickListener(this);
        drag_bg.setOnClickListener(this);
        title_layout.setOnClickListener(this);
    }


    private void initDragView() {
        if (myItems == null || myItems.size() == 0) {
            // Without a saved order, a synthetic entry with id "0" stands in for the fixed first
            // tab, so the list has the same layout as a saved one.
            InterestBean interestBean = new InterestBean();
            interestBean.setGroup("\u70ed\u95e8");
            interestBean.setId("0");
            interestBean.setArticle_num("");
            interestBean.setPic("");
            mItems.add(new Item(1, interestBean));
            for (int i = 0; i < interestBeans.size(); i++) {
                mItems.add(new Item(1, interestBeans.get(i)));
            }
            MyUtils.setMyItems(context, mItems);
        } else {
            // Shares the list object, so reordering the grid also reorders myItems.
            mItems = myItems;
        }
        mItemAdapter = new ItemAdapter(context, mItems);
        mCoolDragAndDropGridView.setAdapter(mItemAdapter);
        mCoolDragAndDropGridView.setScrollingStrategy(new SimpleScrollingStrategy(scrollView));
        mCoolDragAndDropGridView.setDragAndDropListener(this);
        mCoolDragAndDropGridView.setOnItemLongClickListener(this);
        mItemAdapter.setOnDragButtonClickListener(new ItemAdapter.OnDragButtonClickListener() {
            @Override
            public void OnClick(int pos) {
                CloseSort(pos);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The sort button and the dim background both toggle the panel; the open branch waits
        // until the grid adapter exists.
        if (v == sort_layout || v == drag_bg) {
            if (sort_on) {
                CloseSort(-1);
            } else if (mItemAdapter != null) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(sort_iv, "rotation", 0f, 180f);
                animator.setDuration(500);
                animator.start();

                sort_on = true;
                if (mItems != null && mItems.size() > 0) {
                    // Ids are parsed as integers, so every id in the list, including the synthetic
                    // "0", has to be numeric.
                    mItemAdapter.setSelectedId(Integer.parseInt(mItems.get(mPosition).getInterestBean().getId()));
                }
                mItemAdapter.notifyDataSetChanged();
                viewPagerTab.setVisibility(View.GONE);
                sort_tv_layout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                drag_bg.setVisibility(View.VISIBLE);
            }
        }

        if (v == title_layout) {
            MobclickAgent.onEvent(context, "ClickSearchBarDiscoveryHot");
            Intent intent = new Intent(context, SearchActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.down_plus, R.anim.stand);
        }
    }

    /**
     * pos is the tab to jump to, or -1 to stay on the current page.
     */
    public void CloseSort(int pos) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(sort_iv, "rotation", 180f, 360f);
        animator.setDuration(500);
        animator.start();
        sort_on = false;
        viewPagerTab.setVisibility(View.VISIBLE);
        sort_tv_layout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        // Hiding the panel restores the tab strip, the reverse of the open branch in onClick.
        drag_bg.setVisibility(View.GONE);

        if (pos != -1) {
            viewPager.setCurrentItem(pos, true);
        }

        // Tabs are rebuilt only after a drop has changed the order; otherwise the existing pager
        // is kept.
        if (isDrag) {
            fragmentPagerItems = FragmentPagerItems.with(context);
            fragmentPagerItems.add("\u70ed\u95e8", FoundHotFragment.class);
            for (int i = 1; i < mItems.size(); i++) {
                fragmentPagerItems.add(mItems.get(i).getInterestBean().getGroup(), FoundItemFragment.class);
            }
            MyUtils.setMyItems(context, mItems);
            initSmartBar();
            // After the rebuild, returns to the entry the adapter marks as selected, which may now
            // be at a new index.
            viewPager.setCurrentItem(mItemAdapter.getSelectPosition());
            isDrag = false;
        }
    }

    /**
     * pos is an interest id, not an index: for example, with saved ids [0, 5, 7] and pos 7, it
     * opens tab 2. Without a saved order, pos is used directly as the tab index.
     */
    public void setViewpagerItem(int pos) {
        if (myItems != null && myItems.size() != 0) {
            for (int i = 0; i < myItems.size(); i++) {
                if (myItems.get(i).getInterestBean().getId().equals("" + pos)) {
                    viewPager.setCurrentItem(i);
                }
            }
        } else {
            viewPager.setCurrentItem(pos);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // The fixed first entry cannot be picked up, which keeps it at index 0.
        if (position != 0) {
            mCoolDragAndDropGridView.startDragAndDrop();
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onDragItem(int position) {
        // Turns off the background's click during a drag, so a touch on it cannot close the panel
        // mid-drag.
        drag_bg.setClickable(false);
    }

    @Override
    public void onDraggingItem(int currentDraggingItem, int draggedOnItem) {

    }

    @Override
    public void onDropItem(int currentDraggingItem, int draggedOnItem) {
        drag_bg.setClickable(true);
        if (currentDraggingItem != draggedOnItem) {
            // Moves the item by removing it and reinserting it at the drop index. For example,
            // dragging from 3 to 1 turns [0, a, b, c] into [0, c, a, b].
            mItems.add(draggedOnItem, mItems.remove(currentDraggingItem));
            mItemAdapter.notifyDataSetChanged();
            // Flags the change so that CloseSort rebuilds and saves the tabs.
            isDrag = true;
        }
    }

    @Override
    public boolean isDragAndDropEnabled(int position) {
        // Protects index 0 as a drop target as well, so nothing can displace the fixed first
        // entry.
        return position != 0;
    }

    /**
     * Lets callers ask whether the reorder panel is open.
     */
    public boolean isSort_on() {
        return sort_on;
    }

}
