/*
 * Drives the skill tab fragment against the in-process TestServer, with one test account signed in
 * before each test. The first test waits for the three lists and the banner to fill, checks their
 * first rows, and then follows both "all" links. The videos link is checked only for the intent it
 * starts. The news link is opened as AllLearnActivity, where scrolling to the tenth row pulls in a
 * second page. The second test makes the tab's four requests fail, heals them, and checks that
 * choosing the tab again reloads it.
 */
package com.exam.hnxny.enterprise.learning;

import static com.exam.hnxny.enterprise.learning.Screens.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.AllLearnActivity;
import com.exam.hnxny.enterprise.activity.AllVideoActivity;
import com.exam.hnxny.enterprise.fragment.SkillFragment;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SkillFragmentTest {
    /**
     * Runs before each test, so each one starts with the server up and the same account signed in.
     */
    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    @Test
    public void theTabShowsBannerTypesNewsAndVideosAndMoreLoadsPageAfterPage() {
        SkillFragment tab = new SkillFragment();
        FragmentActivity activity = hostTab(tab);
        View view = tab.getView();
        // The three lists load separately, so all three are awaited before any row is read: 3
        // types, and 5 news items and 5 videos on the first page.
        TestServer.await(() -> rows(view, R.id.type_recycler_view) == 3 && rows(view, R.id.learn_recycler_view) == 5
                && rows(view, R.id.video_recycler_view) == 5);
        RecyclerView types = list(view, R.id.type_recycler_view);
        assertEquals("安全法规", text(types, 0, R.id.type_tv));
        assertEquals("事故案例", text(types, 2, R.id.type_tv));
        RecyclerView news = list(view, R.id.learn_recycler_view);
        assertEquals("临时用电操作规程", text(news, 0, R.id.title_tv));
        assertEquals("操作规程", text(news, 0, R.id.news_type_tv));
        assertEquals("2024-04-05", text(news, 0, R.id.date_tv));
        RecyclerView videos = list(view, R.id.video_recycler_view);
        assertEquals("临时用电示范", text(videos, 0, R.id.title_tv));
        // The banner view keeps its ViewPager as its first child, which is read directly from
        // there.
        ViewPager banner = (ViewPager) ((ViewGroup) view.findViewById(R.id.skill_banner)).getChildAt(0);
        // The banner's adapter and images arrive after the lists, so the pager is awaited on its
        // own until its first page has a drawable.
        TestServer.await(() -> banner.getAdapter() != null && banner.getChildCount() > 0
                && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        assertEquals(2, banner.getAdapter().getCount());

        view.findViewById(R.id.video_spilit).findViewById(R.id.to_all_tv).performClick();
        // The videos link passes type 1 to the video list.
        assertEquals(1, started(activity, AllVideoActivity.class).getIntExtra("type", 0));
        view.findViewById(R.id.learn_split).findViewById(R.id.to_all_tv).performClick();
        AllLearnActivity all = open(AllLearnActivity.class, started(activity, AllLearnActivity.class));
        // The full news list shows a first page of 10 rows before any scrolling.
        TestServer.await(() -> rows(all.getWindow().getDecorView(), R.id.recycler_view) == 10);
        RecyclerView allNews = all.findViewById(R.id.recycler_view);
        // Scrolling to the last of the 10 rows and idling starts the next page; the count going
        // from 10 to 12 means that page holds 2 rows.
        allNews.scrollToPosition(9);
        idle(100);
        TestServer.await(() -> allNews.getAdapter().getItemCount() == 12);
        assertEquals("安全生产法要点", text(list(all, R.id.recycler_view), 11, R.id.title_tv));
    }

    @Test
    public void aTabThatFailedToLoadLoadsWhenChosenAgain() {
        // These are the four requests the tab makes while loading, and each failure shows one
        // toast, so four are awaited.
        String[] parts = {"newsType/findNewsTypeByParent", "news/findNewsListByParentType",
                "videoNews/findVideoNewsPageByParentType", "fileUpload/findBannerImageList"};
        for (int i = 0; i < parts.length; i++) {
            // Even indexes are refused with -1 and odd indexes with 1, so both refusal codes are
            // mixed in one load.
            TestServer.refuse(Resource.url + parts[i], i % 2 == 0 ? -1 : 1);
        }
        SkillFragment tab = new SkillFragment();
        // The host's content view holds a ViewPager as its first child, and the tab is chosen
        // again by switching its pages.
        ViewPager pager = (ViewPager) ((ViewGroup) hostTab(tab).findViewById(android.R.id.content)).getChildAt(0);
        TestServer.await(() -> ShadowToast.shownToastCount() == 4);
        for (String part : parts) {
            TestServer.heal(Resource.url + part);
        }
        // Going to page 0 and back to page 1 without animation chooses the tab again. The 600 ms
        // idle lets the reload run before the news rows are awaited.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        idle(600);
        TestServer.await(() -> rows(tab.getView(), R.id.learn_recycler_view) == 5);
    }
}
