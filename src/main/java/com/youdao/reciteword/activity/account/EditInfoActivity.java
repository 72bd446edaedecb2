/*
 * Lets a signed-in user edit their profile and avatar, then saves both. onBeforeLayout loads the
 * stored profile and works on a copy, and the list rows built from that copy hold the nickname,
 * school and occupation text that saveProfile reads back. A new photo comes from the camera or the
 * gallery, goes through a square crop, and the cropped file path marks the avatar as changed.
 * Saving first checks a changed nickname on the server, then uploads the avatar if there is one,
 * and finally posts the whole edited profile. The steps after each request are package-visible
 * methods (commitChanges, postProfile, revertNickname), next to the callback objects handed to
 * those requests.
 */
package com.youdao.reciteword.activity.account;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeAdapter;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.api.ImageUploadTask;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.common.glide.ReciteImageLoader;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.model.InfoChoiceModel;
import com.youdao.reciteword.model.InfoEditModel;
import com.youdao.reciteword.util.ProfileUtils;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydaccount.profile.BaseProfile;
import com.youdao.ydaccount.profile.YDProfileManager;
import com.youdao.ydcropper.CropImage;
import com.youdao.ydcropper.CropImageView;

import java.io.File;

/**
 * 修改资料页面
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.action_save)
    private Button saveButton;
    @ViewId(android.R.id.list)
    private ListView listView;
    @ViewId(R.id.img_avatar)
    private ImageView avatarView;

    /**
     * Birthday currently offered by the picker. parseBirthday sets it from the profile and falls
     * back to 1988, 5, 1 when any part is missing, and formatBirthday updates it. These fields
     * never reach the profile by themselves; setBirthday does that.
     */
    int year, month, day;

    /**
     * Working copy made by ProfileUtils.copyProfile in onBeforeLayout. Edits go here so that
     * originalProfile stays the baseline for ProfileUtils.isUnchanged and for revertNickname.
     */
    BaseProfile editedProfile;

    /**
     * Profile as loaded from YDProfileManager, used only as the baseline compared against
     * editedProfile when saving or leaving.
     */
    BaseProfile originalProfile;

    /**
     * Static, so it is shared by all instances and reloaded from the education array resource each
     * time onBeforeLayout runs.
     */
    static String[] educationNames;

    MultiTypeAdapter adapter;
    /**
     * Rows in fixed order: 0 nickname, 1 gender, 2 birthday, 3 education, 4 school, 5 occupation.
     * saveProfile and revertNickname cast by these indices, so reordering initItems breaks them.
     */
    MultiItem[] items;
    /**
     * Camera output file, set by openCamera and cleared when the gallery result is handled.
     */
    private File tempFile;
    /**
     * Path of the cropped avatar. A non-empty value means a new avatar is pending, which alone
     * makes saving and back navigation treat the screen as changed.
     */
    private String avatarPath;

    /**
     * The order, male then female, lines up with the 0 and 1 that parseGender returns.
     */
    int[] genderIds = {R.id.male, R.id.female};
    View.OnTouchListener fieldTouchListener = new FieldTouchListener(this);

    /**
     * On Android 6.0 and later, a missing camera permission triggers a request with code 0 and the
     * method returns false; onRequestPermissionsResult then calls openCamera again once the
     * permission is granted. Earlier versions grant it at install time, so the result is true.
     */
    private boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    private void saveProfile() {
        // 先修改所有的数据源
        editedProfile.nickname = ((InfoEditModel) items[0]).content;
        editedProfile.school = ((InfoEditModel) items[4]).content;
        editedProfile.occupation = ((InfoEditModel) items[5]).content;

        // Nothing to save: the method leaves through super.onBackPressed, which skips the
        // unsaved-changes dialog in this class's onBackPressed.
        if (ProfileUtils.isUnchanged(originalProfile, editedProfile) && TextUtils.isEmpty(avatarPath)) {
            super.onBackPressed();
            return;
        }
        showLoadingDialogWithResId(R.string.saving_and_wait);
        if (ProfileUtils.isValidNickname(editedProfile.nickname)) {
            // An unchanged nickname skips the server check. A new one is checked first, and
            // SaveInfoSubscriber handles the reply.
            if (editedProfile.nickname.equals(originalProfile.nickname)) {
                commitChanges();
            } else {
                HttpManager.getInstance().checkNickname(new SaveInfoSubscriber(this), editedProfile.nickname);
            }
        } else {
            // The loading dialog was just shown above, so it is dismissed here when the local
            // nickname check fails.
            ToastUtils.showToast(R.string.nickname_contains_forbidden_words);
            dismissLoadingDialog();
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onBeforeLayout() {
        // Runs before layout so that the profile copy exists when initViews builds the rows and
        // the header from editedProfile.
        originalProfile = YDProfileManager.getInstance(this).getProfile();
        editedProfile = ProfileUtils.copyProfile(originalProfile);
        educationNames = getResources().getStringArray(R.array.education);
    }

    private void showAvatarChoice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BottomDialogTheme);
        builder.setTitle(R.string.change_avatar);
        builder.setItems(R.array.change_avatar_choices, new AvatarChoiceListener(this));
        builder.show();
    }


    /**
     * Each row is seeded from editedProfile. The birthday text comes from parseBirthday, which
     * also sets year, month and day as a side effect.
     */
    private void initItems() {
        items = new MultiItem[]{
                new InfoEditModel(R.string.nickname, R.string.input_hint, editedProfile.nickname),
                new InfoChoiceModel(R.string.gender, getResources().getStringArray(R.array.genderNames), parseGender(editedProfile.genderCode)),
                new InfoEditModel(R.string.birthday, R.string.input_hint, parseBirthday(editedProfile.birthYear, editedProfile.birthMonth, editedProfile.birthDay)),
                new InfoEditModel(R.string.education_background, R.string.options_hint, getEducationName(editedProfile.educationCode)),
                new InfoEditModel(R.string.school, R.string.options_hint, editedProfile.school),
                new InfoEditModel(R.string.occupation, R.string.options_hint, editedProfile.occupation)
        };
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Order matters. Items must exist before the adapter is built, and initHeader adds the
        // header and footer before setAdapter, which older ListView versions require.
        initItems();
        initHeader();
        initAdapter();
    }

    /**
     * Restores both the profile field and row 0 to the original nickname, then refreshes the list
     * so the edit box shows it.
     */
    final void revertNickname() {
        editedProfile.nickname = originalProfile.nickname;
        ((InfoEditModel) items[0]).content = editedProfile.nickname;
        adapter.notifyDataSetChanged();
    }

    /**
     * Next step once the nickname is accepted. uploadAvatar either uploads the cropped image or
     * goes straight to postProfile.
     */
    final void commitChanges() {
        uploadAvatar(avatarPath);
    }

    /**
     * Sends the full edited profile as Gson JSON, together with the current user id, in one batch
     * update; NicknameSubscriber gets the reply.
     */
    final void postProfile() {
        HttpManager.getInstance().updateProfileBatch(new NicknameSubscriber(this),
                YDUserManager.getInstance(context).getUserId(), new Gson().toJson(editedProfile));
    }

    private void initAdapter() {
        adapter = new EditInfoAdapter(this, this, items);
        listView.setAdapter(adapter);
    }

    /**
     * Returns null when any part is empty, which leaves the row blank. Example: "1990", "3", "7"
     * sets year 1990, month 3, day 7 and returns 1990年3月7日.
     */
    private String parseBirthday(String birthYear, String birthMonth, String birthDay) {
        String birthDescription = null;
        if (!TextUtils.isEmpty(birthYear) && !TextUtils.isEmpty(birthMonth) && !TextUtils.isEmpty(birthDay)) {
            year = Integer.parseInt(birthYear);
            month = Integer.parseInt(birthMonth);
            day = Integer.parseInt(birthDay);
            birthDescription = String.format("%s年%s月%s日", year, month, day);
        } else {
            year = 1988;
            month = 5;
            day = 1;
        }
        return birthDescription;
    }

    final void openCamera() {
        if (!checkCameraPermission()) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        try {
            // Compares against the value of Environment.MEDIA_MOUNTED. Without mounted external
            // storage, a toast is shown and the camera is not started.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                File imageDir = StorageUtils.getImageDir();
                // The file name is the same each time, so a new capture overwrites the previous
                // one.
                tempFile = new File(imageDir, "yd_temp_avatar.jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, "com.youdao.reciteword.fileProvider", tempFile);
                } else {
                    uri = Uri.fromFile(tempFile);
                }
            } else {
                Toast.makeText(this, getString(R.string.sdcard_none), Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            // Request code 2 is handled in onActivityResult. If no camera app can take the intent,
            // the ActivityNotFoundException is caught and nothing happens.
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException anf) {
        }
    }

    final void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 5 returns the picked content Uri in data.
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, including a cancelled crop, leave the shown avatar and
        // avatarPath untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera result: crops the file written by openCamera. There is no break, so control
            // falls into case 5, where the requestCode check keeps that branch from running.
            case 2:
                if (tempFile != null) {
                    startCrop(Uri.fromFile(new File(tempFile.toString())));
                }
            case 5:
                if (requestCode == 5) {
                    tempFile = null;
                    startCrop(data.getData());
                }
                break;
            // 选择区域裁剪
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result != null && result.getUri() != null) {
                    // Shows the crop at once and keeps its file path for uploadAvatar; nothing is
                    // sent until the user saves.
                    ReciteImageLoader.loadCroppedUri(context, result.getUri(), R.drawable.ic_avatar_default, avatarView);
                    avatarPath = result.getUri().getPath();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Unlike saveProfile, this does not copy row text into editedProfile first; it compares
        // the profile as it stands, plus any pending avatar.
        if (ProfileUtils.isUnchanged(originalProfile, editedProfile) && TextUtils.isEmpty(avatarPath)) {
            super.onBackPressed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("确定不保存修改吗？");
            // Confirming goes to FinishClickListener and cancelling goes to DismissClickListener.
            builder.setPositiveButton(android.R.string.ok, new FinishClickListener(this));
            builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(this));
            builder.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar:
                showAvatarChoice();
                break;

            case R.id.action_save:
                saveProfile();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, since camera is the only permission requested in this class.
        // A denial leaves the screen as it is.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    private void uploadAvatar(String path) {
        // The loading dialog may already be showing from saveProfile.
        showLoadingDialogWithResId(R.string.saving_and_wait);
        if (TextUtils.isEmpty(path)) {
            postProfile();
        } else {
            // The cropped file is uploaded as image/jpeg, and AvatarUploadCallback receives the
            // outcome.
            ImageUploadTask uploadTask = new ImageUploadTask(new File(path), "image/jpeg");
            uploadTask.setListener(new AvatarUploadCallback(this));
            uploadTask.execute();
        }
    }

    private void initHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.list_header_edit_info, listView, false);
        // Injects this activity's @ViewId fields from the header layout, which is where img_avatar
        // lives, before avatarView gets its listener and image.
        ViewInjector.inject(this, header);
        listView.addHeaderView(header);
        avatarView.setOnClickListener(this);
        ReciteImageLoader.loadAvatar(this, editedProfile.avatar, R.drawable.ic_avatar_default, avatarView);
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_scroll_bottom, listView, false);
        listView.addFooterView(footer);
    }

    /**
     * Records the picked date in year, month and day and returns its text; for example, 2001, 9,
     * 30 gives 2001年9月30日. It does not touch editedProfile, which setBirthday updates.
     */
    String formatBirthday(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        return String.format("%d年%d月%d日", year, month, day);
    }

    /**
     * Maps a stored code to a gender choice index. "male" gives 0 and "female" gives 1. Numeric
     * codes shift down by one, so "1" gives 0 and "2" gives 1. Empty or non-numeric text gives -1.
     */
    private int parseGender(String genderCode) {
        if (TextUtils.isEmpty(genderCode)) {
            return -1;
        } else if ("male".equals(genderCode)) {
            return 0;
        } else if ("female".equals(genderCode)) {
            return 1;
        }
        int code;
        try {
            code = Integer.parseInt(genderCode);
        } catch (Exception e) {
            return -1;
        }
        return code - 1;
    }

    private String getEducationName(String educationCode) {
        // Empty or null codes come back unchanged; any other code is looked up in
        // YDProfileManager.EDUCATION_MAP.
        return TextUtils.isEmpty(educationCode) ? educationCode : YDProfileManager.EDUCATION_MAP.get(educationCode);
    }

    private void startCrop(Uri sourceUri) {
        // Builds a fixed 1:1 square crop with guidelines. Its result returns under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.ActivityBuilder cropImageBuilder = CropImage.activity(sourceUri);
        cropImageBuilder.setGuidelines(CropImageView.Guidelines.ON);
        cropImageBuilder.setAspectRatio(1, 1);
        cropImageBuilder.setFixAspectRatio(true);
        cropImageBuilder.start(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    /**
     * Stores the date as decimal strings on editedProfile, so 2001, 9, 30 becomes "2001", "9",
     * "30". Unlike formatBirthday, it leaves the year, month and day fields as they are.
     */
    final void setBirthday(int year, int month, int day) {
        editedProfile.birthYear = String.valueOf(year);
        editedProfile.birthMonth = String.valueOf(month);
        editedProfile.birthDay = String.valueOf(day);
    }
}
