/*
 * Static helpers for checking, measuring and deleting files by directory and name, plus recursive
 * deletion of a directory tree.
 */
package com.peldalio.chocolate.utils;

import java.io.File;
import java.io.FileInputStream;

public class FileUtils {
	/**
	 * 检查文件是否存在
	 * @param dir 目录
	 * @param strFile 文件名
	 * @return true 存在;false 不存在
	 */
	public static boolean fileExists(String dir,String strFile) {
		// The directory and file name are joined with plain string concatenation, so the directory
		// must end with a separator: "/data/" with "a.zip" gives "/data/a.zip".
		File file = new File(dir + strFile);
		return file.exists();
	}
	
	public static int getFileLength(String dir,String fileName) {
		int size = 0;
		if (fileExists(dir,fileName)) {
			try {
				FileInputStream f = new FileInputStream(dir + fileName);
				// The size is taken from available() on a fresh stream, and stays 0 when the file
				// is missing or opening fails.
				size = f.available();
				f.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
		return size;
	}
	
	public static void deleteFile(String dir,String fileName) {
		File file = new File(dir + fileName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 删除文件（目录则递归删除）
	 * @param file 文件
	 * @return 始终返回 true
	 */
	public static boolean deleteData(File file) {
		boolean falg = true;
		if (file.isFile()) {
			file.delete();
		} else if(file.isDirectory()){
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
			} else {
				for (int i=0; i< childFiles.length; i++) {
					// Children are removed depth first so that each directory is already empty
					// when its own delete runs, and failed deletes are ignored.
					deleteData(childFiles[i]);
				}
				
				file.delete();
			}
			
		}
		return falg;
	}
}
