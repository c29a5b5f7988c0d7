/*
 * Base for the fragments of the main screen. onCreateView inflates the layout id from setLayout,
 * calls initView and then initData, and returns the inflated root. Subclasses reach views in that
 * root through bindView. The toast and loading helpers go through the attached activity, which the
 * loading calls cast to BaseActivity.
 */
package com.lanrotor.certificate.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrotor.certificate.utils.ToastUtils;
import com.zyao89.view.zloading.Z_TYPE;

/**
 * 功能：BaseFragment, works like BaseActivity for the fragments of the main screen.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the toast and loading helpers; the cast requires the host to be an Activity.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be inflated before initView, which looks up views in this layout.
        mRootView = inflater.inflate(setLayout(), container, false);

        initView();
        // As in BaseActivity, a failure in initData is printed and ignored.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    protected abstract void initView();

    protected abstract int setLayout();

    protected abstract void initData();

    /**
     * Finds the view in this fragment's own layout. The view type is not checked.
     */
    public <T extends View> T bindView(int resid) {
        // Works only after onCreateView has set mRootView; before that it throws
        // NullPointerException.
        return mRootView.findViewById(resid);
    }

    public void showToast(String msg) {
        ToastUtils.showShortToast(mActivity, msg);
    }

    /**
     * The loading dialog belongs to the hosting BaseActivity.
     */
    public void showLoading(Z_TYPE type, String loadstr) {
        ((BaseActivity) mActivity).showLoading(type, loadstr);
    }

    public void dismissLoading() {
        // Skips the call when no activity has been attached.
        if (mActivity != null) {
            ((BaseActivity) mActivity).dismissLoading();
        }
    }
}
