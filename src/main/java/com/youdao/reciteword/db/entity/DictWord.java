/*
 * Word entity from the dictionary word book, holding learning state and a cached picture path next
 * to the word's content. greenDAO stores dictTrans as a string through TransModelConverter.
 * Translation and definition getters prefer data from wordContentModel and fall back to dictTrans.
 * updatePicCachePath keeps the stored row, the image file on disk and this instance in step.
 */
package com.youdao.reciteword.db.entity;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.model.TransModel;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.util.JsonUtils;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.SpanUtils;

import java.io.File;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.greenrobot.greendao.converter.PropertyConverter;

@Getter
@Setter
@NoArgsConstructor
public class DictWord extends BaseWord implements Cloneable{

    /**
     * Database row id; copy() leaves it null on the duplicate.
     */
    private Long id;
    @SerializedName("wordHead")
    private String wordHead;
    @SerializedName("category")
    private String bid;
    @SerializedName("addTime")
    private long addTime;
    @SerializedName("dictTrans")
    private List<TransModel> dictTrans;
    /**
     * Detailed content for the word. When it is present with data, the definition and translation
     * getters use it before dictTrans.
     */
    private WordContentModel wordContentModel;

    /**
     * Learning stage; getProgress clamps it to the range 1 to 5.
     */
    private int progress;
    private boolean progressOp;
    private long learnTs;
    private boolean star;
    private boolean starOp;

    // 上次是否错了
    private boolean lastWrong;

    /**
     * Local file path of the word's cached picture. updatePicCachePath deletes the previous file
     * when the path changes.
     */
    private String picCachePath;

    public DictWord(Long id, String wordHead, String bid, List<TransModel> dictTrans,
            WordContentModel wordContentModel, int progress, boolean progressOp, long addTime,
            long learnTs, boolean star, boolean starOp, boolean lastWrong, String picCachePath) {
        this.id = id;
        this.wordHead = wordHead;
        this.bid = bid;
        this.dictTrans = dictTrans;
        this.wordContentModel = wordContentModel;
        this.progress = progress;
        this.progressOp = progressOp;
        this.addTime = addTime;
        this.learnTs = learnTs;
        this.star = star;
        this.starOp = starOp;
        this.lastWrong = lastWrong;
        this.picCachePath = picCachePath;
    }

    @Override
    public String getBookId() {
        return bid;
    }

    @Override
    public int getProgress() {
        // 进度限定在 1 到 5 之间
        if (progress < 1) {
            // Clamping writes back into the field, so a stored 0 becomes 1, and 7 becomes 5, after
            // the first read.
            progress = 1;
        }
        if (progress > 5) {
            progress = 5;
        }
        return progress;
    }

    public boolean getProgressOp() {
        return progressOp;
    }

    @Override
    public boolean getStar() {
        return star;
    }

    @Override
    public boolean getStarOp() {
        return starOp;
    }

    public boolean getLastWrong() {
        return lastWrong;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy, so lists and the content model are shared with the
        // original.
        return super.clone();
    }

    @Override
    public BaseWord copy() {
        // Only book id, head word, content model and picture path carry over. Id, progress, star,
        // timestamps and dictTrans keep their defaults, and the content model object is shared,
        // not duplicated.
        DictWord word = new DictWord();
        word.setBid(bid);
        word.setWordHead(wordHead);
        word.setWordContentModel(wordContentModel);
        word.setPicCachePath(picCachePath);
        return word;
    }

    public static class TransModelConverter implements PropertyConverter<List<TransModel>, String> {

        @Override
        public List<TransModel> convertToEntityProperty(String databaseValue) {
            TransModel transModel = new TransModel();
            // The stored string is parsed back into a list by TransModel.toList; the reverse
            // direction writes JSON.
            return transModel.toList(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(List<TransModel> list) {
            return JsonUtils.toJson(list);
        }
    }

    @Override
    public CharSequence getTranslationListSpan() {
        CharSequence span = super.getTranslationListSpan();
        // The parent's span is used when it has text; otherwise a span built from dictTrans is
        // returned.
        return TextUtils.isEmpty(span) ? TransModel.getTranslationListSpan(dictTrans) : span;
    }

    public CharSequence getExpandDefinition() {
        // A non-empty dictionary definition from the content model wins over anything built from
        // dictTrans.
        if(getWordContentModel() != null) {
            CharSequence span = getWordContentModel().getYoudaoDictWordDefinitionSpan();
            if (!TextUtils.isEmpty(span)) {
                return span;
            }
        }

        if(CollectionUtils.isEmpty(dictTrans)){
            return "";
        } else {
            // Only the first translation entry is used. It is laid out as part of speech, a period
            // and a space, the Chinese meaning, then four spaces and the extra text when those
            // parts exist.
            TransModel transZero = dictTrans.get(0);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(!TextUtils.isEmpty(transZero.getPos())) {
                builder.append(transZero.getPos());
                builder.append(". ");
            }
            builder.append(transZero.getChinese());
            if(!TextUtils.isEmpty(transZero.getTransOther())) {
                SpanUtils.appendSpace(builder, 4);
                builder.append(transZero.getTransOther());
            }
            // toString drops any styling, so the result is plain text.
            return builder.toString();
        }
    }

    @Override
    public WordContentModel getWordTransModel() {
        WordContentModel wordContentModel = getWordContentModel();
        // Priority: the content model when it has translations, otherwise a new model wrapping
        // dictTrans. When both are empty, the existing model is returned, or a new empty one if it
        // is null, so the result is never null.
        if (wordContentModel != null && !CollectionUtils.isEmpty(wordContentModel.getTransModels())) {
            return wordContentModel;
        } else if (CollectionUtils.isEmpty(dictTrans)) {
            return wordContentModel == null ? new WordContentModel() : wordContentModel;
        } else {
            WordContentModel model = new WordContentModel();
            model.setTransModels(dictTrans);
            return model;
        }
    }

    @Override
    public void updatePicCachePath(@NonNull String picCachePath) {
        // The stored row is found by book id and head word. If there is no row, neither the
        // database nor this instance is changed.
        DictWord dictWord = DictWordHelper.getInstance().queryTheCertainWord(bid, wordHead);
        if (dictWord == null) {
            return;
        }

        // The old cached file is deleted only when the new path differs from the stored one, so
        // passing the same path again leaves the file in place.
        if (!picCachePath.equals(dictWord.getPicCachePath())) {
            // 删除数据库原缓存图片
            if (!TextUtils.isEmpty(dictWord.getPicCachePath())) {
                new File(dictWord.getPicCachePath()).delete();
            }

            // 更新数据库缓存图片
            dictWord.setPicCachePath(picCachePath);
            DictWordHelper.getInstance().updateInTx(dictWord);
        }

        // The in-memory copy is brought in line afterward, because this instance may be a
        // different object from the row just loaded.
        if (!picCachePath.equals(getPicCachePath())) {
            setPicCachePath(picCachePath);
        }

    }
}
