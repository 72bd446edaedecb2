/*
 * A cancelable, title-less dialog that shows a word's picture and closes on a tap on the picture
 * or outside the dialog. The constructor inflates and injects the layout once, then wires the
 * picture's click to dismiss. loadPicture asks the word to load its image into that view and
 * returns the dialog, so the call can be chained.
 */
package com.youdao.reciteword.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.db.entity.base.BaseWord;

public class WordPictureDialog extends Dialog {
    private Activity activity;
    private View contentView;

    @ViewId(R.id.word_picture_view)
    private ImageView pictureView;

    public WordPictureDialog(@NonNull Activity context) {
        this(context, 2131820954);
    }

    public WordPictureDialog(@NonNull Activity context, int style) {
        super(context, style);
        activity = context;
        setupDialog(context);
        // Runs after setupDialog because the picture view is injected only there.
        setupCloseButton();
    }

    private void setupCloseButton() {
        if (pictureView != null) {
            pictureView.setOnClickListener(v -> {
                // Taps do nothing once the host activity is finishing or the dialog is already
                // hidden.
                if (activity != null && !activity.isFinishing()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }

    private void setupDialog(Activity context) {
        activity = context;
        // The title feature is removed before any setContentView call, as a Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The content is inflated and injected only once; the later setContentView reuses the same
        // view.
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(2131492967, null);
            setContentView(contentView);
            ViewInjector.inject(this, contentView);
        }

        setContentView(contentView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public WordPictureDialog loadPicture(BaseWord word) {
        // When either the word or the injected picture view is missing, nothing is loaded, and the
        // dialog is still returned.
        if (word != null && pictureView != null) {
            word.loadPictureIntoView(pictureView);
        }
        return this;
    }
}
