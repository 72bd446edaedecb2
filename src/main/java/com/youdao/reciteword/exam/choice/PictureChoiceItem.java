/*
 * Builds and keeps the answer options for a picture question: paths of locally stored picture
 * files for up to three other words, plus the tested word's own picture path at a random index.
 * Options are built once, on the first getOptions call, and reused afterwards; answerIndex stays
 * -1 until then. The selected index is stored for the view and starts at -1, meaning nothing
 * chosen.
 */
package com.youdao.reciteword.exam.choice;

import android.text.TextUtils;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.exam.viewmodel.ExamViewModel;
import com.youdao.reciteword.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

class PictureChoiceItem extends QuestionItem {
    final PictureChoiceQuestion question;
    final ExamWord examWord;
    private int selectedIndex = -1;
    private int answerIndex = -1;
    List<String> options = new ArrayList<>();

    PictureChoiceItem(PictureChoiceQuestion question, ExamWord word, final ExamWord examWord) {
        super(word);
        this.question = question;
        this.examWord = examWord;
    }

    @Override
    public Object getOptions() {
        // After the first build the list always holds at least the answer, so later calls return
        // the same list with the same answer position.
        if (!CollectionUtils.isEmpty(options)) {
            return options;
        }

        // Pictures are cached under a name derived from their URL; only already downloaded ones are offered
        List<ExamViewModel.ExamItem> list = question.getViewModel().getPictureItems();
        Collections.shuffle(list);

        for (ExamViewModel.ExamItem item : list) {
            if (!item.wordId.equals(this.examWord.getWordId())) {
                String pic = item.content.getPicture();
                if (!TextUtils.isEmpty(pic)) {
                    File file = new File(StorageUtils.getPictureDir(),
                            UUID.nameUUIDFromBytes(pic.getBytes()).toString());
                    // Words whose picture file is not on disk are skipped, not fetched.
                    if (file.exists()) {
                        options.add(file.getAbsolutePath());
                    }
                }
            }

            if (options.size() >= 3) {
                break;
            }
        }

        // The index ranges over 0..size, so the answer can land before, between or after the
        // distractors; with three distractors it is 0 to 3 in a list of four, and with none it is
        // 0.
        answerIndex = (int) (Math.random() * (options.size() + 1));
        String value = "";
        // The answer path uses the same name scheme; if the word's content or picture is missing,
        // the exception is swallowed and an empty string is inserted as the answer.
        try {
            File file = new File(StorageUtils.getPictureDir(),
                    UUID.nameUUIDFromBytes(this.examWord.getWordContent().getPicture().getBytes()).toString());
            value = file.getAbsolutePath();
        } catch (Exception e) {
        }

        options.add(answerIndex, value);

        return options;
    }

    @Override
    public Object getAnswerIndex() {
        return answerIndex;
    }

    @Override
    public Object getWordId() {
        return examWord.getWordId();
    }

    @Override
    public Object getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public Object getTitle() {
        return WordApplication.getInstance().getString(R.string.word_picture_choice);
    }

    @Override
    public void setSelectedIndex(Object index) {
        selectedIndex = (int) index;
    }
}
