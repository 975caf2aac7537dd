package com.cyvetix.cultour;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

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
}
