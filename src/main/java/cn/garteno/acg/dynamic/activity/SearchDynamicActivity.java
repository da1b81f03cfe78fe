/*
 * Runs a search screen whose bar slides down when it opens and back up on cancel, and whose
 * content frame shows either the saved search history or a two-tab result pager, one at a time.
 * Submitting from the keyboard or tapping a history row saves the text through DataLoader and runs
 * it on the selected tab's fragment. Switching tabs later posts a delayed message that reruns the
 * current text on the newly selected tab, but only when that text differs from lastQuery. The
 * history list is loaded from storage with one extra entry appended at its end, which the adapter
 * draws as a clear-all row. The keyboard is shown with the history view and hidden with the
 * results.
 */
package cn.garteno.acg.dynamic.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.core.entities.SearchHistory;
import cn.garteno.acg.friends.adapter.TabPagerAdapter;
import cn.garteno.acg.home.activity.KeyboardHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchDynamicActivity extends BaseActivity {

    private FrameLayout searchContainer;
    private EditText searchInput;
    private Button cancelButton;

    private ImageView cleanButton;
    private RelativeLayout searchBar;
    private View historyView;
    private ListView historyList;
    private ArrayList<Fragment> fragments;
    private SearchUserResultFragment starFragment;
    private SearchTrendsResultFragment dynamicFragment;
    private SearchHistoryAdapter historyAdapter;

    private TabPagerAdapter pagerAdapter;
    private ViewPager resultPager;
    private View resultView;
    /**
     * Tab titles in page order; the pager adapter receives this list, and index 0 is the star tab
     * and index 1 the dynamic tab, matching the cases in showResult.
     */
    private List<String> titles = new ArrayList<String>();
    /**
     * Column used to find, match and delete history rows by their text.
     */
    private final String keyName = "content";
    /**
     * Delay in milliseconds between a page selection and the search it triggers.
     */
    private final int delayMillis = 200;
    /**
     * Hint size, applied in dip units because the span is built with dip set to true.
     */
    private final int hintTextSize = 11;
    /**
     * Largest number of stored history rows before the oldest one is deleted.
     */
    private final int maxHistorySize = 10;
    private final int animDuration = 650;
    /**
     * Rows shown by the history adapter; when not empty, its last element is the clear-all
     * sentinel added by loadHistory, not a stored search.
     */
    private List<SearchHistory> historyItems;
    private Context context;
    /**
     * msg.what carries the selected page index; the current trimmed text is read when the message
     * runs, not when it is posted.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String searchVal = searchInput.getText().toString().trim();
            // Skips the search when the text matches the last tab-switch search, so swiping back
            // and forth with the same text does not repeat it.
            if (!lastQuery.equals(searchVal)) {
                lastQuery = searchVal;
                showResult(msg.what, lastQuery);
            }
            return false;
        }
    });
    /**
     * Starts empty, so an empty box never searches through a tab switch, because "" equals "".
     */
    private String lastQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initViews();
        initHint();
        showKeyboard();
        bindListeners();
        initHistoryView();
        initResultView();
        // The history view goes in first, so the screen opens on history rather than on results.
        if (null != historyView) {
            searchContainer.addView(historyView);
        }
        loadHistory();
        historyAdapter = new SearchHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);
        animateBar(true, animDuration);
    }

    private void setContentView() {
        // Keeps the activity as a Context before the layout is set.
        context = this;
        setContentView(R.layout.ac_search_goods_layout);
    }

    private void initViews() {
        searchBar = (RelativeLayout) findViewById(R.id.search_main_bar);
        searchContainer = (FrameLayout) findViewById(R.id.search_main);
        searchInput = (EditText) findViewById(R.id.search_content);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cleanButton = (ImageView) findViewById(R.id.clean_search_btn);
    }

    /**
     * Moves the bar by the action bar height. Forward slides it from above into place; reverse
     * slides it up and then closes the activity.
     */
    private void animateBar(boolean forward, int duration) {
        int height = 0;
        TypedValue tv = new TypedValue();
        // If the theme has no actionBarSize, the height stays 0, so the bar does not move, but the
        // end listener still closes the screen.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // Example: with a 168 px action bar, forward runs from y -168 to 0 and reverse from 0 to
        // -168.
        TranslateAnimation anim = forward ? new TranslateAnimation(0, 0, 0 - height, 0) : new TranslateAnimation(0, 0, 0, 0 - height);
        if (!forward) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the bar at its off-screen end position, so it does not flash back in
                    // place before the finish transition.
                    searchBar.setVisibility(View.INVISIBLE);
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        searchBar.startAnimation(anim);
    }

    private void initHint() {
        SpannableString ss = new SpannableString(getResources().getString(R.string.dy_search));
        // 设置hint的字体大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(hintTextSize, true);
        // Spans the whole string, so every character of the hint uses the smaller size.
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchInput.setHint(new SpannedString(ss));
    }

    /**
     * 显示软键盘
     */
    private void showKeyboard() {
        KeyboardHelper.showKeyboardDelayed(this, searchInput);
    }

    /**
     * 初始化搜索历史页面视图
     */
    private void initHistoryView() {
        // Inflated without a parent; it is attached later, when showHistoryView or onCreate adds
        // it to the frame.
        historyView = LayoutInflater.from(this).inflate(R.layout.ac_search_main_layout, null);
        // 初始化搜索历史列表
        historyList = (ListView) historyView.findViewById(R.id.history_list);
        // 初始化搜索列表Head
        View header = LayoutInflater.from(this).inflate(R.layout.hot_search_list_head_layout, null);
        ((LinearLayout) header.findViewById(R.id.hot_words_layout)).setVisibility(View.GONE);
        // The header sits above the history rows; the row click handlers live on each row's own
        // views, so adapter positions are not shifted by it.
        historyList.addHeaderView(header);
    }

    /**
     * 初始化搜索结果页面视图
     */
    private void initResultView() {
        resultView = LayoutInflater.from(this).inflate(R.layout.search_result_layout, null);
        TabLayout tabLayout = (TabLayout) resultView.findViewById(R.id.search_bar);
        resultPager = (ViewPager) resultView.findViewById(R.id.search_page);

        String starText = getResources().getString(R.string.dy_search_big_star);
        String dynamicText = getResources().getString(R.string.dy_search_dynamic);
        tabLayout.addTab(tabLayout.newTab().setText(starText));
        tabLayout.addTab(tabLayout.newTab().setText(dynamicText));
        //放置fragment
        fragments = new ArrayList<>();
        starFragment = new SearchUserResultFragment();
        fragments.add(starFragment);
        dynamicFragment = new SearchTrendsResultFragment();
        fragments.add(dynamicFragment);

        titles.add(starText);
        titles.add(dynamicText);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        resultPager.setAdapter(pagerAdapter);
        resultPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection posts its own message. Quick swipes can queue several, but only
                // the first that finds new text searches, because it updates lastQuery.
                if (null != searchInput) {
                    // 延时执行当前页的搜索
                    handler.sendEmptyMessageDelayed(position, delayMillis);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // After this, tapping a tab moves the pager, which fires onPageSelected and so the delayed
        // search.
        tabLayout.setupWithViewPager(resultPager);
    }

    /**
     * Always swaps the frame to results first. A position other than 0 or 1 shows the results view
     * without searching.
     */
    private void showResult(int position, String key) {
        showResultView();
        switch (position) {
            case 0:
                starFragment.search(key);
                break;
            case 1:
                dynamicFragment.search(key);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed searches, so none runs against views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 显示搜索结果视图
     */
    private void showResultView() {
        // Clears the frame first, since history and results must not be stacked.
        searchContainer.removeAllViews();
        if (null != resultView) {
            searchContainer.addView(resultView);
            hideKeyboard();
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * 显示搜索历史视图
     */
    private void showHistoryView() {
        searchContainer.removeAllViews();
        if (null != historyView) {
            searchContainer.addView(historyView);
            showKeyboard();
        }
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {

        // 清空输入框点击事件
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the text watcher, which hides the clean button as
                // well.
                searchInput.setText("");
                cleanButton.setVisibility(ImageView.GONE);
                // Reloads from storage, so searches saved since the screen opened appear in the
                // list.
                loadHistory();
                showHistoryView();
            }
        });

        // 取消搜索点击事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // A short exit slide. The animation's end listener finishes the activity.
                animateBar(false, 200);
            }
        });

        // 监听软键盘的搜索(回车)事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode,
                                          KeyEvent event) {
                // keyCode here is the editor action id. The search action is consumed even when
                // the text is empty, so nothing else handles it.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = searchInput.getText().toString().trim();
                    if (null != keyWord && !keyWord.equals("")) {
                        if (null != resultPager) {
                            // Passes the untrimmed text. saveHistory trims it before storing,
                            // while the fragment receives it as typed.
                            search(searchInput.getText().toString());
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // 监听搜索框内容输入事件
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Example: "  " trims to empty, so the clean button is hidden.
                String keyWord = searchInput.getText().toString().trim();
                if (null != keyWord && !keyWord.equals("")) {
                    cleanButton.setVisibility(ImageView.VISIBLE);
                } else {
                    cleanButton.setVisibility(ImageView.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 设置搜索框文字
     *
     * @param s 关键字
     */
    private void setSearchText(String s) {
        // setText also fires the text watcher, which shows the clean button for non-empty text.
        searchInput.setText(s);
        Editable ea = searchInput.getText();
        searchInput.setSelection(ea.length()); // 将光标移至文字末尾
    }

    private void clearHistory() {
        // Empties the in-memory list, including the sentinel, so the clear-all row disappears
        // along with the stored rows.
        historyItems.clear();
        if (null != historyAdapter) {
            historyAdapter.notifyDataSetChanged();
        }
        DataLoader.deleteAll(SearchHistory.class);
    }

    /**
     * index is the adapter position. Every stored row with that text is deleted, then the item is
     * removed from the list.
     */
    public void deleteHistory(int index) {
        if (null != historyItems) {
            DataLoader.deleteWhere(SearchHistory.class,
                    keyName, new String[]{historyItems.get(index).content});

            historyItems.remove(index);
            // If only the sentinel is left, it is removed too. Example: [a, clear-all] with a
            // deleted becomes [clear-all] and then [], so no lone clear-all row remains.
            if (historyItems.size() == 1)
                historyItems.clear();
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 装载搜索历史数据
     */
    private void loadHistory() {
        // Rows come back sorted by the time column; the sentinel is appended after them.
        historyItems = DataLoader.findAll(SearchHistory.class, "time");
        // The sentinel is added only when real rows exist, so an empty history shows no clear-all
        // row.
        if (historyItems != null && historyItems.size() > 0) {
            SearchHistory sh = new SearchHistory();
            sh.content = getResources().getString(R.string.clean_all_histroy);
            historyItems.add(sh);
        }
    }

    /**
     * 调用搜索
     *
     * @param key 关键字
     */
    private void search(String key) {
        // History is saved and the search runs on every call. lastQuery is left to the page
        // change, so the other tab still searches this text when it is selected.
        saveHistory(key);
        showResult(resultPager.getCurrentItem(), key);
    }

    private void saveHistory(String key) {
        // Trimmed text wrapped as the argument array that DataLoader lookups take.
        final String[] predicate = new String[]{key.trim()};
        if (predicate[0].isEmpty())
            return;
        List<SearchHistory> results = DataLoader.findWhere(SearchHistory.class, keyName, predicate);
        if (results == null || results.size() == 0) {
            // The cap counts what is stored, newest first: with 10 stored entries the last,
            // oldest one is deleted before the new one is inserted.
            List<SearchHistory> stored = DataLoader.findAll(SearchHistory.class, "time");
            if (stored.size() >= maxHistorySize) {
                // 删除列表中最后一条历史记录
                DataLoader.deleteWhere(SearchHistory.class,
                        keyName, new String[]{stored.get(stored.size() - 1).content});
            }
            insertHistory(predicate[0]);
        } else {
            // 更新查询时间
            results.get(0).time = System.currentTimeMillis();
            // Saves the new time, so a repeated search moves its existing row instead of adding a
            // duplicate.
            DataLoader.update(results.get(0));
        }
    }

    private void insertHistory(String key) {
        SearchHistory sh = new SearchHistory();
        sh.content = key;
        // The insertion time becomes the sort key read by loadHistory and the cap check.
        sh.time = System.currentTimeMillis();
        DataLoader.save(sh);
    }

    /**
     * Reads the activity's historyItems field on each call, so a list replaced by loadHistory is
     * picked up without handing it over.
     */
    class SearchHistoryAdapter extends BaseAdapter {

        private Context context;

        public SearchHistoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return null == historyItems ? 0 : historyItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null == historyItems ? null : historyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their child views in a tag-stored holder to avoid repeated
            // findViewById calls.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_history_search_layout, null);
                holder = new ViewHolder();
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.contentText = (TextView) convertView.findViewById(R.id.search_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The last position is the sentinel. Example: with size 3, positions 0 and 1 are
            // searches and 2 is the clear-all row.
            if ((position + 1) == historyItems.size()) {
                holder.contentText.setText(historyItems.get(position).content);
                holder.contentText.setGravity(Gravity.CENTER);
                holder.deleteButton.setVisibility(View.GONE);
                // Listeners are set on every bind because a recycled view may have last shown a
                // different kind of row.
                holder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearHistory();
                    }
                });
            } else {
                // Turns the delete button back on, since a reused view may come from the clear-all
                // row, which hid it.
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.contentText.setText(historyItems.get(position).content);
                holder.contentText.setGravity(Gravity.LEFT);
                // The text is captured per bind, so the click searches the text this row shows
                // now.
                final String content = holder.contentText.getText().toString();
                holder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Searching first runs the search, then puts the text in the
                        // box with the cursor at the end.
                        search(content);
                        setSearchText(content);
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final and fixed at bind time; it matches because the list is
                        // redrawn after each deletion.
                        deleteHistory(position);
                    }
                });
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView deleteButton;
            TextView contentText;
        }
    }
}
