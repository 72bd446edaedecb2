/*
 * Handles files for downloaded and imported word books. saveResponseToFile streams an OkHttp body
 * into a file, and computeDirSize and deleteRecursively walk directory trees. importWords unzips a
 * named file from the app storage dir into its "books" subfolder, parses the first extracted file
 * line by line with parseWordLine, and inserts all the words under the given bid in one call. Most
 * failures give false or a partial result instead of an exception.
 */
package com.youdao.reciteword.file;

import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.dict.ydquerysdk.util.Utils;

import hugo.weaving.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 文件操作相关
 */
public class FileHelper {

    /**
     * 将Response内容写到本地SD卡
     * @param response 响应体
     * @param dirFile 目标文件夹
     * @param fileName 目标文件名
     * @return 下载是否成功
     */
    public static boolean saveResponseToFile(ResponseBody response, File dirFile, String fileName) {
        try {
            // mkdir creates only the last directory level; if a parent is missing, the
            // FileOutputStream below fails and the method returns false.
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            File file = new File(dirFile, fileName);

            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = null;
            InputStream is = null;
            try {
                int length;
                byte[] buffer = new byte[4096];

                is = response.byteStream();
                out = new FileOutputStream(file);

                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                while ((length = is.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.flush();
                return true;
            } catch (IOException ignored) {

            } finally {
                // An IOException from close falls to the outer catch, so the method returns false
                // even after a complete copy.
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }
            }

        } catch (IOException ignored) {

        }

        return false;
    }

    /**
     * Sums file lengths in bytes, descending into subdirectories; any exception, such as listFiles
     * returning null for a non-directory, stops the walk and returns the sum reached so far.
     */
    public static long computeDirSize(File dir) {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                size += files[i].isDirectory() ? computeDirSize(files[i]) : files[i].length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 将第三方导入的单词文件解压并导入数据库
     * @param fileName 文件名
     * @return true是成功导入
     */
    @DebugLog
    public static boolean importWords(String fileName, String bid) {
        // The zip is found by name in the storage dir and extracted into its "books" subfolder.
        File sdcardPath = StorageUtils.getStorageDir();
        File file = new File(sdcardPath, fileName);
        if (!file.exists()) {
            return false;
        }
        List<String> files;
        try {
            files = Utils.unzip(file.getAbsolutePath(), sdcardPath.getAbsolutePath() + File.separator
                    + "books");
        } catch (IOException ignored) {
            return false;
        }
        // Only the first extracted path is read; an extraction that yields no files counts as
        // failure.
        if (files.size() < 1) {
            return false;
        }
        File wordFile = new File(files.get(0));
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(wordFile);
            // Lines are decoded as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

            String line;
            List<NormalWord> words = new ArrayList<>();

            while ((line = reader.readLine()) != null) {
                // A line that parseWordLine cannot handle throws, and the catch returns false;
                // because the insert runs only after the loop, nothing is inserted in that case.
                NormalWord word = parseWordLine(line.trim());
                words.add(word);
            }
            NormalWordHelper.getInstance().insertNewWord(words, bid);
            // The extracted text file is deleted only after the insert succeeds; the zip is kept.
            wordFile.delete();

        } catch (Exception ignored) {
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }

        }
        return true;
    }

    /**
     * 解析一行单词数据，wordId 形如 bid_wid
     */
    private static NormalWord parseWordLine(String line) {
        // Reads the line by fixed character offsets, not with a JSON parser, so any change in key
        // order or spacing shifts every index below.
        NormalWord word = new NormalWord();
        // 跳过第12位起的引号，随后读取数字形式的wid
        int from = 12;
        // For example, if characters 12 and 13 are quotes and digits fill 14 to 17, from becomes
        // 14, end becomes 18 and wid is parsed from substring(14, 18).
        while (from < line.length() && line.charAt(from) == '"') {
            from++;
        }
        int end = from + 1;
        while (end < line.length() && Character.isDigit(line.charAt(end))) {
            end++;
        }

        // 后面字符串格式固定
        int start = end + 13 + (line.charAt(end) == '"' ? 1 : 0);
        int wordHeadEnd = line.indexOf('\"', start);
        // The bid lies between the last quote before the final two characters and those two
        // characters; for example, a line ending in "abc"} gives bid abc.
        int lastQuoteEnd = line.length() - 2;
        int lastQuote = line.substring(0, lastQuoteEnd).lastIndexOf('\"') + 1;
        int wid = Integer.parseInt(line.substring(from, end));
        String wordHead = line.substring(start, wordHeadEnd);
        String bid = line.substring(lastQuote, lastQuoteEnd);

        // The prefix is built only for its length: the definition starts prefix.length() + 12
        // characters past the word head's closing quote.
        String prefix = String.format(
                "{\"word\":{\"wordHead\":\"%s\",\"wordId\":\"%s_%d\",\"content\":", wordHead, bid, wid);

        // The definition ends 13 characters before the first character of the bid.
        String definition = line.substring(wordHeadEnd + 12 + prefix.length(), lastQuote - 13);

        word.setDefinition(definition);
        word.setBid(bid);
        word.setWid(wid);
        word.setWordHead(wordHead);

        return word;
    }

    /**
     * Deletes children depth-first before the directory itself; a null or missing argument, or one
     * that is not a directory, does nothing, so a plain file passed in is not deleted.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        // Files and directories are deleted at every depth, this directory included.
        if (fileOrDirectory != null && fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
            fileOrDirectory.delete();
        }
    }

}
