/*
 * Hosts the log screens: a radio group swaps the child frame between ReceivedLogsFragment and
 * EmitLogsFragment, and the search text opens SearchLogsActivity. The child fragments live in this
 * fragment's child FragmentManager, which restores the current one after recreation.
 */
package com.jaldevo.pingyumanagementsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.activity.SearchLogsActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class LookLogFragment extends Fragment {


    @BindView(R.id.main_radioGroup)
    RadioGroup mainRadioGroup;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    Unbinder unbinder;

    public LookLogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_look_log, container, false);
        unbinder = ButterKnife.bind(this, view);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first child is added only on a fresh start; after recreation, the child manager has
        // already restored its fragment, and adding again would stack a second one on top.
        if (savedInstanceState == null) transaction.add(R.id.frameLayout, new ReceivedLogsFragment());
        transaction.commit();

        initEvent();
        return view;
    }

    private void initEvent() {
        // The check is set before the listener is attached, so it does not fire a replace; the
        // fragment added above already matches this button.
        mainRadioGroup.check(R.id.rb_my_received);
        //初始换监听事件
        mainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_my_received:
                        FragmentManager fragmentManager = getChildFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Each switch builds a new instance, so the chosen page reloads on every
                        // change; EmitLogsFragment, for example, fetches again in its
                        // onCreateView.
                        transaction.replace(R.id.frameLayout, new ReceivedLogsFragment());
                        transaction.commit();
                        break;
                    case R.id.rb_my_issue:
                        FragmentManager fragmentManager2 = getChildFragmentManager();
                        FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                        transaction2.replace(R.id.frameLayout, new EmitLogsFragment());
                        transaction2.commit();
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.tv_search)
    public void onViewClicked() {
        Intent intent = new Intent(getActivity(),SearchLogsActivity.class);
        // Opens the search screen with an empty "c" extra.
        intent.putExtra("c","");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.translatein,R.anim.translateout);
    }

}
