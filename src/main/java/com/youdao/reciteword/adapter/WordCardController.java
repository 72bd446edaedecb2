/*
 * Binds one word card view tree to either a BaseWord, which has progress, known level and a
 * picture, or an ExamWord, which has content only, depending on which constructor was used.
 * bindWord fills the head, phonetic and content, hides the progress, known-level and short-head
 * views for exam words, and rearranges constraints and weights so the phonetic sits under the head
 * and the description scroll takes the remaining width. Every lookup goes through findCachedView,
 * which remembers findViewById per id. onClick plays the pronunciation or opens the picture
 * dialog.
 */
package com.youdao.reciteword.adapter;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.font.FontCache;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.view.CirclePercentView;
import com.youdao.reciteword.view.WordPictureDialog;
import com.youdao.reciteword.wordcontent.WordContentBuilder;

public class WordCardController implements View.OnClickListener {

    /**
     * Only one of baseWord and examWord is set per constructor; when both exist, every getter
     * prefers baseWord.
     */
    private BaseWord baseWord;
    private ExamWord examWord;
    public View root;
    /**
     * A view missing from the layout is cached as null, and because get() returns null it is
     * looked up again on each call.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    private int index;

    public WordCardController(View root, BaseWord baseWord) {
        this.root = root;
        this.baseWord = baseWord;
    }

    public WordCardController(View root, ExamWord examWord) {
        this.root = root;
        this.examWord = examWord;
    }

    /**
     * For exam words this hides the progress view as a side effect and returns 0.
     */
    private int getWordProgress() {
        int wordProgress = 0;
        if (baseWord != null) {
            wordProgress = baseWord.getProgress();
        } else {
            findCachedView(R.id.cv_progress_percent).setVisibility(View.GONE);
        }
        return wordProgress;
    }

    private WordContentModel getWordContentModel() {
        if (baseWord != null) {
            return baseWord.getWordTransModel();
        }

        if (examWord != null) {
            return examWord.getWordContent();
        }

        return null;
    }

    /**
     * For exam words getWordId supplies the head text, which is also used as the playback tag.
     */
    private String getWordHead() {
        if (baseWord != null) {
            return baseWord.getWordHead();
        }

        if (examWord != null) {
            return examWord.getWordId();
        }

        return "";
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * For exam words this hides the known-level label as a side effect and returns an empty
     * string.
     */
    private String getWordKnownLevel() {
        if (baseWord != null) {
            return baseWord.getKnownLevel();
        } else {
            findCachedView(R.id.tv_known).setVisibility(View.GONE);
        }
        return "";
    }

    /**
     * The cast is unchecked, so a wrong expected type fails with ClassCastException at the
     * caller's assignment.
     */
    public <T extends View> T findCachedView(int id) {
        View sourceView = viewCache.get(id);
        if (sourceView == null) {
            sourceView = root.findViewById(id);
            viewCache.put(id, sourceView);
        }
        return (T) sourceView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone:
                // The tag holds the head text that bindWord stored on this view.
                PhonePlayerClient.getInstance().playWord((TextView) v, (String) v.getTag(),
                        false, true);
                break;
            case R.id.iv_card_word_picture:
                // The picture dialog opens only while the picMemorize preference is on.
                if (!PreferenceClient.picMemorize.getBoolean()) {
                    break;
                }
                final Activity activity = AppUtils.getActivity(v);
                if (activity != null) {
                    // bindWord sets this tag only for base words, so it is null for exam cards.
                    BaseWord w = (BaseWord) v.getTag(R.id.word_card_image);
                    WordPictureDialog pictureDialog = new WordPictureDialog(activity);
                    pictureDialog.loadPicture(w);
                    pictureDialog.show();
                }
                break;
        }
    }

