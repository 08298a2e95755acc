/*
 * Clears the files of a directory and writes any object as Gson JSON to a UTF-8 file;
 * writeJsonFile reports success as a boolean instead of throwing.
 */
package com.ixbevan.star.limits.util;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

    public static void deleteFilesIn(String dir) {
        // listFiles returns null when the directory is missing or is not a directory, so that case
        // deletes nothing.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only direct entries are removed; a subdirectory that still holds files fails to
                // delete, and delete's result is ignored.
                file.delete();
            }
        }
    }

    /**
     * Writes the Gson JSON of model to dir/fileName. Hooked files are made world-readable, since
     * the limited apps read them under their own user.
     */
    public static boolean writeJsonFile(boolean hooked, String dir, String fileName, Object model) {
        File folder = new File(dir);
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream fails
        // and the method returns false.
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(new Gson().toJson(model));
        } catch (Exception e) {
            // On a write failure the permissions below are never changed.
            return false;
        }
        if (hooked) {
            folder.setReadable(true, false);
            // The execute bit on the folder lets other users walk into it to reach the file.
            folder.setExecutable(true, false);
            file.setReadable(true, false);
        }
        return true;
    }
}
