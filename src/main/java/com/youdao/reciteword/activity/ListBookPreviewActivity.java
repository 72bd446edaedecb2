/*
 * Previews a word list the user is about to create. Title, intro, tags, cover and raw word text
 * come from the launching intent, and a header built from them sits above the word list. The split
 * words are sent to the server for checking, and the checked words replace wordList and fill the
 * list. On submit, the network, empty and 1000-word checks run first, then stats are recorded and
 * the list is posted. A 200 reply stores the book, its words and its sync timestamp locally before
 * the dictionary list opens.
 */
package com.youdao.reciteword.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youdao.reciteword.R;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.glide.ReciteGlide;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Logger;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListRecordHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.model.httpResponseModel.list.CheckWordsModel;
import com.youdao.reciteword.model.httpResponseModel.list.CreateListResultModel;
import com.youdao.reciteword.util.DateUtil;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.util.JsonFormatUtil;
import com.youdao.reciteword.view.BookCoverView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ListBookPreviewActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(android.R.id.list)
    private ListView listView;

    @ViewId(R.id.submit)
    private Button submitButton;

    private TextView titleView;
    private TextView introView;
    /**
     * Package-visible, unlike the other header views, because it is handed to collaborators such
     * as CoverImageTarget in loadCover.
     */
    BookCoverView coverView;
    ImageView iconView;
    private TextView countView;
    private LinearLayout tagsLayout;
    CommonAdapter wordAdapter;

    private String listTitle;
    private String listIntro;
    private String listTags;
    private String listCover;

    private List<String> tagList = new ArrayList<>();
    /**
     * Empty until handleCheckResult replaces it with the server's checked words, so submitting
     * before the check completes is rejected by the size check in onClick.
     */
    List<String> wordList = new ArrayList<>();

    View.OnClickListener itemClickListener = new RemoveItemClickListener(this);
    private String listWords;
    /**
     * From the intent, defaulting to 0; only 0 and 1 add a "type" entry to the save-click stat.
     */
    private int importType;

    @Override
    protected void onBeforeLayout() {
        super.onBeforeLayout();
        // Extras are read before layout because initViews reads them through initHeader and
        // checkWords.
        listTitle = getIntent().getStringExtra("listbook_title");
        listIntro = getIntent().getStringExtra("listbook_intro");
        listTags = getIntent().getStringExtra("listbook_tags");
        listCover = getIntent().getStringExtra("listbook_cover");
        listWords = getIntent().getStringExtra("listbook_words");
        importType = getIntent().getIntExtra("list_import_type", 0);
    }

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbar.setTitle(R.string.activity_list_preview_title);
        submitButton.setText(R.string.list_submit);
        initHeader();
        checkWords();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_preview;
    }

    private void initHeader() {
        // Inflated against listView with attachToRoot false so it gets list layout params; it is
        // attached later through addHeaderView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_list_header, listView, false);
        titleView = (TextView) headerView.findViewById(R.id.book_name);
        introView = (TextView) headerView.findViewById(R.id.list_intro);
        coverView = (BookCoverView) headerView.findViewById(R.id.cover_list);
        iconView = (ImageView) headerView.findViewById(R.id.icon_list);
        countView = (TextView) headerView.findViewById(R.id.word_count);
        tagsLayout = (LinearLayout) headerView.findViewById(R.id.tags_layout);
        // The header is filled before it is added, so it is complete when the list first shows it.
        fillHeader();
        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(false);
    }

    private void checkWords() {
        showLoadingDialog();

        // The raw word text is split and serialised to JSON; an empty array means there is nothing
        // to check, so the screen shows a toast and closes without calling the server.
        List<String> words = JsonFormatUtil.splitWords(listWords);
        String wordJson = JsonFormatUtil.listToJson(words);
             if ("[]".equals(wordJson)) {
             ToastUtils.showToast(R.string.list_empty_word);
           if (!isFinishing()){
             finish();
             }
               return;
            }

        showLoadingDialog();
        HttpManager.checkWords(wordJson, 30000L).subscribe(checkWordsModel -> {
            // On success the result goes to handleCheckResult before the dialog closes; on failure
            // only a toast appears and wordList stays empty, so submit will refuse.
            handleCheckResult(checkWordsModel);
            dismissLoadingDialog();
        }, error -> {
            ToastUtils.showToast(R.string.network_fail);
            dismissLoadingDialog();
        });

    }

    private void createList() {
        // Sends the current tagList and wordList; the reply goes to CreateListConsumer and
        // failures to ErrorConsumer, both built with this activity.
        HttpManager.createList(
                listCover,
                listIntro,
                tagList,
                listTitle,
                wordList, 30000L
        ).subscribe(new CreateListConsumer(this), new ErrorConsumer(this));
    }

    private void loadCover() {
        // Centre-crops the cover, caches it on disk, and shows the banner placeholder until the
        // image arrives in the cover's background view.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.banner_list);
        ReciteGlide.with(this)
                .load(listCover)
                .apply(options)
                .into(new CoverImageTarget(this, coverView.getBgImageView()));
    }

    private void fillHeader() {
        titleView.setText(String.format(getString(R.string.book_name), listTitle));
        introView.setText(listIntro);
        loadCover();
        coverView.setTitle(listTitle);
        coverView.setTags(listTags);
        // The list has no server timestamp yet, so the preview cover is dated with the current
        // time.
        long ts = System.currentTimeMillis();
        coverView.setDate(DateUtil.format2(ts, getString(R.string.format_datetime_day)));

        // Tags are split on single spaces, and the resulting fixed-size list is what createList
        // later sends.
        tagList = Arrays.asList(listTags.split(" "));
        for (String tagName : tagList) {
            TextView tag = new TextView(this);
            // Each tag becomes a 67 by 32 dp centred chip with a 16 dp right margin, appended in
            // tag order.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    AppUtils.dp2px(this, 67),
                    AppUtils.dp2px(this, 32));
            params.setMargins(0, 0, AppUtils.dp2px(this, 16), 0);
            tag.setLayoutParams(params);
            tag.setGravity(Gravity.CENTER);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tag.setTextColor(getResources().getColor(R.color.text_black));
            // setBackground exists only from API 16; older devices use the deprecated
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tag.setBackground(getResources().getDrawable(R.drawable.round_rect_outline_bg));
            } else {
                tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_outline_bg));
            }
            tag.setText(tagName);
            tagsLayout.addView(tag);
        }
        tagsLayout.invalidate();
    }

    /**
     * 更新单词总数
     */
    final void updateCountText() {
        // The count text comes from a format string and is recoloured only when the list exceeds
        // the 1000-word submit limit.
        String countText = String.format(
                getString(R.string.list_word_count),
                wordList.size());

        SpannableString style = new SpannableString(countText);
        if (wordList.size() > 1000) {
            // Counts the decimal digits of the size. For example, 1234 gives 4 digits, so
            // characters 6 to 10 turn red, which relies on the number starting at index 6 of the
            // formatted text.
            int count = 0;
            int num = wordList.size();
            while (num > 0) {
                count += 1;
                num /= 10;
            }
            style.setSpan(new ForegroundColorSpan(Color.RED), 6, 6 + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        countView.setText(style);
    }

    private void setupAdapter() {
        // The adapter receives the current wordList reference, so it is rebuilt whenever
        // handleCheckResult swaps in a new list.
        wordAdapter = new PreviewListAdapter(this, this,
                wordList, R.layout.item_list_word);
        listView.setAdapter(wordAdapter);
    }

    private void trackSaveClick() {
        HashMap<String, String> param = new HashMap<>();
        if (importType == 0) {
            param.put("type", "manual");
        } else if (importType == 1) {
            param.put("type", "photo");
        }
        Stats.trackAction("click_wordlist_save", param);
        // The same map is reused, so it is cleared between events and each event carries only its
        // own "type" value.
        param.clear();

        param.put("type", listCover);
        Stats.trackAction("choose_wordlist_cover", param);
        param.clear();

        param.put("type", listTags);
        Stats.trackAction("click_wordlist_tag", param);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            // Checks run in this order: network first, then at least one word, then at most 1000
            // words; stats and the create request happen only after all three pass.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastInContext(this, R.string.network_fail);
                return;
            }

            if (wordList.size() <= 0) {
                ToastUtils.showToastInContext(this, R.string.list_few_word);
                return;
            }

            if (wordList.size() > 1000) {
                ToastUtils.showToastInContext(this, R.string.list_too_many_word);
                return;
            }
            trackSaveClick();

            createList();
        }
    }

    /**
     * Code 200 stores the created book locally; 1000, 1001 and 1009 show their own messages, and
     * any other code shows a generic network error.
     */
    final void handleCreateResult(CreateListResultModel resultModel) {
        switch (resultModel.getCode()) {
            case 200:
                ListBook listBook = resultModel.getBook();
                ListBookHelper.getInstance().addList(listBook);

                List<WordWrapModel> models = listBook.getWordModels();
                // One ListWord row is made per returned word, keyed by the new book's bid and
                // copying the word head and content, and all rows are written in a single
                // transaction.
                List<ListWord> listWords = new ArrayList<>(models.size());
                for (WordWrapModel wordWrapModel : models) {
                    ListWord listWord = new ListWord();
                    listWord.setBid(listBook.getBid());
                    listWord.setWordHead(wordWrapModel.getWordModel().getWordHead());
                    listWord.setWordContentModel(wordWrapModel.getWordModel().getWordContentModel());
                    listWords.add(listWord);
                }
                ListWordHelper.getInstance().insertOrReplaceInTx(listWords);

                // The book's versionTs is recorded as its sync timestamp before navigating to the
                // dictionary list.
                ListRecordHelper.getInstance().updateSyncTs(listBook.getBid(), listBook.getVersionTs());

                Logger.info("Insert succ");
                ToastUtils.showToast(R.string.list_create_succ);
                IntentNavigator.openDictList(this);
                break;
            case 1000:
                ToastUtils.showToast(R.string.multitag);
                break;
            case 1001:
                ToastUtils.showToast(R.string.syntax_error);
                break;
            case 1009:
                ToastUtils.showToast(R.string.create_book_limit);
                break;
            default:
                ToastUtils.showToast(R.string.net_error);
        }
    }

    private void handleCheckResult(CheckWordsModel checkWordsModel) {
        // Code 903 shows a too-many-words toast and closes the screen; code 200 adopts the words;
        // any other code changes nothing, leaving the list empty.
        if (checkWordsModel.getCode() == 903) {
            ToastUtils.showToast(R.string.list_word_over_limit);
            if (!isFinishing()){
                finish();
            }
        } else if (checkWordsModel.getCode() == 200) {
            // The field is replaced rather than filled in place, so setupAdapter must run again
            // for the list view to see the new words.
            wordList = checkWordsModel.getWords();

            updateCountText();
            setupAdapter();
            wordAdapter.notifyDataSetChanged();
        }
    }
}
