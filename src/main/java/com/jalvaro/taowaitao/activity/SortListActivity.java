/*
 * Shows a list of classifications, brands or places of origin, chosen by an int intent extra. The
 * list is sorted by pinyin, with single-letter header rows and a touchable A–Z index column at the
 * side. onCreate reads the category, then setData tries the ACache entry for it. On a miss,
 * loadData fetches JSON with Volley; sortIndex attaches pinyin names and merges them with the
 * header letters, and sortList turns that sorted array into beans, which are cached and handed to
 * initList. initList fills selector, which the index column's touch listener reads to scroll the
 * list; that column is built only after the first window focus change, once its height is
 * measured.
 */
package com.jalvaro.taowaitao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.SortListAdapter;
import com.jalvaro.taowaitao.beans.SortBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.Network;
import com.jalvaro.taowaitao.utils.StringHelper;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SortListActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key holding one of the three category values below; a missing extra falls back
	 * to the classify category.
	 */
	public final static String INTNET_KEY_CATEGORY = "INTNET_KEY_CATEGORY";

	/**
	 * Category values; each one picks the title in initEvent, the cache key through keyMap and the
	 * request URL in loadData.
	 */
	public static final int INTNET_CATEGORY_CLASSIFY = 1;
	public static final int INTNET_CATEGORY_BRAND = 2;
	public static final int INTNET_CATEGORY_PRODUCTION = 3;

	/**
	 * ACache keys, one per category, so the three lists are cached separately.
	 */
	private String KEY_CATEGORY_CLASSIFY = "KEY_CATEGORY_CLASSIFY";
	private String KEY_CATEGORY_BRAND = "KEY_CATEGORY_BRAND";
	private String KEY_CATEGORY_PRODUCTION = "KEY_CATEGORY_PRODUCTION";

	/**
	 * sortBeans holds the beans parsed from the response; newSortBeans is the displayed list, with
	 * a header bean placed before each letter group.
	 */
	private ArrayList<SortBean> sortBeans, newSortBeans;
	private SortListAdapter adapter;
	private LinearLayout sort_layout;
	private RelativeLayout back_btn;

	private ListView listView;
	private TextView title_text;

	private TextView sort_tip_tv;

	private int category = INTNET_CATEGORY_CLASSIFY;
	/**
	 * Maps an index letter to the list position of a bean whose tag name equals that letter;
	 * filled in initList and read on each touch of the index column.
	 */
	private HashMap<String, Integer> selector;
	/** 快速索引数组 */
	private String[] indexStr = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	/** 每个字母的高度 */
	private int height;
	private ACache aCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_list);
		selector = new HashMap<String, Integer>();
		category = getIntent().getIntExtra(INTNET_KEY_CATEGORY,
				INTNET_CATEGORY_CLASSIFY);
		initView();
		initEvent();
		LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
	}

	private void initView() {
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		sort_layout = (LinearLayout) findViewById(R.id.sort_layout);
		title_text = (TextView) findViewById(R.id.title_text);
		sort_tip_tv = (TextView) findViewById(R.id.sort_tip_tv);
		listView = (ListView) findViewById(R.id.listView);
		aCache = ACache.get(this);
	}

	private void initEvent() {
		back_btn.setOnClickListener(this);
		switch (category) {
		case INTNET_CATEGORY_CLASSIFY:
			title_text.setText("分类");
			break;
		case INTNET_CATEGORY_BRAND:
			title_text.setText("品牌");
			break;
		case INTNET_CATEGORY_PRODUCTION:
			title_text.setText("产地");
			break;
		}
		setData();
	}

	private void setData() {
		// keyMap is an instance field initializer, so it is already filled when onCreate runs.
		String key = keyMap.get(category);
		newSortBeans = (ArrayList<SortBean>) aCache.getAsObject(key);
		if (newSortBeans == null || newSortBeans.size() == 0) {
			// sortList only appends, so it needs an empty list; an empty list returned by the
			// cache is replaced as well.
			newSortBeans = new ArrayList<SortBean>();
			loadData();
		} else {
			initList();
		}
	}

	private void loadData() {
		// With no connection only a toast is shown, and the list view never gets an adapter.
		if (!Network.isConnected(this)) {
			ToastUtils.showShort(this, "请检查网络");

		} else {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					UrlConstant.getSortList(category), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (!response.toString().isEmpty()) {
								sortBeans = JsonUtils
										.getSortList(response.toString());
								// sortIndex must run before sortList, because it sets each bean's
								// pinyin name, which sortList matches against.
								String[] allNames = sortIndex(sortBeans);
								sortList(allNames);
								// 缓存一天（秒）
								aCache.put(keyMap.get(category), newSortBeans,
										86400);
								initList();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request is only logged, so the list view stays without an
							// adapter.
							LogUtils.e(error.getMessage());
						}
					});
			MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
		}
	}

	private void initList() {
		// The inner loop scans the whole list for each letter, and put overwrites, so a letter
		// matched by several beans maps to the last one; letters with no match get no entry, and
		// the index column ignores them.
		for (int i = 0; i < indexStr.length; i++) {
			for (int j = 0; j < newSortBeans.size(); j++) {
				if (newSortBeans.get(j).getTagname()
						.equals(indexStr[i])) {
					selector.put(indexStr[i], j);
				}
			}
		}
		adapter = new SortListAdapter(this, newSortBeans);
		listView.setAdapter(adapter);
	}

	
	/**
	 * Category to cache key. It must stay declared after the KEY_CATEGORY_ fields, since instance
	 * field initializers run in textual order and fields declared later would still be null here.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String>  keyMap = new HashMap<Integer, String>() {
		{
			put(INTNET_CATEGORY_CLASSIFY, KEY_CATEGORY_CLASSIFY);
			put(INTNET_CATEGORY_BRAND, KEY_CATEGORY_BRAND);
			put(INTNET_CATEGORY_PRODUCTION, KEY_CATEGORY_PRODUCTION);
		}
	};
	
	private void sortList(String[] allNames) {
		// A one-character entry is read as a letter header. Any longer entry adds every bean whose
		// pinyin equals it, keeping the sorted order; a repeated pinyin name (sorted next to the
		// first) adds nothing more.
		String last = "";
		for (String name : allNames) {
			if (name.length() == 1) {
				// 如果里面存在单个字符的name则表示按那个字符
				newSortBeans.add(new SortBean(name));
			} else if (!name.equals(last)) {
				for (int i = 0; i < sortBeans.size(); i++) {
					if (name.equals(sortBeans.get(i).getPinYinName())) {
						// A new bean with the trimmed tag name is added, not the parsed bean
						// itself.
						SortBean mSortBean = new SortBean(sortBeans.get(i)
								.getId(), sortBeans.get(i).getTagname().trim(),
								sortBeans.get(i).getPinYinName());
						newSortBeans.add(mSortBean);
					}
				}

			}
			last = name;
		}

	}

	private boolean indexBuilt = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!indexBuilt) {
			// The measured height is only known after layout, so the index is built on the first
			// focus change. indexBuilt keeps it from being built twice. For example, a 540px column
			// over 27 letters gives 20px per letter.
			height = sort_layout.getMeasuredHeight() / indexStr.length;
			getIndexView();
			indexBuilt = true;
		}
	}

	/**
	 * 将数据先拼音首字母排序
	 * 
	 * @param sortBeans
	 * @return 排序后的首字母和拼音名称
	 */
	public String[] sortIndex(ArrayList<SortBean> sortBeans) {

		// The TreeSet drops repeated letters and keeps the rest in order, so each header letter
		// appears once.
		TreeSet<String> letterSet = new TreeSet<String>();
		for (SortBean sortBean : sortBeans) {
			// substring(0, 1) requires getPinYinHeadChar to return at least one character.
			String Letter = StringHelper.getPinYinHeadChar(
					sortBean.getTagname().trim()).substring(0, 1); // 取第一个汉字的首字母
			// 括号内的方法是获得汉字或词组中第一个汉字的首字母，如汉字'我'，则会得到'W'
			Pattern p = Pattern.compile("[A-Z]");
			Matcher m = p.matcher(Letter);
			// Anything that is not a single uppercase A–Z letter goes under "#".
			if (m.matches()) {
				letterSet.add(Letter);
			} else {
				letterSet.add("#");
			}

		}
		// Room for every distinct letter followed by every bean's pinyin name; for example, 3
		// letters and 10 beans give 13 slots.
		String[] ListLetters = new String[sortBeans.size() + letterSet.size()];
		int i = 0;
		for (String string : letterSet) {
			ListLetters[i] = string;
			i++;
		}

		String[] sortStr = new String[sortBeans.size()];
		for (int j = 0; j < sortBeans.size(); j++) {
			String name = StringHelper.getPingYin(sortBeans.get(j).getTagname()
					.trim());
			sortBeans.get(j).setPinYinName(name);
			sortStr[j] = name;
		}
		System.arraycopy(sortStr, 0, ListLetters, letterSet.size(),
				sortStr.length);
		// Case-insensitive order puts each header just before its names: "P" sorts before
		// "pingguo" because it is a shorter string with the same start, and "#" sorts before every
		// letter.
		Arrays.sort(ListLetters, String.CASE_INSENSITIVE_ORDER);
		return ListLetters;
	}

	public void getIndexView() {
		// All index letters share one params object sized to the measured per-letter height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (String letter : indexStr) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(letter);
			tv.setTextColor(Color.parseColor("#FFBF01"));
			tv.setPadding(10, 0, 10, 0);
			sort_layout.addView(tv);
			// The listener sits on the whole column, not on each letter; the letter is worked out
			// from the touch position.
			sort_layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// The touch y divided by the letter height gives the row; for example, y = 45
					// with height 20 gives 2, the letter "B".
					int index = (int) (y / height);
					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						if (selector.containsKey(key)) {
							int pos = selector.get(key);
							// Header views sit above the data rows, so their count is added to the
							// position.
							if (listView.getHeaderViewsCount() > 0) {// 防止ListView有标题栏
								listView.setSelectionFromTop(
										pos + listView.getHeaderViewsCount(), 0);
							} else {
								listView.setSelectionFromTop(pos, 0);// 滑动到对应字母项
							}
							sort_tip_tv.setVisibility(View.VISIBLE);
							sort_tip_tv.setText(indexStr[index]);
						}
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						sort_layout.setBackgroundColor(Color
								.parseColor("#F2F2F2"));
						break;
					case MotionEvent.ACTION_UP:
						sort_layout.setBackgroundColor(Color
								.parseColor("#ffffff"));
						sort_tip_tv.setVisibility(View.GONE);
						break;
					}
					// Returning true claims the gesture, so move and up events keep arriving while
					// the finger drags over the column.
					return true;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Leaves with the same slide animation as the back key in onKeyDown.
		if (v == back_btn) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Reports the page to the analytics agent; paired with the call in onPause.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is handled; returning true consumes it, and finish
        // runs with the slide animation.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
