/*
 * Edits an existing word list: it loads the book and its words from the local database, lets the
 * user change title, intro, tags, cover and words, then validates and submits the edit. Pending
 * word edits live in addWords and deleteWords and reach the screen through listItems and
 * WordListAdapter. The cover choice lives in coverSelected, defaultCovers and croppedUri, which
 * CoverGridAdapter reads. Saving runs from onClick through checkInputs and submitForm, which may
 * upload a cropped photo first, to saveBook, which posts JSON, updates the database on success and
 * finishes. Camera, gallery, cropper and word picker results all return through onActivityResult.
 */
package com.youdao.reciteword.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.FullyLinearLayoutManager;
import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Logger;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.model.ItemWithoutData;
import com.youdao.reciteword.model.httpResponseModel.list.CheckWordsModel;
import com.youdao.reciteword.model.httpResponseModel.list.DefaultCover;
import com.youdao.reciteword.model.httpResponseModel.list.PhotoUrlModel;
import com.youdao.reciteword.sync.ListSyncManager;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.DateUtil;
import com.youdao.reciteword.util.JsonFormatUtil;
import com.youdao.reciteword.util.PermissionHelper;
import com.youdao.reciteword.view.BookCoverView;
import com.youdao.reciteword.view.ChoiceDialog;
import com.youdao.ydcropper.BitmapUtils;
import com.youdao.ydcropper.CropImage;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class EditListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult; the crop result is
     * matched against REQUEST_CROP because cropping is started through CropImage rather than with
     * one of these calls.
     */
    private static final int REQUEST_CHOOSE_WORD = 2;
    private static final int REQUEST_CAPTURE_IMAGE = 3;
    private static final int REQUEST_PICK_IMAGE = 4;
    private static final int REQUEST_CROP = 203;
    /**
     * Used only for the runtime permission request, whose answer comes through
     * onRequestPermissionsResult, a separate callback from activity results.
     */
    private static final int PERMISSIONS_REQUEST_SDCARD = 4;
    /**
     * Limits the title's width as measured by JsonFormatUtil.countDisplayWidth, not its character
     * count.
     */
    private static final int MAX_TITLE_DISPLAY_LEN = 30;
    /**
     * Bundle keys that let pending word edits and the camera URI survive activity recreation.
     */
    private static final String SAVED_INSTANCE_STATE_ADD_WORDS = "add_word_state";
    private static final String SAVED_INSTANCE_STATE_DELETE_WORDS = "delete_word_state";
    private static final String SAVED_INSTANCE_STATE_CAMERA_URI = "camera_uri_state";

    @ViewId(R.id.cover_grid)
    private GridView coverGrid;

    @ViewId(R.id.title_input)
    private EditText titleInput;

    @ViewId(R.id.intro_input)
    private EditText introInput;

    @ViewId(R.id.save)
    private Button saveButton;
    @ViewId(R.id.tags)
    private LinearLayout tagsLayout;
    @ViewId(R.id.edit_tags)
    private TextView editTagsView;

    @ViewId(android.R.id.list)
    private RecyclerView recyclerView;
    /**
     * Large preview of the book; it is package-visible because CoverGridAdapter sets the cropped
     * cover on it.
     */
    @ViewId(R.id.bookView)
    BookCoverView coverView;

    private String bookId;
    private ListBook book;

    CommonAdapter<DefaultCover> coverAdapter;
    private MultiTypeRecyclerAdapter adapter;

    /**
     * One flag per cover cell; index 5 is the custom slot, selected by default in initAdapters,
     * meaning keep the book's cover or use a crop.
     */
    boolean[] coverSelected = new boolean[6];
    /**
     * Holds six empty entries until fetchDefaultCovers replaces the list; after that, index 5
     * holds the book's current cover.
     */
    ArrayList<DefaultCover> defaultCovers = new ArrayList<>(6);
    /**
     * Set only by a crop result; non-null means the image is uploaded before saving.
     */
    Uri croppedUri = null;
    /**
     * Cover URL that saveBook sends; it starts as the book's current cover in showBookInfo.
     */
    String coverUrl;

    /**
     * Where the camera writes, or the picked gallery image; it feeds the cropper and is kept in
     * saved state because the activity can be recreated while another app is in front.
     */
    private Uri cameraUri = null;

    /**
     * Item types 1 and 2 select the two header layouts in WordListAdapter.
     */
    private MultiItem newWordsHeader = new ItemWithoutData(1);
    private MultiItem existingWordsHeader = new ItemWithoutData(2);
    /**
     * Backing list of the word RecyclerView; indexes into it are the tags carried by the delete
     * buttons.
     */
    private List<MultiItem> listItems = new ArrayList<>();

    /**
     * Words already in the list; refreshWordList removes deleted ones from this list itself.
     */
    private List<ListWord> existingWords = new ArrayList<>();
    /**
     * Words added in this session and not yet submitted; package-visible because WordListAdapter
     * reads it.
     */
    ArrayList<String> addWords = new ArrayList<>();
    private ArrayList<String> deleteWords = new ArrayList<>();
    /**
     * Snapshots built by collectWordChanges and sent by saveBook, with add/delete pairs already
     * cancelled out.
     */
    private List<String> addWordsToSubmit = new ArrayList<>();
    private List<String> deleteWordsToSubmit = new ArrayList<>();

    /**
     * One listener shared by every cover cell; each cell carries its position as a tag.
     */
    View.OnClickListener coverClickListener = new CoverClickListener(this);;

    /**
     * Opens the word picker, whose text returns under REQUEST_CHOOSE_WORD in the "add_words"
     * extra.
     */
    View.OnClickListener addWordsClickListener = view -> {
            Stats.track(Stats.StatsType.action, "click_wordlist_edit");
            IntentNavigator.openAddWord(this, REQUEST_CHOOSE_WORD, "");
    };
    /**
     * Handles a word row's delete button, whose tag is an index into listItems.
     */
    View.OnClickListener wordClickListener = (View view) -> {
            int pos = (int) view.getTag();
            // The bounds check drops stale tags; only word rows carry tags, so the cast holds.
            if (pos >= 0 && pos < listItems.size()) {
                ListWord word = (ListWord) listItems.get(pos);
                final String wordHead = word.getWordHead();
                boolean isInAddList = false;
                for (String s : addWords) {
                    if (s.equals(wordHead)) {
                        isInAddList = true;
                        break;
                    }
                }
                // Removing a newly added word just drops it, while removing an existing word
                // queues it for deletion. Example: tapping "apple" from addWords takes it out of
                // addWords; tapping "pear" from existingWords puts "pear" in deleteWords, and
                // refreshWordList then removes it from view.
                if (isInAddList)
                    addWords.remove(word.getWordHead());
                else
                    deleteWords.add(word.getWordHead());
                refreshWordList();
            }
        };
    private ChoiceDialog tagDialog;
    private AlertDialog chooserDialog;

    /**
     * Builds the camera/gallery chooser once and reuses it; option 0 opens the camera and any
     * other choice opens the gallery.
     */
    final void showCoverDialog() {
        final CharSequence[] options = {"拍摄封面", "从相册选择照片"};
        if (chooserDialog == null) {
            chooserDialog = new AlertDialog.Builder(this).setTitle("请选择").setItems(options, (dialogInterface, which) -> {
                if (which == 0) {
                    takePhoto();
                } else {
                    pickImageFromGallery();
                }
            }).create();
        }
        // Skipped while finishing, when the window can no longer host a dialog.
        if (!isFinishing())
            chooserDialog.show();
    }

    /**
     * tagDialog exists only if loadBook found the book.
     */
    private void showTagDialog() {
        if (tagDialog != null && !isFinishing())
            tagDialog.show();
    }

    /**
     * Inserts an empty MediaStore image entry titled with a timestamp and passes its URI as
     * EXTRA_OUTPUT, so the camera writes the full image there; onActivityResult then crops from
     * cameraUri.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("mime_type", "image/jpeg");
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String photoName = format.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, photoName);
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    /**
     * Compresses the cropped image to JPEG at quality 65, Base64-encodes it without line breaks
     * and uploads it. The returned URL becomes coverUrl and saving continues. On error,
     * showNetworkError dismisses the loading dialog and leaves the form as it is.
     */
    private void uploadCustomCover() {
        if (croppedUri == null) return;
        showLoadingDialog();
        Bitmap bitmap = BitmapUtils.getBitmap(croppedUri, getContentResolver());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 65, baos);
        }
        byte[] bytes = baos.toByteArray();
        final String photo = Base64.encodeToString(bytes, Base64.NO_WRAP);
        Logger.info("photo: " + photo);
        // 上传封面
        HttpManager.fetchPhotoUrl(photo).subscribe(
                (PhotoUrlModel photoUrlModel) -> {
                    dismissLoadingDialog();
                    coverUrl = photoUrlModel.getPhotoUrl();
                    saveBook();
                }, throwable -> showNetworkError());
    }

    /**
     * Checks in a fixed order and shows only the first problem: emoji, empty title, title width
     * over 30, empty intro, intro over 600 characters, no tags, no words, then an unchanged form.
     * It returns true only when every check passes and something changed.
     */
    private boolean checkInputs() {
        String title = titleInput.getText().toString();
        String intro = introInput.getText().toString();
        if (JsonFormatUtil.containsEmoji(title) || JsonFormatUtil.containsEmoji(intro)) {
            ToastUtils.showToastWithContext(this, R.string.edit_list_not_support_emoji);
            return false;
        }
        int msgId = 0;
        if (TextUtils.isEmpty(title)) {
            msgId = R.string.edit_list_title_empty;
        } else {
            int titleLen = JsonFormatUtil.countDisplayWidth(title);
            if (titleLen > MAX_TITLE_DISPLAY_LEN) {
                msgId = R.string.edit_list_title_excess;
            } else {
                if (TextUtils.isEmpty(intro)) {
                    msgId = R.string.edit_list_no_intro;
                } else if (intro.length() > 600) {
                    msgId = R.string.edit_list_intro_too_long;
                } else {
                    // Relies on loadBook having created tagDialog.
                    if (TextUtils.isEmpty(tagDialog.getResultText())) {
                        msgId = R.string.hint_not_choose_tag;
                    } else {
                        // Deleted words are already gone from existingWords, so this counts what
                        // the list would hold after saving. Example: 3 existing words with 1
                        // deleted, plus 2 added, gives 2 + 2 = 4.
                        int wordCount = existingWords.size() + addWords.size();
                        if (wordCount <= 0) {
                            msgId = R.string.hint_not_choose_word;
                        } else {
                            // The submit snapshots must be filled before the no-change test reads
                            // them; saveBook later sends the same snapshots.
                            collectWordChanges();
                            // Unchanged means the same title and intro, the custom slot selected
                            // with no new crop (current cover kept), the same tags in any order,
                            // and no net word changes.
                            if (title.equals(book.getTitle()) && intro.equals(book.getIntro()) && coverSelected[5] && croppedUri == null && sameTagSet(tagDialog.getResultText(), book.getTagsString())
                                    && CollectionUtils.isEmpty(addWordsToSubmit) && CollectionUtils.isEmpty(deleteWordsToSubmit)) {
                                ToastUtils.showToast(R.string.hint_no_change);
                                return false;
                            }
                            return true;
                        }
                    }
                }
            }
        }
        if (msgId != 0)
            ToastUtils.showToastWithContext(this, msgId);
        return false;
    }

    /**
     * Runtime permission requests exist only from Android 6.0 (API 23) on.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PermissionHelper.requestPermission(this, PERMISSIONS_REQUEST_SDCARD, getPermissionCallback());
    }

    /**
     * Copies the pending edits into the submit lists, then drops any word found in both, because
     * adding and deleting it cancels out. Example: addWords [a, b] and deleteWords [b, c] give add
     * [a] and delete [c]. The overlap arises when an existing word is deleted and then imported
     * again, since it is no longer in existingWords.
     */
    private void collectWordChanges() {
        addWordsToSubmit.clear();
        addWordsToSubmit.addAll(addWords);
        deleteWordsToSubmit.clear();
        deleteWordsToSubmit.addAll(deleteWords);
        if (!CollectionUtils.isEmpty(deleteWords)) { //判断是否有要删新加的单词
            for (String s : deleteWords) {
                for (String s1 : addWords) {
                    if (s.equals(s1)) {
                        deleteWordsToSubmit.remove(s);
                        addWordsToSubmit.remove(s1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 从相册选取照片作为封面
     */
    private void pickImageFromGallery() {
        // Accepts any image from any content provider; the returned URI is cropped in
        // onActivityResult.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Resolves coverUrl from the selection, then saves. The custom slot with a crop goes through
     * uploadCustomCover; without a crop it reuses defaultCovers[5], the book's current cover.
     */
    private void submitForm() {
        if (coverSelected[5]) {
            if (croppedUri != null) {
                uploadCustomCover();
            } else {
                coverUrl = defaultCovers.get(5).getUrl();
                saveBook();
            }
        } else {
            // A selected default slot from 0 to 4 saves only when its entry has a non-empty URL.
            for (int i = 0; i < 5; i++) {
                if (coverSelected[i]) {
                    if (defaultCovers != null) {
                        coverUrl = defaultCovers.get(i).getUrl();
                        if (!TextUtils.isEmpty(coverUrl))
                            saveBook();
                    }
                }
            }
        }
    }

    /**
     * Error handler for both uploadCustomCover and saveBook.
     */
    private void showNetworkError() {
        dismissLoadingDialog();
        ToastUtils.showToast(R.string.network_error);
    }

    /**
     * Fills the form and word list from the local database. An empty id or unknown book leaves the
     * form empty and tagDialog null.
     */
    private void loadBook() {
        if (TextUtils.isEmpty(bookId)) return;
        listItems.clear();
        book = ListBookHelper.getInstance().getBookById(bookId);
        if (book == null) return;
        titleInput.setText(book.getTitle());
        introInput.setText(book.getIntro());
        showTags(book.getTagsString());
        showBookInfo(book);
        // Each tag result from the dialog redraws the tag row.
        tagDialog = new ChoiceDialog(this, book.getTags());
        tagDialog.setOnResultListener(this::showTags);
        listItems.add(existingWordsHeader);
        // Words are sorted newest first; only the existing-words header is added, since nothing is
        // pending yet.
        existingWords = ListWordHelper.getInstance().queryListWordsOrderByTimeDesc(bookId);
        listItems.addAll(existingWords);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds listItems from scratch: a new-words header and rows only when words were added,
     * then the existing-words header and the remaining existing words. Deletions are applied to
     * existingWords itself, so they stay gone on later rebuilds and lower the word count.
     */
    private void refreshWordList() {
        listItems.clear();
        if (!CollectionUtils.isEmpty(addWords)) {
            listItems.add(newWordsHeader);
            for (String word : addWords) {
                ListWord listWord = new ListWord();
                listWord.setBid(bookId);
                listWord.setWordHead(word);
                listItems.add(listWord);
            }
        }
        if (!CollectionUtils.isEmpty(deleteWords)) {
            for (String d : deleteWords) {
                ListIterator<ListWord> iter = existingWords.listIterator();
                while (iter.hasNext()) {
                    if (iter.next().getWordHead().equals(d)) {
                        iter.remove();
                    }
                }
            }
        }
        // This header is always present, so the list always has a header with an add button.
        listItems.add(existingWordsHeader);
        listItems.addAll(existingWords);
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits the picker's text into words and asks the server which ones are valid; a JSON of "[]"
     * means nothing was split out, so no request is sent.
     */
    private void importWords(String split) {
        List<String> list = JsonFormatUtil.splitWords(split);
        String json = JsonFormatUtil.listToJson(list);
        if ("[]".equals(json))
            return;
        showLoadingDialog();
        HttpManager.checkWords(json, 30000L).subscribe(model -> {
            handleCheckResult(model);
            dismissLoadingDialog();
        }, thr -> {
            ToastUtils.showToast(R.string.network_error);
            dismissLoadingDialog();
        });
    }

    /**
     * Writes the form into book, builds the edit JSON from the submit snapshots and sends it. The
     * map step updates the local database before results are switched to the main thread for the
     * UI.
     */
    private void saveBook() {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("type", coverUrl);
        Stats.trackAction("choose_wordlist_cover", map);
        book.setTitle(titleInput.getText().toString());
        book.setIntro(introInput.getText().toString());
        book.setCover(coverUrl);
        // The dialog reports tags as one space-separated string.
        book.setTags(Arrays.asList(tagDialog.getResultText().split(" ")));
        String json = JsonFormatUtil.editBookJson(book,
                JsonFormatUtil.keyedListJson("\"addWords\"", addWordsToSubmit),
                JsonFormatUtil.keyedListJson("\"alterWords\"", null),
                JsonFormatUtil.keyedListJson("\"deleteWords\"", deleteWordsToSubmit));
        // bindUntilEvent stops delivery once the activity is destroyed.
        ListSyncManager.editList(book, json)
                .map(model -> {
                    // Local data changes only when the response reports success.
                    if (model != null && model.isSuccess()) {
                        ListBookHelper.getInstance().updateBaseInfo(book);
                        if (!CollectionUtils.isEmpty(deleteWordsToSubmit))
                            ListWordHelper.getInstance().deleteWords(book.getBid(), deleteWordsToSubmit);
                    }
                    return model;
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Code 200 finishes with RESULT_OK; 1009 shows the list-limit toast and keeps
                    // the form open; other codes do nothing.
                    if (model != null) {
                        switch (model.getCode()) {
                            case 200://成功
                                ToastUtils.showToast(R.string.add_list_success);
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case 1009://超过新建上限
                                ToastUtils.showToast(R.string.common_book_sum_limit);
                                break;
                            default:
                                break;
                        }
                    }
                }, throwable -> showNetworkError());
    }

    /**
     * Selects the custom slot by default and adds six empty covers so the grid has its cells
     * before the fetch returns. Both adapters must exist before setupRecyclerView and loadBook use
     * them.
     */
    private void initAdapters() {
        coverSelected[5] = true;
        for (int i = 0; i < 6; i++) {
            DefaultCover cover = new DefaultCover();
            defaultCovers.add(cover);
        }
        coverAdapter = new CoverGridAdapter(this, this, defaultCovers, R.layout.item_cover);
        coverGrid.setAdapter(coverAdapter);
        adapter = new WordListAdapter(this, this, listItems);
    }

    /**
     * The recycler gets the word adapter, the EditListItemFilter decoration and a
     * FullyLinearLayoutManager, with its own nested scrolling turned off.
     */
    private void setupRecyclerView() {
        coverGrid.setAdapter(coverAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new EditListItemFilter(this, this));
    }

    /**
     * Order matters: the adapters are created first, because loadBook and showBookInfo notify
     * them.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        initAdapters();
        setupRecyclerView();
        requestStoragePermission();
        loadBook();
    }

    @Override
    protected void onAfterInit() {
        saveButton.setOnClickListener(this);
        editTagsView.setOnClickListener(this);
        super.onAfterInit();
    }

    /**
     * Only successful results are handled; cancelled ones go straight to super. The keyboard is
     * hidden first because the user is returning from another screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            AppUtils.hideSoftInput(this, titleInput);
            AppUtils.hideSoftInput(this, introInput);
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    // Camera shots and gallery picks both go to the cropper with a fixed 2:3
                    // aspect ratio.
                    CropImage.ActivityBuilder cropper = CropImage.activity(cameraUri);
                    cropper.setAspectRatio(2, 3);
                    cropper.setFixAspectRatio(true);
                    cropper.start(this);
                    break;
                // A finished crop makes the custom slot the only selected one and redraws the
                // grid.
                case REQUEST_CROP:
                    croppedUri = CropImage.getActivityResult(data).getUri();
                    for (int i = 0; i < coverSelected.length; i++) {
                        if (coverSelected[i] && i != 5) {
                            coverSelected[i] = false;
                        }
                    }
                    coverSelected[5] = true;
                    coverAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_PICK_IMAGE:
                    // The picked image reuses cameraUri, so it is kept in saved state just like a
                    // camera shot.
                    cameraUri = data.getData();
                    if (cameraUri != null) {
                        CropImage.ActivityBuilder cropper1 = CropImage.activity(cameraUri);
                        cropper1.setAspectRatio(2, 3);
                        cropper1.setFixAspectRatio(true);
                        cropper1.start(this);
                    }
                    break;
                case REQUEST_CHOOSE_WORD:
                    importWords(data.getStringExtra("add_words"));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True when both space-separated tag strings hold the same tags in any order; either one empty
     * gives false. Example: "a b" and "b a" match. Sizes are compared but duplicates are not
     * counted, so "a a" also matches "a b".
     */
    private boolean sameTagSet(String s1, String s2) {
        if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
            final List<String> oldList = Arrays.asList(s1.split(" "));
            final List<String> newList = Arrays.asList(s2.split(" "));
            if (oldList.size() != newList.size())
                return false;
            for (String s : oldList) {
                if (!newList.contains(s))
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // The save path checks the network, then validation, then a double-tap guard, then calls
        // submitForm; validation toasts still show on a double tap.
        final int id = view.getId();
        switch (id) {
            case R.id.edit_tags:
                showTagDialog();
                break;
            case R.id.save:
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToastInContext(this, R.string.network_unavailable);
                    return;
                }
                if (!checkInputs() || AppUtils.isFastDoubleClick())
                    return;
                submitForm();
                break;
            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     * Restores the pending edits and reapplies them; refreshWordList also removes restored
     * deletions from the freshly loaded existingWords.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        addWords = savedInstanceState.getStringArrayList(SAVED_INSTANCE_STATE_ADD_WORDS);
        deleteWords = savedInstanceState.getStringArrayList(SAVED_INSTANCE_STATE_DELETE_WORDS);
        cameraUri = savedInstanceState.getParcelable(SAVED_INSTANCE_STATE_CAMERA_URI);
        refreshWordList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(SAVED_INSTANCE_STATE_ADD_WORDS, addWords);
        outState.putStringArrayList(SAVED_INSTANCE_STATE_DELETE_WORDS, deleteWords);
        outState.putParcelable(SAVED_INSTANCE_STATE_CAMERA_URI, cameraUri);
    }

    /**
     * Sets the count text on a header. Above 1000 words the digits turn opaque red (ARGB
     * 0xFFFF0000). Example: 1234 gives len 4, so characters 1 to 4 are colored, which expects
     * exactly one character before the number in the formatted string.
     */
    final void updateWordCount(View txt) {
        if (txt instanceof TextView) {
            final int total = existingWords.size() + addWords.size();
            final String str = String.format(getString(R.string.my_word_count), total);
            SpannableString ss = new SpannableString(str);
            if (total > 1000) {
                int len = 0;
                int t = total;
                while (t > 0) {
                    t = t / 10;
                    len++;
                }
                int color = (0xff << 24) | (0xff << 16);
                ss.setSpan(new ForegroundColorSpan(color), 1, len + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ((TextView) txt).setText(ss);
        }
    }

    /**
     * Replaces the tag chips with one TextView per space-separated tag, then appends editTagsView
     * last; removeAllViews detaches it first when it is already a child here, so it can be added
     * again.
     */
    public void showTags(String tags) {
        String[] tagArray = tags.split(" ");
        tagsLayout.removeAllViews();
        for (String tag : tagArray) {
            TextView tagView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dp2px(this, 67), AppUtils.dp2px(this, 32));
            params.setMargins(0, 0, AppUtils.dp2px(this, 16), 0);
            tagView.setLayoutParams(params);
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tagView.setTextColor(getResources().getColor(R.color.c8));
            if (Build.VERSION.SDK_INT >= 16) {
                tagView.setBackground(getResources().getDrawable(R.drawable.tag_bg));
            } else {
                tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_bg));
            }
            tagView.setText(tag);
            tagsLayout.addView(tagView);
        }
        editTagsView.setVisibility(View.VISIBLE);
        tagsLayout.addView(editTagsView);
        tagsLayout.invalidate();
    }

    /**
     * Creates the callback once and reuses it; onRequestPermissionsResult passes the same field.
     */
    @Override
    protected PermissionHelper.PermissionCallback getPermissionCallback() {
        if (permissionCallback == null) {
            permissionCallback = new EditListCallback(this);
        }
        return permissionCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_list;
    }

    @Override
    protected void setupToolbar() {
        saveButton.setText(R.string.save);
        super.setupToolbar();
    }

    /**
     * The book id arrives in the "data" extra; loadBook does nothing when it is empty.
     */
    @Override
    protected void onBeforeLayout() {
        super.onBeforeLayout();
        bookId = getIntent().getStringExtra("data");
    }

    /**
     * Shows the current book in the preview, then fetches the default covers. The server list
     * replaces defaultCovers and the book's cover is appended as the custom slot before the grid
     * is redrawn. A failed fetch shows a toast and closes the screen.
     */
    private void showBookInfo(ListBook book) {
        coverUrl = book.getCover();
        coverView.setCover(book.getCover());
        coverView.setTitle(book.getTitle());
        coverView.setTags(book.getTagsString());
        coverView.setDate(DateUtil.format2(book.getVersionTs(), getString(R.string.update_book)));
        HttpManager.fetchDefaultCovers().observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            defaultCovers = model.getData().getDefaultCovers();
            coverView.setCover(book.getCover());
            DefaultCover myCover = new DefaultCover();
            myCover.setUrl(book.getCover());
            defaultCovers.add(myCover);
            coverAdapter.notifyDataSetChanged();
        }, throwable -> {
            ToastUtils.showToast(R.string.fetch_cover_fail);
            if (!isFinishing()) finish();
        });
    }

    /**
     * Code 903 means too many words. Code 200 adds each returned word that is not already pending
     * or existing, in server order, and then redraws. Other codes are ignored.
     */
    private void handleCheckResult(CheckWordsModel model) {
        if (model.getCode() == 903) {//单词太多
            ToastUtils.showToast(R.string.too_many_list_words);
        } else if (model.getCode() == 200) {
            List<String> words = model.getWords();
            if (CollectionUtils.isEmpty(words))
                return;
            for (String w : words) {
                boolean shouldAdd = true;
                for (String a : addWords) {
                    if (w.equals(a)) {
                        shouldAdd = false;
                        break;
                    }
                }
                for (ListWord e : existingWords) {
                    if (w.equals(e.getWordHead())) {
                        shouldAdd = false;
                        break;
                    }
                }
                if (shouldAdd) addWords.add(w);
            }
            refreshWordList();
        }
    }

}
