package com.exam.hnxny.enterprise.points;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.adapter.FragmentAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a screen shows, read as the user reads it. */
final class Ui {
    private Ui() {
    }

    /** The texts of the visible text views under the view, in order, joined by spaces. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first text view under the view that shows the text, or null. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows a list shows, each as its texts. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The page of a tab of the screen's view pager, once its fragment has started. */
    static View tab(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        wait(600);
        return ((FragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The list of a tab, once its refresh has brought rows. */
    static RecyclerView list(Activity activity, int index) {
        RecyclerView list = tab(activity, index).findViewById(R.id.recycler_view);
        TestServer.await(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Lets the time of a delayed refresh pass. */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
