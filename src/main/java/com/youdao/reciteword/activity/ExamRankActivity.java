/*
 * Shows a ranking for the current learning book, built from a UserRank passed in the intent: a
 * list of other users, followed by the user's own avatar, score and rank.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.ExamRankAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.image.ImageLoader;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.model.httpResponseModel.UserRank;
import com.youdao.ydaccount.profile.YDProfileManager;

public class ExamRankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the key under which the caller must put a UserRank parcel, because initView uses it
     * without a check.
     */
    public static String rankDataExtra = "rank_data";

    @ViewId(R.id.toolbar_title)
    private TextView titleView;
    @ViewId(R.id.toolbar_back)
    private View backButton;

    @ViewId(R.id.rank_listview)
    private ListView rankListView;

    @ViewId(R.id.my_avatar)
    private ImageView avatarView;
    @ViewId(R.id.my_word_num)
    private TextView wordNumText;
    @ViewId(R.id.my_rank)
    private TextView rankText;

    private UserRank userRank;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_rank;
    }

    @Override
    protected void initData() {
        userRank = getIntent().getParcelableExtra(rankDataExtra);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleView.setText(WordDao.getBookName(PreferenceClient.learnBook.getString()));
        // The list rows come straight from the parcel's user models.
        ExamRankAdapter adapter = new ExamRankAdapter(context, userRank.getUserModels());
        rankListView.setAdapter(adapter);

        String avatarUrl = YDProfileManager.getInstance(context).getProfile().avatar;
        // The avatar is loaded only for a non-empty URL, with default_user_ic as the placeholder;
        // otherwise the view keeps its layout image.
        if (avatarUrl != null && avatarUrl.length() != 0) {
            ImageLoader.getInstance().loadImage(context, avatarUrl, R.drawable.default_user_ic, avatarView);
        }

        wordNumText.setText(userRank.getMyscore() + "");
        // The user's rank fills the placeholder in exam_rank_my_rank.
        rankText.setText(String.format(getString(R.string.exam_rank_my_rank), userRank.getMyrank()));
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
