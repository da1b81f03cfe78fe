/*
 * Runs a search screen that swaps two views inside one container. The history view lists saved
 * searches below a header of server-supplied hot words, and the result view holds a ViewPager with
 * three result fragments. A search starts from the keyboard's search action, a hot-word tag or a
 * history row: performSearch first records the term through DataLoader, then dispatchSearch sends
 * the request that matches the current page. Each successful callback swaps in the result view and
 * hands the response pack and the term to that page's fragment. historyList is shared by the
 * adapter and the save, remove and clear paths; loadHistory replaces it and appends a final
 * clear-all row whenever records exist.
 */
package cn.garteno.acg.home.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.SearchHistory;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.friends.adapter.TabPagerAdapter;
import cn.garteno.acg.home.activity.KeyboardHelper;
import cn.garteno.acg.home.entities.ACGNewsPack;
import cn.garteno.acg.home.entities.AcgPack;
import cn.garteno.acg.home.entities.HotWords;
import cn.garteno.acg.home.entities.RecreationPack;

import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * All state lives in fields that the listeners, the Retrofit callbacks and the inner adapter
 * share, so setup order in onCreate decides what each of them can see.
 */
public class AcgSearchActivity extends BaseActivity
{
    /**
     * Set to this activity in onCreate and passed to view constructors, CodeProcess and the
     * CommonUtils helpers.
     */
    private Context context;
    /**
     * Selection key passed to DataLoader query and delete calls to match a history record by its
     * content.
     */
    private final String CONTENT_KEY = "content";
    private RelativeLayout searchBar;
    private FrameLayout contentContainer;
    private EditText searchEditText;
    private Button cancelButton;
    private ImageView cleanButton;
    private ListView historyListView;
    private FlowLayout hotWordsLayout;
    private HistoryAdapter historyAdapter;
    /**
     * Rows shown by HistoryAdapter: the stored records, plus one extra clear-all entry when any
     * records exist. loadHistory reassigns this field, so the adapter reads the field on every
     * call instead of keeping its own copy.
     */
    private List<SearchHistory> historyList;
    private View historyView;
    /**
     * Horizontal and vertical padding for each hot-word tag, passed to setPadding and therefore in
     * raw pixels.
     */
    private final int HOT_WORD_PADDING_H = 50;
    private final int HOT_WORD_PADDING_V = 20;
    /**
     * Hint size, applied as an AbsoluteSizeSpan with dip set, so it means 11 density-independent
     * pixels.
     */
    private final int SEARCH_HINT_SIZE = 11;

