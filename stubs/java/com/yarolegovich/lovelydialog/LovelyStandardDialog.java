/*
 * Stand-in for lovely-dialog's LovelyStandardDialog (not served by any registry reached here):
 * a real AlertDialog whose coloured top bar holds the icon and title, with the message and two
 * buttons in the buttons' colour.
 */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

public class LovelyStandardDialog {

    private final Context mContext;
    private final AlertDialog.Builder mBuilder;
    private final TextView mTopView;
    private int mButtonsColor = Color.BLACK;

    public LovelyStandardDialog(Context context) {
        mContext = context;
        mTopView = new TextView(context);
        mTopView.setPadding(48, 48, 48, 48);
        mTopView.setCompoundDrawablePadding(32);
        mTopView.setTextColor(Color.WHITE);
        mTopView.setTextSize(20);
        mBuilder = new AlertDialog.Builder(context).setCustomTitle(mTopView);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        mTopView.setBackgroundColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        mButtonsColor = ContextCompat.getColor(mContext, colorRes);
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        mTopView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        return this;
    }

    public LovelyStandardDialog setTitle(int titleRes) {
        mTopView.setText(titleRes);
        return this;
    }

    public LovelyStandardDialog setMessage(int messageRes) {
        mBuilder.setMessage(messageRes);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        mBuilder.setPositiveButton(text, onButton(listener));
        return this;
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        mBuilder.setNegativeButton(text, onButton(listener));
        return this;
    }

    public AlertDialog show() {
        AlertDialog dialog = mBuilder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mButtonsColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mButtonsColor);
        return dialog;
    }

    // Either button closes the dialog; a null listener only closes it.
    private DialogInterface.OnClickListener onButton(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
