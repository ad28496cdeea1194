package com.selvinia.mobius.tool.multiplepatch.utils;

/**
 * Runs a set of runnables with a limited number of concurrent threads.
 * 
 */
public class ThreadController {

	private static final int DELAY = 500;
	private int priority; // the priority of generated threads.
	private Runnable[] runnables;
    private NotifyThread[] threads;
    private boolean[] finished;	
	private int currentIndex;	
	private volatile boolean isCanceled;
	private ThreadGroup thGroup; 

	/**
	 * An inner class which hooks the threads Notify them after thread finished.
	 */
	private class NotifyThread extends Thread {
		private int id;
		private int index;		
		
		public NotifyThread(int id, int index, Runnable run) {
			super(thGroup, run);
			this.id = id;
			this.index = index;
			setPriority(priority);
		}
		
		public void run() {
			try {
				super.run();
			} finally {
				notifyThreadEnd(id, index);
			}
		}
		
	}
	
	/**
	 * The constructor which creates no thread group; the threads join the
	 * group of the calling thread.
	 */
	public ThreadController() {
		this(null);
	}
	
	/**
	 * The constructor which will all the other with default priority
	 * value(5).
	 * @param groupName  The group name of generated threads
	 */
	public ThreadController(String groupName) {
		this(groupName, Thread.NORM_PRIORITY);
	}
	
	
	/**
	 * The constructor 
	 * @param groupName  The group name of generated threads
	 * @param priority   The priority of generated threads
	 */
	public ThreadController(String groupName, int priority) {
		if (groupName != null) {
			thGroup = new ThreadGroup(groupName);
		}
		this.priority = priority;		
	}
	
	/**
	 * Start to run a set of runnables. Waiting the runnables finished its work.
	 * @param maxCount	max thread count
	 * @param runnables  the runnables to run
	 */
	public void start(int maxCount, Runnable[] runnables) {
		if (maxCount <= 0) {
			throw new IllegalArgumentException("Positive integer "
					+"required for maxCount");
		}
		
		this.runnables = runnables;

		if (runnables.length < maxCount) {
			currentIndex = runnables.length;
			threads = new NotifyThread[runnables.length];
			finished = new boolean[runnables.length];
			for (int i = 0; i < runnables.length; i++) {
				finished[i] = false;
				threads[i] = new NotifyThread(i, i, runnables[i]);
				threads[i].start();
			}
		} else {
			currentIndex = maxCount;
			threads = new NotifyThread[maxCount];
			finished = new boolean[runnables.length];
			for (int i = 0; i < finished.length; i++) {
				finished[i] = false;
			}
			for (int i = 0; i < threads.length; i++) {
				threads[i] = new NotifyThread(i, i, runnables[i]);
				threads[i].start();
			}
		}
		
		isCanceled = false;
		
		while(!isCanceled && !isFinished()) {
			try {
				Thread.sleep(DELAY);
			} catch (InterruptedException ex) {
				// Ignore the exception
			}
		}
		
	}
	
	
	/**
	 * Stop waiting for the running threads.
	 * <p>The threads already started keep running.
	 */
	public void cancel() {
		isCanceled = true;
	}
	
	
	/**
	 * Test whether the work was canceled.
	 * @return
	 */
	public boolean isCanceled() {
		return isCanceled;
	}
	
	
	/**
	 * Get the priority of generated threads.
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}

	
	/**
	 * Set the priority of generated threads
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}	
	
	
	/**
	 * Test whether all threads are finished.
	 * @return
	 */
	private synchronized boolean isFinished() {
		for (int i = 0; i < finished.length; i++) {
			if (!finished[i]) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Notify a thread is finished its work
	 * <p>this is a thread safe method.All threads will call this method to
	 * post their end information.</p>
	 * @param id  the id of runnable which the thread running with
	 * @param index  the position in the threads array where the thread holds
	 */
	private synchronized void notifyThreadEnd(int id, int index) {
		finished[id] = true;
		if (currentIndex < runnables.length) {
			threads[index] = new NotifyThread(currentIndex, index, runnables[currentIndex]);
			currentIndex++;
			threads[index].start();
		} 
	}	

}
