/*
 * Supplies one LearnFragment page per news type to a pager and passes each type's id to its
 * fragment as the "parentId" argument; the page count follows the size of the list, and a null
 * list gives no pages.
 */
package com.exam.hnxny.enterprise.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.exam.hnxny.enterprise.entity.NewsType;
import com.exam.hnxny.enterprise.fragment.LearnFragment;

import java.util.List;

public class LearnFragmentAdapter extends FragmentPagerAdapter {

    private List<NewsType> newsTypeList;

    public LearnFragmentAdapter(FragmentManager fm, List<NewsType> newsTypeList) {
        super(fm);
        this.newsTypeList = newsTypeList;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call; FragmentPagerAdapter calls getItem only when it
        // holds no fragment yet for that position.
        Fragment fragment = new LearnFragment();

        Bundle bundle = new Bundle();
        NewsType newsType = newsTypeList.get(position);
        bundle.putInt("parentId",newsType.getNewsTypeId());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getCount() {
        return newsTypeList == null?0:newsTypeList.size();
    }


}
