/*
 * Sends user feedback: publish reads the subject, content and optional contact from the form,
 * checks them and submits through HttpManager, and FeedbackSubscriber receives the result.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;

public class FeedbackActivity extends BaseActivity {

    @ViewId(R.id.subject)
    private EditText subjectInput;

    @ViewId(R.id.content)
    private EditText contentInput;

    @ViewId(R.id.contact)
    private EditText contactInput;

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Has the public (View) signature that a layout onClick attribute requires. It checks the
     * subject, then the content, then the network, stopping with a toast at the first failure; an
     * empty contact is sent as an empty string.
     */
    public void publish(View v) {
        String subject = subjectInput.getText().toString();
        String contact = contactInput.getText().toString();
        String content = contentInput.getText().toString();
        if (TextUtils.isEmpty(subject)) {
            ToastUtils.showToast(R.string.feedback_err_subject_empty);
            return;
        }
        if (TextUtils.isEmpty(contact))
            contact = "";
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(R.string.feedback_err_content_empty);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.network_error);
            return;
        }
        // Tracked only when the request is about to be sent.
        Stats.track(Stats.StatsType.action, "feedback");
        HttpManager.getInstance().submitFeedback(this, new FeedbackSubscriber(this), content, subject, contact);
    }
}
