/*
 * Shows the word cards of a LearningModel in a ViewPager, followed by one final page whose button
 * calls ExamListener.onExamStart. For each card, instantiateItem inflates a page, loads the word
 * through WordDao and fills the injected fields. It also wires the pronunciation and explain
 * buttons. Tapping explain reveals the word content, may mark the word failed in the database
 * once, appends another CardItemModel for the same word and calls notifyDataSetChanged.
 * getItemPosition then keeps only the last explained page in place. When the auto-play preference
 * is on, the word audio plays first and its completion callback clicks the sentence audio on that
 * page.
 */
package com.youdao.reciteword.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.LogUtil;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.audio.AudioPlayer;
import com.youdao.reciteword.audio.PlayCallback;
import com.youdao.reciteword.binder.WordCardBinder;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.model.CardItemModel;
import com.youdao.reciteword.model.LearningModel;
import com.youdao.reciteword.model.WordModel;
import com.youdao.reciteword.view.CirclePercentView;

import java.util.HashMap;

public class LearnWordPagerAdapter extends PagerAdapter {
	private LearningModel learningModel;
	private Context context;
    /**
     * Latest inflated page; the injected fields below point into it until the next instantiateItem
     * call replaces it.
     */
    private View rootView;
    /**
     * Root of the page whose explain button was tapped last; getItemPosition keeps this page, and
     * the audio callback finds the sentence button inside it.
     */
    private View lastExplainedView;

    /**
     * ViewInjector.inject refills these fields for every inflated page, so by click time they may
     * belong to another page; the listeners therefore work through the clicked view or a
     * CardViewHolder.
     */
    @ViewId(R.id.word_title)
    TextView wordTitle;
    @ViewId(R.id.phone_layout)
    View phoneLayout;
    @ViewId(R.id.word_content_layout)
    LinearLayout wordContentLayout;
    @ViewId(R.id.word_basic_layout)
    RelativeLayout wordBasicLayout;
    @ViewId(R.id.word_title_view)
    TextView wordTitleView;

    /**
     * 单词发音播放完后是否接着播放例句发音
     */
    private boolean autoPlayPending = false;

    @ViewId(R.id.word_phone)
    TextView wordPhone;

    @ViewId(R.id.word_tran_view)
    TextView wordTranView;

    @ViewId(R.id.progress_view)
    CirclePercentView progressView;

    @ViewId(R.id.start_exam_btn)
    View startExamBtn;
    
    @ViewId(R.id.phone_img)
    ImageView phoneImg;
    
    @ViewId(R.id.btn_view_explain)
    View btnViewExplain;

    public interface ExamListener{
        /**
         * 开始复习
         */
        void onExamStart();
    }
    private ExamListener examListener;
    
    /**
     * examListener may be null; the final page's button then does nothing.
     */
    public LearnWordPagerAdapter(Context context, LearningModel learningModel, ExamListener examListener){
        this.context = context;
		this.learningModel = learningModel;
        this.examListener = examListener;
	}

