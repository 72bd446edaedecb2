/*
 * A Dialog whose content is the loading layout. The constructor sets that layout and finds its
 * message text view, so setMessage can be called straight after construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 类描述：常用对话框类
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    private void initView() {
        setContentView(LayoutIds.lv_material_loading_dialog);
        messageView = (TextView) findViewById(ViewIds.tv_loading);
    }

    public LoadingDialog(Context context) {
        // Falls back to StyleIds.DialogTheme when no theme is given.
        this(context, StyleIds.DialogTheme);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    /**
     * 设置对话框消息
     *
     * @param message 消息
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * 设置对话框消息
     *
     * @param msgId 消息的 resource id
     */
    public void setMessage(int msgId) {
        messageView.setText(msgId);
    }
}
