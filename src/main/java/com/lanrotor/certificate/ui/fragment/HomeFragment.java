/*
 * Shows a two-column grid of document-type cards and opens the photo layout screen with preset
 * dimensions for the chosen type. showCardsList builds the card titles and adapter.
 * openEditActivity maps a tapped card by its position either to openActivity, which passes the
 * preset as extras to ZDYActivity, or to a separate custom-settings screen.
 */
package com.lanrotor.certificate.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.lanrotor.certificate.R;
import com.lanrotor.certificate.ui.activity.ZDYActivity;
import com.lanrotor.certificate.ui.adapter.HomeCardsAdapter;
import com.lanrotor.certificate.ui.base.BaseFragment;
import com.lanrotor.certificate.utils.Constants;
import com.lanrotor.certificate.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private Activity mContext;

    private String TAG = "HomeFragment";
    private RecyclerView mCardsView;

    private HomeCardsAdapter mHomeCardsAdapter;

    private List<String> mCardsList;

    @Override
    protected int setLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        mCardsView = bindView(R.id.cards_view);
    }

    @Override
    protected void initData() {

        showCardsList();
    }


    private void showCardsList() {
        // The order of these titles must match the cases in openEditActivity, since taps are
        // resolved by position only.
        mCardsList = new ArrayList<>();
        mCardsList.add("身份证");
        mCardsList.add("户口本");
        mCardsList.add("护照");
        mCardsList.add("驾驶行驶证");
        mCardsList.add("结婚证");
        mCardsList.add("自定义");

        mHomeCardsAdapter = new HomeCardsAdapter(getContext(), mCardsList);
        mCardsView.setLayoutManager(new GridLayoutManager(getContext(),2));
        mCardsView.addItemDecoration(new SpaceItemDecoration(10,10,10,10));
        mCardsView.setAdapter(mHomeCardsAdapter);

        mHomeCardsAdapter.setItemClikListener(new HomeCardsAdapter.OnItemClikListener() {
            @Override
            public void onItemClik(View view, int position) {
                // Any failure to start the next screen is logged and the tap is ignored, so a bad
                // preset or missing screen does not end the app.
                try {
                    openEditActivity(position);
                }catch (Exception e) {
                    Log.d(TAG, "open activity error = "+e.getMessage());
                }

            }

            @Override
            public void onItemLongClik(View view, int position) {

            }
        });

    }

    private void openEditActivity(int position) {
        // Each case pairs a count with the width, height and round constants for its card type;
        // positions outside 0 to 5 do nothing.
        switch (position) {
            case 0:
                openActivity(2, Constants.SFZ_Width, Constants.SFZ_Height, Constants.SFZ_ROUND, "身份证");
                break;
            case 1:
                openActivity(2, Constants.HKB_Width, Constants.HKB_Height, Constants.HKB_ROUND, "户口本");
                break;
            case 2:
                openActivity(1, Constants.HZ_Width, Constants.HZ_Height, Constants.HZ_ROUND, "护照");
                break;
            case 3:
                openActivity(1, Constants.JSZ_Width, Constants.JSZ_Height, Constants.JSZ_ROUND, "驾驶行驶证");
                break;
            case 4:
                openActivity(1, Constants.JHZ_Width, Constants.JHZ_Height, Constants.JHZ_ROUND, "结婚证");
                break;
            // The last card has no preset. It opens the custom-settings screen through an implicit
            // action, and a failure to resolve that action is silently ignored.
            case 5:
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.lanrotor.ZDYSETTING");
                    getActivity().startActivity(intent);
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Puts all five values, unchanged from the chosen case, under the Constants.ZDY_ keys of an
     * explicit intent for ZDYActivity.
     */
    private void openActivity(int count, int width, int height, int round, String title) {
        Log.d(TAG, "mCount = " + count + ", mWidth = " + width + ", mHeight = " + height+", mRound = "+round);
        Intent intent = new Intent(getActivity(), ZDYActivity.class);
        intent.putExtra(Constants.ZDY_COUNT, count);
        intent.putExtra(Constants.ZDY_WIDTH, width);
        intent.putExtra(Constants.ZDY_HEIGHT, height);
        intent.putExtra(Constants.ZDY_ROUND, round);
        intent.putExtra(Constants.ZDY_TITLE, title);
        getActivity().startActivity(intent);
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG,"==================pause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
