/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.progress;

public interface IProgressTool {

	void startProgress(int maxValue);

	void updateProgress(int currentValue);

	void startSubTask(String name);

	IProgressTool createSubProgress(String taskName, int ticks);

	void clearProgress();
}
