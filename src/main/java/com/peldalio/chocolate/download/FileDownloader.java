/*
 * The constructor asks the server for the file's length and picks the target file. download then
 * empties that file, splits the byte range into threadNum parts, runs one PartTask thread per part
 * and polls the threads until all of them end. The parts write through separate RandomAccessFile
 * handles at their own offsets and add to one AtomicInteger count. A volatile exit flag ends every
 * part's loop, and a volatile error field carries a part's failure back to the polling thread.
 */
package com.peldalio.chocolate.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程下载：把文件分成 threadNum 段，用 Range 请求分别下载到 saveDir 下同一个文件中，
 * 文件名为 URL 最后一段解码后的名称。
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";
	private static final int TIMEOUT = 5 * 1000;

	private final Context context;
	private final String downloadUrl;
	private final File saveFile;
	private final int threadNum;
	private final int fileSize;
	private final AtomicInteger downloadSize = new AtomicInteger();
	private volatile boolean exit;
	private volatile Exception error;

	/**
	 * Asks the server for the file's length; throws when the request fails or gives no length.
	 */
	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) throws Exception {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		// Only the text after the last slash is used, so for .../my%20file.apk the file is named
		// my file.apk.
		String name = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		this.saveFile = new File(saveDir, URLDecoder.decode(name, "UTF-8"));
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		HttpURLConnection conn = openConnection();
		try {
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("server response code " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the length is unknown or does not fit an int, and
			// the check below turns that into an exception.
			fileSize = conn.getContentLength();
		} finally {
			conn.disconnect();
		}
		if (fileSize <= 0) {
			throw new IOException("unknown file size");
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Stops the download; the running parts end after their current read.
	 */
	public void exit() {
		exit = true;
	}

	/**
	 * Downloads the parts in parallel and blocks until they end, telling the listener the bytes
	 * received so far; returns that count. Throws when a part fails.
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		// Truncating first keeps bytes of an earlier, longer file from remaining past the new end.
		file.setLength(0);
		file.close();
		downloadSize.set(0);
		// Ceiling division: 10 bytes over 3 threads gives blocks of 4, so the parts are 0-3, 4-7
		// and 8-9. threadNum must be at least 1.
		int block = (fileSize + threadNum - 1) / threadNum;
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			int start = i * block;
			int end = Math.min(fileSize, start + block) - 1;
			threads[i] = new Thread(new PartTask(start, end));
			threads[i].start();
		}
		boolean running = true;
		while (running) {
			running = false;
			for (Thread thread : threads) {
				// Waits at most 900 ms on the first thread still alive, so progress is reported
				// about that often; each scan stops at the first live thread.
				thread.join(900);
				if (thread.isAlive()) {
					running = true;
					break;
				}
			}
			if (error != null) {
				// Tells the other parts to stop after their current read before the failure is
				// rethrown.
				exit = true;
				throw error;
			}
			if (listener != null) {
				listener.onDownloadSize(downloadSize.get());
			}
		}
		// This is less than fileSize when exit was called before all parts finished.
		return downloadSize.get();
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		return conn;
	}

	/**
	 * Downloads the bytes start..end (inclusive) into their place in the file.
	 */
	private final class PartTask implements Runnable {
		private final int start;
		private final int end;

		PartTask(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			// This happens when there are more threads than bytes: 2 bytes over 4 threads gives
			// parts 0-0 and 1-1, plus the empty ranges 2-1 and 3-1.
			if (start > end) {
				return;
			}
			HttpURLConnection conn = null;
			RandomAccessFile file = null;
			try {
				conn = openConnection();
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				// A server that ignores Range answers 200 with the whole file, which would then be
				// written at this part's offset, so only 206 is accepted.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("range not served, response code " + conn.getResponseCode());
				}
				InputStream in = conn.getInputStream();
				file = new RandomAccessFile(saveFile, "rw");
				file.seek(start);
				byte[] buffer = new byte[8192];
				int len;
				while (!exit && (len = in.read(buffer)) != -1) {
					file.write(buffer, 0, len);
					downloadSize.addAndGet(len);
				}
				in.close();
			} catch (Exception e) {
				Log.e(TAG, "part " + start + "-" + end + " failed", e);
				error = e;
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
