/*
 * Lets the user pick a count with three mutually exclusive check boxes and pick a width, height
 * and corner value with three seek bars. Clicks and seek bar changes only update this activity's
 * fields. The confirm button passes the four values and a title to ZDYActivity and then closes
 * this screen.
 */
package com.lanrotor.certificate.ui.activity;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrotor.certificate.R;
import com.lanrotor.certificate.ui.base.BaseActivity;
import com.lanrotor.certificate.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class ZDYSettingActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private String TAG = "ZDYSettingActivity";
    private CheckBox mCheckBoxOne, mCheckBoxTwo, mCheckBoxFour;
    private List<CheckBox> mCheckBoxList = new ArrayList<>();
    private SeekBar mWidthSeekBar, mHeightSeekBar, mRoundSeekBar;
    private Button mConfirmBtn, mCancelBtn;
    private TextView mWidthValueText, mHeightValueText, mRoundValueText;
    /**
     * Count sent to ZDYActivity. initView overwrites it with the tag of the preselected second
     * check box.
     */
    private int mCount = 2;
    /**
     * The width, height and corner defaults are sent unchanged until the matching seek bar reports
     * a change, whatever position the bars start at.
     */
    private int mWidth = 85;
    private int mHeight = 56;
    private int mRound = 10;

    @Override
    protected int setLayout() {
        return R.layout.activity_zdy_setting;
    }

    @Override
    protected void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("自定义设置");
        }
        mCheckBoxOne = bindView(R.id.check_one);
        mCheckBoxTwo = bindView(R.id.check_two);
        mCheckBoxFour = bindView(R.id.check_four);
        mCheckBoxList.add(mCheckBoxOne);
        mCheckBoxList.add(mCheckBoxTwo);
        mCheckBoxList.add(mCheckBoxFour);
        mWidthSeekBar = bindView(R.id.width_seekbar);
        mHeightSeekBar = bindView(R.id.height_seekbar);
        mRoundSeekBar = bindView(R.id.round_seekbar);
        mConfirmBtn = bindView(R.id.confirm_btn);
        mCancelBtn = bindView(R.id.cancel_btn);
        mWidthValueText = bindView(R.id.width_seekbar_value);
        mHeightValueText = bindView(R.id.height_seekbar_value);
        mRoundValueText = bindView(R.id.round_seekbar_value);

        mCheckBoxOne.setOnClickListener(this);
        mCheckBoxTwo.setOnClickListener(this);
        mCheckBoxFour.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mWidthSeekBar.setOnSeekBarChangeListener(this);
        mHeightSeekBar.setOnSeekBarChangeListener(this);
        mRoundSeekBar.setOnSeekBarChangeListener(this);

        // Preselects the second box, index 1, which also sets mCount from that box's tag.
        setCheckBoxChecked(1);
    }


    @Override
    protected void initData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // The up arrow closes this screen without opening ZDYActivity.
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Treats the three boxes as a radio group: it checks the box at pos, unchecks the other two
     * and parses the checked box's tag as the count. Each tag must be set and hold an integer, or
     * getTag().toString() or parseInt throws. A click toggles the box before onClick runs, so
     * clicking the box that is already checked would uncheck it; setting it checked again here
     * keeps exactly one box checked.
     */
    private void setCheckBoxChecked(int pos){
        // The bound 3 matches the three boxes added to mCheckBoxList in initView.
        for(int i = 0; i < 3; i ++){
            if(pos == i){
                mCheckBoxList.get(i).setChecked(true);
                mCount = Integer.parseInt(mCheckBoxList.get(i).getTag().toString());
            }else{
                mCheckBoxList.get(i).setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.d(TAG, "onClick id = " + id);
        switch (id){
            case R.id.confirm_btn:
                openZDYActivity();
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.check_one:
                setCheckBoxChecked(0);
                break;
            case R.id.check_two:
                setCheckBoxChecked(1);
                break;
            case R.id.check_four:
                setCheckBoxChecked(2);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the bar by its id, then writes the value to that bar's label and to its field; bars
     * with other ids are ignored.
     */
    private void showSeekBarValue(SeekBar seekBar, int value){
        int id = seekBar.getId();
        switch (id){
            case R.id.width_seekbar:
                mWidthValueText.setText("" + value);
                mWidth = value;
                break;
            case R.id.height_seekbar:
                mHeightValueText.setText("" + value);
                mHeight = value;
                break;
            case R.id.round_seekbar:
                mRoundValueText.setText("" + value);
                mRound = value;
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showSeekBarValue(seekBar, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Finishes after starting ZDYActivity, so going back from there skips this settings screen.
     */
    private void openZDYActivity(){
        Log.d(TAG, "mCount = " + mCount + ", mWidth = " + mWidth + ", mHeight = " + mHeight +
                ", mRound = " + mRound);
        Intent intent = new Intent(this, ZDYActivity.class);
        intent.putExtra(Constants.ZDY_COUNT, mCount);
        intent.putExtra(Constants.ZDY_WIDTH, mWidth);
        intent.putExtra(Constants.ZDY_HEIGHT, mHeight);
        intent.putExtra(Constants.ZDY_ROUND, mRound);
        intent.putExtra(Constants.ZDY_TITLE, "自定义");
        startActivity(intent);
        finish();
    }

}