    public void bindWord(final Activity activity, final String source) {

        TextView tvHead = findCachedView(R.id.tv_word_head);
        TextView tvPhone = findCachedView(R.id.iv_phone);

        int percent = getWordProgress();

        if (baseWord == null) {
            findCachedView(R.id.tv_word_head_short).setVisibility(View.GONE);
        }

        CirclePercentView cvPercent = findCachedView(R.id.cv_progress_percent);

        // Maps progress to a percentage: 1 gives 0, 3 gives 50 and 5 gives 100; for exam words
        // progress is 0, giving -25, but the view is already hidden.
        cvPercent.setPercent((percent - 1) * 25);

        TextView tvKnown = findCachedView(R.id.tv_known);
        tvKnown.setText(getWordKnownLevel());

        tvHead.setText(getWordHead());
        String phone = getWordContentModel() != null
                ? getWordContentModel().getWordPhone()
                : null;
        // A non-empty phonetic is shown in brackets, for example "[abc]"; a null or empty one
        // shows nothing.
        tvPhone.setText(TextUtils.isEmpty(phone) ? "" : String.format("[%s]", phone));
        tvPhone.setTypeface(FontCache.getInstance().getPhoneticTypeface());
        // onClick and the auto-play step below both read this tag as the word to play.
        tvPhone.setTag(getWordHead());
        tvPhone.setOnClickListener(this);

        int right = AppUtils.dp2px(15.0F);

        tvPhone.setPadding(0, 0, right, 0);

        findCachedView(R.id.tv_word_prompt_short).setVisibility(View.GONE);

        ConstraintLayout leftPanel =
                findCachedView(R.id.left_panel);

        ScrollView svDesc = findCachedView(R.id.sv_word_card_desc);

        LinearLayout llContent = findCachedView(R.id.ll_content);

        if (baseWord != null) {
            baseWord.loadPictureIntoView(findCachedView(R.id.iv_card_word_picture));
            findCachedView(R.id.iv_card_word_picture).setTag(R.id.word_card_image, baseWord);
            findCachedView(R.id.iv_card_word_picture).setOnClickListener(this);
        }

        findCachedView(2131296909).setVisibility(View.GONE);
        findCachedView(2131296351).setVisibility(View.VISIBLE);
        findCachedView(2131296352).setVisibility(View.VISIBLE);

        TextView tvHeadShort = findCachedView(R.id.tv_word_head_short);
        tvHeadShort.setText(getWordHead());
        // The fold bar is hidden only when source is "from_word_list".
        findCachedView(R.id.word_fold_bar).setVisibility("from_word_list".equals(source)
                ? View.GONE : View.VISIBLE);

        svDesc.setVisibility(View.VISIBLE);

        WordContentBuilder wordContentBuilder = new WordContentBuilder(activity, llContent);
        // The last argument is true only when source is "from_exam_real".
        wordContentBuilder.setContent(getWordHead(), getWordContentModel(),
                "from_exam_real".equals(source));

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvHead.getLayoutParams();
        tvHead.setGravity(Gravity.START);
        tvHead.setLayoutParams(layoutParams);

        // Clones the current constraints, detaches the phonetic's top and bottom, pins its top to
        // the head's bottom, and applies the result back to the container.
        ConstraintSet t = new ConstraintSet();
        ConstraintLayout tLayout = (ConstraintLayout) findCachedView(R.id.short_desc_container);
        t.clone(tLayout);
        t.clear(R.id.iv_phone, ConstraintSet.TOP);
        t.clear(R.id.iv_phone, ConstraintSet.BOTTOM);
        t.connect(R.id.iv_phone, ConstraintSet.TOP, R.id.tv_word_head, ConstraintSet.BOTTOM);
        t.applyTo(tLayout);

        ConstraintLayout.LayoutParams phoneParams = (ConstraintLayout.LayoutParams) tvPhone.getLayoutParams();
        // A horizontal bias of 0 keeps the phonetic at the start side.
        phoneParams.horizontalBias = 0;
        tvPhone.setLayoutParams(phoneParams);

        leftPanel.setOnClickListener(null);
        LinearLayout.LayoutParams leftPanelParams = (LinearLayout.LayoutParams)
                leftPanel.getLayoutParams();
        // With weight 0 the left panel takes only its own width, and the scroll view below, with
        // weight 1, takes the remaining width.
        leftPanelParams.weight = 0.0f;
        leftPanel.setLayoutParams(leftPanelParams);

        LinearLayout.LayoutParams svParams = (LinearLayout.LayoutParams)
                svDesc.getLayoutParams();
        svParams.weight = 1.0f;
        svDesc.setLayoutParams(svParams);

        // Auto-play uses the tag set above, so it must come after that tag is assigned.
        if (PreferenceClient.phoneAutoPlay.getBoolean()) {
            PhonePlayerClient.getInstance().playWordWithImage(tvPhone,
                    (String) tvPhone.getTag(),
                    (ImageView) findCachedView(R.id.iv_card_sound));
        }

        // Requests a new layout pass so the changed parameters and constraints take effect.
        root.requestLayout();
    }
}
