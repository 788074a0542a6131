/*
 * Keeps one static output stream on cacheDir/POPxo/log/popxo_logcat.txt and appends log lines to
 * it. getInstance creates the single instance, which empties or creates the file. log() uses that
 * instance directly, so getInstance must run before it. When the file grows past 65536 bytes,
 * trim() closes the stream and starts a fresh empty file, so earlier lines are discarded, not
 * rotated.
 */
package com.valrara.popxo.helper;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class POPxoLogWriter {

    private static POPxoLogWriter mInstance;
    private static FileOutputStream stream;
    private Context mContext;

    private POPxoLogWriter(Context context) {
        this.mContext = context;
        initializeFileWriting();
    }

    private boolean checkFileSize() {
        File mainLogDirectoryPath = new File(mContext.getCacheDir() + "/POPxo");
        File mainLogFilePath = new File(mainLogDirectoryPath + "/log");
        File logFile = new File(mainLogFilePath, "popxo_logcat.txt");

        return logFile.exists() && logFile.length() > 65536;
    }

    public static synchronized POPxoLogWriter getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new POPxoLogWriter(context);
        }

        return mInstance;
    }

    private void initializeFileWriting() {

        File mainLogDirectoryPath = new File(mContext.getCacheDir() + "/POPxo");
        File mainLogFilePath = new File(mainLogDirectoryPath + "/log");
        File logFile = new File(mainLogFilePath, "popxo_logcat.txt");

        try {

            mainLogFilePath.mkdirs();

            // Deleting the old file means each new instance or trim starts with an empty file.
            if (logFile.exists()) {
                logFile.delete();
                logFile = new File(mainLogFilePath, "popxo_logcat.txt");
            }

            logFile.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            stream = new FileOutputStream(logFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static void log(String data) {

        // Size is checked before writing, so one message can push the file past the limit; the
        // next call then trims it.
        if (mInstance.checkFileSize()) {
            mInstance.trim();
        }

        try {

            if (stream != null)
                stream.write(data.getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void destroy() {

        try {
            File mainLogDirectoryPath = new File(mContext.getCacheDir(), "POPxo");

            // deleteOnExit only registers the directory for deletion at normal VM exit. Nothing is
            // removed now.
            mainLogDirectoryPath.deleteOnExit();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void trim() {
        destroy();
        initializeFileWriting();
    }
}
