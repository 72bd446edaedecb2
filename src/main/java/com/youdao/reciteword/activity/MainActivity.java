/*
 * Drives a word-learning home screen made of one RecyclerView: a banner with rotating toast
 * messages, learning counts and streak days, followed by created, collected and dictionary book
 * sections. initialize builds a placeholder list, wires the adapter, then either syncs with the
 * server or, when offline, reloads straight from the local database. Each reload rebuilds items
 * from the database, diffs them against the previous snapshot, recomputes the current book's
 * counts and then rebuilds the toast queue. The banner at position 0 is refreshed by partial binds
 * whose int payload bits pick toast, cards or days. While the activity is started, a repeating
 * animator advances the toast every five seconds.
 */
package com.youdao.reciteword.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.account.UserActivity;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.DiffCallback;
import com.youdao.reciteword.adapter.base.AdapterItem;
import com.youdao.reciteword.adapter.base.ItemViewHolder;
import com.youdao.reciteword.adapter.base.MultiTypeAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.glide.ImageLoader;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.CommonUtils;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.common.utils.ClickUtils;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.exam.ExamActivity;
import com.youdao.reciteword.exam.data.ExamDataManager;
import com.youdao.reciteword.api.ApiService;
import com.youdao.reciteword.api.DictSyncApi;
import com.youdao.reciteword.api.ListSyncApi;
import com.youdao.reciteword.api.NormalSyncApi;
import com.youdao.reciteword.api.SyncApi;
import com.youdao.reciteword.manager.AccountManager;
import com.youdao.reciteword.helper.ActivityLauncher;
import com.youdao.reciteword.helper.DateUtils;
import com.youdao.reciteword.helper.GifToastHelper;
import com.youdao.reciteword.helper.ListScrollHelper;
import com.youdao.reciteword.helper.TextFormatter;
import com.youdao.reciteword.helper.TimingUtils;
import com.youdao.reciteword.learn.LearnWordActivity;
import com.youdao.reciteword.messagecenter.MessageDotHelper;
import com.youdao.reciteword.model.HomeBanner;
import com.youdao.reciteword.model.ItemWithTitle;
import com.youdao.reciteword.model.ItemWithoutData;
import com.youdao.ydaccount.profile.YDProfileManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    @ViewId(R.id.toolbar_title)
    private TextView toolbarTitle;

    @ViewId(R.id.toolbar_shadow)
    private View toolbarShadow;

    @ViewId(R.id.toolbar_menu)
    private View toolbarMenu;

    @ViewId(R.id.user_img)
    private ImageView userImage;

    @ViewId(R.id.msg_dot)
    private ImageView msgDot;

    @ViewId(android.R.id.list)
    private RecyclerView recyclerView;

    /**
     * Banner and header items are created once in initItems and reused by rebuildItems, so the
     * same instances stay in the list across reloads.
     */
    private HomeBanner homeBanner;
    private AdapterItem createdListHeader;
    private AdapterItem collectedListHeader;
    private AdapterItem myDictHeader;
    private MultiTypeAdapter homeAdapter;
    private int totalWords;
    private String avatarUrl;
    private boolean bookChanged;
    private String lastBookId;
    /**
     * items is what the adapter shows; previousItems is the snapshot from the last refresh, and
     * DiffUtil compares the two.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private List<AdapterItem> previousItems = new ArrayList<>();
    /**
     * Time in milliseconds of the last back press that showed the exit tip; 0 means none yet.
     */
    private long lastBackPressTime = 0;
    private int learningCount = 0;
    private int finishedCount = 0;
    private int remainingCount = 0;
    private boolean firstOpen = true;
    private boolean paused = false;
    /**
     * Queue of banner toasts, holding Strings and word entities (NormalWord, DictWord or
     * ListWord); toastIndex points at the one currently shown.
     */
    private List<Object> toastMessages = new ArrayList<>();
    private int toastIndex = 0;
    /**
     * Runs 5000 ms per cycle with infinite repeats (set in onStart); only its repeat callback is
     * used, as a timer that advances the toast.
     */
    private final ValueAnimator breadAnimator = ValueAnimator.ofInt(5, 0);

    private View.OnClickListener breadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap restarts the animator so the next automatic advance comes a full five seconds
            // later, then shows the next toast at once via payload 1 (toast bit only).
            Stats.track(Stats.StatsType.action, "click_bread");
            breadAnimator.cancel();
            breadAnimator.start();
            toastIndex++;
            homeAdapter.notifyItemChanged(0, 1);
        }
    };

    /**
     * The tag is the bound item, set in convert for book rows; DictBook opens by title, ListBook
     * by bid, and any other item type is ignored.
     */
    private View.OnClickListener itemClickListener = v -> {
        AdapterItem item = (AdapterItem) v.getTag();
        if (item instanceof DictBook) {
            CommonUtils.openDictBook(MainActivity.this, ((DictBook) item).getTitle());
        } else if (item instanceof ListBook) {
            HashMap<String, String> map = new HashMap<>();
            map.put("source", "homepage");
            Stats.trackAction("click_wordlist", map);
            CommonUtils.openListBook(MainActivity.this, ((ListBook) item).getBid());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean needsToolbar() {
        return true;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Order matters: items must exist before the adapter is built on them, and the adapter
        // must exist before syncData can lead to reloadData and refreshList.
        initItems();
        setupRecyclerView();
        syncData();
        checkUpgrade();
    }

    private void initItems() {
        // Placeholder layout shown before any data loads: banner, entrance, created header with
        // its empty placeholder, collected header, dict header with its empty placeholder.
        items.clear();
        homeBanner = new HomeBanner();
        items.add(homeBanner);
        items.add(new ItemWithoutData(5));
        createdListHeader = new ItemWithTitle(3, R.string.created_list_title);
        items.add(createdListHeader);
        items.add(new ItemWithoutData(6));
        collectedListHeader = new ItemWithTitle(3, R.string.collected_list_title);
        items.add(collectedListHeader);
        myDictHeader = new ItemWithTitle(3, R.string.my_dict_list_title);
        items.add(myDictHeader);
        items.add(new ItemWithoutData(4));
        // Seeding the snapshot with the same items means the first refreshList diffs real data
        // against this skeleton rather than against an empty list.
        previousItems.clear();
        previousItems.addAll(items);
    }

    private void setupRecyclerView() {
        homeAdapter = new MultiTypeAdapter(this, items) {

            @Override
            protected int getLayoutRes(int viewType) {
                // Small item types each map to one layout; types missing here fall through to the
                // second switch.
                switch (viewType) {
                    case 2:
                        return R.layout.home_banner;
                    case 3:
                        return R.layout.mainactivity_header_item;
                    case 4:
                        return R.layout.home_word_list_empty;
                    case 5:
                        return R.layout.word_listbook_entrance;
                    case 6:
                        return R.layout.created_listbook_empty;
                    case 7:
                        return R.layout.home_word_list_more;
                }

                // Book item types share one row layout; any type matched by neither switch gets
                // the platform's simple list item layout.
                switch ((int) viewType) {
                    case 10003:
                    case 10004:
                    case 10005:
                        return R.layout.home_word_list_item;
                    default:
                        return android.R.layout.simple_list_item_1;
                }
            }

            @Override
            protected void convert(ItemViewHolder holder, AdapterItem item, int position) {
                // Full bind for each item type; the banner case binds all three of its parts,
                // whereas partial updates go through onBindViewHolder below.
                switch (getItemType(position)) {
                    case 2:
                        bindToastHeader(holder);
                        bindLearnCards(holder);
                        bindDays(holder);
                        break;
                    case 3:
                        ItemWithTitle itemWithTitle = (ItemWithTitle) item;
                        holder.setTextResId(R.id.header_txt, itemWithTitle.getTitleResId());
                        break;
                    case 5:
                        holder.setOnClickListener(R.id.tv_show_all_list, MainActivity.this);
                        break;
                    case 6:
                        holder.setOnClickListener(R.id.tv_add_listbook_now, MainActivity.this);
                        break;
                    case 7:
                        holder.setOnClickListener(R.id.tv_home_list_more, MainActivity.this);
                        break;
                    case 10003:
                    case 10004:
                    case 10005:
                        BaseBook book = (BaseBook) item;
                        holder.setText(R.id.title, book.getTitle());
                        holder.setText(R.id.count, String.format(Locale.US, "%d个单词", book.getWordCount()));
                        // The final row of the whole list gets the bottom-rounded background and
                        // no divider; any other book row gets the middle background.
                        if (position == getItemCount() - 1) {
                            holder.itemView.setBackgroundResource(R.drawable.home_list_btm_bg);
                            holder.setVisibility(R.id.divider, View.GONE);
                        } else {
                            holder.itemView.setBackgroundResource(R.drawable.home_list_center_bg);
                            holder.setVisibility(R.id.divider, View.VISIBLE);
                        }
                        // A row directly followed by a section header also hides its divider; for
                        // example, a third created book followed by the collected header keeps the
                        // middle background but shows no divider.
                        if (position < getItemCount() - 1 && data.get(position + 1).getItemType() == 3) {
                            holder.setVisibility(R.id.divider, View.GONE);
                        }
                        if (position < data.size()) {
                            // The item stored as tag is what itemClickListener reads back to
                            // decide which book to open.
                            holder.itemView.setTag(data.get(position));
                            holder.itemView.setOnClickListener(itemClickListener);
                        }
                        break;
                }
            }

            @Override
            public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
                // No payload means a full rebind through convert; with a payload, only position 0
                // is handled and its first payload is read as an int bit set.
                if (payloads == null || payloads.isEmpty()) {
                    onBindViewHolder(holder, position);
                } else {
                    if (position == 0) {
                        int flag = (int) payloads.get(0);
                        // Bit 1 rebinds the toast, bit 2 the learn cards, bit 4 the days; payload
                        // 7 sets all three, payload 1 only the toast.
                        if ((flag & 1) != 0) {
                            bindToastGif(holder);
                        }
                        if ((flag & 1 << 1) != 0) {
                            bindLearnCards(holder);
                        }
                        if ((flag & 1 << 2) != 0) {
                            bindDays(holder);
                        }
                    }
                }

            }
        };
        recyclerView.setAdapter(homeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shows or hides the toolbar shadow as the list scrolls.
        ListScrollHelper.bindToolbarShadow(recyclerView, toolbar, toolbarShadow);
    }

    private void checkUpgrade() {
        // The upgrade check runs only when the stored version name differs from the one compared
        // below and at least 3 days have passed since the stored timestamp.
        String upgradeVersion = PreferenceClient.checkUpgradeVersionName.getString();
        long interval = PreferenceClient.checkUpgradeTimestamp.getLong();
        interval = DateUtils.daysSince(interval);
        if (!"1.4.7.5".equals(upgradeVersion) && interval >= 3) {
            AboutActivity.checkUpgrade(context, false);
        }
    }

    private void loadAvatar() {
        String url = YDProfileManager.getInstance(context).getProfile().avatar;
        // The image is reloaded only when the profile URL changes; a null URL leaves the current
        // avatar as it is.
        if (url != null && !url.equals(avatarUrl)) {
            avatarUrl = url;
            ImageLoader.loadImage(context, url, R.drawable.default_user_ic, userImage);
        }
    }

    private void bindToastGif(ItemViewHolder holder) {
        // With the homeGif preference at 1 the banner shows a GIF instead of the toast queue, so
        // nothing is bound here.
        if (PreferenceClient.homeGif.getInt() == 1) {
            return;
        }
        TextView toast = (TextView) holder.findView(R.id.toast);
        GifImageView gifImageView = (GifImageView) holder.findView(R.id.gif);
        String toastTxt = "";
        // Past the end of the queue the automatic rotation stops and the GIF stops taking taps;
        // the toast text is not changed in this branch.
        if (toastIndex >= toastMessages.size()) {
            breadAnimator.cancel();
            gifImageView.setOnClickListener(null);
        } else {
            if (toastMessages.get(toastIndex) instanceof String) {
                toastTxt = ((String) toastMessages.get(toastIndex));
            } else if (toastMessages.get(toastIndex) instanceof NormalWord) {
                NormalWord normalWord = (NormalWord) toastMessages.get(toastIndex);
                toastTxt = String.format("%s\n%s", normalWord.getWordHead(), normalWord.getTranslationInLine());
                // Showing a wrong word in the toast clears its lastWrong flag and writes it back,
                // so it is not queued again by the next prepareToast.
                normalWord.setLastWrong(false);
                NormalWordHelper.getInstance().updateInTx(normalWord);
            } else if (toastMessages.get(toastIndex) instanceof DictWord) {
                DictWord curDictWord = (DictWord) toastMessages.get(toastIndex);
                toastTxt = String.format("%s\n%s", curDictWord.getWordHead(), curDictWord.getTranslationInLine());
                curDictWord.setLastWrong(false);
                DictWordHelper.getInstance().updateInTx(curDictWord);
            } else if (toastMessages.get(toastIndex) instanceof ListWord) {
                ListWord listWord = (ListWord) toastMessages.get(toastIndex);
                toastTxt = String.format("%s\n%s", listWord.getWordHead(), listWord.getTranslationInLine());
                listWord.setLastWrong(false);
                ListWordHelper.getInstance().updateInTx(listWord);
            }
            toast.setText(toastTxt);
            gifImageView.setOnClickListener(breadClickListener);
        }
    }

    private void bindLearnCards(ItemViewHolder holder) {
        // Cards show unfamiliar, learning and finished counts computed in refreshBookState; each
        // card and the start button route back to onClick.
        holder.setText(R.id.home_card_0, TextFormatter.formatCount("陌生词", remainingCount));
        holder.setText(R.id.home_card_1, TextFormatter.formatCount("记忆中", learningCount));
        holder.setText(R.id.home_card_2, TextFormatter.formatCount("掌握词", finishedCount));
        holder.setOnClickListener(R.id.home_card_0, this);
        holder.setOnClickListener(R.id.home_card_1, this);
        holder.setOnClickListener(R.id.home_card_2, this);
        holder.setOnClickListener(R.id.start_learn, this);
        // Remaining words are all words not yet finished, learning ones included; for example 100
        // total and 30 finished shows 70.
        holder.setText(R.id.remain_words, String.valueOf((totalWords - finishedCount)));
    }

    private void bindToastHeader(ItemViewHolder holder) {
        TextView toast = (TextView) holder.findView(R.id.toast);
        // In GIF mode the toast layout is hidden and GifToastHelper drives the GIF; otherwise the
        // normal toast queue is bound.
        if (PreferenceClient.homeGif.getInt() == 1) {
            LinearLayout toastLayout = (LinearLayout) holder.findView(R.id.toast_layout);
            toastLayout.setVisibility(View.GONE);
            GifToastHelper.showGif((GifImageView) holder.findView(R.id.gif), toast, toastLayout);
        } else {
            bindToastGif(holder);
        }
    }

    private void bindDays(ItemViewHolder holder) {
        // Streak days are read from the userInsistDays preference on every bind.
        holder.setText(R.id.days, String.valueOf(PreferenceClient.userInsistDays.getInt()));
    }

    @Override
    protected void setListeners() {
        userImage.setOnClickListener(this);
        toolbarMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<>();
        // The three cards open the progress screen at tab 0, 1 or 2 with the current counts; the
        // three list entry views all open the full list-book screen and differ only in the tracked
        // type.
        switch (v.getId()) {
            case R.id.home_card_0:
                CommonUtils.openProgress(context, 0, remainingCount, learningCount, finishedCount);
                map.put("type", "new");
                Stats.trackAction("recite_progress", map);
                break;
            case R.id.home_card_1:
                CommonUtils.openProgress(context, 1, remainingCount, learningCount, finishedCount);
                map.put("type", "vague");
                Stats.trackAction("recite_progress", map);
                break;
            case R.id.home_card_2:
                CommonUtils.openProgress(context, 2, remainingCount, learningCount, finishedCount);
                map.put("type", "mastered");
                Stats.trackAction("recite_progress", map);
                break;
            case R.id.start_learn:
                startLearn();
                break;
            case R.id.toolbar_menu:
                CommonUtils.openMenu(this);
                break;
            case R.id.user_img:
                Intent intent = new Intent(context, UserActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_show_all_list:
                map.put("type", "top_all");
                Stats.trackAction("click_wordlist_all", map);
                CommonUtils.openAllListBooks(this);
                break;
            case R.id.tv_add_listbook_now:
                map.put("type", "add_new");
                Stats.trackAction("click_wordlist_all", map);
                CommonUtils.openAllListBooks(this);
                break;
            case R.id.tv_home_list_more:
                map.put("type", "list_more");
                Stats.trackAction("click_wordlist_all", map);
                CommonUtils.openAllListBooks(this);
                break;
        }
    }

    private void startLearn() {
        // Ignores rapid repeat taps so only one learn or exam screen is started.
        if (ClickUtils.isFastClick()) return;
        String bid = AccountManager.getInstance().getCurrentBook().getId();
        String wordStorage = PreferenceClient.reciteType.getString();
        // When every word is finished the book-finished screen is shown; otherwise a pending learn
        // exam takes priority over the plain learn screen.
        if (totalWords == finishedCount) {
            ActivityLauncher.showBookFinished(this);
        } else {
            if (ExamDataManager.getInstance().hasExam("learn_exam_id")) {
                ExamActivity.start(this, bid, wordStorage, "learn_exam_id");
            } else {
                LearnWordActivity.start(this, bid, wordStorage);
            }
        }
    }

    /**
     * At most three created and three collected list books are shown, each followed by a more item
     * when there are extra; for example 5 created books give 3 rows plus one more item. The
     * collected section is left out entirely when empty, while dictionary books are all listed.
     */
    private void rebuildItems(List<DictBook> dictBooks, List<ListBook> createdListBooks, List<ListBook> collectListBooks) {
        items.clear();
        items.add(homeBanner);
        items.add(new ItemWithoutData(5));
        items.add(createdListHeader);
        if (createdListBooks.isEmpty()) {
            items.add(new ItemWithoutData(6));
        } else {
            int wordListCnt = 3;
            items.addAll(createdListBooks.subList(0, Math.min(wordListCnt, createdListBooks.size())));
            if (createdListBooks.size() > wordListCnt) {
                items.add(new ItemWithoutData(7));
            }
        }
        if (!collectListBooks.isEmpty()) {
            items.add(collectedListHeader);
            int wordListCnt = 3;
            items.addAll(collectListBooks.subList(0, Math.min(wordListCnt, collectListBooks.size())));
            if (collectListBooks.size() > wordListCnt) {
                items.add(new ItemWithoutData(7));
            }
        }
        items.add(myDictHeader);
        if (dictBooks.isEmpty()) {
            items.add(new ItemWithoutData(4));
        } else {
            items.addAll(dictBooks);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing earlier listeners first keeps exactly one repeat listener across repeated start
        // cycles, so each repeat advances the toast only once.
        breadAnimator.removeAllListeners();
        breadAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                toastIndex++;
                homeAdapter.notifyItemChanged(0, 1);
            }
        });
        breadAnimator.setRepeatCount(ValueAnimator.INFINITE);
        breadAnimator.setDuration(5000);
        breadAnimator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The animator is cancelled here and restarted in onStart; paused marks that data must be
        // reloaded on the next resume.
        breadAnimator.cancel();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAvatar();
        // The first resume after creation skips the reload because initialize already starts
        // syncData; later resumes reload from the database.
        if (paused) {
            reloadData();
        }
        paused = false;
    }

    private void prepareToast() {
        // Does nothing without a current book or in GIF mode; otherwise it rebuilds the toast
        // queue only on first open, after a finished learn session, or after a book change.
        BaseBook lastBook = AccountManager.getInstance().getCurrentBook();
        if (lastBook == null) {
            return;
        }
        if (PreferenceClient.homeGif.getInt() == 1) {
            return;
        }
        boolean reciteDone = PreferenceClient.isFinishLearn.getBoolean();
        // The finish flag is read once and cleared at once, so a single learn session affects only
        // the next prepareToast.
        PreferenceClient.isFinishLearn.setBoolean(false);
        if (!firstOpen && !reciteDone && !bookChanged) {
            // 仅在首次打开、完成学习或切换词书时刷新提示
            return;
        }

        List<Object> lastWrongWords = new ArrayList<>();
        // Wrong words are queried from the helper matching the book's recite type; any type other
        // than normal or dict uses the list word helper.
        if ("normal".equals(lastBook.getReciteType())) {
            lastWrongWords.addAll(NormalWordHelper.getInstance().queryLastWrongWords(lastBook.getId()));
        } else if ("dict".equals(lastBook.getReciteType())) {
            lastWrongWords.addAll(DictWordHelper.getInstance().queryLastWrongWords(lastBook.getId()));
        } else {
            lastWrongWords.addAll(ListWordHelper.getInstance().queryLastWrongWords(lastBook.getId()));
        }

        toastMessages.clear();
        if (reciteDone) {
            int wrongCount = PreferenceClient.lastWrongCount.getInt();
            // Wrong and group counts are consumed and reset to 0; for example 2 wrong out of 10 is
            // below 3.0 and gives the good message, while 3 or more gives the bad one.
            PreferenceClient.lastWrongCount.setInt(0);
            int groupCount = PreferenceClient.lastGroupCount.getInt();
            PreferenceClient.lastGroupCount.setInt(0);
            if (wrongCount == 0) {
                toastMessages.add(getString(R.string.toast_perfect));
            } else if (wrongCount < groupCount * 0.3) {
                toastMessages.add(getString(R.string.toast_good));
            } else {
                toastMessages.add(getString(R.string.toast_bad));
            }
            // Only values 0 and 1 add an extra message; any other value adds none.
            switch (PreferenceClient.toastHugeBread.getInt()) {
                case 0: {
                    toastMessages.add(getString(R.string.toast_not_50));
                    break;
                }
                case 1: {
                    toastMessages.add(getString(R.string.toast_50));
                    break;
                }
            }
        } else {
            if (firstOpen || bookChanged) {
                toastMessages.add(getString(R.string.toast_hello));
            }
            // firstOpen is cleared only on this path; when the first call follows a finished
            // session it stays true until a later call without one.
            firstOpen = false;
        }
        // Queue order is result or greeting, then last wrong words, then a closing message, which
        // is the finished-book one only after a session that completed the book.
        toastMessages.addAll(lastWrongWords);
        if (totalWords - finishedCount == 0 && reciteDone) {
            toastMessages.add(getString(R.string.toast_finished_book));
        } else {
            toastMessages.add(getString(R.string.toast_last));
        }
        // The index restarts only for new session results or a book change; otherwise rotation
        // continues from where it was.
        if (reciteDone || bookChanged) {
            toastIndex = 0;
        }
    }

    private void refreshBookState() {
        BaseBook book = AccountManager.getInstance().getCurrentBook();
        if (book == null) {
            return;
        }
        // A null id or an id different from lastBookId counts as a change, so the first call after
        // launch always sets bookChanged.
        if (book.getId() != null && book.getId().equals(lastBookId)) {
            bookChanged = false;
        } else {
            bookChanged = true;
            recyclerView.a(0);
        }
        lastBookId = book.getId();
        BaseBook curBook = AccountManager.getInstance().getCurrentBook();
        toolbarTitle.setText(curBook.getTitle());
        // Counts follow the reciteType preference rather than the book's own recite type; unknown
        // values use the normal helpers.
        switch (PreferenceClient.reciteType.getString()) {
            case "list":
                totalWords = ListBookHelper.getInstance().getBookById(curBook.getId()).getWordCount();
                learningCount = ListWordHelper.getInstance().queryLearningCount();
                finishedCount = ListWordHelper.getInstance().queryFinishedCount();
                break;
            case "dict":
                totalWords = DictBookHelper.getInstance().getBookById(curBook.getId()).getWordCount();
                learningCount = DictWordHelper.getInstance().queryLearningCount();
                finishedCount = DictWordHelper.getInstance().queryFinishedCount();
                break;
            default:
                totalWords = NormalBookHelper.getInstance().getBookById(curBook.getId()).getWordCount();
                learningCount = NormalWordHelper.getInstance().queryLearningCount();
                finishedCount = NormalWordHelper.getInstance().queryFinishedCount();
                break;
        }
        // Unfamiliar words are what is neither learning nor finished; for example 100 total, 20
        // learning and 30 finished gives 50.
        remainingCount = totalWords - learningCount - finishedCount;
        AccountManager.getInstance().setNewWordCount(remainingCount);
    }

    @Override
    public void onBackPressed() {
        // A second press within 5000 ms of the last tip exits; otherwise the time is recorded and
        // the tip shown.
        if (System.currentTimeMillis() - lastBackPressTime < 5 * 1000) {
            exitApp();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.show(R.string.exit_tip);
        }
    }

    private void exitApp() {
        // Pending stats are flushed before the activity finishes.
        Stats.flush();
        finish();
    }

    private void refreshList() {
        // The diff has to run before previousItems is overwritten, since it compares the old
        // snapshot with the rebuilt items.
        DiffCallback diffCallback = new DiffCallback(previousItems, items);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, true);
        diffResult.dispatchUpdatesTo(homeAdapter);
        previousItems.clear();
        previousItems.addAll(items);
        // prepareToast runs after refreshBookState, so it reads bookChanged, totalWords and
        // finishedCount as this refresh set them; swapping the two calls changes which
        // values it sees.
        refreshBookState();
        prepareToast();
        // refresh toast, learn cards and insist days
        homeAdapter.notifyItemChanged(0, 7);
    }

    private void reloadData() {
        rebuildItems(DictBookHelper.getInstance().queryBooksWithProficiency(),
                ListBookHelper.getInstance().queryCreatedListBooks(),
                ListBookHelper.getInstance().queryCollectListBooks());
        refreshList();
        // The message dot is updated on each reload together with the list.
        MessageDotHelper.updateDot(this, msgDot);
    }

    @SuppressLint("CheckResult")
    private void syncData() {
        // Offline, the list is built from local data only and the loading indicator is never
        // shown.
        if (!NetworkUtils.isConnected()) {
            reloadData();
            return;
        }
        showLoading();
        // The sync payload reads flagTs and syncTs once when the chain is built, and both
        // syncUserData calls reuse that same string.
        String syncDb = String.format(Locale.US, "{flagTs:%d,isNeedCates:\"true\",isNeedFlagWords:\"true\",isNeedSync:\"true\",syncTs:%d}",
                DictRecordHelper.getInstance().getFlagTs(), DictRecordHelper.getInstance().getSyncTs());
        // Local changes to normal, dict and list books are pushed first; the steps after that run
        // one after another, each flatMap waiting for the one before.
        k.zip(NormalBookHelper.getInstance().getPushBooks().map(NormalSyncApi::pushBooks),
                DictBookHelper.getInstance().getPushBooks().map(DictSyncApi::pushBooks),
                ListBookHelper.getInstance().getPushBooks().map(ListSyncApi::pushBooks),
                (normalBooks, dictBooks, listBooks) -> k.just(new Object()))
                .flatMap(object -> ApiService.syncReciteType(PreferenceClient.reciteType.getString()))
                .flatMap(model -> ApiService.syncUserData("{isNeedReciteType:\"true\"}",
                        syncDb, "{isNeedListWB:\"true\"}", "{isNeedMyBooks:\"true\"}"))
                .flatMap(model -> DictSyncApi.pullBooks())
                .flatMap(books -> NormalSyncApi.pullBooks())
                .flatMap(books -> {
                    // The current book is read when this step runs, after the earlier pulls, not
                    // when the chain is built.
                    BaseBook curBook = AccountManager.getInstance().getCurrentBook();
                    return ApiService.syncBook(curBook);
                })
                .flatMap(pushCreatedBooks -> {
                    BaseBook curBook = AccountManager.getInstance().getCurrentBook();
                    return ApiService.fetchBookInfo(curBook);
                })
                .flatMap(booksInfoModel -> ApiService.syncUserData("{isNeedReciteType:\"true\"}",
                        syncDb, "{isNeedListWB:\"true\"}", "{isNeedMyBooks:\"true\"}"))
                .flatMap(syncBooksModel -> {
                    BaseBook curBook = AccountManager.getInstance().getCurrentBook();
                    return SyncApi.syncWords(curBook);
                })
                .flatMap(books -> SyncApi.fetchInsistDays())
                .compose(this.bindUntilEvent(ActivityEvent.STOP))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(days -> {
                    hideLoading();
                    // A session that is no longer logged in after sync closes the home screen
                    // instead of showing data.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        finish();
                        return;
                    }
                    Log.d(TAG, "cold_start_net:" + TimingUtils.getDuration("cold_start_net") + "ms");
                    Log.d(TAG, "hot_start_net:" + TimingUtils.getDuration("hot_start_net") + "ms");
                    PreferenceClient.isFirstLogin.setBoolean(false);
                    reloadData();
                    // Start info is fetched in the background and tied to DESTROY; its result and
                    // errors are both ignored.
                    ApiService.fetchFirstStart()
                            .flatMap(model -> ApiService.fetchStartInfo())
                            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(model -> {
                            }, throwable -> {
                            });
                }, throwable -> {
                    // On any sync error the list still loads from local data.
                    hideLoading();
                    reloadData();
                });
    }

    @Override
    protected void onDestroy() {
        // Only delegates to super; subscriptions bound to DESTROY are disposed through the
        // lifecycle binding.
        super.onDestroy();
    }
}
