/*
 * Wraps an AlertDialog that shows a custom message layout. The view is inflated once in the
 * constructor, setMessage writes into it, and show puts it in the dialog window.
 */
package com.welvomex.superisong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvomex.superisong.R;

public class PromptDialog {
    private TextView messageView;
    private AlertDialog dialog;
    private View view;

    public PromptDialog(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        messageView = (TextView) view.findViewById(R.id.tv_contentMsg);
        dialog = new AlertDialog.Builder(context).create();
     }

    /**
     * The content view is set after show(), because the dialog builds its own layout when it is
     * first shown and would replace a view set earlier.
     */
    public void show() {
        dialog.show();
        dialog.getWindow().setContentView(view);
    }

    /**
     * Safe to call when the dialog is not showing, since it only dismisses a visible dialog.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
