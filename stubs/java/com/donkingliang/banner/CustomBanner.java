/*
 * Stand-in for com.donkingliang.banner.CustomBanner, which no registry here serves: a view that
 * pages through its data with a ViewPager; a ViewCreator makes and fills each page, and a tap on a
 * page goes to the OnPageClickListener.
 */
package com.donkingliang.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class CustomBanner extends FrameLayout {

    public interface ViewCreator<T> {
        View createView(Context context, int position);

        void updateUI(Context context, View view, int position, T t);
    }

    public interface OnPageClickListener {
        void onPageClick(int position, Object o);
    }

    private final ViewPager pager;
    private OnPageClickListener listener;

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Pages run from first to last with no wrap-around, unlike the library's banner, which loops
     * them.
     */
    public <T> CustomBanner setPages(final ViewCreator<T> creator, final List<T> data) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = creator.createView(getContext(), position);
                creator.updateUI(getContext(), view, position, data.get(position));
                view.setOnClickListener(v -> {
                    if (listener != null) listener.onPageClick(position, data.get(position));
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }
        });
        return this;
    }

    public CustomBanner setOnPageClickListener(OnPageClickListener listener) {
        this.listener = listener;
        return this;
    }
}
