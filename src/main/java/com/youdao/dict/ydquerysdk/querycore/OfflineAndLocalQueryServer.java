/*
 * Looks up words in a dictionary read by the native dict-parser library and turns the raw records
 * into LocalDictEntity objects. The local mode opens an index bundled in the app assets, and the
 * offline mode opens one on storage. queryWord dispatches on the request token. lookUp opens the
 * dictionary on first use under a class lock, calls the native lookup, keeps the record whose word
 * equals the query, and parses it with parseFromRaw and parseSubTask. init must run before a
 * query, because the context comes from the weak reference it sets.
 */
package com.youdao.dict.ydquerysdk.querycore;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.youdao.dict.ydquerysdk.log.Stats;
import com.youdao.dict.ydquerysdk.model.LocalDictEntity;
import com.youdao.dict.ydquerysdk.model.SYDDictResult;
import com.youdao.dict.ydquerysdk.util.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineAndLocalQueryServer implements QueryServer {

    public static String LOCAL_DICT_DEFAULT_DIR = "dict_simple";
    public static String LOCAL_DICT_DEFAULT_INDEX_NAME = "yddict.idx";
    /**
     * Each mode has its own instance, so the local and offline dictionaries keep separate open
     * status.
     */
    private static OfflineAndLocalQueryServer mOfflineQueryServer;
    private static OfflineAndLocalQueryServer mLocalQueryServer;

    private static final int OPEN_FAILED = -1;
    private static final int OPEN_SUCCEEDED = 0;
    private static final int FILE_CORRUPTED = -2;

    private WeakReference<Context> mContextWeakReference;

    /**
     * Starts as failed so the first lookup opens the dictionary; after a failed open it stays
     * failed, and the next lookup tries again.
     */
    private int mDictFileOpenStatus = OPEN_FAILED;

    /**
     * Gets local query server.
     *
     * @return the local query server
     */
    public static OfflineAndLocalQueryServer getLocalQueryServer() {
        if (mLocalQueryServer == null) {
            synchronized (OfflineAndLocalQueryServer.class) {
                if (mLocalQueryServer == null) {
                    mLocalQueryServer = new OfflineAndLocalQueryServer();
                }
            }
        }

        return mLocalQueryServer;
    }

    /**
     * Gets offline query server.
     *
     * @return the offline query server
     */
    public static OfflineAndLocalQueryServer getOfflineQueryServer() {
        if (mOfflineQueryServer == null) {
            synchronized (OfflineAndLocalQueryServer.class) {
                if (mOfflineQueryServer == null) {
                    mOfflineQueryServer = new OfflineAndLocalQueryServer();
                }
            }
        }

        return mOfflineQueryServer;
    }


    private LocalDictEntity lookUp(String word, boolean isLocal) {
        return lookUp(null, word, isLocal);
    }



    /**
     * Chooses what to open. With no context it fails at once. In asset mode it opens
     * dict_simple/yddict.idx. Otherwise it unpacks localdict.datx into the directory and opens
     * yddict.idx there.
     */
    private int open(String dir,boolean fromAsset) {
        Context context = mContextWeakReference == null ? null : mContextWeakReference.get();
        if(context==null)return OPEN_FAILED;
        if(fromAsset){
            return open(context.getApplicationContext().getAssets(),LOCAL_DICT_DEFAULT_DIR+"/"+LOCAL_DICT_DEFAULT_INDEX_NAME
                    , LOCAL_DICT_DEFAULT_DIR,true);
        }else{
            // The directory is joined to file names without a separator, so a supplied path must
            // end with a slash, as this default does.
            if(TextUtils.isEmpty(dir)){
                dir=Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/Youdao/localdict/";
            }
            String local_index = dir + "localdict.datx";
            try {
                // An unzip failure is only printed; opening still goes ahead, so an index that was
                // unpacked earlier can still be used.
                Utils.unzip(local_index, dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return open(null,dir+ LOCAL_DICT_DEFAULT_INDEX_NAME, dir,false);
        }
    }

    private native int open(AssetManager mgr, String indexPath, String indexName,boolean fromAsset);

    private native ArrayList<SYDDictResult> lookUp(Context context, String lookUp, int mode,boolean isLocal);

    // Loads the native dict-parser library when the class is initialized.
    static {
        System.loadLibrary("dict-parser");
    }

    /**
     * Parses a body of fields split on "/". A headword with Chinese characters needs at least 3
     * fields: field 1 is the phonetic and fields 2 onward are the translation text. Any other
     * headword needs at least 4 fields and a 3-character field 0: its middle character is the
     * phonetic type, field 1 is UK, field 2 is US, and the rest is translation text. It returns
     * null for a rejected record or when no translation is left.
     */
    private LocalDictEntity parseFromRaw(SYDDictResult rawResult) {
        if (rawResult == null) {
            return null;
        }

        LocalDictEntity result = new LocalDictEntity();

        result.word = rawResult.getStrWord();

        String body = rawResult.getStrInterp();
        // if body is null, invalidate
        if (body == null) {
            return null;
        }

        // Example: "[1]/uk/us/\nn. cat\nv. whip" (with \n as literal backslash-n) gives fields
        // "[1]", "uk", "us" and "\nn. cat\nv. whip", so the phonetic type is "1".
        String[] splittedResult = body.split("/");

        if (Utils.hasChineseCharacter(result.word)) {
            // ch_cn

            // reject invalid record
            if (splittedResult.length < 3)
                return null;

            result.phonetic = splittedResult[1];

            String translations = "";
            // Glues the remaining fields back together with "/", so slashes inside the translation
            // text survive the split above.
            for (int i = 2; i < splittedResult.length; i++) {
                if (i == splittedResult.length - 1) {
                    translations += splittedResult[i];
                } else {
                    translations += splittedResult[i] + "/";
                }
            }

            parseSubTask(result, translations);

            if (result.translations.size() == 0) {
                return null;
            }

        } else {
            // en_cn

            // reject invalid record
            if (splittedResult.length < 4 || TextUtils.isEmpty(splittedResult[0]) || splittedResult[0].length() != 3)
                return null;

            // substring(1, 2) takes the middle character of the 3-character field 0.
            String phoneticType = splittedResult[0].substring(1, 2);
            String phoneticUK = splittedResult[1];
            String phoneticUS = splittedResult[2];

            String translations = "";
            for (int i = 3; i < splittedResult.length; i++) {
                if (i == splittedResult.length - 1) {
                    translations += splittedResult[i];
                } else {
                    translations += splittedResult[i] + "/";
                }
            }

            parseSubTask(result, translations);

            if (result.translations.size() == 0) {
                return null;
            }

            // Phonetics are set only after the translations pass, and the plain phonetic uses the
            // US value.
            result.phoneticType = phoneticType;

            result.phonetic = phoneticUS;
            result.phoneticUK = phoneticUK;
            result.phoneticUS = phoneticUS;
        }

        return result;
    }

    /**
     * Fills studyType, wordForms and translations from the text after the phonetic fields, and
     * signals a bad record to parseFromRaw by leaving translations empty. The text is never empty
     * here, because String.split drops trailing empty strings and the last field kept is
     * non-empty.
     */
    private void parseSubTask(LocalDictEntity result, String translations) {
        int studyType = -1;
        //$etym	make/[남부아랍어]$#@3:머더머더머더\\n1:묘비명
        if (translations.charAt(translations.length() - 1) == ']') {
            int lastIndex = translations.lastIndexOf('[');
            if (lastIndex < 0) {
                result.translations = new ArrayList<>();
                return;
            }
            String studyTypeStr = translations.substring(lastIndex + 1, translations.length() - 1);
            translations = translations.substring(0, lastIndex);

            if (studyTypeStr.length() > 0) {
                try {
                    studyType = Integer.parseInt(studyTypeStr);
                } catch (NumberFormatException e) {
                    result.translations = new ArrayList<>();
                    return;
                }
                result.studyType = studyType;
            }

        }

        // Text after "$#@" holds the word forms, such as 3:form1\n1:form2 with \n as a literal
        // backslash-n, and text before it holds the translations.
        String[] translationSplit = translations.split("\\$#@");

        String wordSplit = null;
        if (translationSplit.length > 1) {
            wordSplit = translationSplit[1];
        }

        if (!TextUtils.isEmpty(wordSplit)) {
            // 3:머더머더머더
            //\\n1:묘비명
            String[] forms = wordSplit.split("\\\\n");
            for (String form : forms) {
                //3:머더머더머더
                String[] formInner = form.split(":");
                // Only entries with exactly one colon and a numeric type are kept; any other entry
                // is skipped quietly.
                if (formInner.length == 2) {
                    try {
                        int formType = Integer.parseInt(formInner[0]);
                        LocalDictEntity.WordForm wordFormEntity = new LocalDictEntity.WordForm(formType, formInner[1]);
                        result.wordForms.add(wordFormEntity);
                    }catch (Exception ignore){

                    }

                }
            }

        }

        // gen-translations
        if (translationSplit.length > 0) {
            String translationSplitNoExtraInfo = translationSplit[0];

            // The regex matches the two characters backslash and n. The first piece is discarded,
            // so "\nn. cat\nv. whip" yields ["n. cat", "v. whip"], and text with no separator
            // yields no translations.
            String[] wordTranslations = translationSplitNoExtraInfo.split("\\\\n");

            List<String> results = new ArrayList<>();
            results.addAll(Arrays.asList(wordTranslations).subList(1, wordTranslations.length));

            // The cast holds because results was created as an ArrayList.
            result.translations = (ArrayList<String>) results;
        }
    }




    @Override
    public void init(Context context) {
        // Each call replaces the stored context; QueryService calls this before every query.
        mContextWeakReference = new WeakReference<Context>(context);
    }

    @Override
    public QueryResult queryWord(QueryRequest request) {
        // An offline request that carries a dictionary path in its bundle opens that directory,
        // and one without a path falls back to the storage default. A local request uses the
        // assets. Any other token returns a result with a null value.
        QueryResult result = new QueryResult();
        String word = request.getWord();

        int requestToken = request.getRequestToken();

        Bundle b = request.getBundle();

        switch (requestToken){
            case QueryRequest.OFFLINE_QUERY_TOKEN:
                String dir = b == null ? null : b.getString(QueryRequest
                        .BUNDLE_EXTRA_DICT_PATH);
                if (!TextUtils.isEmpty(dir)) {
                    // The path only matters on the first successful open; once the status is
                    // OPEN_SUCCEEDED, later paths are ignored.
                    result.setResult(lookUp(dir, word, false));
                } else {
                    result.setResult(lookUp(word, false));
                }
                break;
            case QueryRequest.LOCAL_QUERY_TOKEN:
                result.setResult(lookUp(word,true));
                break;
        }

        return result;
    }

    private LocalDictEntity lookUp(String localDictPath, String word, boolean isLocal) {
        Context context = mContextWeakReference == null ? null : mContextWeakReference.get();

        if (context == null && word == null) {
            return null;
        }

        // Double-checked open under the class lock. A failed open returns null before any
        // statistic is recorded.
        if (mDictFileOpenStatus != OPEN_SUCCEEDED) {
            synchronized (OfflineAndLocalQueryServer.class) {
                if (mDictFileOpenStatus != OPEN_SUCCEEDED) {
                    mDictFileOpenStatus = open(localDictPath,isLocal);

                    if (mDictFileOpenStatus != OPEN_SUCCEEDED) {
                        return null;
                    }

                }

            }
        }

        ArrayList<SYDDictResult> result = lookUp(context, word, 2,isLocal);
        if(result!=null&&result.size()>0){
            for(SYDDictResult item:result){
                // Only a record whose word equals the query exactly is parsed, and the first one
                // that matches is used.
                if(item.getStrWord().equals(word)){
                    // do stats
                    if(isLocal){
                        Stats.doOtherStatistics("querysdk_local_lookup",word,"successed");
                    }else{
                        Stats.doOtherStatistics("querysdk_offline_lookup",word,"successed");
                    }
                    return parseFromRaw(item);
                }
            }
        }

        // do stats
        if(isLocal){
            Stats.doOtherStatistics("querysdk_local_lookup",word,"failed");
        }else{
            Stats.doOtherStatistics("querysdk_offline_lookup",word,"failed");
        }

        return null;
    }


}
