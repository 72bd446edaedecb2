/*
 * Checks that a zipped word list, saved by FileHelper.saveResponseToFile and then read by
 * FileHelper.importWords, becomes rows in the word table. It also checks that a body that is not a
 * zip, a zip whose last line is cut, or a missing file makes the pair return false and stores no
 * rows. The helpers build JSON lines, wrap them in a one-entry zip and run the two steps in order,
 * and the word table is emptied before every test so row counts start at zero.
 */
package com.youdao.reciteword.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.helper.NormalWordHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An offline book package as the server sends it: a zip holding one file, one word per line.
 */
@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    @Before
    public void setUp() {
        NormalWordHelper.getInstance().deleteAll();
    }

    private static String line(String bid, int wid, String head) {
        // Builds one newline-ended JSON record: for "CET4", 12 and "abandon" the word id becomes
        // "CET4_12" and the phone "abandon-ph", which the first test reads back.
        return "{\"wordRank\":" + wid + ",\"headWord\":\"" + head + "\",\"content\":{\"word\":{\"wordHead\":\"" + head
                + "\",\"wordId\":\"" + bid + "_" + wid + "\",\"content\":{\"phone\":\"" + head + "-ph\"}}},\"bookId\":\""
                + bid + "\"}\n";
    }

    private static byte[] zip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("CET4.json"));
            zip.write(text.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    private static boolean download(byte[] body) {
        // The && skips importWords when the save fails, so an import runs only on a file that was
        // written; "2" is the book version the first test reads back from the imported word.
        return FileHelper.saveResponseToFile(ResponseBody.create(null, body), StorageUtils.getStorageDir(), "CET4.book")
                && FileHelper.importWords("CET4.book", "2");
    }

    @Test
    public void aDownloadedPackageIsImportedIntoTheWordTable() throws IOException {
        assertTrue(download(zip(line("CET4", 1, "cancel") + line("CET4", 12, "abandon"))));

        // Ordered by wid, rank 1 "cancel" comes before rank 12 "abandon", so index 1 is the second
        // record.
        List<NormalWord> words = NormalWordHelper.getInstance().queryWordsOrderByWid("CET4");
        assertEquals(2, words.size());
        assertEquals("abandon", words.get(1).getWordHead());
        assertEquals(12, words.get(1).getWid());
        assertEquals("abandon-ph", words.get(1).getWordContentModel().getPhone());
        assertEquals("2", words.get(1).getBookVersion());
        assertEquals(1, words.get(1).getProgress());
    }

    @Test
    public void aCorruptOrCutPackageImportsNothing() throws IOException {
        assertFalse(download("<html>502 Bad Gateway</html>".getBytes("UTF-8")));
        String cut = line("CET4", 2, "cut");
        // Halving the second line leaves it unterminated JSON after a valid first line; the
        // empty-table check below shows the valid line is not kept either.
        assertFalse(download(zip(line("CET4", 1, "cancel") + cut.substring(0, cut.length() / 2))));
        assertFalse(FileHelper.importWords("missing.book", "2"));

        assertTrue(NormalWordHelper.getInstance().queryWordsOrderByWid("CET4").isEmpty());
    }
}
