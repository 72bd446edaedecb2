/*
 * One exam question page: each question owns a QuestionItem built from its word and holds the
 * shared ExamViewModel, and subclasses turn that item into a view. The static addQuestion maps an
 * integer type code to a concrete question class and appends it to the caller's list. The item is
 * created inside the constructor through the subclass's createItem, so building an item must not
 * need the view model yet. The shown items only keep the question and reach the view model later,
 * when options are first built.
 */
package com.youdao.reciteword.exam.choice;

import android.view.View;
import android.view.ViewGroup;

import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.exam.ui.ExamPagerAdapter;
import com.youdao.reciteword.exam.viewmodel.ExamViewModel;

import java.util.List;

public abstract class ExamQuestion {
    private QuestionItem item;
    private ExamViewModel viewModel;

    /**
     * Blocks construction without a word and a view model.
     */
    private ExamQuestion() {
    }

    public QuestionItem getItem() {
        return item;
    }

    protected ExamViewModel getViewModel() {
        return viewModel;
    }

    /**
     * createItem runs before viewModel is assigned and before any subclass field initializers, so
     * an override sees getViewModel() as null at that moment.
     */
    public ExamQuestion(ExamWord word, ExamViewModel viewModel) {
        this.item = createItem(word);
        this.viewModel = viewModel;
    }

    /**
     * Codes 0 and 2 to 9 each pick a specific class; 1 and every other value, including negatives,
     * fall through to DesWordChoiceQuestion.
     */
    public static void addQuestion(List<ExamQuestion> questions, int type, ExamWord word, ExamViewModel viewModel) {
        switch (type) {
            case 0:
                questions.add(new WordChoiceQuestion(word, viewModel));
                break;
            case 2:
                questions.add(new DesChineseOptionsQuestion(word, viewModel));
                break;
            case 3:
                questions.add(new TransOtherDesChoiceQuestion(word, viewModel));
                break;
            case 4:
                questions.add(new TransChoiceQuestion(word, viewModel));
                break;
            case 5:
                questions.add(new PictureChoiceQuestion(word, viewModel));
                break;
            case 6:
                questions.add(new ChineseChoiceQuestion(word, viewModel));
                break;
            case 7:
                questions.add(new TransOtherChoiceQuestion(word, viewModel));
                break;
            case 8:
                questions.add(new ChineseSpellQuestion(word, viewModel));
                break;
            case 9:
                questions.add(new DesSpellQuestion(word, viewModel));
                break;
            default:
                questions.add(new DesWordChoiceQuestion(word, viewModel));
        }
    }

    public abstract View createView(ExamPagerAdapter pagerAdapter, ViewGroup container);

    protected abstract QuestionItem createItem(ExamWord word);

    public interface OnAnswerListener {
        void onActionIgnore(View view);
        void onCorrect(View view);
        void onError(View view);
    }
}
