/*
 * Holds one app-wide fixed thread pool, sized to the processor count when the class loads.
 */
package com.cyvetix.cultour.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    /**
     * 根据CPU数目获取并发的线程数
     * ，进行大部分异步任务
     */
    public static final ExecutorService threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

}
