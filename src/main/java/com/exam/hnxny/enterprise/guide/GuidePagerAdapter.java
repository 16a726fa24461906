/*
 * Turns a list of image resource ids into swipeable pages. The constructor inflates one page per
 * id up front, sets that id as the page background and keeps the views in the same order. The
 * ViewPager then attaches and detaches these prebuilt views by position, so the page count is the
 * list size and no page is inflated again. The listener passed in goes to the final page's button.
 */
package com.exam.hnxny.enterprise.guide;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.exam.hnxny.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private List<Integer> data;
    /**
     * Filled once in the constructor; index i holds the page built for data.get(i).
     */
    private List<View> pages = new ArrayList<View>();
    private Context context;

    private View.OnClickListener btnOnclickListener;

    public GuidePagerAdapter(Context context,
            List<Integer> data, View.OnClickListener btnOnclickListener) {
        super();
        this.context = context;
        this.data = data;
        this.btnOnclickListener = btnOnclickListener;
        // Must run in the constructor, since getCount reads pages and the ViewPager may ask for
        // the count as soon as the adapter is set; an empty id list leaves zero pages.
        viewsForData();
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The same view object is handed out on every visit; destroyItem has to detach it first,
        // because a View that already has a parent cannot be added again.
        View view =  pages.get(position);
        ((ViewPager) container).addView(view);
        return view;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }


    private void viewsForData()
    {
        int count = data.size();
        for (int i = 0 ; i < count; i++)
        {
            Integer imgId = data.get(i);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(
                    R.layout.layout_guide_pager, null);

            ImageView iv = (ImageView) view.findViewById(R.id.iv_bg);
            iv.setBackgroundResource(imgId);
            // Example: three ids give i = 0, 1, 2, and only i = 2 equals count - 1; with a single
            // id, page 0 is both first and last and gets the button.
            Button btn = (Button) view.findViewById(R.id.btn_complete);
            // only the last page shows the finish button
            if (i == (count -1))
            {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(btnOnclickListener);
            }
            else
                btn.setVisibility(View.GONE);
            pages.add(view);
        }
    }

}
