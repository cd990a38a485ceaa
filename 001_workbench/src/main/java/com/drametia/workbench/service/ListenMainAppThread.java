/*
 * Runs a loop that calls doListen and then sleeps heartBeatTime milliseconds; the loop ends only
 * when the thread is interrupted during the sleep.
 */
package com.drametia.workbench.service;

public class ListenMainAppThread implements Runnable {
	
	private long heartBeatTime = 30000; //30秒检测一次

	@Override
	public void run() {
		while (true) {
			doListen();
			try {
				Thread.sleep(heartBeatTime);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
	
	private void doListen() {
	}
	
}
