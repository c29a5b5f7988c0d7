/*
 * Shows a modal dialog with a title, either a read-only message or an editable text field, and two
 * buttons, placed by a gravity value and sized to three quarters of the screen width. The
 * constructor only stores its arguments. Views are looked up and filled in onCreate, which the
 * platform runs on the first show() or create(). The setters below therefore only take effect
 * after that point and do nothing before it. A button press reports 0 or 1 to the caller's
 * listener and then closes the dialog.
 */
package com.lanrotor.certificate.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrotor.certificate.R;

public class CenterDialog extends Dialog implements View.OnClickListener {
    private String TAG = CenterDialog.class.getSimpleName();
    private TextView mTitleText;
    private TextView mMsgText;

    /**
     * Must be an Activity: onCreate casts it to reach the window manager, and any other Context
     * throws ClassCastException there.
     */
    private Context mContext;
    private String mTitle;
    private String mMessage;
    private Button mBtnOk;
    private Button mBtnCancel;
    private int mGravity;
    private OnDialogButtonClickListener mOnDialogButtonClickListener;
    /**
     * Compared against the DialogType values; a value that is neither TEXT nor EDIT hides both the
     * message and the edit field.
     */
    private int mType;
    private EditText mEditMsgText;

    public CenterDialog(@NonNull Context context, String title, String message, int gravity, int type, OnDialogButtonClickListener onDialogButtonClickListener) {
        super(context, R.style.Dialog_custom);
        mContext = context;
        mTitle = title;
        mMessage = message;
        mGravity = gravity;
        mType = type;
        mOnDialogButtonClickListener = onDialogButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setGravity(mGravity);
        window.setWindowAnimations(R.style.bottom_menu_animation);
        setContentView(R.layout.dialog_custom_layout);
        mTitleText = this.findViewById(R.id.dialog_title);
        mMsgText = this.findViewById(R.id.dialog_msg);
        mEditMsgText = this.findViewById(R.id.dialog_edt_msg);
        mBtnOk = this.findViewById(R.id.btn_ok);
        mBtnCancel = this.findViewById(R.id.btn_cancel);
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mTitleText.setText(mTitle);
        mMsgText.setText(mMessage);
        mMsgText.setVisibility(mType==DialogType.TEXT?View.VISIBLE:View.GONE);
        mEditMsgText.setVisibility(mType==DialogType.EDIT?View.VISIBLE:View.GONE);
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Integer division runs first, so a 1082-pixel-wide screen gives 1082/4 = 270, times 3 =
        // 810 pixels; the height stays as the layout and style set it.
        p.width = (d.getWidth() / 4) * 3;    //宽度设置为屏幕的3/4
        getWindow().setAttributes(p);     //设置生效
        // Closing by a touch outside dismisses without calling the listener, so the caller gets
        // neither 0 nor 1 in that case.
        setCanceledOnTouchOutside(true);
    }

    public void setButtonText(String btnone, String btntwo) {
        if (mBtnOk != null) {
            mBtnOk.setText(btnone);
        }
        if (mBtnCancel != null) {
            mBtnCancel.setText(btntwo);
        }
    }

    public void setTitleVisible(boolean show) {
        Log.d(TAG,"mTitleText === "+mTitleText);
        if (mTitleText != null) {
            // INVISIBLE keeps the title's space in the layout, so the body does not move up when
            // the title is hidden.
            if (show)
                mTitleText.setVisibility(View.VISIBLE);
            else
                mTitleText.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleColor(int color) {
        Log.d(TAG,"mTitleText === "+mTitleText);
        if (mTitleText!=null){
            mTitleText.setTextColor(color);
        }
    }

    public void setMessageTextSize(float size) {
        if (mMsgText != null) {
            mMsgText.setTextSize(size);
        }
    }

    /**
     * Returns an empty string before onCreate has created the field; otherwise the current text,
     * even when the dialog is of TEXT type and the field is hidden.
     */
    public String getEditMsg(){
        if (mEditMsgText!=null)
            return  mEditMsgText.getText().toString();
        else
            return "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_ok:
                // The listener must not be null: it is called before dismiss, with 0 for the OK
                // button and 1 for the cancel button.
                mOnDialogButtonClickListener.onDialogButtonClick(0);
                dismiss();
                break;
            case R.id.btn_cancel:
                mOnDialogButtonClickListener.onDialogButtonClick(1);
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * These static fields are not final, so comparisons use whatever value they hold at run time;
     * BOTTOM and CENTER are the platform Gravity constants handed to the window.
     */
    public static class DialogGravity {
        public static int BOTTOM = Gravity.BOTTOM;
        public static int CENTER = Gravity.CENTER;
    }
    public static class DialogType {
        public static int TEXT = 0;
        public static int EDIT = 1;
    }

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int which);
    }
}
