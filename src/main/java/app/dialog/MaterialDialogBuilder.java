/*
 * Builds a custom-laid-out AlertDialog in two stages. Setters first store the title, message,
 * buttons and cancel settings in fields. The first show() then creates a DialogWrapper, whose
 * constructor creates and shows the dialog, inflates lv_material_dialog into its window and
 * applies every stored field. After that, setTitle, setMessage and the two cancel setters also
 * push their value to the live wrapper. Button settings and content are read only in that
 * constructor, so they must be set before the first show, and later show() calls redisplay the
 * same dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class MaterialDialogBuilder {
    private Context context;
    private Button negativeButton;
    private Button positiveButton;
    View.OnClickListener negativeListener;
    View.OnClickListener positiveListener;
    private CharSequence message;
    private CharSequence title;
    private View customView;

    private boolean cancelable = true;
    private boolean cancelOnTouchOutside;
    private boolean shown = false;
    private AlertDialog dialog;
    private DialogWrapper wrapper;

    private View bottomView;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Applied to the material_background container unless it is -1; a non-null background drawable
     * overrides it.
     */
    private int backgroundResId = DrawableIds.bg_dialog_round_corner;
    private Drawable background;
    /**
     * -1 means no resource text; the button stays hidden unless a string text is set instead.
     */
    private int positiveTextResId = -1;
    private int negativeTextResId = -1;
    private String positiveText;
    private String negativeText;
    /**
     * For contentResId, titleResId and messageResId, zero means none was set.
     */
    private int contentResId;
    private View contentView;
    private int titleResId;
    private int messageResId;
    /**
     * When non-null, its four sides become the padding of the background container.
     */
    private Rect padding;

    /**
     * Holds the live window and the views found in it; its setters update those views directly.
     */
    private class DialogWrapper {
        private Window window;
        private TextView titleView;
        private TextView messageView;
        private LinearLayout buttonLayout;
        private ViewGroup contentRoot;

        public void setMessage(CharSequence message) {
            if (messageView != null) {
                messageView.setText(message);
            }
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }


        public void setTitle(int titleId) {
            titleView.setText(titleId);
            titleView.setVisibility(View.VISIBLE);
        }

        private DialogWrapper() {
            // The dialog is shown before its window is filled, because AlertDialog installs its
            // own layout when first shown and a later setContentView replaces it.
            dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            // Clearing these flags lets views in the inflated layout take focus and bring up the
            // soft keyboard.
            dialog.getWindow()
                  .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                          .FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow()
                  .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
            window = dialog.getWindow();
            View content = LayoutInflater.from(MaterialDialogBuilder.this.context)
                                         .inflate(LayoutIds.lv_material_dialog, null);
            content.setFocusable(true);
            content.setFocusableInTouchMode(true);

            window.setBackgroundDrawableResource(DrawableIds.material_dialog_window);
            window.setContentView(content);
            // These lookups expect the ids in lv_material_dialog. A missing message or button
            // layout id gives null, and the calls made on it then fail.
            titleView = ((TextView) window.findViewById(ViewIds.title));
            messageView = (TextView) window.findViewById(ViewIds.message);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            buttonLayout = (LinearLayout) window.findViewById(ViewIds.buttonLayout);
            positiveButton = (Button) buttonLayout.findViewById(ViewIds.btn_p);
            negativeButton = (Button) buttonLayout.findViewById(ViewIds.btn_n);
            contentRoot = (ViewGroup) window.findViewById(ViewIds.message_content_root);
            if (customView != null) {
                LinearLayout contentLayout = (LinearLayout) window.findViewById(ViewIds.contentView);
                contentLayout.removeAllViews();
                contentLayout.addView(customView);
            }
            // Title text overrides a title resource because it is set second. The title is hidden
            // only when neither was given.
            if (titleResId != 0) {
                setTitle(titleResId);
            }
            if (title != null) {
                setTitle(title);
            }
            if (title == null && titleResId == 0) {
                titleView.setVisibility(View.GONE);
            }
            if (messageResId != 0) {
                setMessage(messageResId);
            }
            if (message != null) {
                setMessage(message);
            }
            // Resource texts are applied first and string texts second, so a string text wins. For
            // example, setPositiveButton with a resource id makes the button visible with that
            // text and listener, and the hide check below stays false because positiveTextResId is
            // not -1.
            if (positiveTextResId != -1) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveTextResId);
                positiveButton.setOnClickListener(positiveListener);
            }
            if (negativeTextResId != -1) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeTextResId);
                negativeButton.setOnClickListener(negativeListener);
            }
            if (!isEmpty(positiveText)) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(positiveListener);
            }
            if (!isEmpty(negativeText)) {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(negativeListener);
            }
            if (isEmpty(positiveText) && positiveTextResId == -1) {
                positiveButton.setVisibility(View.GONE);
            }
            if (isEmpty(negativeText) && negativeTextResId == -1) {
                negativeButton.setVisibility(View.GONE);
            }
            // The resource background goes first, so a background drawable, when set, replaces it.
            if (backgroundResId != -1) {
                ((LinearLayout) window.findViewById(ViewIds.material_background)).setBackgroundResource(backgroundResId);
            }
            if (background != null) {
                ((LinearLayout) window.findViewById(ViewIds.material_background)).setBackground(background);
            }
            // A content view takes precedence over a content resource, and only one of them is
            // applied.
            if (contentView != null) {
                setCustomView(contentView);
            } else if (contentResId != 0) {
                setContentResource(contentResId);
            }
            // Cancel settings are copied here because the setters reach the dialog only once the
            // wrapper exists.
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (MaterialDialogBuilder.this.padding != null) {
                setPadding(MaterialDialogBuilder.this.padding.left, MaterialDialogBuilder.this.padding.top,
                           MaterialDialogBuilder.this.padding.right, MaterialDialogBuilder.this.padding.bottom);
            }
            // This runs last because it removes every child of the background container,
            // discarding anything placed there before.
            if (bottomView != null) {
                setDialogContentView(bottomView);
            }
        }

        /**
         * 设置对话框消息
         *
         * @param message 消息
         */
        public void setMessage(int message) {
            if (messageView != null) {
                messageView.setText(message);
            }
        }


        public void setPadding(int left, int top, int right, int bottom) {
            ((LinearLayout) window.findViewById(ViewIds.material_background))
                    .setPadding(left, top, right, bottom);
        }


        /**
         * 用给定 View 替换对话框背景容器中的内容
         *
         * @param view 内容 view
         */
        public void setDialogContentView(View view) {
            LinearLayout materialBackground = ((LinearLayout) window.findViewById(ViewIds.material_background));
            materialBackground.removeAllViews();
            materialBackground.addView(view);
        }

        /**
         * 设置对话框的自定义 View
         *
         * @param customView 自定义 view
         */
        public void setCustomView(View customView) {
            // Layout params are set before fitListViewHeight, which reads and changes them and
            // would fail on null params.
            customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.MATCH_PARENT));
            if (customView instanceof ListView) {
                fitListViewHeight((ListView) customView);
            }
            LinearLayout customViewLayout = (LinearLayout) window.findViewById(ViewIds.message_content_view);
            if (customViewLayout != null) {
                customViewLayout.removeAllViews();
                customViewLayout.addView(customView);
            }
            // The loop sees only the custom view just added, since the container was cleared
            // first. It runs zero times when the container id is absent.
            for (int i = 0; i < (customViewLayout != null ? customViewLayout.getChildCount() : 0); i++) {
                if (customViewLayout.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView textView = (AutoCompleteTextView) customViewLayout.getChildAt(i);
                    textView.setFocusable(true);
                    textView.requestFocus();
                    textView.setFocusableInTouchMode(true);
                }
            }
        }

        public void setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
        }

        /**
         * 设置 content resource id
         *
         * @param contentResource content resource id
         */
        public void setContentResource(int contentResource) {
            contentRoot.removeAllViews();
            // Inflated with contentRoot as parent, so the resource's views are attached to it
            // after the old ones are removed.
            LayoutInflater.from(contentRoot.getContext()).inflate(contentResource, contentRoot);
        }

        public void setCancelable(boolean flag) {
            dialog.setCancelable(flag);
        }
    }


    public MaterialDialogBuilder(Context context) {
        this.context = context;
    }

    public void show() {
        // Only the first call builds the wrapper; later calls reshow the existing dialog instead
        // of creating another.
        if (!shown) {
            wrapper = new DialogWrapper();
        } else {
            dialog.show();
        }
        shown = true;
    }

    public void dismiss() {
        // dialog is null until the first show, so calling this earlier throws.
        dialog.dismiss();
    }

    /**
     * 设置对话框标题
     *
     * @param title 对话框的 title resource id
     *
     * @return 当前 Builder
     */
    public MaterialDialogBuilder setTitle(int title) {
        // Stored for the first build; once the dialog is shown, it is applied at once, which also
        // makes the title visible.
        this.titleResId = title;
        if (wrapper != null) {
            wrapper.setTitle(title);
        }
        return this;
    }

    public MaterialDialogBuilder setPositiveButton(int okTextResId, View.OnClickListener onClickListener) {
        // Only stored: it takes effect on the first show and is not applied to a dialog already
        // shown.
        this.positiveTextResId = okTextResId;
        this.positiveListener = onClickListener;
        return this;
    }

    /**
     * 设置对话框消息
     *
     * @param msg 消息
     *
     * @return 当前 Builder
     */
    public MaterialDialogBuilder setMessage(CharSequence msg) {
        this.message = msg;
        if (wrapper != null) {
            wrapper.setMessage(msg);
        }
        return this;
    }

    public MaterialDialogBuilder setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        if (wrapper != null) {
            wrapper.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
        return this;
    }

    public MaterialDialogBuilder setNegativeButton(int cancelTextResId, View.OnClickListener onClickListener) {
        this.negativeTextResId = cancelTextResId;
        this.negativeListener = onClickListener;
        return this;
    }

    public MaterialDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (wrapper != null) {
            wrapper.setCancelable(cancelable);
        }
        return this;
    }

    private boolean isEmpty(String text) {
        // Treats null and empty strings alike, so either one leaves a button without string text.
        return text == null || text.isEmpty();
    }

    public static void fitListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) { //避免当listAdapter还没设置到listView中，调用该方法会报空指针
            return;
        }
        int totalHeight = 0;
        // Each item view is created fresh and measured with zero specs, which are UNSPECIFIED, so
        // it reports its natural height.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View itemView = listAdapter.getView(i, null, listView);
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of items. For example, three 40px items with 2px
        // dividers give 120 + 2 * 2 = 124px, and an empty adapter gives 0 because max stops a
        // negative divider count.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
