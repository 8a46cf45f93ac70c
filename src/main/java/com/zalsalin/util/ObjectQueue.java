package com.zalsalin.util;

import java.util.LinkedList;

/**
 * A first-in first-out queue of objects between threads: writers never wait, readers wait for an
 * object.
 */
public class ObjectQueue {

	private final LinkedList objects = new LinkedList();

	/**
	 * Puts an object at the end of the queue and wakes a waiting reader.
	 */
	public synchronized void write(Object object) {
		objects.addLast(object);
		notifyAll();
	}

	/**
	 * Takes the first object, waiting up to the given milliseconds for one (0: no limit).
	 * 
	 * @return the object, or null when the time ran out
	 * @throws InterruptedException
	 *             when the waiting thread is interrupted
	 */
	public synchronized Object read(long milliseconds) throws InterruptedException {
		long end = System.currentTimeMillis() + milliseconds;
		while (objects.isEmpty()) {
			long left = end - System.currentTimeMillis();
			if (milliseconds == 0) {
				wait();
			} else if (left > 0) {
				wait(left);
			} else {
				return null;
			}
		}
		return objects.removeFirst();
	}
}
