/*
 * Owns one android.hardware.Camera and opens it with sizes, orientation, flash, frame rate and
 * focus mode chosen from its parameters. It also drives preview, tap focus and picture capture.
 * Helper callbacks and Runnables in this package read and write its package-private fields
 * directly, and the shared lock guards opening, stopping and releasing the camera. Create it
 * through create(), which lists the cameras and picks id 0; startPreview() must run before the
 * focus, flash or capture calls do anything. Capture usually takes the next preview frame through
 * the callback map keyed by request id, then stops the preview and encodes the frame to JPEG in
 * the background.
 */
package com.youdao.reciteword.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Pair;
import android.view.Display;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.camera.ratio.AspectRatio;
import com.youdao.reciteword.camera.ratio.Size;
import com.youdao.reciteword.camera.ratio.SizeMap;
import com.youdao.reciteword.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class CameraManager {
    /**
     * Request id under which the capture listener is put into previewCallbacks; the listener is
     * removed again after one frame.
     */
    static final int PICTURE_REQUEST_ID = -1;

    /**
     * Requested flash mode; kept across camera opens so openCamera can apply it again, and reset
     * to off when switching cameras.
     */
    private String flashMode;

    /**
     * True from Camera.open until a release task or the error listener clears it; focus, flash,
     * capture and callback registration do nothing while it is false.
     */
    boolean opened;

    /**
     * Stays -1 when no camera was found, which makes startPreview throw.
     */
    int cameraId;

    /**
     * Display rotation in degrees applied to the preview and also used to rotate captured frames.
     */
    int orientation;

    Camera camera;

    Camera.Parameters parameters;
    Camera.PreviewCallback previewCallback;
    Camera.ErrorCallback errorCallback;
    /**
     * Frame listeners keyed by request id; PreviewDispatcher passes every preview frame to each of
     * them.
     */
    Map<Integer, Camera.PreviewCallback> previewCallbacks;

    Map<Integer, Camera.CameraInfo> cameraInfos;

    /**
     * Shared by this class and the release, restart and error callbacks so the camera is opened,
     * stopped and released one step at a time.
     */
    final Object lock = new Object();

    private final int fpsMinTarget = 30000;

    /**
     * Last ACTION_DOWN position on the surface, written by FocusTouchListener and read by
     * TapFocusListener.
     */
    int touchX, touchY;

    boolean autoFocusSupported;
    /**
     * False while an autofocus run is pending; autoFocusAt cancels the pending run first when it
     * is false.
     */
    boolean focusIdle;

    Handler handler;

    Camera.Size previewSize;
    Camera.Size pictureSize;

    Context context;

    SurfaceView surfaceView;

    /**
     * Keeps startPreview from opening the camera twice; cleared by stopPreview and
     * scheduleRestart.
     */
    boolean previewing = false;

    Rect screenRect;

    private CameraManager(Context context, SurfaceView surfaceView, Handler handler) {
        flashMode = Camera.Parameters.FLASH_MODE_OFF;
        opened = false;
        cameraId = -1;
        orientation = 0;
        autoFocusSupported = false;
        focusIdle = true;
        previewing = false;
        this.context = context;
        this.handler = handler;
        this.surfaceView = surfaceView;
        this.surfaceView.setOnTouchListener(new FocusTouchListener(this));
        this.surfaceView.setOnClickListener(new TapFocusListener(this));

        initCameras();
        initScreenRect();
    }

    /**
     * Both the preview and the picture size lists must offer the ratio, and the last size of each
     * for that ratio must fit the surface in either orientation.
     */
    private boolean isSizeSupported(int surfaceWidth, int surfaceHeight,
                             SizeMap previewSizes, SizeMap pictureSizes, AspectRatio currentRatio) {
        // 预览尺寸是否支持该比例
        if (!previewSizes.getRatios().contains(currentRatio)) {
            return false;
        }

        // 拍照尺寸是否支持该比例
        if (!pictureSizes.getRatios().contains(currentRatio)) {
            return false;
        }
        Size size = previewSizes.getSizesForRatio(currentRatio).last();
        Size pictureSize = pictureSizes.getSizesForRatio(currentRatio).last();
        return fitsSize(surfaceWidth, surfaceHeight, size) && fitsSize(surfaceWidth, surfaceHeight, pictureSize);
    }

    private void initScreenRect() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        screenRect = new Rect(0, 0, display.getWidth(), display.getHeight());
    }


    /**
     * Tries AspectRatio.DEFAULT first, then each preview ratio in the map's order, and falls back
     * to all sizes regardless of ratio when no ratio fits. Returns null when the surface view or
     * the parameters are missing, and openCamera then keeps the camera's default sizes.
     */
    private Pair<Size, Size> chooseSizes() {
        if (surfaceView != null && parameters != null) {
            int surfaceWidth = surfaceView.getWidth();
            int surfaceHeight = surfaceView.getHeight();
            SizeMap previewSizes = new SizeMap();
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                previewSizes.add(new Size(size.width, size.height));
            }
            SizeMap pictureSizes = new SizeMap();
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                pictureSizes.add(new Size(size.width, size.height));
            }
            // 判断默认比例是否匹配大小

            if (isSizeSupported(surfaceWidth, surfaceHeight, previewSizes, pictureSizes, AspectRatio.DEFAULT)) {
                return chooseSizesFor(surfaceWidth, surfaceHeight, previewSizes, pictureSizes, AspectRatio.DEFAULT);
            }
            for (AspectRatio ratio : previewSizes.getRatios()) {
                if (isSizeSupported(surfaceWidth, surfaceHeight, previewSizes, pictureSizes, ratio)) {
                    return chooseSizesFor(surfaceWidth, surfaceHeight, previewSizes, pictureSizes, ratio);
                }
            }

            return setSizes(surfaceWidth, surfaceHeight, previewSizes.getAllSizes(), pictureSizes.getAllSizes());
        }
        return null;
    }

    /**
     * Order matters here. Parameters are read before chooseSizes and the focus setup use them,
     * opened is set before setFlashMode (which returns early otherwise), and the final
     * setParameters pushes the chosen sizes and frame rate to the camera.
     */
    private void openCamera() throws Exception {

        camera = Camera.open(cameraId);

        opened = true;

        parameters = camera.getParameters();

        camera.setPreviewDisplay(surfaceView.getHolder());

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Front cameras mirror the preview, so their sensor rotation is counted the other way: a
        // front sensor at 270 gives (360 - 270) % 360 = 90, while a back sensor at 90 gives (90 +
        // 360) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = info.orientation % 360;
            orientation = (360 - orientation) % 360;
        } else {
            orientation = (info.orientation + 360) % 360;
        }
        camera.setDisplayOrientation(orientation);
        camera.setPreviewCallback(previewCallback);
        camera.setErrorCallback(errorCallback);

        Pair<Size, Size> sizePair = chooseSizes();
        if (sizePair != null) {
            parameters.setPreviewSize(sizePair.first.getWidth(), sizePair.first.getHeight());
            parameters.setPictureSize(sizePair.second.getWidth(), sizePair.second.getHeight());
        }

        // Autofocus counts as supported only when the camera accepts at least one focus area.
        autoFocusSupported = parameters.getMaxNumFocusAreas() > 0;

        setFlashMode(flashMode);

        applyPreviewFps();

        updateFocusMode(true);

        camera.setParameters(parameters);
    }

    /**
     * Records the info of every camera by index. If listing fails, the map keeps what was filled
     * so far, and cameraId stays -1 when the map is empty.
     */
    private void initCameras() {
        previewCallbacks = new HashMap<>();
        previewCallback = new PreviewDispatcher(this);
        errorCallback = new CameraErrorListener(this);
        cameraInfos = new HashMap<>();
        try {
            for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                cameraInfos.put(i, info);
            }
        } catch (Exception e) {
            Logger.debug("PreviewManager initVar error");
        }
        // Camera 0 is picked first; switchCamera moves to another index by facing.
        if (cameraInfos.size() > 0) {
            cameraId = 0;
        }
    }

    /**
     * Matches any focus mode containing "continuous", so continuous picture and continuous video
     * both count.
     */
    private boolean isContinuousFocus() {
        String mode = parameters.getFocusMode();
        return mode != null && mode.contains("continuous");
    }

    private void resetFlashMode() {
        flashMode = Camera.Parameters.FLASH_MODE_OFF;
    }

    /**
     * Starts from the first supported range and walks forward, keeping each range whose maximum is
     * below 30000 and stopping at the first range that reaches it. With ranges [15000,15000],
     * [15000,30000] and [30000,30000], the loop stops at index 1 and sets 15000 to 15000.
     */
    private void applyPreviewFps() {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null || ranges.isEmpty()) {
            return;
        }
        int minTarget = 30000;
        int minMax = ranges.get(0)[0];
        int maxMax = ranges.get(0)[1];
        for (int i = 1; i < ranges.size(); ++i) {
            int[] range = ranges.get(i);
            if (range[1] >= minTarget) {
                break;
            } else {
                minMax = range[0];
                maxMax = range[1];
            }
        }
        parameters.setPreviewFpsRange(minMax, maxMax);
    }

    public boolean isAutoFocusSupported() {
        return autoFocusSupported;
    }

    /**
     * Clears previewing first so the restart task's startPreview call is not skipped. The task
     * then releases and reopens the camera 100 ms later on the handler; nothing is posted when no
     * camera is open.
     */
    public void scheduleRestart() {
        previewing = false;
        if (camera != null && handler != null && opened) {
            handler.postDelayed(new CameraRestartTask(this), 100);
        }
    }

    /**
     * Returns at once if a preview is running. Opening, starting and the first focus run happen
     * under the lock so a release task cannot interleave.
     */
    public void startPreview() throws Exception {
        if (previewing) {
            return;
        }
        if (cameraId == -1) {
            throw new RuntimeException("Can not access Camera");
        }
        synchronized (lock) {
            openCamera();
            camera.startPreview();
            previewing = true;
            if (isAutoFocusSupported()) {
                // Any earlier focus run is cancelled so focusIdle is true before a fresh autofocus
                // with no callback.
                cancelAutoFocus();
                autoFocus(null);
            }

        }
    }

    /**
     * Detaches the callbacks and stops the preview under the lock, then posts the actual release
     * to the handler. When nothing is open it returns without posting.
     */
    public void stopPreview() {
        synchronized (lock) {
            previewing = false;
            if (camera != null && handler != null && opened) {
                cancelAutoFocus();
                camera.setPreviewCallback(null);
                camera.setErrorCallback(null);
                camera.stopPreview();
            } else {
                return;
            }
        }
        handler.postDelayed(new CameraReleaseTask(this), 0);
    }

    public static CameraManager create(Context context, SurfaceView surfaceView, Handler handler) {
        return new CameraManager(context, surfaceView, handler);
    }

    /**
     * Continuous mode prefers continuous picture, then fixed, then infinity, and otherwise the
     * first supported mode. Non-continuous mode switches to auto only when focus areas are
     * supported. In both cases the parameters are pushed to the camera.
     */
    void updateFocusMode(boolean continuous) {
        if (parameters == null || camera == null) {
            return;
        }
        if (continuous) {
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            } else {
                parameters.setFocusMode(modes.get(0));
            }
        } else {
            if (autoFocusSupported) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        camera.setParameters(parameters);
    }

    public String getFlashMode() {
        return flashMode;
    }

    /**
     * When cameraId equals the value of either facing constant, the picture is taken from the next
     * preview frame, optionally after one autofocus run. Otherwise the camera's own takePicture is
     * used with JPEG quality 80, and any exception there is swallowed.
     */
    final void takePictureAsync(Camera.PictureCallback callback, boolean focusFirst) {
        if (camera == null || callback == null || !opened) {
            return;
        }
        if (Camera.CameraInfo.CAMERA_FACING_BACK == cameraId || Camera.CameraInfo.CAMERA_FACING_FRONT == cameraId) {
            if (focusFirst) {
                if (isContinuousFocus()) {
                    // Stop continuous focusing first
                    cancelAutoFocus();
                }
                autoFocus(new FocusedPictureCallback(this, callback));
            } else {
                takePictureFallback(PICTURE_REQUEST_ID, callback);
            }
        } else {
            try {
                parameters.setPictureFormat(PixelFormat.JPEG);
                parameters.set("jpeg-quality", 80);
                camera.setParameters(parameters);
                camera.takePicture(new ShutterHandler(this),
                        new EmptyPictureCallback(this), callback);
            } catch (Exception ignored) {
            }
        }

    }

    private Pair<Size, Size> chooseSizesFor(int surfaceWidth, int surfaceHeight, SizeMap previewSizes, SizeMap pictureSizes, AspectRatio currentRatio) {
        return setSizes(surfaceWidth, surfaceHeight, previewSizes.getSizesForRatio(currentRatio), pictureSizes.getSizesForRatio(currentRatio));
    }

    /**
     * 前后置切换
     *
     * @param facing
     */
    public void switchCamera(int facing) {
        // Only the back and front facing constants are accepted.
        if (facing != Camera.CameraInfo.CAMERA_FACING_BACK && facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        // Picks the first camera with the requested facing that is not the current one; if the
        // current camera is the only match, nothing changes.
        for (Integer cameraId : cameraInfos.keySet()) {
            if (facing == cameraInfos.get(cameraId).facing) {
                if (cameraId == this.cameraId) {
                    continue;
                }
                this.cameraId = cameraId;
                resetFlashMode();
                // A stopped preview only remembers the new id, which startPreview opens later.
                if (previewing) {
                    scheduleRestart();
                }
                break;
            }
        }
    }

    /**
     * Also stores both sizes as Camera.Size objects, which needs an open camera. It stretches the
     * surface view's height to the preview's aspect ratio over its current width: a 1080 wide
     * surface and a 1920x1080 preview give 1080 * 1920 / 1080 = 1920.
     */
    private Pair<Size, Size> setSizes(int surfaceWidth, int surfaceHeight, SortedSet<Size> ratioSizes, SortedSet<Size> pictureRatioSizes) {
        Size previewSize = findBestSize(ratioSizes, surfaceWidth, surfaceHeight);
        Size pictureSize = findBestSize(pictureRatioSizes, surfaceWidth, surfaceHeight);

        this.previewSize =
                camera.new Size(previewSize.getWidth(), previewSize.getHeight());
        this.pictureSize =
                camera.new Size(pictureSize.getWidth(), pictureSize.getHeight());

        Logger.info("PreviewSize: " + this.previewSize.width + "_" + this.previewSize.height);
        Logger.info("PictureSize: " + this.pictureSize.width + "_" + this.pictureSize.height);
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        // The longer side is divided by the shorter one, so the height comes out the same whether
        // the size is given as landscape or portrait.
        if (previewSize.getWidth() > previewSize.getHeight()) {
            layoutParams.height = surfaceWidth * previewSize.getWidth() / previewSize.getHeight();
        } else {
            layoutParams.height = surfaceWidth * previewSize.getHeight() / previewSize.getWidth();
        }

        surfaceView.setLayoutParams(layoutParams);
        surfaceView.requestLayout();
        return new Pair<Size, Size>(previewSize, pictureSize);
    }

    /**
     * Returns the first size in the set's order that fits the surface. If none fits it returns the
     * last size looked at, and null for an empty set.
     */
    private Size findBestSize(SortedSet<Size> ratioSizes, int surfaceWidth, int surfaceHeight) {
        Iterator<Size> it = ratioSizes.iterator();
        Size size = null;
        while (it.hasNext()) {
            size = it.next();
            if (fitsSize(surfaceWidth, surfaceHeight, size)) {
                break;
            }
        }
        return size;
    }

    /**
     * Accepts a size that covers the surface either as given or turned by 90 degrees. For a
     * 1080x1920 surface, 1920x1080 fails the first test but passes the second.
     */
    private boolean fitsSize(int surfaceWidth, int surfaceHeight, Size size) {
        // 横屏
        return (surfaceWidth <= size.getWidth() && surfaceHeight <= size.getHeight())
                // 竖屏
                || (surfaceWidth <= size.getHeight() && surfaceHeight <= size.getWidth());
    }

    /**
     * Registration is ignored while no camera is open, and an existing entry with the same id is
     * replaced.
     */
    public void addPreviewCallback(int id, Camera.PreviewCallback callback) {
        if (camera != null && opened) {
            previewCallbacks.put(id, callback);
        }
    }

    public void removePreviewCallback(int id) {
        if (camera != null && opened) {
            previewCallbacks.remove(id);
        }
    }

    public void autoFocus(Camera.AutoFocusCallback cb) {
        autoFocusAt(cb, null);
    }

    /**
     * Focuses on the given area, or on the whole frame when target is null or the current camera
     * faces front. A pending run is cancelled first. If starting the run throws, focus is marked
     * idle again and cb hears a failure at once; when autofocus is unsupported or no camera is
     * open, cb is never called.
     */
    public void autoFocusAt(Camera.AutoFocusCallback cb, Camera.Area target) {
        if (!autoFocusSupported || camera == null || !opened) {
            return;
        }

        Camera.AutoFocusCallback aCb = new AutoFocusWrapper(this, cb);

        // focusIdle is set false just before camera.autoFocus and set back to true by
        // AutoFocusWrapper or cancelAutoFocus.
        if (!focusIdle) {
            camera.cancelAutoFocus();
        }

        if (target != null && Camera.CameraInfo.CAMERA_FACING_FRONT != cameraInfos.get(cameraId).facing) {
            // Switches to auto mode before setting the area for this run.
            updateFocusMode(false);
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(target);
                parameters.setFocusAreas(areas);
            }
        } else {
            parameters.setFocusAreas(null);
        }

        try {
            camera.setParameters(parameters);
        } catch (Exception ignored) {
        }

        focusIdle = false;
        try {
            camera.autoFocus(aCb);
        } catch (Exception e) {
            focusIdle = true;
            if (cb != null) {
                cb.onAutoFocus(false, camera);
            }
        }
    }

    /**
     * Marks focus idle under the lock; if the camera rejects the cancel, the camera is released
     * and the reference cleared.
     */
    public void cancelAutoFocus() {
        synchronized (lock) {
            focusIdle = true;
            if (camera != null) {
                try {
                    camera.cancelAutoFocus();
                } catch (Exception e) {
                    try {
                        camera.release();
                    } catch (Exception ignored) {
                    }
                    camera = null;
                }
            }
        }
    }

    /**
     * A mode is applied and remembered only when the camera lists it, and an unlisted mode leaves
     * both unchanged. A camera with no flash modes stores off.
     */
    public void setFlashMode(String mode) {
        if (camera == null || parameters == null || !opened) {
            return;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || modes.size() == 0) {
            flashMode = Camera.Parameters.FLASH_MODE_OFF;
            return;
        }
        for (String m : parameters.getSupportedFlashModes()) {
            if (m.equals(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
                flashMode = mode;
            }
        }
    }

    /**
     * Defers capture to the handler's thread.
     */
    public void postPicture(final Camera.PictureCallback callback, final boolean focusFirst) {
        handler.post(new PictureTask(this, callback, focusFirst));
    }

    /**
     * Requires context to be a BaseActivity, whose loading dialog is shown while the frame is
     * waited for and encoded.
     */
    void takePictureFallback(int id, Camera.PictureCallback callback) {
        ((BaseActivity) context).showLoadingDialog();
        // The next preview frame is taken as the picture
        addPreviewCallback(
                id,
                new PreviewToPictureCallback(this, callback));
    }

    /**
     * Runs for the first frame after the capture listener is registered. Removing the listener
     * stops further captures, stopping the preview posts the camera release, and a non-null frame
     * is encoded in the background before callback receives it.
     */
    public void onPreviewCaptured(byte[] data, Camera camera, Camera.PictureCallback callback) {

        removePreviewCallback(PICTURE_REQUEST_ID);
        try {
            stopPreview();
        } catch (Exception ignored) {
        }

        if (data != null && callback != null) {
            // run job in background
            new JpegEncodeTask(this, data, callback, camera).execute();
        }
    }

}
