/*
 * Checks that a photo of printed words, from the camera preview or from a picked gallery file,
 * reaches the list import screen as a newline-separated word list. setUp starts StubServer, grants
 * the camera and storage permissions, declares a camera and registers camera 0. tearDown undoes
 * the server and the camera registration. Each test gets its activity from camera(), which waits
 * until that camera is opened and held by the activity's cameraManager. Pages are drawn by
 * printed(), and importedWords() waits for the started import Intent, checks it and returns its
 * recog_result extra.
 */
package com.youdao.reciteword.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.youdao.reciteword.R;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** A photo of a word list to words: camera or gallery, the OCR stand-in (tesseract), the import screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraOcrTest.ShadowYuvJpeg.class)
public class CameraOcrTest {

    /** Android's JPEG encoder of camera frames (native, absent from Robolectric's legacy graphics): the luminance plane. */
    @Implements(YuvImage.class)
    public static class ShadowYuvJpeg {
        /**
         * Robolectric injects the YuvImage this shadow stands behind, so the override can read its
         * width, height and byte buffer.
         */
        @RealObject YuvImage yuv;

        /**
         * Encodes only the luminance plane as a grayscale JPEG. The rect and quality arguments
         * play no part, and the result is whatever ImageIO.write returns for a "jpg" writer.
         */
        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) throws Exception {
            BufferedImage gray = new BufferedImage(yuv.getWidth(), yuv.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            // A TYPE_BYTE_GRAY raster takes exactly width*height bytes, so Arrays.copyOf trims the
            // NV21 buffer to its Y plane. For a 640x480 frame, 460800 bytes become 307200.
            gray.getRaster().setDataElements(0, 0, yuv.getWidth(), yuv.getHeight(),
                    Arrays.copyOf(yuv.getYuvData(), yuv.getWidth() * yuv.getHeight()));
            return ImageIO.write(gray, "jpg", out);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Every test talks to StubServer, so it is started before each test and stopped in
        // tearDown.
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Declares the camera hardware feature for the package manager, alongside the registered
        // camera below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());   // a back camera, orientation 0
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // ShadowCamera keeps camera info statically, so it is cleared to stop this test's
        // registration carrying into the next.
        ShadowCamera.clearCameraInfo();
    }

    /**
     * Polls up to 1500 times. Each round moves the main looper clock on by 50 ms and sleeps 20 ms
     * for other threads, so at most about 75 s of looper time and 30 s of real time pass. The
     * final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Printed lines of words, black on white, in the app's own DejaVu font. */
    private static BufferedImage printed(int width, int height, String... lines) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        // The font is read from the app's asset file and sized to 40 points; a missing file throws
        // and fails the test.
        g.setFont(Font.createFont(Font.TRUETYPE_FONT, new File("src/main/assets/fonts/phonetic.ttf")).deriveFont(40f));
        for (int i = 0; i < lines.length; i++) {
            // Baselines sit at x 30 and y 60, 120, 180 and so on, so a 200-pixel-high page fits
            // two lines.
            g.drawString(lines[i], 30, 60 + 60 * i);
        }
        return img;
    }

    private static CameraActivity camera() throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The helper only returns once camera 0 has been opened and the reflected camera field is
        // non-null.
        waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 0 && camera(activity) != null);
        return activity;
    }

    private static Camera camera(CameraActivity activity) {
        // Reads the private field camera of the private field cameraManager by reflection, so
        // renaming either breaks the tests only at run time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "cameraManager"), "camera");
    }

    private static String importedWords(Activity activity) throws InterruptedException {
        // Peeks so that waiting does not consume the Intent; the following getNextStartedActivity
        // removes it, so a later call waits for the next started screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListBookImportActivity.class.getName(), next.getComponent().getClassName());
        // The default 0 makes a missing list_import_type extra fail the check, just as a wrong
        // value would.
        assertEquals(1, next.getIntExtra("list_import_type", 0));
        return next.getStringExtra("recog_result");
    }

    @Test
    public void aPhotoOfPrintedWordsOpensTheImportScreenWithThem() throws Exception {
        CameraActivity activity = camera();
        Camera camera = camera(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BufferedImage page = printed(size.width, size.height, "apple pear", "plum");
        // NV21 takes width*height*3/2 bytes, for example 460800 for 640x480. The fill of 128
        // leaves the chroma tail at a neutral value, and getDataElements then writes the gray page
        // into the first width*height bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        page.getRaster().getDataElements(0, 0, size.width, size.height, nv21);

        activity.findViewById(R.id.capture_button).performClick();
        // Each idle runs the main-thread work posted so far, so the capture's requests are in
        // place before the autofocus and preview callbacks are fired by hand.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // Autofocus succeeds first and then the prepared frame arrives as the preview frame, which
        // the YuvImage shadow encodes.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(camera).invokePreviewCallback(nv21);

        // Words split on spaces and lines: "apple pear" and "plum" give three entries in reading
        // order.
        assertEquals("apple\npear\nplum", importedWords(activity));
    }

    @Test
    public void galleryPictureWordsComeOnceInOrderASecondPictureAddsItsWordsWholeAndABlankPictureShowsTheEmptyResult() throws Exception {
        CameraActivity activity = camera();
        File words = new File(RuntimeEnvironment.getApplication().getCacheDir(), "words.jpg");
        // "pear" is printed twice, but the expected result lists it once, at its first position.
        ImageIO.write(printed(480, 200, "pear apple", "pear plum"), "jpg", words);
        File blank = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.jpg");
        ImageIO.write(printed(480, 200), "jpg", blank);

        activity.findViewById(R.id.gallery_thumb).performClick();
        // The gallery thumb starts an ACTION_GET_CONTENT pick, and receiveResult returns the
        // file's URI as that pick's result.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(words)));
        assertEquals("pear\napple\nplum", importedWords(activity));

        // The same file is overwritten with new words and the same pick is answered again. The
        // expected text keeps the earlier three words and appends ferry and harbor.
        ImageIO.write(printed(480, 200, "ferry harbor"), "jpg", words);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(words)));
        assertEquals("pear\napple\nplum\nferry\nharbor", importedWords(activity));

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
        // The blank page yields no words, so no import screen is expected; the test waits for the
        // toast instead.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.no_ocr_result), ShadowToast.getTextOfLatestToast());
    }
}
