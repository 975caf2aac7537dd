package com.fenbedor.sdk.guards.util;

import com.fenbedor.sdk.guards.config.Config;

import java.io.File;

/**
 * 初始化SDK: prepares the SDK's working folders named in Config.
 */
public class SdkInitializer {

    public static void init() {
        new File(Config.PATH_BASE).mkdirs();
        new File(Config.PATH_CRASH).mkdirs();
        new File(Config.PATH_PIC).mkdirs();
    }
}
