/*
 * Stream and zip helpers built on zip4j and org.json: copy a stream to a file, unpack an archive
 * into a directory, read a stream as text, and read the data package version. Apart from the copy,
 * which throws, failures come back as false, null or -1 instead of exceptions.
 */
package com.peldalio.chocolate.utils;

import android.content.Context;
import android.util.Log;

import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.WebClient;

import net.lingala.zip4j.ZipFile;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据包工具：拷贝、解压（带密码）、读取文本和数据包版本号
 */
public class UnZipUitls {

	private static final String TAG = "UnZipUitls";

	/**
	 * Copies the stream into the file (created or overwritten) and closes both.
	 */
	public static void createFileFromInputStream(InputStream in, File out) throws IOException {
		OutputStream os = new FileOutputStream(out);
		try {
			// 8192-byte chunks keep memory flat however large the stream is; read returns -1 only
			// at the end, so a short read just writes fewer bytes.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			os.close();
			in.close();
		}
	}

	/**
	 * Extracts every entry of the zip into destDir, overwriting files that exist. The password is
	 * applied only when the archive is encrypted. A failure is logged and reported as false.
	 */
	public static boolean extract(String zipPath, String destDir, String password) {
		ZipFile zipFile = new ZipFile(zipPath);
		try {
			// For an unencrypted archive the password is ignored; for an encrypted one, a null
			// password means none is set.
			if (zipFile.isEncrypted() && password != null) {
				zipFile.setPassword(password.toCharArray());
			}
			// mkdirs creates destDir and any parents it lacks; when they already exist it just
			// returns false.
			new File(destDir).mkdirs();
			zipFile.extractAll(destDir);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "extract " + zipPath + " failed", e);
			return false;
		} finally {
			try {
				zipFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it; null if it cannot be read.
	 */
	public static String convertStreamToString(InputStream in) {
		try {
			return new String(WebClient.readStream(in), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The version of the unpacked data package, the "version" of its resource.json; -1 when the
	 * file is absent or holds no version.
	 */
	public static float getDataVersion(Context context) {
		File file = new File(context.getFilesDir(), Constant.DATA_VERSION_FILE_PATH);
		if (!file.exists()) {
			return -1;
		}
		try {
			// convertStreamToString closes the FileInputStream, and its null result stands for a
			// read failure.
			String json = convertStreamToString(new FileInputStream(file));
			if (json == null) {
				return -1;
			}
			// getDouble fails on an absent or non-numeric version, which lands in the catch. A
			// version of "2.0" or 2.0 gives 2.0f.
			return (float) new JSONObject(json).getDouble("version");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
