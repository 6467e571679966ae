/*
 * Each Run call builds its own dialog, starts a plain Thread for TaskMain and hands the result
 * back through a Handler bound to the main looper, so the dialog and the task callbacks are
 * touched on the main thread. The cancel listener and the posted Runnable share a one-element flag
 * array. Cancelling does not stop TaskMain: it keeps running, and its result is dropped when it
 * arrives.
 */
package com.ZalmeTec.LibThreadWithProgressDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalmeTec.R;

/**
 * Shows a progress dialog with a message while a task's TaskMain runs on a worker thread, then
 * dismisses it and calls OnTaskDone (TaskMain returned true) or OnTaskDismissed (false, or the
 * user cancelled the dialog) on the UI thread.
 */
public class ThreadWithProgressDialog {

	private Dialog dialog;
	/**
	 * Bound to the main looper, so Runnables posted from the worker thread run on the UI thread
	 * whichever thread created this object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ThreadWithProgressDialog() {
	}

	public boolean Run(Context context, final ThreadWithProgressDialogTask task, String message) {
		final Dialog current = new Dialog(context, R.style.CustomProgressDialog);
		current.setContentView(R.layout.progress_dialog);
		((TextView) current.findViewById(R.id.tvMsg)).setText(message);
		ImageView refresh = (ImageView) current.findViewById(R.id.imgMiddle);
		refresh.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_refresh));
		// Either the task's end or a cancel reports first; the other is then ignored.
		final boolean[] finished = new boolean[1];
		current.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (!finished[0]) {
					finished[0] = true;
					task.OnTaskDismissed();
				}
			}
		});
		// Only the latest Run's dialog is kept here, so getCustomDialog returns null before the
		// first Run.
		dialog = current;
		current.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean result = task.TaskMain();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (finished[0]) {
							return;
						}
						finished[0] = true;
						if (current.isShowing()) {
							current.dismiss();
						}
						if (result) {
							task.OnTaskDone();
						} else {
							task.OnTaskDismissed();
						}
					}
				});
			}
		}).start();
		return true;
	}

	public Dialog getCustomDialog() {
		return dialog;
	}
}