    //搜索结果相关变量
    private View resultView;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private SearchResultFragment acgFragment;
    private SearchFunItemFragment recreationFragment;
    private SearchNewsFragment newsFragment;
    private ArrayList<Fragment> fragments;
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Page indexes that match the order in which setupResultTabs adds tabs and fragments;
     * dispatchSearch switches on them.
     */
    private final int PAGE_ACG = 0;
    private final int PAGE_RECREATION = 1;
    private final int PAGE_NEWS = 2;
    /**
     * Page size sent with every search request; each request asks only for page 1.
     */
    private final int PAGE_SIZE = 10;
    private final int ANIM_DURATION = 650;
    private final String TAG = "AcgSearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.ac_search_goods_layout);
        bindViews(); // 相关View的引用,都统一放置到这个方法中完成
        initHistoryView(); // 初始化历史记录界面
        // Must run before any search, because performSearch reads viewPager; the editor listener
        // registered earlier in bindViews null-checks viewPager for this reason.
        setupResultTabs();// 搜索结果相关
        // The history view is shown first; showResultView and showHistoryView later swap the
        // container's single child.
        if (historyView != null) contentContainer.addView(historyView);
        // History is loaded before the adapter is created, so the adapter's first getCount already
        // sees the stored rows.
        loadHistory();
        historyAdapter = new HistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);
        //添加启动动画
        CommonUtils.animateViewSlide(context, searchBar, true, ANIM_DURATION);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not only on creation, which is why showHotWords clears the layout
        // before adding tags.
        loadHotWords();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    // 获取热门搜索
    private void loadHotWords()
    {
        String bean = RequestData.create().getJson();
        RestDataSource.getInstance().fetchHotWords(bean, new retrofit2.Callback<HotWords>()
        {
            @Override
            public void onResponse(final Call<HotWords> call, final Response<HotWords> response)
            {
                final HotWords hotWords = response.body();
                // Retrofit gives a null body for unsuccessful responses, and those are ignored.
                // Otherwise CodeProcess receives the return code, and only code 1 goes on to
                // render tags.
                if (hotWords != null && CodeProcess.process(context, hotWords.returnCode))
                {
                    if (hotWords.returnCode == 1)
                    { // 请求成功
                        showHotWords(hotWords);
                    }
                }
            }

            // Failures are dropped, so the hot-word area keeps whatever tags it already had.
            @Override
            public void onFailure(final Call<HotWords> call, final Throwable t)
            {

            }
        });
    }

    // 展示热门搜索
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showHotWords(final HotWords hotWords)
    {
        // 如果有热门搜则显示
        if (hotWords.hotWords != null && hotWordsLayout != null)
        {
            // Cleared first because each resume fetches the words again; without this, tags would
            // pile up.
            hotWordsLayout.removeAllViews();
            for (int i = 0; i < hotWords.hotWords.length; i++)
            {
                // Empty strings are skipped so no blank tags appear.
                if (hotWords.hotWords[i].isEmpty())
                {
                    continue;
                }
                final TextView tagView = new TextView(context);
                tagView.setText(hotWords.hotWords[i]);
                tagView.setTextSize(12);
                // setBackground needs API 16, hence the TargetApi annotation on this method.
                tagView.setBackground(getResources().getDrawable(R.drawable.hotwords_click_status));
                tagView.setPadding(HOT_WORD_PADDING_H, HOT_WORD_PADDING_V, HOT_WORD_PADDING_H,
                        HOT_WORD_PADDING_V);
                tagView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        // Reads the tag's own text at click time. performSearch gets the word
                        // directly, so filling the box afterwards does not change what is
                        // searched.
                        String hotWords = tagView.getText().toString();
                        performSearch(hotWords);
                        fillSearchBox(hotWords);
                    }
                });

                hotWordsLayout.addView(tagView);
            }
        }
    }

    private void searchAcg(final String word)
    {
        // Each search sends the trimmed word, currentPage 1 and pageSize 10 as JSON built by
        // RequestData.
        String bean = RequestData.create().put("word", word).put("currentPage", 1).put("pageSize", PAGE_SIZE)
                .getJson();
        RestDataSource.getInstance().searchComics(bean, new retrofit2.Callback<AcgPack>()
        {
            @Override
            public void onResponse(final Call<AcgPack> call, final Response<AcgPack> response)
            {
                final AcgPack acgPack = response.body();
                if (acgPack != null && CodeProcess.process(context, acgPack.returnCode))
                {
                    // Only return code 1 with an existing fragment switches to results; any other
                    // code leaves the current view as it is.
                    if (acgPack.returnCode == 1 && acgFragment != null)
                    { // 请求成功
                        // The switch to results happens only when a code-1 response arrives, so a
                        // search started from the history screen keeps showing history until then.
                        showResultView();
                        acgFragment.setData(acgPack, word);
                    }
                }
            }

            @Override
            public void onFailure(final Call<AcgPack> call, final Throwable t)
            {
                Log.i(TAG, "onFailure");
            }
        });
    }

    private void searchNews(final String word)
    {
        String bean = RequestData.create().put("word", word).put("currentPage", 1).put("pageSize", PAGE_SIZE)
                .getJson();
        RestDataSource.getInstance().searchNews(bean, new retrofit2.Callback<ACGNewsPack>()
        {
            @Override
            public void onResponse(final Call<ACGNewsPack> call, final Response<ACGNewsPack> response)
            {
                final ACGNewsPack newsPack = response.body();
                if (newsPack != null && CodeProcess.process(context, newsPack.returnCode))
                {
                    if (newsPack.returnCode == 1)
                    { // 请求成功
                        showResultView();
                        newsFragment.setSearchData(newsPack, word);
                    }
                }
            }

            @Override
            public void onFailure(final Call<ACGNewsPack> call, final Throwable t)
            {

            }
        });
    }

    private void searchRecreation(final String word)
    {
        String bean = RequestData.create().put("word", word).put("currentPage", 1).put("pageSize", PAGE_SIZE)
                .getJson();
        RestDataSource.getInstance().searchRecreation(bean, new retrofit2.Callback<RecreationPack>()
        {
            @Override
            public void onResponse(final Call<RecreationPack> call, final Response<RecreationPack> response)
            {
                final RecreationPack recreationPack = response.body();
                if (recreationPack != null && CodeProcess.process(context, recreationPack.returnCode))
                {
                    if (recreationPack.returnCode == 1 && recreationFragment != null)
                    { // 请求成功
                        showResultView();
                        recreationFragment.setData(recreationPack, word);
                    }
                }
            }

            @Override
            public void onFailure(final Call<RecreationPack> call, final Throwable t)
            {
                Log.i(TAG, "onFailure");
            }
        });
    }

    // 设置hint字体大小
    private void setSearchHint()
    {
        // One span covers the whole hint string, so only the hint renders at SEARCH_HINT_SIZE
        // while typed text keeps the EditText's own size.
        SpannableString ss = new SpannableString(getResources().getString(R.string.search_tips));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(SEARCH_HINT_SIZE, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ss2 = new SpannedString(ss);
        searchEditText.setHint(ss2);
    }

    private void bindViews()
    {
        searchBar = (RelativeLayout) findViewById(R.id.search_main_bar);
        contentContainer = (FrameLayout) findViewById(R.id.search_main);
        searchEditText = (EditText) findViewById(R.id.search_content);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cleanButton = (ImageView) findViewById(R.id.clean_search_btn);
        // Needs searchEditText, so it runs after the lookups above.
        setSearchHint();
        // 显示键盘
        KeyboardHelper.showKeyboardDelayed(this, searchEditText);
        // The listeners attach to the views just looked up; the buttons and the edit text would
        // still be null before those lookups.
        setupListeners();
    }

    private void initHistoryView()
    {
        // Inflated with no parent; it is attached to contentContainer only when shown.
        historyView = LayoutInflater.from(this).inflate(R.layout.ac_search_main_layout, null);
        historyListView = (ListView) historyView.findViewById(R.id.history_list);
        View headView = LayoutInflater.from(this).inflate(R.layout.hot_search_list_head_layout, null);
        hotWordsLayout = (FlowLayout) headView.findViewById(R.id.hot_words_linear);
        // The hot-words FlowLayout sits in a list header, so it scrolls together with the history
        // rows.
        historyListView.addHeaderView(headView);
    }

    private void setupResultTabs()
    {
        resultView = LayoutInflater.from(context).inflate(R.layout.search_result_layout, null);
        //1.获取视图
        //获取Tab分类栏
        TabLayout tabLayout = (TabLayout) resultView.findViewById(R.id.search_bar);
        //获取ViewPager
        viewPager = (ViewPager) resultView.findViewById(R.id.search_page);
        //2.设置tab栏标题
        String ACGStr = getResources().getString(R.string.home_acg_str);
        String recreationStr = getResources().getString(R.string.home_recreation_str);
        String newsStr = getResources().getString(R.string.home_information_str);
        // Fixed mode spreads the three tabs across the full width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //添加tab栏标题
        tabLayout.addTab(tabLayout.newTab().setText(ACGStr));
        tabLayout.addTab(tabLayout.newTab().setText(recreationStr));
        tabLayout.addTab(tabLayout.newTab().setText(newsStr));
        //创建适配器,设置数据源
        fragments = new ArrayList<>();
        acgFragment = new SearchResultFragment();
        fragments.add(acgFragment);
        recreationFragment = new SearchFunItemFragment();
        fragments.add(recreationFragment);
        newsFragment = new SearchNewsFragment();
        fragments.add(newsFragment);
        // Titles follow the same order as the fragments: position 0 is ACG, 1 is recreation and 2
        // is news, matching PAGE_ACG, PAGE_RECREATION and PAGE_NEWS.
        tabTitles.add(ACGStr);
        tabTitles.add(recreationStr);
        tabTitles.add(newsStr);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        //切换页面时检索搜索结果
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(final int position)
            {
                if (searchEditText != null)
                {
                    dispatchSearch(position, searchEditText.getText().toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state)
            {

            }
        });
        // setupWithViewPager rebuilds the tabs from the pager adapter's page titles, which is why
        // tabTitles must line up with the fragments.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void showResultView()
    {
        // The container holds one child at a time. Removing first matters because adding a view
        // that still has a parent throws.
        contentContainer.removeAllViews();
        if (resultView != null)
        {
            contentContainer.addView(resultView);
            // 隐藏键盘
            CommonUtils.hideSoftInput(context, searchEditText);
        }
    }

    private void dispatchSearch(final int position, final String word)
    {
        // Trimmed here, so " cat " searches "cat" and a blank string sends no request.
        final String key = word.trim();
        if (!key.isEmpty())
        {
            Log.i(TAG, "page type:" + position);
            // A position outside 0 to 2 matches no case and sends no request.
            switch (position)
            {
                case PAGE_ACG: // Acg搜索
                    searchAcg(key);
                    break;

                case PAGE_NEWS: // 资讯搜索
                    searchNews(key);
                    break;

                case PAGE_RECREATION: // 娱乐搜索
                    searchRecreation(key);
                    break;
            }
        }
    }

    private void showHistoryView()
    {
        // Same swap as showResultView, in the other direction: history goes back into the emptied
        // container and the keyboard is shown again.
        contentContainer.removeAllViews();
        if (historyView != null)
        {
            contentContainer.addView(historyView);
            // 显示键盘
            KeyboardHelper.showKeyboardDelayed(this, searchEditText);
        }
    }

    private void setupListeners()
    {
        // 清除文字，并显示全部历史记录
        cleanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View arg0)
            {
                // Setting empty text also fires the TextWatcher, which hides the clean button on
                // its own as well.
                searchEditText.setText("");
                cleanButton.setVisibility(View.GONE);
                // History is reloaded before it is shown, so rows saved by earlier searches
                // appear.
                loadHistory();
                showHistoryView();
            }
        });
        // 取消按钮，关闭键盘并收起搜索栏
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View arg0)
            {
                CommonUtils.hideSoftInput(context, searchEditText);
                // Hides the keyboard and slides the bar out over 200 ms, which closes the screen.
                // It uses a shorter duration than the 650 ms entry animation.
                CommonUtils.animateViewSlide(context, searchBar, false, 200);
            }
        });
        // 点击键盘上的搜索
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
            {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String key = searchEditText.getText().toString().trim();
                    // The trimmed text decides whether to search, while the untrimmed text is
                    // passed on; dispatchSearch and saveSearchHistory both trim it again.
                    if (key != null && !key.equals(""))
                    {
                        if (viewPager != null)
                        {
                            // 搜索
                            performSearch(searchEditText.getText().toString());
                        }
                    }
                    // The search action is reported as handled even for blank input, so the editor
                    // does not fall back to its default action.
                    handled = true;
                }
                return handled;
            }
        });
        // 监听编辑框变化
        searchEditText.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {
                // Shows the clean button only while the text has non-blank content, so typing only
                // spaces keeps it hidden.
                String key = searchEditText.getText().toString().trim();
                if (key == null || key.equals(""))
                {
                    cleanButton.setVisibility(View.GONE);
                }
                else
                {
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {
            }

            public void afterTextChanged(final Editable s)
            {
            }
        });
    }

    private void fillSearchBox(final String content)
    {
        // setText fires the TextWatcher, so the clean button appears for the filled word.
        searchEditText.setText(content);
        Editable etext = searchEditText.getText();
        // Puts the cursor at the end of the new text.
        searchEditText.setSelection(etext.length());
    }

    private void performSearch(final String content)
    {
        // Saving happens before the request, so the term is recorded even if the request later
        // fails.
        saveSearchHistory(content); // 保存本次搜索
        // Searches only the page currently shown; the other pages send their requests when
        // selected.
        dispatchSearch(viewPager.getCurrentItem(), content);
    }

    // 清空历史记录
    private void clearHistory()
    {
        // Clears the list in place, including the clear-all row, so the adapter shows no rows.
        historyList.clear();
        if (historyAdapter != null)
        {
            historyAdapter.notifyDataSetChanged();
        }
        DataLoader.deleteAll(SearchHistory.class);
    }

    // 移除某条历史记录
    public void removeHistoryItem(final int position)
    {
        if (historyList != null)
        {
            // Deletes every stored record whose content equals the row's text, then drops that row
            // from the list.
            DataLoader.delete(SearchHistory.class, CONTENT_KEY, new String[]{historyList.get(position).content});
            historyList.remove(position);
            // If only the clear-all row is left, it goes too. For example, one record plus
            // clear-all is size 2; removing the record leaves size 1, and then the list is emptied
            // to 0.
            if (historyList.size() == 1)
            {
                historyList.clear();
            }
            historyAdapter.notifyDataSetChanged();
        }

    }

    // 加载全部历史记录,并在末尾加入清空历史选项
    private void loadHistory()
    {
        // Ordered by the time field, which saveSearchHistory sets both on insert and on a repeated
        // search.
        historyList = DataLoader.queryAll(SearchHistory.class, "time");
        if (historyList != null && historyList.size() > 0)
        {
            // This entry has only content set and is never stored; getView treats the last
            // position as this row.
            SearchHistory clean = new SearchHistory();
            clean.content = getResources().getString(R.string.clean_all_histroy);
            historyList.add(clean);
        }

    }

    // 保存本次搜索
    private void saveSearchHistory(final String content)
    {
        String[] selectArgs = new String[]{content.trim()};
        // 不为空则保存
        if (!selectArgs[0].isEmpty())
        {
            // 查询选定条件下的数据
            List<SearchHistory> checkList = DataLoader.query(SearchHistory.class, CONTENT_KEY, selectArgs);
            // A repeated term only gets a new time; only a new term is inserted, so the same
            // content is not stored twice.
            if (checkList == null || checkList.size() == 0)
            {
                // 无记录则插入
                // 最多不超过10条记录
                if (historyList.size() > 10)
                {
                    DataLoader.delete(SearchHistory.class, CONTENT_KEY,
                            new String[]{historyList.get(historyList.size() - 2).content});
                }
                insertHistory(selectArgs[0]);
            }
            else
            {
                // 有记录则更新，将最新搜索时间更新为当前时间
                checkList.get(0).time = System.currentTimeMillis();
                // The matched record's time, just set to now, is written back through
                // DataLoader.update.
                DataLoader.update(checkList.get(0));
            }
            // Reloaded after each save, so the next save's 10-entry check sees this one.
            loadHistory();
            historyAdapter.notifyDataSetChanged();
        }
    }

    // 插入一条历史记录
    private void insertHistory(final String word)
    {
        // A record carries only the trimmed word and the current time in milliseconds.
        SearchHistory history = new SearchHistory();
        history.content = word;
        history.time = System.currentTimeMillis();
        DataLoader.insert(history);
    }

    /**
     * Binds historyList into rows: ordinary rows search for or delete one record, and the last row
     * clears all of them.
     */
    class HistoryAdapter extends BaseAdapter
    {
        private Context context;

        public HistoryAdapter(final Context context)
        {
            super();
            this.context = context;
        }

        @Override
        public int getCount()
        {
            // Reads the activity's field on every call, so a list swapped in by loadHistory is
            // used once the list next redraws.
            return historyList == null ? 0 : historyList.size();
        }

        @Override
        public Object getItem(final int position)
        {
            return historyList == null ? null : historyList.get(position);
        }

        @Override
        public long getItemId(final int position)
        {
            // Ids are just positions; rows have no stable id.
            return position;
        }

        /**
         * Holds the two child views of a row, stored on the row with setTag so a recycled row
         * skips findViewById.
         */
        public class ViewHolder
        {
            TextView contentText;
            ImageView deleteButton;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            ViewHolder viewHolder;

            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_history_search_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.search_item);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 最后一条为全部删除选项
            if (position + 1 == historyList.size())
            {
                viewHolder.contentText.setText(historyList.get(position).content);
                viewHolder.contentText.setGravity(Gravity.CENTER);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.contentText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        clearHistory();
                    }
                });
            }
            else
            {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.contentText.setText(historyList.get(position).content);
                viewHolder.contentText.setGravity(Gravity.LEFT);
                // The word is captured when the row is bound, so a click searches the text this
                // row was bound with.
                final String word = viewHolder.contentText.getText().toString(); // 搜索词
                viewHolder.contentText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        performSearch(word);
                        fillSearchBox(word);
                    }
                });
                // 删除单条历史
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        // position is captured at bind time; the notifyDataSetChanged call in
                        // removeHistoryItem rebinds the rows with updated positions.
                        removeHistoryItem(position);
                    }
                });
            }
            return convertView;
        }
    }
}
