/*
 * Lists the saved images and PDFs read from storage. The user can open one, swipe a row to delete
 * it after a confirmation, or reload by pulling down, tapping the empty placeholder, or sending a
 * local broadcast. initData loads the list on a worker thread and posts the result back to the UI
 * thread. The first load builds the adapter, menus and listeners in showHistoryList. Later loads
 * with isNoData set only swap the data into the existing adapter. isNoData and isNeedShowLoading
 * are set just before initData runs, to pick that path and to decide whether a loading indicator
 * is shown.
 */
package com.lanrotor.certificate.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrotor.certificate.R;
import com.lanrotor.certificate.modle.ImagePathModle;
import com.lanrotor.certificate.ui.adapter.HistoryAdapter;
import com.lanrotor.certificate.ui.base.BaseFragment;
import com.lanrotor.certificate.ui.view.CenterDialog;
import com.lanrotor.certificate.utils.Constants;
import com.lanrotor.certificate.utils.DensityUtil;
import com.lanrotor.certificate.utils.ImgUtil;
import com.lanrotor.certificate.utils.SavePicUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment {
    private String TAG = "HistoryFragment";

    private SwipeRecyclerView mHistoryRecyclerView;

    private HistoryAdapter mHistoryAdapter;
    private CenterDialog mDeleteDialog;
    private LinearLayout mNoHistoryLayout;
    private SwipeRefreshLayout mRefreshLayout;
    private BroadcastReceiver mRefreshReceiver;

    /**
     * Row chosen from the swipe menu. The delete dialog reads it later because its listener is
     * built once and so cannot capture each new position.
     */
    private int mCurrentPos;

    /**
     * Replaced wholesale on each load. After each delete it is taken back from the adapter, so
     * both refer to the adapter's current list.
     */
    private List<ImagePathModle> mHistoryList = new ArrayList<>();

    /**
     * True by default. reFreshList clears it for one initData call, and initData sets it back to
     * true after starting its thread.
     */
    private boolean isNeedShowLoading = true;
    /**
     * When true and an adapter already exists, the next load only refreshes that adapter instead
     * of rebuilding the whole list setup; it is cleared once that refresh happens.
     */
    private boolean isNoData ;

    /**
     * Width in pixels of the swipe delete button; showHistoryList lowers it to 166 on
     * 720-pixel-wide screens.
     */
    int menuWidth = 250;

    @Override
    protected int setLayout() {
        return R.layout.fragment_history;
    }

    @Override
    protected void initView() {
        mHistoryRecyclerView = bindView(R.id.history_recyclerview);
        mNoHistoryLayout = bindView(R.id.no_history_layout);
        mRefreshLayout = bindView(R.id.refreshLayout);

        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        // The placeholder doubles as a retry button: setting isNoData makes the reload reuse the
        // adapter if one exists.
        mNoHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 isNoData = true;
                 initData();
            }
        });

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setAddDuration(500);
        defaultItemAnimator.setRemoveDuration(500);
        mHistoryRecyclerView.setItemAnimator(defaultItemAnimator);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());  //获取实例
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanrotor.ImageCount.RRFRESH");
        // Any sender posting this action with a "data" extra of "refresh" triggers the same
        // delayed reload as pull-to-refresh; any other extra is ignored.
        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("data");
                if ("refresh".equals(msg)) {
                    reFreshList();
                }

            }
        };
        broadcastManager.registerReceiver(mRefreshReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered with the view in initView: the next view registers its own.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
    }

    @Override
    protected void initData() {
        // Skipped only for reloads started by reFreshList, where the pull-to-refresh spinner was
        // already shown.
        if(isNeedShowLoading) {
            showLoading(Z_TYPE.SINGLE_CIRCLE, "正在加载...");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every load waits half a second before reading storage.
                    Thread.sleep(500);
                    mHistoryList = ImgUtil.getImagePathFromSD();

                    // Posting to the view moves the result back onto the UI thread, since views
                    // and the adapter may only be touched there.
                    mHistoryRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Without an adapter, even a flagged reload falls through to the full
                            // setup, and isNoData stays true for the next load.
                            if(isNoData && mHistoryAdapter != null) {
                                isNoData = false;
                                mHistoryAdapter.setHistoryList(mHistoryList);
                                mHistoryAdapter.notifyDataSetChanged();
                                // The adapter's data observer toggles the placeholder after
                                // notifyDataSetChanged, so no visibility change is needed here.
                                dismissLoading();
                            } else {
                                showHistoryList();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Runs right after the thread starts, not after loading finishes, so the suppression set
        // by reFreshList lasts for exactly this one call.
        isNeedShowLoading = true;

    }

    private void showHistoryList() {
        int screentWidth  = DensityUtil.getScreenWidth(mActivity);
        Log.d(TAG, "screentWidth === "+ screentWidth);

        // Only an exact width of 720 changes the menu. 250 * 2 / 3 is evaluated left to right in
        // integers: 500 / 3 = 166. The new width stays for later calls.
        if (screentWidth == 720) {
            menuWidth = 250 * 2/3;
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mHistoryRecyclerView.setLayoutManager(linearLayoutManager);


        //添加侧滑删除创建菜单
        mHistoryRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(final SwipeMenu leftMenu, final SwipeMenu rightMenu, int viewType) {
                // One red delete button on the right of every row, filling the row height and
                // menuWidth pixels wide.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                        .setText("删除")
                        .setTextSize(20)
                        .setTextColor(getResources().getColor(R.color.white))
                        .setBackgroundColorResource(R.color.light_red)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(menuWidth);
                rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
            }
        });
        //菜单的点击
        mHistoryRecyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(final SwipeMenuBridge menuBridge, final int position) {
                // Closing the menu first leaves the row in its normal state behind the dialog.
                menuBridge.closeMenu();
                mCurrentPos = position;
                Log.i(TAG, "position = " + position);

                // The dialog is built on the first delete and reused afterwards, so its listener
                // reads mCurrentPos and mHistoryList from the fields at click time.
                if(mDeleteDialog == null) {
                    mDeleteDialog = new CenterDialog(getContext(), "删除提示", "是否删除？", CenterDialog.DialogGravity.CENTER, CenterDialog.DialogType.TEXT, new CenterDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick( int pos) {
                            // Button index 0 is taken as confirmation; any other button leaves
                            // both the file and the list untouched.
                            if (pos == 0) {
                                Log.i(TAG, "onDialogButtonClick position = " + mCurrentPos);
                                // The file is removed from storage before the row leaves the
                                // adapter; if the file is already gone, the row is still removed.
                                File file = new File(mHistoryList.get(mCurrentPos).getImagePath());
                                if (file.exists()) {
                                    file.delete();
                                }

                                if(mHistoryAdapter != null) {
                                    mHistoryAdapter.removeHistory(mCurrentPos);
                                    mHistoryList = mHistoryAdapter.getmHistoryList();
                                    // Shows the placeholder once the last row has been deleted.
                                    if(mHistoryList == null || mHistoryList.size() == 0) {
                                        mNoHistoryLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        mNoHistoryLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
                }

                mDeleteDialog.show();
            }
        });

        mHistoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A fresh adapter wrapping the current mHistoryList is built on each full setup, so the
        // null check below always passes.
        mHistoryAdapter = new HistoryAdapter(getContext(), mHistoryList);

        if (mHistoryAdapter != null) {
            mHistoryAdapter.setItemClikListener(new HistoryAdapter.OnItemClikListener() {
                @Override
                public void onItemClik(View view, int position) {
                    Log.i(TAG, "setItemClikListener = " + position);
                    String imageUrl = mHistoryList.get(position).getImagePath();

                    String imageName = mHistoryList.get(position).getImageName();
                    // Any name containing "pdf" anywhere is opened as a PDF by an outside viewer;
                    // every other entry goes to the in-app image screen.
                    if(imageName.contains("pdf")) {
                        // The file is rebuilt from SavePicUtils.FILE_PATH and the name, not from
                        // the stored image path.
                        File file = new File(SavePicUtils.FILE_PATH + "/" + imageName);
                        Uri uri;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(getContext(), "com.lanrotor.certificate"+".fileProvider", file);
                        }else{
                            uri = Uri.fromFile(file);
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri, "application/pdf");

                        startActivity(intent);
                    }else {
                        // Implicit intent resolved by its action; the image path travels under
                        // Constants.HISTORY_IMAGE_URL.
                        Intent intent = new Intent();
                        intent.setAction("com.lanrotor.HISTORYIMAGE");
                        intent.putExtra(Constants.HISTORY_IMAGE_URL, imageUrl);
                        startActivity(intent);

                        // Must follow startActivity so the zoom animations apply to this
                        // transition.
                        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }


                }

                @Override
                public void onItemLongClik(View view, int position) {

                }
            });

        }

        // Sets the initial placeholder state; later changes come from the data observer and the
        // delete handler.
        if(mHistoryList == null || mHistoryList.size() == 0) {
            mNoHistoryLayout.setVisibility(View.VISIBLE);
        }else {
            mNoHistoryLayout.setVisibility(View.GONE);
        }
        mHistoryRecyclerView.setAdapter(mHistoryAdapter);

        // Keeps the placeholder in step with the adapter whenever notifyDataSetChanged is called,
        // as after a flagged reload in initData.
        mHistoryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                Log.i(TAG, "getcount = "+ mHistoryAdapter.getItemCount());
                if (mHistoryAdapter.getItemCount() == 0) {
                    mNoHistoryLayout.setVisibility(View.VISIBLE);
                }else {
                    mNoHistoryLayout.setVisibility(View.GONE);
                }

                super.onChanged();
            }
        });
        // Ends the loading indicator that initData showed on the full-setup path.
        dismissLoading();

    }

    /*********************
     * 下拉刷新
     ************************/
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reFreshList();

        }
    };

    /**
     * Shared by pull-to-refresh and the broadcast. After one second it stops the spinner, sets
     * isNoData so the existing adapter is reused, and clears isNeedShowLoading so no loading
     * dialog appears. Counting initData's own half-second sleep, the list updates about 1.5
     * seconds after the request.
     */
    private void reFreshList() {
        mHistoryRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
                isNoData = true;
                isNeedShowLoading = false;
                initData();
            }
        }, 1000);
    }

}
