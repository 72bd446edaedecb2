package com.youdao.dict.ydquerysdk.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helpers of the query SDK.
 */
public class Utils {

    /**
     * Unpacks every entry of the zip file into dir, overwriting files already there. dir is
     * created when missing.
     *
     * @param zipPath the zip file
     * @param dir     the target directory
     * @return the paths of the files written, in the zip's order
     * @throws IOException when the zip cannot be read or a file cannot be written
     */
    public static List<String> unzip(String zipPath, String dir) throws IOException {
        File targetDir = new File(dir);
        List<String> files = new ArrayList<>();
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                String basePath = targetDir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    int n;
                    while ((n = zis.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                files.add(file.getAbsolutePath());
            }
        } finally {
            zis.close();
        }
        return files;
    }

    /**
     * Has chinese character boolean.
     *
     * @param str the string
     * @return whether str holds at least one CJK ideograph
     */
    public static boolean hasChineseCharacter(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(str.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }
}
