/*
 * Turns a layout resource id and its inflated root view into a new binding object: getDataBinder
 * switches on the id, builds the binding class paired with that layout, and passes the component
 * and view through. Any other id is left to the superclass's lookup.
 */
package android.databinding;

import android.view.View;

import com.youdao.reciteword.R;
import com.youdao.reciteword.binding.AntosSynoBinding;
import com.youdao.reciteword.binding.ButtonInputBindingImpl;
import com.youdao.reciteword.binding.CirclePercentBindingImpl;
import com.youdao.reciteword.binding.ContentLinearBinding;
import com.youdao.reciteword.binding.ExamSentenceListBinding;
import com.youdao.reciteword.binding.ExamSourceBinding;
import com.youdao.reciteword.binding.FrameRecyclerBinding;
import com.youdao.reciteword.binding.ImageWaveBindingImpl;
import com.youdao.reciteword.binding.ItemTransBinding;
import com.youdao.reciteword.binding.LinearContainerBindingImpl;
import com.youdao.reciteword.binding.PhraseWordBindingImpl;
import com.youdao.reciteword.binding.ProgressPagerBindingImpl;
import com.youdao.reciteword.binding.RecyclerViewBindingImpl;
import com.youdao.reciteword.binding.RemMethodBindingImpl;
import com.youdao.reciteword.binding.ScrollLayoutBindingImpl;
import com.youdao.reciteword.binding.TextLinearBindingImpl;
import com.youdao.reciteword.binding.TextModelBindingImpl;
import com.youdao.reciteword.binding.WordCardBinding;
import com.youdao.reciteword.binding.WordCardContentBindingImpl;
import com.youdao.reciteword.binding.WordContentExamBindingImpl;

/**
 * What the data binding compiler generates for the app, and DataBindingUtil loads by this name:
 * the mapper from layouts to their binding classes. Layouts it does not know give no binding.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Each call builds a fresh binding and keeps no reference to it, so asking twice for the same
     * view gives two distinct objects.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each case pairs a layout with a class by hand, and the names do not predict the pairing.
        // Renaming either side means checking this table, because an id with no case drops to the
        // default branch.
        switch (layoutId) {
            case R.layout.activity_exam: return new ProgressPagerBindingImpl(component, view);
            case R.layout.activity_message_center: return new RecyclerViewBindingImpl(component, view);
            case R.layout.layout_model_exam: return new WordContentExamBindingImpl(component, view);
            case R.layout.layout_model_image: return new ImageWaveBindingImpl(component, view);
            // Classes named without Impl are built the same way as the others, from the component
            // and the view.
            case R.layout.layout_model_list: return new FrameRecyclerBinding(component, view);
            case R.layout.layout_model_phrase: return new PhraseWordBindingImpl(component, view);
            case R.layout.layout_model_phrase_container: return new LinearContainerBindingImpl(component, view);
            case R.layout.layout_model_rem_method: return new RemMethodBindingImpl(component, view);
            case R.layout.layout_model_sentence: return new ExamSentenceListBinding(component, view);
            case R.layout.layout_model_spell: return new ButtonInputBindingImpl(component, view);
            case R.layout.layout_model_syno_antos: return new AntosSynoBinding(component, view);
            case R.layout.layout_model_text: return new TextModelBindingImpl(component, view);
            case R.layout.layout_model_trans: return new ItemTransBinding(component, view);
            case R.layout.layout_model_trans_container: return new ContentLinearBinding(component, view);
            case R.layout.layout_word_card: return new WordCardBinding(component, view);
            case R.layout.text_linear: return new TextLinearBindingImpl(component, view);
            case R.layout.word_card_bottom: return new CirclePercentBindingImpl(component, view);
            // The names do not predict these pairings: word_card_content builds
            // ScrollLayoutBindingImpl, while the next case, word_card_header, builds
            // WordCardContentBindingImpl.
            case R.layout.word_card_content: return new ScrollLayoutBindingImpl(component, view);
            case R.layout.word_card_header: return new WordCardContentBindingImpl(component, view);
            case R.layout.word_content_real_exam: return new ExamSourceBinding(component, view);
            // Ids not listed above go to MergedDataBinderMapper's own getDataBinder, so their
            // result depends on that class rather than on this switch.
            default: return super.getDataBinder(component, view, layoutId);
        }
    }
}