    private OnClickListener examClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if(examListener != null) {
                examListener.onExamStart();
            }
        }
    };

    /**
     * Bound to phoneLayout, whose tag holds the audio URL set in instantiateItem.
     */
    private OnClickListener phoneClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
            String url = (String)v.getTag();
            final ImageView img = (ImageView) v.findViewById(R.id.phone_img);
            AnimationDrawable animdr = (AnimationDrawable) img.getDrawable();
            // Stopping before starting makes a repeated tap restart the animation from its first
            // frame.
            if(animdr.isRunning()){
                animdr.stop();
            }
            animdr.start();

			AudioPlayer.getInstance().play(url, new PlayCallback(){
                @Override
                public void onComplete(){
                    super.onComplete();
                    // Setting the resource again swaps in the animation drawable, and stopping it
                    // leaves the icon idle once playback ends.
                    img.setImageResource(R.drawable.phone_play_anim);
                    AnimationDrawable animdr = (AnimationDrawable) img.getDrawable();
                    animdr.stop();

                    HashMap<String, String> maps = new HashMap<String, String>();
                    // Set only by the explain listener's automatic word playback; clearing it
                    // before the click lets this chain run once per explain.
                    if(autoPlayPending){
                        autoPlayPending = false;
                        maps.put("type", "sentence");
                        maps.put("source", "word_content");
                        Stats.trackAction("action", maps);
                        // The nested lookup goes through the content and sentence layouts to reach
                        // the sentence's phone_img, not the word's icon in phone_layout.
                        lastExplainedView
                                .findViewById(R.id.word_content_layout)
                                .findViewById(R.id.content_sentence_layout)
                                .findViewById(R.id.phone_img)
                                .performClick();
                    }else{
                        maps.put("type", "word");
                        maps.put("source", "word_only");
                        Stats.trackAction("action", maps);
                    }
                }             
            });
		}
	};

    /**
     * layout word card explain words
     */
	private OnClickListener explainClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the CardViewHolder from instantiateItem; its first tag value is the page
			// position.
			CardViewHolder holder = (CardViewHolder)v.getTag();
            // Hides the button so the card cannot be explained twice from the same page.
            v.setVisibility(View.INVISIBLE);
			LinearLayout wordContentLayout = holder.findView(R.id.word_content_layout);
			RelativeLayout wordBasicLayout = holder.findView(R.id.word_basic_layout);
			// Only a first reveal does the work below; if the content is already visible, only the
			// button is hidden.
			if(wordContentLayout.getVisibility() == View.GONE){
                // A null container makes layoutWordCard check the fit against wordBasicLayout's
                // own width.
                layoutWordCard(wordBasicLayout, null);
				wordContentLayout.setVisibility(View.VISIBLE);
				Object[] tags = holder.getTagValues();
                // Must be set before notifyDataSetChanged so that this page keeps its place during
                // the refresh.
                lastExplainedView = holder.rootView;
				int pos = (Integer)tags[0];
                LogUtil.debug("zj test", "onclick position: " + pos);
                learningModel.getCardItemModels().get(pos).setHasViewExplain(true);

                // For a card not already failed and not yet written, the explain records the word
                // as failed in the database and sets hasWriteDB, so it is written only once.
                if(!learningModel.getCardItemModels().get(pos).isHasFailed()){
                    if(!learningModel.getCardItemModels().get(pos).isHasWriteDB()) {
                        WordDao.markWordFailed(learningModel.getCardItemModels().get(pos).getWordId());
                        learningModel.getCardItemModels().get(pos).setHasWriteDB(true);
                    }
                }

                // The appended card raises getCount by one and pushes the final page back one
                // place; with 5 cards the count goes from 6 to 7 and the new card sits at index 5.
                learningModel.getCardItemModels().add(new CardItemModel(
                        learningModel.getCardItemModels().get(pos).getWordId(), true, true, false));

                // Triggers getItemPosition for each live page; every page except lastExplainedView
                // is destroyed and rebuilt from the updated model.
                notifyDataSetChanged();

                if(PreferenceClient.phoneAutoPlay.getBoolean()){
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("type", "word");
                    maps.put("source", "word_content");
                    Stats.trackAction("action", maps);
                    // The flag makes the word audio's completion callback go on to play the
                    // sentence audio.
                    lastExplainedView.findViewById(R.id.phone_layout).performClick();
                    autoPlayPending = true;
                }
	            
			}
		}
	};
	
	@Override
	public int getCount() {
		// The extra page is the final exam page; with no cards the count is 1 and only that page
		// shows.
		return learningModel.getCardItemModels().size() + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    container.removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // POSITION_NONE makes the pager rebuild every other page, so those pages pick up model
	    // changes such as new cards.
	    if(object == lastExplainedView){
	        return POSITION_UNCHANGED;
	    }else{
	        return POSITION_NONE;
	    }
	}

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Any position at or past the card count, in practice just the last one, gets the final
		// exam layout.
		if(position >= learningModel.getCardItemModels().size()){
            rootView = LayoutInflater.from(context).inflate(R.layout.learnword_done_layout, container, false);
            ViewInjector.inject(this, rootView);
			startExamBtn.setOnClickListener(examClickListener);
			
			container.addView(rootView);
			return rootView;
		}
        String wordId = learningModel.getCardItemModels().get(position).getWordId();

        WordModel word = WordDao.getWord(wordId);

        rootView = LayoutInflater.from(context).inflate(R.layout.word_card_detail_layout, container, false);
        rootView.setTag("pagerRootView" + position);
        ViewInjector.inject(this, rootView);

        //set up basic word card view
        wordTitle.setText(word.getWordHead());
        // The accent preference picks UK phonetics and speech when true and US ones when false.
        String phoneText = PreferenceClient.phoneAccentEN.getBoolean()? word
        .getWordContentModel().getUKphone() : word.getWordContentModel().getUSphone();
        String phoneUrl = PreferenceClient.phoneAccentEN.getBoolean()? word
        .getWordContentModel().getUKspeech() : word.getWordContentModel().getUSspeech();

        if(phoneUrl == null){
            // Fallback URL built from the generic speech with type 1 for the UK accent and 2 for
            // the US accent.
            phoneUrl = word.getWordContentModel().getSpeech() + "&type=" + (PreferenceClient.phoneAccentEN.getBoolean()?1:2);
        }
        wordPhone.setText(String.format(context.getString(R.string.format_phone), phoneText));
        // If the phonetic typeface fails to load, the error is only logged and the default font
        // stays.
        try{
        	wordPhone.setTypeface(WordApplication.getInstance().getPhoneticTypeface());
        }catch(Exception e){
        	LogUtil.debug("phone font replace error");
        }
        // A freshly inflated icon starts idle until it is tapped.
        AnimationDrawable animdr = (AnimationDrawable) phoneImg.getDrawable();
        animdr.stop();
        phoneLayout.setTag(phoneUrl);
        // The URL tag is always set, but the tap handler is attached only when both the generic
        // speech and the phonetic text exist.
        if(word.getWordContentModel().getSpeech()!=null&&phoneText != null){
            phoneLayout.setOnClickListener(phoneClickListener);
        }
        if(phoneText == null){
            phoneLayout.setVisibility(View.INVISIBLE);
        }
        wordTitleView.setText(word.getWordHead());
        // level indexes the know_level array as level - 1 and drives the ring as (level - 1) * 25;
        // for example level 3 selects index 2 and 50 percent, so level must be at least 1.
        int level = WordDao.getKnowLevel(wordId);
        wordTranView.setText(String.format(context.getString(R.string.know_level), 
        		context.getResources().getStringArray(R.array.know_level)[level - 1]));
        progressView.setPercent((level  - 1)* 25);
        WordCardBinder wordBinder = new WordCardBinder(context, wordContentLayout);
        wordBinder.bind(word);
        container.addView(rootView);
        // Cards already marked as explained are rebuilt expanded with no explain button, and the
        // fit check uses the pager's width.
        if(learningModel.getCardItemModels().get(position).isHasViewExplain()){
            wordContentLayout.setVisibility(View.VISIBLE);
            btnViewExplain.setVisibility(View.INVISIBLE);
            layoutWordCard(wordBasicLayout, container);
        } else {
            // The holder keeps this page's root and position for the explain tap, because the
            // shared fields will have moved on by then.
            CardViewHolder holder = new CardViewHolder(rootView);
            holder.setTagValues(new Object[]{position});
            btnViewExplain.setTag(holder);
            btnViewExplain.setOnClickListener(explainClickListener);
        }

		return rootView;
	}

    /**
     * Moves the title to the top, then places the phone line either beside the title or below it,
     * and lifts the whole card to the top.
     */
    private void layoutWordCard(RelativeLayout wordBasicLayout, ViewGroup container){
        //remove title align parent center
        final TextView titleTextView = (TextView) wordBasicLayout.findViewById(R.id.word_title);
        ViewGroup phoneLayout = (ViewGroup) wordBasicLayout.findViewById(R.id.phone_layout);
        final ViewGroup viewGroup = container==null? wordBasicLayout : container;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        // A rule value of 0 removes that rule, so the title stops centering horizontally.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        titleTextView.setLayoutParams(layoutParams);

        //check if confict align between title and phone
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        titleTextView.measure(width, height);
        phoneLayout.measure(width, height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) phoneLayout.getLayoutParams();

        // The phone line goes beside the title only if both fit in the width minus 80dp and the
        // title has at most 10 characters. For example, with an 800px width and 80dp equal to
        // 160px, the title and phone line must total 640px or less.
        if(titleTextView.getMeasuredWidth() + phoneLayout.getMeasuredWidth() <=
                viewGroup.getWidth()- AppUtils.dp2px(context, 80)
                && titleTextView.getText().length() <= 10){
            params.addRule(RelativeLayout.BELOW,0);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.word_title);
            params.setMargins(AppUtils.dp2px(context, 10), AppUtils.dp2px(context, 10), 0, 0);
        }else{
            // The other branch puts the phone line under the title with a 5dp top gap.
            params.addRule(RelativeLayout.BELOW, R.id.word_title);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            params.setMargins(0, AppUtils.dp2px(context, 5), 0, 0);
        }
        phoneLayout.setLayoutParams(params);

        //move word card to the top with a margin
        RelativeLayout.LayoutParams layoutParamsRoot = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsRoot.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        layoutParamsRoot.setMargins(0, AppUtils.dp2px(context, 15), 0, 0);
        wordBasicLayout.setLayoutParams(layoutParamsRoot);
        wordBasicLayout.requestLayout();
    }

    /**
     * Caches view lookups under one page root and carries values that the explain listener reads
     * back.
     */
    private class CardViewHolder{
        private View rootView;
        private SparseArray<View> viewCache = new SparseArray<View>();

        private Object[] tagValues;

        public CardViewHolder(View rootView){
            this.rootView = rootView;
        }

        public Object[] getTagValues(){
            return tagValues;
        }

        public void setTagValues(Object[] tagValues){
            this.tagValues = tagValues;
        }

        /**
         * A lookup that finds nothing stores null, so it is tried again on the next call; the
         * unchecked cast relies on the caller asking for the right view type.
         */
        public <T extends View> T findView(int viewId){
            View targetView = viewCache.get(viewId);
            if(targetView == null){
                targetView = rootView.findViewById(viewId);
                viewCache.put(viewId, targetView);
            }
            return (T) targetView;
        }
    }
}
