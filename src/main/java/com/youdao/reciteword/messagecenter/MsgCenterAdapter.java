/*
 * Binds one message row: the date from its timestamp, the alert text plus an optional link parsed
 * from the stored JSON content, and, for messages that are not plain "msg" items, an exam block
 * with word count, score and an action button. Views that the activity handles get a tag and the
 * activity as click listener, which is how MsgCenterActivity.onClick knows what was clicked.
 */
package com.youdao.reciteword.messagecenter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.adapter.base.SimpleRecyclerAdapter;
import com.youdao.reciteword.db.entity.MsgCenterData;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.Calendar;
import java.util.List;

class MsgCenterAdapter extends SimpleRecyclerAdapter<MsgCenterData> {
    final MsgCenterActivity activity;

    MsgCenterAdapter(MsgCenterActivity activity, Context context, List datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        this.activity = activity;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, MsgCenterData item, int pos) {
        long time = item.getTime();
        Calendar d = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so a January timestamp yields 0 and the label shows 1
        // followed by 月.
        d.setTimeInMillis(time);
        ((TextView) holder.findView(R.id.mouth)).setText(String.format("%s月", String.valueOf(d.get(Calendar.MONTH) + 1)));
        ((TextView) holder.findView(R.id.date)).setText(String.valueOf(d.get(Calendar.DAY_OF_MONTH)));

        // Parsed again on every bind; null when the stored content is null or empty, which also
        // hides the exam block below.
        MsgCenterData.Content content = new Gson().fromJson(item.getContent(), MsgCenterData.Content.class);
        if (content != null) {
            TextView contentTv = (TextView) holder.findView(R.id.content);
            String html = "";
            if (content.getLink() != null &&
                    !TextUtils.isEmpty(content.getLink().getUrl()) &&
                    !TextUtils.isEmpty(content.getLink().getText())) {
                // The link becomes an anchor only when both url and text are present; the alert
                // text is rendered as HTML either way.
                html = String.format("<a href=\"%s\">%s</a>", content.getLink().getUrl(), content.getLink().getText());
            }
            contentTv.setText(Html.fromHtml(content.getAlert() + html));

            // A link without a url still makes the view clickable; MsgCenterActivity checks the
            // url before opening it.
            if (content.getLink() != null) {
                contentTv.setClickable(true);
                contentTv.setTag(content);
                contentTv.setOnClickListener(activity);
            } else {
                contentTv.setClickable(false);
            }
        } else {
            // Rows are recycled, so the tag and listener left by a previous item are cleared here.
            TextView contentTv = (TextView) holder.findView(R.id.content);
            contentTv.setText("");
            contentTv.setTag(null);
            contentTv.setOnClickListener(null);
            contentTv.setClickable(false);
        }

        FlexboxLayout wordListView = (FlexboxLayout) holder.findView(R.id.flex_layout);
        final TextView scoreTv = (TextView) holder.findView(R.id.score_view);
        final FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) scoreTv.getLayoutParams();
        TextView actionTv = (TextView) holder.findView(R.id.action);
        // Set even when the button ends up hidden below.
        actionTv.setTag(item);
        actionTv.setOnClickListener(activity);

        if ("msg".equals(item.getType()) || content == null) {
            wordListView.setVisibility(View.GONE);
            holder.findView(R.id.line5).setVisibility(View.GONE);
            actionTv.setVisibility(View.GONE);
        } else {
            holder.findView(R.id.word_list_view).setOnClickListener(activity);
            holder.findView(R.id.word_list_view).setTag(item);
            wordListView.setVisibility(View.VISIBLE);
            holder.findView(R.id.line5).setVisibility(View.VISIBLE);
            actionTv.setVisibility(View.VISIBLE);

            // Score -1 is the value MsgCenterViewModel.prepareExam stores when an exam is started;
            // above 0 the score itself is shown, and 0 or any other value gets the again texts.
            if(-1 == item.getSocre()) {
                actionTv.setText(R.string.waiting_for_pulling_msg);
                holder.setTextRes(R.id.score, R.string.examine_free);
            } else if(item.getSocre() > 0) {
                actionTv.setText(R.string.start_exam_btn);
                holder.setText(R.id.score, String.valueOf(item.getSocre()));
            } else {
                actionTv.setText(R.string.start_exam_btn_again);
                holder.setTextRes(R.id.score, R.string.examine_again);
            }

            TextView wordsView = (TextView) holder.findView(R.id.words);
            // With no words the count view shows 0.
            if (!CollectionUtils.isEmpty(content.getWords())) {
                wordsView.setText(String.valueOf(content.getWords().size()));
            } else {
                wordsView.setText("0");
            }

            // Wrap the score view onto its own line once the words take more than one line
            wordListView.post(() -> {
                if(wordListView.getFlexLines().size() > 1) {
                    lp.setWrapBefore(true);
                } else {
                    lp.setWrapBefore(false);
                }
                // Reapplying the params makes the wrap flag change take effect.
                scoreTv.setLayoutParams(lp);
            });
        }

        // Only the last row shows the bottom line.
        if (pos == items.size() - 1) {
            holder.findView(R.id.bottom_line).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.bottom_line).setVisibility(View.GONE);
        }
    }
}
