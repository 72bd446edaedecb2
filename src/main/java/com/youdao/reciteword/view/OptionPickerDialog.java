/*
 * A title-less dialog that lists string options loaded from an array resource, plus a cancel view.
 * Tapping an option sends it, together with the current learning book's id, its recite type and
 * the source given at construction, through HttpManager.reportWordError. A toast then reports
 * success or failure and the dialog closes. The cancel view and every option row call back into
 * this dialog's onClick.
 */
package com.youdao.reciteword.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.learning2.LearningBookManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OptionPickerDialog extends Dialog implements android.view.View.OnClickListener {
    private CommonAdapter adapter;
    private Activity activity;
    private String source;

    public OptionPickerDialog(
            @NonNull Activity activity,
            String source) {
        super(activity, 2131820954);
        this.activity = activity;
        this.source = source;

        initView();
    }

    @ViewId(R.id.cancel_text_view)
    private TextView cancelView;

    @ViewId(R.id.option_list_view)
    private ListView optionList;

    /**
     * Called from the click handler and from the asynchronous result handlers, which may arrive
     * after the dialog is already closed, so dismiss runs only while it is still showing.
     */
    private void dismissIfShowing() {
        if (activity != null && isShowing()) {
            dismiss();
        }
    }

    private void initView() {
        String[] types = activity.getResources().getStringArray(2130903043);
        View contentView = getLayoutInflater().inflate(2131492965, null);
        // Injection fills the @ViewId fields from the inflated layout, so it has to run before
        // cancelView and optionList are used below.
        ViewInjector.inject(this, contentView);

        cancelView.setOnClickListener(this);

        adapter = new DialogOptionAdapter(this, activity, types, 2131493053);
        optionList.setAdapter(adapter);

        // The title feature is requested before setContentView, because a Dialog refuses window
        // features once its content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // The cancel view is matched by id first. Any other TextView click comes from an option
        // row, and its text is the option that gets sent.
        if (v.getId() == R.id.cancel_text_view) {
            dismissIfShowing();
        } else if (v instanceof TextView){
            String option = ((TextView) v).getText().toString();
            submitOption(option);
        }
    }

    private void submitOption(String option) {
        BaseBook book = LearningBookManager.getInstance().getCurrentBook();
        // Without a current book nothing is sent and the dialog stays open.
        if (book != null) {
            // The book id comes from a NormalBook or a ListBook; any other book type is reported
            // under the fixed id "dict".
            HttpManager.reportWordError(
                    book instanceof NormalBook
                            ? ((NormalBook) book).getBid()
                            : book instanceof ListBook
                            ? ((ListBook) book).getBid()
                            : "dict",
                    option,
                    book.getReciteType(),
                    source
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> {
                                // Because of observeOn, this runs on the main thread, so the toast
                                // and the dismiss happen on the UI thread.
                                ToastUtils.showToast(2131755194);
                                dismissIfShowing();
                            },
                            failed -> {
                                // A failed request also closes the dialog, after showing a
                                // different toast.
                                ToastUtils.showToast(2131755299);
                                dismissIfShowing();
                            }
                    );
        }
    }
}
