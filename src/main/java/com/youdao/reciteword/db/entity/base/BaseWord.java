/*
 * Abstract base for word entities. Subclasses hold the stored fields and the parsed content; this
 * class derives translation text, a memory aid and a mastery label from that content, and loads
 * the word's picture into an ImageView. Picture loading tries a local file named from the picture
 * URL first. Only on a miss, with the network available and the picture preference on, does it ask
 * the sync layer to download, then rerun the local load on the main thread.
 */
package com.youdao.reciteword.db.entity.base;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.common.glide.ReciteImageLoader;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.model.TransModel;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.sync.SyncManager;
import com.youdao.reciteword.util.CollectionUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.File;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class BaseWord implements MultiItem {
    /**
     * Indexed by getProgress(), so progress must be 0 to 5; indexes 0 and 1 give the same label.
     */
    private static final String[] level = {"陌生", "陌生", "了解",
            "熟悉", "理解", "掌握"};

    public interface LoadPicListener {
        void onSuccess();
    }

    public abstract BaseWord copy();

    public abstract long getLearnTs();

    public abstract void setLearnTs(long ts);

    public abstract boolean getStar();

    public abstract void setStar(boolean star);

    public abstract boolean getStarOp();

    public abstract void setStarOp(boolean op);


    public abstract int getProgress();

    public abstract void setProgress(int progress);

    public abstract String getWordHead();

    public abstract WordContentModel getWordTransModel();

    public abstract void updatePicCachePath(@NonNull String path);

    public abstract String getPicCachePath();

    public abstract String getBookId();

    /**
     * @return 中译，一个意思，纯文本
     */
    public String getSimpleTrans() {
        // Content may be null for a word with no parsed content. The text getters below then
        // return an empty string, never null.
        if (getWordTransModel() != null) {
            return getWordTransModel().getTranslationInLine(1);
        }
        return "";
    }

    public CharSequence getTranslationInLine() {
        if (getWordTransModel() != null) {
            String s = getWordTransModel().getTranslationInLine();
            if (!TextUtils.isEmpty(s))
                return s;
        }
        return "";
    }

    public CharSequence getTranslationListSpan() {
        WordContentModel wordTransModel = getWordTransModel();
        if (wordTransModel != null && !CollectionUtils.isEmpty(wordTransModel.getTransModels())) {
            return TransModel.getTranslationListSpan(wordTransModel.getTransModels());
        }
        return "";
    }

    /**
     * @return 助记内容
     */
    public CharSequence getSimpleRemContent() {
        WordContentModel wordTransModel = getWordTransModel();
        if (wordTransModel != null && wordTransModel.getRemMethodModel() != null) {
            return wordTransModel.getRemMethodModel().getMethodValue();
        }
        return "";
    }

    private String getPicUrl() {
        if (getWordTransModel() != null) {
            return getWordTransModel().getPicture();
        }
        return null;
    }

    public void loadPictureIntoView(@NonNull ImageView imageView) {
        loadPictureIntoView(imageView, null);
    }

    /**
     * 如果本地有则加载，没有则需要联网下载
     */
    public void loadPictureIntoView(@NonNull ImageView imageView, LoadPicListener listener) {
        // A local hit ends here. A miss has already hidden the view, so it stays hidden unless the
        // download below brings a picture.
        if (loadPictureLocal(imageView, listener)) {
            return;
        }
        // 需要联网请求图片
        if (NetworkUtils.isNetworkAvailable() && PreferenceClient.picMemorize.getBoolean()) {
            // The download starts only if both the network check and the picture preference pass.
            loadPictureOnline(imageView, listener);
        }
    }

    private boolean loadPictureLocal(@NonNull ImageView imageView, LoadPicListener listener) {
        String picUrl = getPicUrl();

        // 词卡是否有图
        if (TextUtils.isEmpty(picUrl) || !PreferenceClient.picMemorize.getBoolean()) {
            // With no picture URL, or with the picture preference off, there is nothing to show.
            // Returning false lets the caller try a download, which the same preference check then
            // stops.
            imageView.setVisibility(View.GONE);
            return false;
        }

        // 如果图片文件存在，则直接加载
        File picFile = new File(StorageUtils.getPictureDir(),
                UUID.nameUUIDFromBytes(picUrl.getBytes()).toString());
        // The cache file name is the name-based UUID of the URL bytes, so one URL always maps to
        // one file in the picture directory. If that file exists, the picture is shown with no
        // network call.
        if (picFile.exists()) {
            String cachePathInDB = getPicCachePath();
            // updatePicCachePath is called only when the stored path differs, not on every
            // display.
            if (!picFile.getAbsolutePath().equals(cachePathInDB)) {
                updatePicCachePath(picFile.getAbsolutePath());
            }
            imageView.setVisibility(View.VISIBLE);
            ReciteImageLoader.loadCached(imageView.getContext(), picFile.getAbsolutePath(), imageView);
            // The listener fires only on a local load, including the retry after a download. A
            // download that fails or finds no picture never calls it.
            if (listener != null) {
                listener.onSuccess();
            }
            return true;
        } else {
            imageView.setVisibility(View.GONE);
            return false;
        }
    }

    @SuppressLint("CheckResult")
    private void loadPictureOnline(@NonNull ImageView imageView, LoadPicListener listener) {
        SyncManager.downloadWordPicture(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hasPic -> {
                    if (hasPic) {
                        // On success the local load runs again; it looks up the file once more and
                        // shows it if present.
                        loadPictureLocal(imageView, listener);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    // Errors hide the picture and are only printed; nothing is retried.
                    imageView.setVisibility(View.GONE);
                    throwable.printStackTrace();
                });
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public String getKnownLevel() {
        // Example: progress 3 selects the fourth label. A value above 5 or below 0 throws
        // ArrayIndexOutOfBoundsException.
        int level = getProgress();
        return String.format("掌握程度：%s", this.level[level]);
    }

    @Override
    public int getItemType() {
        return 10006;
    }

    /**
     * Lets the database keep a WordContentModel in a string column. Reading parses the stored
     * text, and writing uses the model's toString, with null written as an empty string.
     */
    public static class WordContentConverter implements PropertyConverter<WordContentModel, String> {
        @Override
        public WordContentModel convertToEntityProperty(String s) {
            return new WordContentModel().toModel(s);
        }

        @Override
        public String convertToDatabaseValue(WordContentModel entityProperty) {
            return entityProperty != null ? entityProperty.toString() : "";
        }
    }
}
