package pl.droidsonroids.gif;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow for android-gif-drawable's native decoder, whose library is built for Android alone: a GIF opens as
 * one still 1x1 frame, so the screens that show a GifDrawable run on the JVM (its other native calls answer 0).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor) {
        return 1;
    }

    @Implementation
    protected static int getWidth(long gifFileInPtr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long gifFileInPtr) {
        return 1;
    }

    @Implementation
    protected static long renderFrame(long gifFileInPtr, android.graphics.Bitmap frameBuffer) {
        return -1;
    }
}
