/*
 * Exercises the search screen: open() reaches it from the main screen's search icon, and type()
 * enters a word and fires the keyboard's search action. Result pages are found by the tag
 * FragmentPagerAdapter gives each page, "android:switcher:" plus the pager id and position;
 * results() waits until that page's count text equals the expected string before reading names.
 * addTwelve grows the backend stores so a word has a second page, and history() reads the stored
 * searches, which tests expect newest first. Together they check results per tab, paging that
 * restarts for each new word, recovery from a failed page, history order and limit, blank words
 * and clearing.
 */
package cn.garteno.acg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.News;
import cn.garteno.acg.core.entities.Recreation;
import cn.garteno.acg.core.entities.SearchHistory;
import cn.garteno.acg.home.activity.FunDetailsActivity;
import cn.garteno.acg.home.data.ComicModel;
import cn.garteno.acg.home.search.AcgSearchActivity;
import cn.garteno.acg.home.search.FlowLayout;
import cn.garteno.acg.main.activity.MainActivity;

public class SearchTest extends HomeTestSupport {
    /**
     * Set by open(); every test calls it before reading these fields.
     */
    AcgSearchActivity search;
    FlowLayout hotWords;

    /**
     * The search activity is built from the intent the icon click started, and the wait for
     * hot-word chips marks the end of its first load.
     */
    private void open() {
        MainActivity main = home();
        main.findViewById(R.id.img_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        search = Robolectric.buildActivity(AcgSearchActivity.class, intent).setup().get();
        hotWords = search.findViewById(R.id.hot_words_linear);
        idleUntil(() -> hotWords.getChildCount() > 0);
    }

    /**
     * onEditorAction with the search action starts the search the same way the keyboard's search
     * key does.
     */
    private void type(String word) {
        EditText box = search.findViewById(R.id.search_content);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The names on result tab i once its answer is shown. */
    private List<String> results(int tab, String count) {
        String tag = "android:switcher:" + R.id.search_page + ":" + tab;
        idleUntil(() -> {
            Fragment f = search.getSupportFragmentManager().findFragmentByTag(tag);
            // A pager page's fragment or view may not exist yet, so both are null-checked before
            // its count text is compared.
            return f != null && f.getView() != null && count.equals(((TextView) f.getView().findViewById(R.id.find_counts)).getText().toString());
        });
        List<String> names = new ArrayList<>();
        for (ViewModel vm : items(list(tab))) {
            // Anything that is neither a comic nor a fun item is cast to News, so any other view
            // model type would throw ClassCastException here.
            names.add(vm instanceof ComicModel ? ((ComicModel) vm).name : vm instanceof Recreation ? ((Recreation) vm).name : ((News) vm).name);
        }
        return names;
    }

    private RecyclerView list(int tab) {
        Fragment page = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.search_page + ":" + tab);
        // The result RecyclerView is the first child of the page's refresh layout.
        return (RecyclerView) ((ViewGroup) page.getView().findViewById(R.id.refresh)).getChildAt(0);
    }

    private static List<String> history() {
        List<String> words = new ArrayList<>();
        // Entries come back sorted by their time field, which is what gives the newest-first order
        // the tests assert.
        for (SearchHistory h : DataLoader.queryAll(SearchHistory.class, "time")) words.add(h.content);
        return words;
    }

    @Test
    public void aKeywordFindsItsItemsOnEachTab() {
        open();
        // six hot words, the empty one gets no chip
        assertEquals(5, hotWords.getChildCount());
        type("萤火虫");
        assertEquals(List.of("萤火虫动漫游戏嘉年华"), results(0, "共找到1条结果"));

        ViewPager tabs = search.findViewById(R.id.search_page);
        tabs.setCurrentItem(1);
        assertEquals(List.of(), results(1, "共找到0条结果"));
        // Hot-word chip 3 runs its own word as a search, which is why that word shows up second in
        // the history below.
        hotWords.getChildAt(3).performClick();
        assertEquals(List.of("动漫歌曲翻唱", "同人曲翻唱"), results(1, "共找到2条结果"));

        tabs.setCurrentItem(2);
        assertEquals(List.of(), results(2, "共找到0条结果"));
        // The padded word is stored trimmed: the history shows "cos" and no spaces.
        type(" cos ");
        assertEquals(List.of("COS摄影小技巧", "COS服制作教程"), results(2, "共找到2条结果"));
        assertEquals(List.of("cos", "翻唱", "萤火虫"), history());

        // the fun tab finds the web fun item too, and it opens its details
        tabs.setCurrentItem(1);
        // Going back to tab 1 shows results for the latest word, cos, found by that search across
        // all tabs.
        assertEquals(List.of("COS舞台剧精选", "COS变装秀", "漫展现场COS", "网页活动：COS大赛"), results(1, "共找到4条结果"));
        RecyclerView funs = list(1);
        funs.measure(0, 0);
        funs.layout(0, 0, 1080, 4000);
        // Position 3 is the web fun item; from search it opens FunDetailsActivity, while on the
        // home feed it opens the banner page.
        funs.findViewHolderForAdapterPosition(3).itemView.performClick();
        FunDetailsActivity details = Robolectric.buildActivity(FunDetailsActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        idleUntil(() -> "网页活动：COS大赛".equals(((TextView) details.findViewById(R.id.tv_fun_details_title)).getText().toString()));
    }

    /** Twelve more items named 批量验证1..12 in each of the given stores, copied from their first item. */
    private void addTwelve(String... stores) {
        for (String name : stores) {
            JsonArray items = server.store.array(name);
            for (int i = 1; i <= 12; i++) {
                // deepCopy keeps the new ids and names off the first item; the ids 901 to 912 keep
                // the twelve copies distinct.
                JsonObject item = items.get(0).getAsJsonObject().deepCopy();
                item.addProperty("id", 900 + i);
                item.addProperty("name", "批量验证" + i);
                items.add(item);
            }
        }
    }

    @Test
    public void eachNewWordPagesFromItsFirstPageOnEveryTab() {
        addTwelve("home_comics", "home_recreations", "home_news");
        // What cos finds on tabs 0, 1 and 2, taken from the first test's results.
        String[] cos = {"共找到1条结果", "共找到4条结果", "共找到2条结果"};
        open();
        for (int tab = 0; tab < 3; tab++) {
            // the result tabs show from the first search on
            if (tab > 0) ((ViewPager) search.findViewById(R.id.search_page)).setCurrentItem(tab);
            // The second batch search comes after cos, so if the page number from the first batch
            // search were kept, the count checks below would fail.
            for (String word : new String[]{"批量验证", "cos", "批量验证"}) {
                type(word);
                if (word.equals("cos")) {
                    results(tab, cos[tab]);
                    continue;
                }
                // Twelve matches show ten on the first page; the pull must bring the last two,
                // making 12 rows.
                assertEquals(10, results(tab, "共找到12条结果").size());
                View page = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.search_page + ":" + tab).getView();
                NewUIRefreshLayout refresh = page.findViewById(R.id.refresh);
                RecyclerView list = (RecyclerView) refresh.getChildAt(0);
                pullUp(refresh, list);
                idleUntil(() -> list.getAdapter().getItemCount() == 12);
                assertEquals("批量验证12", results(tab, "共找到12条结果").get(11));
            }
        }
    }

    @Test
    public void aFailedComicOrNewsPageEndsItsLoadAndIsAskedForAgain() {
        // Only comics and news are grown, since the loop visits tabs 0 and 2 (tab = 2 * k).
        addTwelve("home_comics", "home_news");
        String[] paths = {"comic/search", "news/search"};
        open();
        type("批量验证");
        for (int k = 0; k < 2; k++) {
            int tab = 2 * k;
            if (tab > 0) ((ViewPager) search.findViewById(R.id.search_page)).setCurrentItem(tab);
            assertEquals(10, results(tab, "共找到12条结果").size());
            NewUIRefreshLayout refresh = (NewUIRefreshLayout) list(tab).getParent();
            // While the path fails, the pull ends once the refresh layout's private
            // footerRefreshing flag, read through reflection, turns false again.
            AppTestSupport.withServerError(server, paths[k], () -> {
                pullUp(refresh, list(tab));
                idleUntil(() -> !ReflectionHelpers.<Boolean>getField(refresh, "footerRefreshing"));
            });
            // The same pull after the failure must still load rows 11 and 12, so the failed page
            // is requested again.
            pullUp(refresh, list(tab));
            idleUntil(() -> list(tab).getAdapter().getItemCount() == 12);
            assertEquals("批量验证12", results(tab, "共找到12条结果").get(11));
        }
    }

    @Test
    public void searchesAreKeptNewestFirstOnceEachAndTenAtMost() throws InterruptedException {
        // Ten old entries with times 1 to 10 fill the history to its limit before the test types
        // anything.
        for (int i = 1; i <= 10; i++) {
            SearchHistory h = new SearchHistory();
            h.content = "旧词" + i;
            h.time = i;
            DataLoader.insert(h);
        }
        open();
        type("同人");
        // The pause keeps the two searches' stored times apart, so their order is fixed.
        Thread.sleep(5);
        type("国漫");
        // Twelve entries are cut to ten: the two oldest (times 1 and 2) go, so the oldest left is
        // the third old word.
        assertEquals(10, history().size());
        assertEquals(List.of("国漫", "同人", "旧词10"), history().subList(0, 3));
        assertEquals("旧词3", history().get(9));
        Thread.sleep(5);
        // The trailing space is trimmed, and the existing entry moves to the front instead of
        // being added again, so the size stays ten.
        type("同人 ");
        assertEquals(List.of("同人", "国漫"), history().subList(0, 2));
        assertEquals(10, history().size());
    }

    @Test
    public void blankWordsAreNotSearchedAndClearingEmptiesTheHistory() {
        open();
        type("   ");
        AppTestSupport.idleFor(500);
        assertEquals(List.of(), history());
        ViewGroup content = search.findViewById(R.id.search_main);
        // After a blank word the first child is still the history ListView, so no result pages
        // were shown.
        assertTrue(content.getChildAt(0) instanceof ListView);

        type("COS");
        results(0, "共找到1条结果");
        type("同人");
        results(0, "共找到2条结果");
        search.findViewById(R.id.clean_search_btn).performClick();
        ListView list = search.findViewById(R.id.history_list);
        idle();
        // header (hot words), 同人, COS, then the "clear all" row
        assertEquals(4, list.getCount());
        // getChildAt counts from the first visible row, so the clear row's index is 3 minus that
        // offset.
        View clear = list.getChildAt(3 - list.getFirstVisiblePosition());
        assertEquals("清空历史记录", ((TextView) clear.findViewById(R.id.search_item)).getText().toString());
        clear.findViewById(R.id.search_item).performClick();
        idle();
        assertEquals(List.of(), history());
        // Only the hot-word header row remains after clearing.
        assertEquals(1, list.getCount());

        search.findViewById(R.id.cancel_btn).performClick();
        idle();
        assertTrue(search.isFinishing());
    }
}
