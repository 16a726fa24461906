/*
 * Opens learning screens and fragments directly, with the extras they read. These are
 * LearnSubActivity with a tab per child type, NewMixFragment with its types, news, videos and
 * banner, and InformationLibraryFragment with its four entries. Each test starts TestServer and
 * signs in first. Fragments are shown with Screens.host, and list checks wait on row counts
 * because the lists fill from asynchronous replies.
 */
package com.exam.hnxny.enterprise.learning;

import static com.exam.hnxny.enterprise.learning.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.AllLearnActivity;
import com.exam.hnxny.enterprise.activity.LearnSubActivity;
import com.exam.hnxny.enterprise.exam.document.PdfCatalogActivity;
import com.exam.hnxny.enterprise.exam.expert_consult.ExpertQuestionActivity;
import com.exam.hnxny.enterprise.exam.question_answer.QuestionAndAnswerActivity;
import com.exam.hnxny.enterprise.fragment.InformationLibraryFragment;
import com.exam.hnxny.enterprise.fragment.NewMixFragment;
import com.exam.hnxny.enterprise.util.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The learning parts that nothing in the tree starts, opened with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class OtherPartsTest {
    @Before
    public void setUp() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    @Test
    public void learnSubShowsATabAndAPageOfNewsPerChildType() {
        LearnSubActivity sub = open(LearnSubActivity.class, new Intent().putExtra("type", 1).putExtra("typeName", "在线学习"));
        TabLayout tabs = sub.findViewById(R.id.tablayout);
        // Tabs are added when the child types arrive, so the test waits for all three before
        // reading their titles.
        TestServer.await(() -> tabs.getTabCount() == 3);
        assertEquals("在线学习", text(sub.findViewById(R.id.title), R.id.title_tv));
        assertEquals("安全法规", tabs.getTabAt(0).getText().toString());
        assertEquals("事故案例", tabs.getTabAt(2).getText().toString());
        ViewPager pager = sub.findViewById(R.id.view_pager);
        // The first fragment in the manager is the page of the first tab, which the pager shows at
        // item 0.
        View page = sub.getSupportFragmentManager().getFragments().get(0).getView();
        TestServer.await(() -> rows(page, R.id.learn_recycler_view) == 5 && rows(page, R.id.video_recycler_view) == 5);
        assertEquals("安全生产许可条例", text(list(page, R.id.learn_recycler_view), 0, R.id.title_tv));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void newsAndVideoPagesThatFailedToLoadLoadOnTheNextPull() throws Exception {
        String news = Resource.url + "news/findNewsListByParentType";
        String videos = Resource.url + "videoNews/findVideoNewsPageByParentType";
        // Both list requests are refused before anything opens, so the first loads of the sub page
        // meet the refusals.
        TestServer.refuse(news, -1);
        TestServer.refuse(videos, 1);
        LearnSubActivity sub = open(LearnSubActivity.class, new Intent().putExtra("type", 1).putExtra("typeName", "在线学习"));
        TestServer.await(() -> !sub.getSupportFragmentManager().getFragments().isEmpty());
        View page = sub.getSupportFragmentManager().getFragments().get(0).getView();
        NewMixFragment mix = new NewMixFragment();
        // Hosted while both refusals still hold, so its first load meets them too.
        host(mix);
        replied();
        // Pulls while still refused; these failed pulls must not stop a later pull from loading.
        pull(page);
        pull(mix.getView());
        replied();
        // After healing, one more pull of each page has to fill both; the awaited row counts show
        // that both pages recovered.
        TestServer.heal(news);
        TestServer.heal(videos);
        pull(page);
        pull(mix.getView());
        TestServer.await(() -> rows(page, R.id.learn_recycler_view) == 5 && rows(page, R.id.video_recycler_view) == 5
                && rows(mix.getView(), R.id.learn_recycler_view) == 4 && rows(mix.getView(), R.id.video_recycler_view) == 2);
    }

    @Test
    public void newMixShowsThePartyTypesNewsVideosAndBanner() {
        NewMixFragment mix = new NewMixFragment();
        FragmentActivity activity = host(mix);
        View view = mix.getView();
        TestServer.await(() -> rows(view, R.id.type_recycler_view) == 2 && rows(view, R.id.learn_recycler_view) == 4
                && rows(view, R.id.video_recycler_view) == 2);
        assertEquals("党建新闻", text(list(view, R.id.type_recycler_view), 0, R.id.type_tv));
        assertEquals("支部学习会议纪要", text(list(view, R.id.learn_recycler_view), 0, R.id.title_tv));
        // The banner's ViewPager is its first child, and its adapter is set only once the banner
        // reply is handled, so it is awaited.
        ViewPager banner = (ViewPager) ((ViewGroup) view.findViewById(R.id.skill_banner)).getChildAt(0);
        TestServer.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
        // to_all_tv in the learn split starts AllLearnActivity with type 2.
        view.findViewById(R.id.learn_split).findViewById(R.id.to_all_tv).performClick();
        assertEquals(2, started(activity, AllLearnActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void theLibraryOpensItsFourScreens() {
        InformationLibraryFragment library = new InformationLibraryFragment();
        FragmentActivity activity = host(library);
        View view = library.getView();
        // The layouts are tapped in the order 1, 3, 2, 4, and each started intent is read right
        // after its tap, so started always takes the one that this tap began.
        view.findViewById(R.id.library_layout1).performClick();
        open(QuestionAndAnswerActivity.class, started(activity, QuestionAndAnswerActivity.class));
        view.findViewById(R.id.library_layout3).performClick();
        open(ExpertQuestionActivity.class, started(activity, ExpertQuestionActivity.class));
        view.findViewById(R.id.library_layout2).performClick();
        // Layout 2 is checked only for its TYPE1 extra; the catalog from layout 4 is opened and
        // its title is checked.
        assertEquals(PdfCatalogActivity.TYPE1, started(activity, PdfCatalogActivity.class).getStringExtra("type"));
        view.findViewById(R.id.library_layout4).performClick();
        PdfCatalogActivity catalog = open(PdfCatalogActivity.class, started(activity, PdfCatalogActivity.class));
        assertEquals("规范标准", text(catalog.getWindow().getDecorView(), R.id.title_text));
    }
}
