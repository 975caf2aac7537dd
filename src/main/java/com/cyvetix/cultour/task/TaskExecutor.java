/*
 * Runs FutureTask<String> jobs one at a time on a single-thread executor created on the first
 * submit, with a shared instance from getInstance built when the class initializes. submit returns
 * that executor so the caller can manage it.
 */
package com.cyvetix.cultour.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class TaskExecutor {
	private static TaskExecutor instance = new TaskExecutor();
    public static TaskExecutor getInstance() {
        return instance;
    }

    /** The cpu count. */
    private static int cpuCount;
    
	/** The thread executor. */
	public ExecutorService executor;
	
	private List<FutureTask<String>> pendingTasks;
    
	static {
		cpuCount = Runtime.getRuntime().availableProcessors();
	}
	
	public TaskExecutor() {
		pendingTasks = new ArrayList<FutureTask<String>>();
	}
    
    /**
     * Submit.
     * 
     * @param task
     *            the task
     * @return the executor service
     */
    public ExecutorService submit(final FutureTask<String> task) {
    	// Clearing before enqueue means the list holds only the task from the most recent call.
    	pendingTasks.clear();
    	
        if (executor == null) {
    		executor = Executors.newSingleThreadExecutor();
        }
        enqueue(task);
        return executor;
    }
    
	private void enqueue(FutureTask<String> task) {
		pendingTasks.add(task);
		executor.submit(task);
	}
}
