/*
 * Collects a new word list's title, description, category, words and cover, then opens a preview
 * screen with them. The list_import_type extra picks manual mode (0) or photo mode (1); in photo
 * mode, recognized words from the intent are merged into the words text. Cover choices fill a
 * six-cell grid whose selection lives in coverSelected, with cell 5 for a photo from the camera or
 * gallery, cropped to 2:3. On the next-step button the input is validated, then a chosen default
 * cover's URL is used as is, or the cropped photo is uploaded first to get one.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Logger;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.model.httpResponseModel.list.DefaultCover;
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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Clicks on the views registered in onAfterInit all arrive in onClick, which dispatches on the
 * view id.
 */
public class ListBookImportActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.hint_mode_text)
    private TextView hintText;

    @ViewId(R.id.manual_button_text)
    private TextView manualButtonText;

    @ViewId(R.id.tags_layout)
    private LinearLayout tagsLayout;

    @ViewId(R.id.next_mode_text)
    private TextView titleText;

    @ViewId(R.id.child_hint_layout)
    private LinearLayout contentLayout;

    @ViewId(R.id.edit_title)
    private EditText titleEdit;

    @ViewId(R.id.edit_desc)
    private EditText descEdit;

    @ViewId(R.id.next_submit)
    private Button submitButton;

    @ViewId(R.id.photo_next_button)
    private Button nextButton;

    @ViewId(R.id.add_words_text)
    private TextView addWordsText;

    @ViewId(R.id.photo_layout)
    private View photoContainer;

    @ViewId(R.id.photo_button)
    private Button photoButton;

    @ViewId(R.id.words_text)
    private TextView wordsText;

    @ViewId(R.id.book_cover_view)
    BookCoverView coverView;

    @ViewId(R.id.cover_grid)
    private GridView coverGrid;

    /**
     * URL handed to the preview; set from the chosen default cover or from the upload response
     * just before submitBook runs.
     */
    private String coverUrl;

    private AlertDialog choiceDialog;
    CommonAdapter<DefaultCover> coverAdapter;
    /**
     * Filled with six empty placeholders in loadDefaultCovers; a successful fetch replaces the
     * field with the server list plus one appended empty entry.
     */
    ArrayList<DefaultCover> defaultCovers = new ArrayList<>(6);
    /**
     * One flag per grid cell: cells 0 to 4 are default covers and cell 5 is the cropped photo.
     * Code here clears the other flags whenever it sets one, and cell 0 starts selected.
     */
    boolean[] coverSelected = new boolean[6];

    private ChoiceDialog categoryPicker;
    /**
     * 0 means manual and 1 means photo; any other value skips both mode setups in initViews.
     */
    private int importType;
    /**
     * MediaStore entry the camera writes into, or the gallery pick. It is kept in the instance
     * state so the crop step still has it if the activity is recreated while the camera runs.
     */
    private Uri captureUri = null;
    /**
     * Result of the crop screen; uploadPhoto returns without doing anything while it is null.
     */
    Uri cropUri = null;

    View.OnClickListener pickerClickListener = new ImportCoverClickListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_import_list_book;
    }

    @Override
    protected void onBeforeLayout() {
        Intent intent = getIntent();
        // Must be set before initViews, which switches on this value; a missing extra defaults to
        // manual mode.
        importType = intent.getIntExtra("list_import_type", 0);
    }

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        manualButtonText.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        wordsText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        addWordsText.setOnClickListener(this);
    }

    private void showWordDialog() {
        if (categoryPicker != null && !isFinishing()) {
            categoryPicker.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored entirely. On success both keyboards are hidden before the
        // request code is handled.
        if (resultCode == RESULT_OK) {
            AppUtils.hideSoftInput(this, titleEdit);
            AppUtils.hideSoftInput(this, descEdit);
            switch (requestCode) {
                // words added
                case 2:
                    String result = data.getStringExtra("add_words");
                    wordsText.setText(result);
                    refreshButtons();
                    break;
                // picked from the album
                case 4:
                    // The gallery URI replaces captureUri, then goes to the crop screen with a
                    // fixed 2:3 aspect, the same as the camera case.
                    captureUri = data.getData();
                    CropImage.ActivityBuilder uCrop = CropImage.activity(captureUri);
                    uCrop.setAspectRatio(2, 3);
                    uCrop.setFixAspectRatio(true);
                    uCrop.start(this);
                    break;
                // photo taken
                case 3:
                    // With EXTRA_OUTPUT set in takePhoto, the image is in captureUri rather than
                    // in data, so the crop starts from captureUri.
                    uCrop = CropImage.activity(captureUri);
                    uCrop.setAspectRatio(2, 3);
                    uCrop.setFixAspectRatio(true);
                    uCrop.start(this);
                    break;
                // cropped cover, selected as the last grid item
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    cropUri = CropImage.getActivityResult(data).getUri();
                    // Moves the single selection to cell 5 so submitCovers will upload this crop
                    // instead of using a default cover.
                    for (int i = 0; i < coverSelected.length; i++) {
                        if (coverSelected[i] && i != 5) {
                            coverSelected[i] = false;
                        }
                    }
                    coverSelected[5] = true;
                    coverAdapter.notifyDataSetChanged();
                    break;
                default:
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("capture_uri", captureUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        captureUri = savedInstanceState.getParcelable("capture_uri");
    }

    final void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");// 选择图片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 4);
    }

    final void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("mime_type", "image/jpeg");
        // The timestamp only titles the new image entry, with year through seconds separated by
        // underscores.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date date = new Date();
        String photoName = format.format(date);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, photoName);
        // An empty image row is inserted first so the camera gets a content URI to write into
        // through EXTRA_OUTPUT.
        captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The photo button falls through, so both it and the words text open the add-words
            // screen with the current words under request code 2.
            case R.id.photo_button:
            case R.id.words_text:
                IntentNavigator.openAddWord(this, 2, wordsText.getText().toString());
                break;
            case R.id.next_submit:
                Stats.track(Stats.StatsType.action, "click_continue_add");
                // Opens the camera screen for another scan; refreshButtons picks this button's
                // label.
                IntentNavigator.openCamera(this);
                break;
            case R.id.photo_next_button:
                // Network is checked before validation, so an offline user sees the network toast
                // even when the input is invalid.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToastInContext(this, R.string.network_error_notice);
                    return;
                }
                if (validateInput()) {
                    HashMap<String, String> map = new HashMap<>();
                    // The stats map gets no type entry for import types other than 0 and 1.
                    if (importType == 0) {
                        map.put("type", "manual");
                    } else if (importType == 1) {
                        map.put("type", "photo");
                    }
                    Stats.trackAction("click_wordlist_nextstep", map);
                    submitCovers();

                }
                break;
            case R.id.manual_button_text:
            // Both open the category picker; its result is rendered as tags by showWords.
            case R.id.add_words_text:
                showWordDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Cell 5 needs an upload before the book can be submitted; otherwise the selected default
     * cover's URL is used directly. With no flag set, or with an empty URL such as a placeholder
     * before the fetch finishes, nothing is submitted and no message is shown.
     */
    private void submitCovers() {
        if (coverSelected[5]) {
            uploadPhoto();
        } else {
            for (int i = 0; i < 5; i++) {
                if (coverSelected[i]) {
                    if (defaultCovers != null) {
                        coverUrl = defaultCovers.get(i).getUrl();
                        if (!TextUtils.isEmpty(coverUrl)) {
                            submitBook();
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the raw editor texts, the picker result, coverUrl and importType to the preview
     * screen, so coverUrl must already be set by the caller.
     */
    private void submitBook() {
        IntentNavigator.openListBookPreview(this, titleEdit.getText().toString(), descEdit.getText().toString(),
                categoryPicker.getResultText(), coverUrl, wordsText.getText().toString(), importType);
    }

    private void uploadPhoto() {
        // Returns silently when no crop has been made yet.
        if (cropUri == null) {
            return;
        }
        showLoadingDialog();
        Bitmap cover = BitmapUtils.getBitmap(cropUri, getContentResolver());
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        if (cover != null) {
            // Encodes the cover as JPEG at quality 65 and sends it as unwrapped Base64 text. The
            // response's photo URL becomes coverUrl before submitBook runs, and the loading dialog
            // is dismissed on every path.
            cover.compress(Bitmap.CompressFormat.JPEG, 65, bStream);
            String photo = Base64.encodeToString(bStream.toByteArray(), Base64.NO_WRAP);
            Logger.info("photo: " + photo);
            HttpManager.fetchPhotoUrl(photo).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                dismissLoadingDialog();
                coverUrl = response.getPhotoUrl();
                submitBook();
            }, throwable -> {
                dismissLoadingDialog();
                ToastUtils.showToast(R.string.photo_upload_error);
            });
        } else {
            dismissLoadingDialog();
            ToastUtils.showToast(R.string.photo_read_error);
        }
    }

    private void initManualMode() {
        toolbar.setTitle(R.string.new_list_manual_step1_title);
        titleText.setText(R.string.book_info);
        hintText.setText(Html.fromHtml(getString(R.string.new_list_default_hint)));
        // Hides the photo controls; refreshButtons runs last and shows photoButton again when the
        // words text is empty.
        submitButton.setVisibility(View.GONE);
        photoContainer.setVisibility(View.GONE);
        photoButton.setVisibility(View.GONE);
        refreshButtons();
    }

    /**
     * Empty words show the photo button and hide the words text, otherwise the reverse. The submit
     * label switches between the plain continue text and the add-and-continue text.
     */
    private void refreshButtons() {
        if (TextUtils.isEmpty(wordsText.getText())) {
            submitButton.setText(R.string.new_list_photo_continue);
            photoButton.setVisibility(View.VISIBLE);
            wordsText.setVisibility(View.GONE);
        } else {
            submitButton.setText(R.string.new_list_photo_add_continue);
            photoButton.setVisibility(View.GONE);
            wordsText.setVisibility(View.VISIBLE);
        }
    }

    private void initPhotoMode() {
        toolbar.setTitle(R.string.new_list_photo_step1_title);
        titleText.setText(R.string.current_words);
        hintText.setText(Html.fromHtml(getString(R.string.new_list_photo_hint)));
        submitButton.setVisibility(View.VISIBLE);
        photoContainer.setVisibility(View.VISIBLE);
        refreshButtons();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Unknown types skip both mode setups, leaving the layout as inflated.
        switch (importType) {
            case 0:
                initManualMode();
                break;
            case 1:
                initPhotoMode();
                break;
            default:
                break;
        }
        initBookDialog();
        // Creates coverAdapter, which the crop case in onActivityResult calls later.
        loadDefaultCovers();

        // Runtime permission requests apply only from Android 6; earlier versions grant
        // permissions at install.
        requestStoragePermission();

        // post waits until layout has measured the views. Each side gets half the spare width: a
        // 1000 px content layout and a 400 px button give 300 px of padding on each side.
        submitButton.post(() -> {
            int padding = (contentLayout.getWidth() - submitButton.getWidth()) / 2;
            submitButton.setPadding(padding, submitButton.getPaddingTop(), padding, submitButton.getPaddingBottom());
        });
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestPermission(this, 4, getPermissionCallback());
        }
    }

    @Override
    protected PermissionHelper.PermissionCallback getPermissionCallback() {
        // Created lazily and cached in the inherited field, so every request shares one instance.
        if (permissionCallback == null) {
            permissionCallback = new ImportCallbackImpl(this);
        }
        return permissionCallback;
    }


    private void initBookDialog() {
        // Merges any recognized words from the launch intent before the picker is built.
        handleRecognizedText(getIntent());
        nextButton.setText(R.string.new_list_photo_manual_continue);
        titleEdit.clearFocus();
        descEdit.clearFocus();

        categoryPicker = new ChoiceDialog(this);
        categoryPicker.setOnResultListener(text -> showWords(text));
    }

    /**
     * The request is asynchronous: the placeholders, the preselected cell 0 and the adapter are
     * set up right after subscribing, and the response handler runs later on the main thread. On
     * failure a toast is shown and the screen closes.
     */
    private void loadDefaultCovers() {
        HttpManager.fetchDefaultCovers().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            defaultCovers = response.getData().getDefaultCovers();
            // Shows the first server cover, matching cell 0 being preselected.
            coverView.setCover(defaultCovers.get(0).getUrl());
            // The appended empty entry is the custom-photo cell when the server returns five
            // covers.
            defaultCovers.add(new DefaultCover());
            coverAdapter.notifyDataSetChanged();
        }, throwable -> {
            ToastUtils.showToast(R.string.photo_default_cover_url_error);
            if (!isFinishing()) {
                finish();
            }
        });
        coverSelected[0] = true;
        for (int i = 0; i < 6; i++) {
            defaultCovers.add(new DefaultCover());
        }
        coverAdapter = new CoverListAdapter(this, this, defaultCovers, R.layout.cover_item);
        coverGrid.setAdapter(coverAdapter);
    }

    final void showChoiceDialog() {
        // Index 0 is the camera option and index 1 the gallery option, as passed to the dialog's
        // item listener.
        CharSequence[] items = {"拍摄封面", "从相册选择照片"};
        // Built once and reused on later calls.
        if (choiceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            choiceDialog = builder.setTitle("请选择")
                    .setItems(items, new ImportDialogClickListener(this))
                    .create();
        }
        if (!isFinishing()) {
            choiceDialog.show();
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: emoji in the
     * title or description, empty title, title width over 30, empty description, description too
     * long, no category, no words.
     */
    private boolean validateInput() {
        String title = titleEdit.getText().toString();
        String desc = descEdit.getText().toString();
        if (JsonFormatUtil.containsEmoji(title) || JsonFormatUtil.containsEmoji(desc)) {
            ToastUtils.showToastInContext(this, R.string.book_info_emoji_error);
            return false;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToastInContext(this, R.string.book_title_empty);
            return false;
        }
        if (JsonFormatUtil.countDisplayWidth(title) > 30) {
            ToastUtils.showToastInContext(this, R.string.input_too_long);
            return false;
        }

        if (TextUtils.isEmpty(desc)) {
            ToastUtils.showToastInContext(this, R.string.desc_empty);
            return false;
        }
        // Plain length in UTF-16 units, so 600 characters of any kind pass.
        if (desc.length() > 600) {
            ToastUtils.showToastInContext(this, R.string.desc_input_too_long);
            return false;
        }
        if (TextUtils.isEmpty(categoryPicker.getResultText())) {
            ToastUtils.showToastInContext(this, R.string.category_error);
            return false;
        }
        if (TextUtils.isEmpty(wordsText.getText())) {
            ToastUtils.showToastInContext(this, R.string.words_empty_error);
            return false;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        importType = intent.getIntExtra("list_import_type", 0);
        handleRecognizedText(intent);
        super.onNewIntent(intent);
    }

    /**
     * Only photo mode uses recognized words. Old and new words are merged in first-seen order
     * without duplicates: if splitWords yields [a, b] for the existing text and [b, c] for the new
     * one, the result is a, b, c, one per line.
     */
    private void handleRecognizedText(Intent intent) {
        String recognizedWords = intent.getStringExtra("recog_result");
        if (importType == 1) {
            if (!TextUtils.isEmpty(recognizedWords)) {
                if (!TextUtils.isEmpty(wordsText.getText())) {
                    List<String> old = JsonFormatUtil.splitWords(wordsText.getText().toString());
                    List<String> fresh = JsonFormatUtil.splitWords(recognizedWords);
                    Set<String> set = new LinkedHashSet<>();
                    set.addAll(old);
                    set.addAll(fresh);

                    StringBuilder sb = new StringBuilder();
                    for (String word : set) {
                        sb.append(word);
                        sb.append("\n");
                    }
                    // Drops the final newline so the words are separated by newlines rather than
                    // terminated by one.
                    sb.deleteCharAt(sb.lastIndexOf("\n"));
                    wordsText.setText(sb.toString());
                } else {
                    wordsText.setText(recognizedWords);
                }
            }
            refreshButtons();
        }
    }

    /**
     * Splits the picker result on single spaces and rebuilds the tag row with one fixed-size tag
     * per piece: 67.5 by 32.5 dp, with a 16.5 dp right margin.
     */
    private void showWords(String words) {
        String[] wordArr = words.split(" ");
        tagsLayout.removeAllViews();
        for (String singleWord : wordArr) {
            TextView wordView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dp2px(this, 67.5f),
                    AppUtils.dp2px(this, 32.5f));
            params.setMargins(0, 0, AppUtils.dp2px(this, 16.5f), 0);
            wordView.setLayoutParams(params);

            wordView.setGravity(Gravity.CENTER);
            wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            wordView.setTextColor(getResources().getColor(R.color.book_publish_choice_tag));
            styleWordView(wordView);
            wordView.setText(singleWord);
            tagsLayout.addView(wordView);
        }
        addWordsText.setVisibility(View.VISIBLE);
        // Re-appended after the tags so the add control stays last; removeAllViews detaches it
        // again on the next call.
        tagsLayout.addView(addWordsText);
        tagsLayout.invalidate();
    }

    /**
     * Sets the tag text color again and the tag background, using setBackground from API 16 and
     * the older setBackgroundDrawable below it.
     */
    private void styleWordView(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(getResources().getColor(R.color.book_publish_choice_tag));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(getResources().getDrawable(R.drawable.choice_tag_bg));
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.choice_tag_bg));
        }
    }
}
