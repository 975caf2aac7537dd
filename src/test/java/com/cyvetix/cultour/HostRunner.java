package com.cyvetix.cultour;

import android.graphics.Bitmap;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Robolectric as the app's host. The JVM reports itself as Android's VM, as a device does, so the
 * libraries that look at it (Retrofit, OkHttp) take their Android platform: Retrofit then delivers
 * callbacks on the main thread, as the app's code expects.
 */
public class HostRunner extends RobolectricTestRunner {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /**
     * Before the app runs, the native graphics runtime's JNI constants (FileDescriptor, the NIO
     * buffers) are set up once on the main thread, as a device has them before any app starts.
     * Left to the first call that needs them (BitmapFactory.decodeFile), threads making it at once
     * (the diary editor compressing its photos on the pool) abort the JVM: each stores its JNIEnv
     * in one global that the set-up reads, so FindClass runs with another thread's JNIEnv
     * ("Class not found: java/nio/FloatBuffer").
     */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        }
    }
}
