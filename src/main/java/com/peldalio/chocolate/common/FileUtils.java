package com.peldalio.chocolate.common;

import java.io.File;
import java.io.FileInputStream;

public class FileUtils
{

    public FileUtils()
    {
        super();
    }

    // 文件是否存在
    public static boolean fileExists(String path, String fileName)
    {
        String fn = path + fileName;
        File file = new File(fn);
        boolean exists = file.exists();
        return exists;
    }

    public static int getFileLength(String path, String fileName)
    {
        String fn = path + fileName;
        FileInputStream bis;
        int len = 0;
        try
        {
            bis = new FileInputStream(fn);
            len = bis.available();
            bis.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return len;
    }

    // 删除文件
    public static void deleteFile(String path, String fileName)
    {
        String fn = path + fileName;
        File file = new File(fn);
        if (file.exists())
        {
            file.delete();
        }
    }

    public static void createSDDir(String path)
    {

        File file = new File(path);
        file.mkdir();

    }

    public static boolean sdDirExists(String path)
    {
        File file = new File(path);
        boolean exists = file.exists();
        return exists;
    }

}
