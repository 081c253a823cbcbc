/*
 * A write-log menu screen with day, week and month rows, each opening DailyPaperActivity with an
 * int "flag" extra that selects the paper type. Day sends 1, week sends 2 and month sends 3.
 * ButterKnife binds the rows in onCreateView and unbinds them in onDestroyView.
 */
package com.jaldevo.pingyumanagementsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.activity.DailyPaperActivity;

public class WriteLogFragment extends Fragment {

    @BindView(R.id.ll_day_paper)
    LinearLayout llDayPaper;
    @BindView(R.id.ll_month_paper)
    LinearLayout llMonthPaper;
    @BindView(R.id.ll_week_paper)
    LinearLayout llWeekPaper;
    /**
     * Holds the ButterKnife binding from onCreateView until onDestroyView releases it.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_write_log,container,false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

   @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.ll_day_paper, R.id.ll_month_paper, R.id.ll_week_paper})
    public void onViewClicked(View view) {
        // The flag values follow day, week, month, not the order of the case labels, so the month
        // row sends 3 and the week row sends 2.
        switch (view.getId()) {
            case R.id.ll_day_paper:
                Intent i1 = new Intent(getActivity(), DailyPaperActivity.class);
                i1.putExtra("flag",1);
                startActivity(i1);
                // Every branch applies the same enter and exit animations as WorkFragment's tiles.
                getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            case R.id.ll_month_paper:
                Intent i3 = new Intent(getActivity(), DailyPaperActivity.class);
                i3.putExtra("flag",3);
                startActivity(i3);
                getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
            case R.id.ll_week_paper:
                Intent i2 = new Intent(getActivity(), DailyPaperActivity.class);
                i2.putExtra("flag",2);
                startActivity(i2);
                getActivity().overridePendingTransition(R.anim.translatein, R.anim.translateout);
                break;
        }
    }
}
