/*
 * Runs the app-wide unzip of local data files on a background thread behind a progress dialog and
 * reports the outcome to an optional listener. The caller builds the task with a context and
 * listener and then calls start. The inner task calls the shared application object's unzip, and
 * the dismiss and done callbacks forward to the listener.
 */
package com.peldalio.chocolate.tasks;

import android.content.Context;
import android.widget.Toast;

import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialog;
import com.ZalmeTec.LibThreadWithProgressDialog.ThreadWithProgressDialogTask;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;

import java.io.IOException;

public class UnzipLocalDataTask {
	private Context context;
	/**
	 * May be null; both callbacks check it before use, and setOnTaskDoneListener can replace it
	 * after construction.
	 */
	private OnTaskListener onTaskListener;
	
	public interface OnTaskListener {
		public void onTaskDismiss();
		public void onTaskDone();
	}
	
	public void setOnTaskDoneListener(OnTaskListener listener) {
		this.onTaskListener = listener;
	}
	
	public UnzipLocalDataTask(Context context, OnTaskListener onTaskListener) {
		this.context = context;
		this.onTaskListener = onTaskListener;
	}
	
	public void start() {
        // The dialog message is the unzip reminder string, read from the context's resources at
        // start time.
        new ThreadWithProgressDialog().Run(context, new MainTask(), context.getResources().getString(R.string.reminder_unzip_data));
	}
	
	private class MainTask implements ThreadWithProgressDialogTask {
		@Override
		public boolean TaskMain() {
			try {
				// Returns false on IOException after printing the stack trace, and true otherwise.
				CustomApp.app.UnzipLocalDataFiles();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		public boolean OnTaskDismissed() {
			// The failure toast appears every time this callback runs, before the listener is
			// told.
			Toast.makeText(context, context.getResources().getString(R.string.reminder_unzip_data_failed), Toast.LENGTH_LONG).show();
			if (onTaskListener != null) {
				onTaskListener.onTaskDismiss();
			}
			return false;
		}

		@Override
		public boolean OnTaskDone() {
			if (onTaskListener != null) {
				onTaskListener.onTaskDone();
			}
			return false;
		}
	}
}
