/*
 * Runnable that stores the BlockManager given to its constructor in a field.
 */
package com.drametia.workbench.download.download;

public class ReStartTaskThread implements Runnable {
	private BlockManager manager;

	public ReStartTaskThread(BlockManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
	}
}
