/*
 * Runs a camera screen whose captured or gallery-chosen image is sent for text recognition.
 * onResume posts a CameraStartTask after a short delay, which calls ensureLoadingDialog. That
 * checks the camera permission and then calls startPreview, which also loads the newest gallery
 * photo as a thumbnail. An image from either source goes to handleBitmap, which stores it in the
 * static capturedBitmap, stops the preview and calls recognize. showOcrResult then removes
 * duplicate words, restarts the preview, and either opens the list-import screen with the words or
 * reports that nothing was found.
 */
package com.youdao.reciteword.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.camera.CameraManager;
import com.youdao.reciteword.camera.capture.AltCaptureController;
import com.youdao.reciteword.camera.capture.CaptureController;
import com.youdao.reciteword.camera.capture.CaptureTask;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.glide.ReciteImageLoader;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.model.ocr.OCRRegion;
import com.youdao.reciteword.model.ocr.OCRResult;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.util.JsonFormatUtil;
import com.youdao.reciteword.util.PermissionHelper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 拍照页面
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {


    //当前所拍摄的照片
    public static Bitmap capturedBitmap;

    @ViewId(R.id.capture_button)
    private Button captureButton;

    @ViewId(R.id.action_button)
    private ImageView flashButton;

    @ViewId(R.id.gallery_thumb)
    private ImageView galleryThumb;

    @ViewId(R.id.mask_layout)
    private View maskView;

    @ViewId(R.id.preview)
    private SurfaceView previewSurface;

    private CameraManager cameraManager;

    /**
     * The capture flow, built in initViews and cast to CaptureController in onAfterInit to attach
     * the picture listener.
     */
    private CaptureTask cameraController;

    private Handler mHandler = new Handler();
    
    /**
     * Holds the recognized words between showOcrResult steps. It is emptied and rebuilt there
     * before being passed to the import screen.
     */
    private StringBuilder recognizedText;

    /**
     * Sent with each recognition request. handleBitmap sets it to "up" before every call.
     */
    private String ocrDirection;

    /**
     * Set to false after the first failed preview start. Later startPreview calls then skip the
     * camera, and the occupied toast shows only once.
     */
    private boolean cameraEnabled = true;

    /**
     * startPreview does nothing while this is false. In this class it is set only on pre-M
     * devices, where no runtime request is needed.
     */
    boolean permissionGranted = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Without a camera feature the activity finishes here, and cameraManager stays null.
        if (!hasCameraFeature(this)) {
            ToastUtils.showToast(R.string.no_camera);
            finish();
            return;
        }

        cameraManager = CameraManager.create(this, previewSurface, mHandler);
        cameraManager.switchCamera(0);
        cameraManager.setFlashMode(Parameters.FLASH_MODE_OFF);

        // AltCaptureController is given the shared handler and the capture button, so its delayed
        // work runs on the same handler that onDestroy clears.
        cameraController = new AltCaptureController(34, mHandler, captureButton, cameraManager, this);

        recognizedText = new StringBuilder();

    }

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        flashButton.setOnClickListener(this);
        galleryThumb.setOnClickListener(this);

        // The picture listener is attached right after the delayed start is scheduled on the
        // handler.
        cameraController.runDelayed(150);
        ((CaptureController) cameraController)
            .setPictureListener(new CameraCaptureCallback(this));
    }

    /**
     * 确保已经开启
     */
    public void ensureLoadingDialog() {
        // Despite its name, this only runs the permission check followed by the preview start.
        // CameraStartTask, recognition errors and showOcrResult all call it to resume the camera.
        checkPermissionAndStart();
    }

    private void checkPermissionAndStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later, request 4 goes through the callback from
            // getPermissionCallback. startPreview is not called here.
            PermissionHelper.requestPermission(this, 4, getPermissionCallback());
        } else {
            permissionGranted =true;
            startPreview();
        }
    }

    @Override
    protected PermissionHelper.PermissionCallback getPermissionCallback() {
        // Created lazily once and cached in the inherited permissionCallback field, so repeated
        // permission requests share one listener.
        if (null == this.permissionCallback) {
            permissionCallback = new CameraStateListener(this);
        }
        return permissionCallback;
    }

    final void startPreview() {
        if (permissionGranted) {
            // The gallery thumbnail is refreshed even when the camera is disabled, so the gallery
            // button keeps working.
            loadLatestPhoto();
            if (!cameraEnabled) {
                return;
            }
            // Fades out the mask that onPause made opaque, which hides the preview surface until
            // the camera restarts.
            maskView.animate().alpha(0).setDuration(100).start();
            try {
                cameraManager.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                // The preview is stopped before cameraEnabled is cleared, because
                // startBackgroundThread returns early once the flag is false.
                startBackgroundThread();
                // 避免重复Toast
                if (cameraEnabled) {
                    ToastUtils.showToastInContext(CameraActivity.this, R.string.camera_occupied);
                    cameraEnabled = false;
                }
            }
        }
    }

    private void loadLatestPhoto() {
        ContentResolver cr = getContentResolver();
        // The newest JPEG is found by sorting on date_modified in descending order, with "LIMIT 0,
        // 1" added to the sort clause. Only column 0, the file path, is used.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED }, "mime_type=?", new String[] { "image/jpeg" },
                "date_modified DESC LIMIT 0, 1");
        String filePath = null;
        if (cursor == null) {
            showDefaultThumbnail();
            return;
        }
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(0);
            cursor.close();
        } else {
            // If external storage has no JPEG, it tries the internal media store with the same
            // query.
            cursor.close();
            cursor = cr.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED },
                    "mime_type=?", new String[] { "image/jpeg" }, "date_modified DESC LIMIT 0, 1");
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Falls back to the default drawable when no photo exists or the activity is finishing, so
        // no image load starts for a closing screen.
        if (filePath == null || isFinishing()){
            showDefaultThumbnail();
        }else{
            ReciteImageLoader.loadUrl(this, filePath, R.drawable.default_avatar, galleryThumb);
        }

    }

    private void showDefaultThumbnail() {
        galleryThumb.setImageResource(R.drawable.default_avatar);
    }

    /**
     * Stops the camera preview, ignoring any error, and only while the camera is still enabled.
     */
    public void startBackgroundThread() {
        if (!cameraEnabled) {
            return;
        }
        try {
            cameraManager.stopPreview();
        } catch (Exception e) {

        }
    }

    @SuppressLint("CheckResult")
    private void recognize(Bitmap bitmap) {
        // The request gets the bitmap, the direction set by handleBitmap and the value 30000L. On
        // success, control moves to showOcrResult.
        HttpManager.recognizeImage(bitmap, ocrDirection, 30000L)
                   .subscribe(ocrResult -> showOcrResult(ocrResult), throwable -> {
                       // On failure it hides the loading dialog, restarts the preview and shows a
                       // failure toast. capturedBitmap is not cleared on this path.
                       dismissLoadingDialog();
                       ensureLoadingDialog();
                       ToastUtils.showToast(R.string.ocr_failed);
                   });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 10 is the one openGallery uses. Images that cannot be decoded are
                // ignored without a message.
                case 10: {
                    Uri imageUri = intent.getData();

                    Bitmap bitmap = decodeUri(imageUri);

                    if (bitmap != null) {
                        handleBitmap(bitmap);
                    }

                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_button: {
                // Toggles only between off and torch. Any other flash mode reported by the manager
                // leaves both the mode and the button state unchanged.
                String flashMode = cameraManager.getFlashMode();
                switch (flashMode) {
                    case Parameters.FLASH_MODE_OFF: {
                        cameraManager.setFlashMode(Parameters.FLASH_MODE_TORCH);
                        flashButton.setSelected(true);
                        break;
                    }
                    case Parameters.FLASH_MODE_TORCH: {
                        cameraManager.setFlashMode(Parameters.FLASH_MODE_OFF);
                        flashButton.setSelected(false);
                        break;
                    }
                }
                break;
            }
            case R.id.gallery_thumb: {
                // The gallery is blocked while offline, since a chosen image goes straight to the
                // network recognition call.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(R.string.disconnected);
                    break;
                }
                openGallery();
                break;
            }
        }
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending runnables such as CameraStartTask, so none runs after destroy.
        if (mHandler != null && mHandler.getLooper() == getMainLooper()) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        try {
            cameraManager.stopPreview();
        } catch (Exception e) {

        }
        // Makes the mask opaque again while paused, so startPreview can fade it out on the next
        // resume.
        maskView.setAlpha(1.0f);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Delays the permission check and preview start by 100 ms after resume.
        mHandler.postDelayed(new CameraStartTask(this), 100);
    }

    private boolean hasCameraFeature(Context context) {
        final PackageManager packageManager = context.getPackageManager();

        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    void handleBitmap(Bitmap bitmap) {
        CameraActivity.capturedBitmap = bitmap;
        ocrDirection = "up";
        // The preview is stopped while recognition runs. showOcrResult or the error path restarts
        // it through ensureLoadingDialog.
        startBackgroundThread();

        showLoadingDialogWithMessage(getString(R.string.recognizing));

        recognize(CameraActivity.capturedBitmap);
    }

    private void showOcrResult(OCRResult ocrResult) {
        // The shared bitmap is released as soon as a result arrives.
        CameraActivity.capturedBitmap = null;

        boolean hasNoValue = false;

        List<OCRRegion> regions = ocrResult.getResRegions();

        if (regions != null && regions.size() > 0) {
            for (int i = 0; i < regions.size(); i++) {
                if (!TextUtils.isEmpty(regions.get(i).getContext())) {
                    // Each non-empty region is added on a new line with its spaces turned into
                    // newlines, which gives one word per line. Regions "apple pie" and "apple"
                    // give "\napple\npie\napple".
                    recognizedText.append("\n").append(regions.get(i).getContext().replace(" ", "\n"));
                }
            }
            if (!TextUtils.isEmpty(recognizedText.toString())) {
                //去重
                Set<String> wordSet = new LinkedHashSet<>(JsonFormatUtil.splitWords(recognizedText.toString()));
                recognizedText.setLength(0);
                for (String word : wordSet) {
                    recognizedText.append(word).append("\n");
                }
                // Removes the newline added after the last word, so the example becomes
                // "apple\npie".
                recognizedText.deleteCharAt(recognizedText.lastIndexOf("\n"));
            } else {
                hasNoValue = true;
            }
        } else {
            hasNoValue = true;
        }
        dismissLoadingDialog();
        // The preview is restarted before leaving, so it is running again if the user comes back
        // from the import screen.
        ensureLoadingDialog();
        //跳转页面
        if (hasNoValue) {
            ToastUtils.showToastTextInContext(this, getString(R.string.no_ocr_result));
        } else if (!isFinishing()) {
            // Opens the import screen with request code 1 and the newline-separated word list.
            IntentNavigator.openListBookImportWithResult((Context) this, 1,
                recognizedText.toString());
        }

    }

    //根据Uri返回parse后的Bitmap
    private Bitmap decodeUri(Uri uri) {
        // Returns null whenever the image cannot be located or has no readable size, and
        // onActivityResult then skips it.
        if (uri == null)
            return null;
        String path = StorageUtils.getPathFromUri(uri, this);
        if (path == null) {
            return null;
        } else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            //先决定初始采样率
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call reads only the image size and does not
            // allocate pixels.
            BitmapFactory.decodeFile(path,options);
            //保存原始长宽
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            if (imageHeight != 0 && imageWidth != 0) {
                //设置目标图片长宽不超过1000
                int reqWidth = 1000;
                int reqHeight = 1000;
                int inSampleSize = 1;
                // Doubles the sample size while both sides are still above 1000. A 4000x3000 image
                // gives 1, then 2 (2000x1500), then 4 (1000x750), and stops at 4. A 4000x900 image
                // stays at 1, because one side is already small enough.
                while (imageHeight / inSampleSize > reqHeight
                        && imageWidth / inSampleSize > reqWidth) {
                    inSampleSize *= 2;
                }
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(path, options);
            } else {
                return null;
            }
        }

    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }



}
