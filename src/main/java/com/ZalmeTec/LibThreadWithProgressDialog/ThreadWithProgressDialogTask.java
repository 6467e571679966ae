/*
 * Contract for a unit of background work: a main body that reports success, plus dismissal and
 * completion callbacks.
 */
package com.ZalmeTec.LibThreadWithProgressDialog;

public interface ThreadWithProgressDialogTask {

	/**
	 * Body of the task.
	 * @return whether the task succeeded
	 */
	public boolean TaskMain();
	
	public boolean OnTaskDismissed();
	public boolean OnTaskDone();

}
