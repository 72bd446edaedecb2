/*
 * Shows the rank list for the user's current book. initViews resolves the book, adds two header
 * views, attaches the adapter over the users list, and then starts the rank request. A successful
 * response appends the ranked users and fills a card with the user's own avatar, score and rank.
 * The card scrolls the list to the user's row. bindRankItem styles a row by its data position,
 * with medal icons and colours for the first three.
 */
package com.youdao.reciteword.exam.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.base.network.retrofit.subscriber.CallbackSubscriber;
import com.youdao.reciteword.base.network.retrofit.subscriber.NextCallback;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.glide.ReciteImageLoader;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.model.UserModel;
import com.youdao.reciteword.model.httpResponseModel.UserRank;
import com.youdao.reciteword.util.RecyclerViewUtils;
import com.youdao.ydaccount.profile.YDProfileManager;

import java.util.ArrayList;
import java.util.List;

public class ExamRankActivity extends BaseActivity {
    @ViewId(android.R.id.list)
    private ListView listView;
    @ViewId(R.id.empty_view)
    private View emptyView;
    @ViewId(R.id.rank_card)
    private LinearLayout rankCard;
    @ViewId(R.id.avatar_view)
    private ImageView avatarView;
    @ViewId(R.id.score_view)
    private TextView scoreView;
    @ViewId(R.id.rank_view)
    private TextView rankView;

    /**
     * Backing list of the adapter; showRank appends to it and then notifies the adapter.
     */
    private List<UserModel> users;
    private CommonAdapter adapter;
    /**
     * Both arrays are indexed 0 to 2 for gold, silver and copper, either by position or by rank
     * minus one, so each must keep exactly three entries.
     */
    private int[] rankIcons = new int[]{R.drawable.icon_rank_gold,
            R.drawable.icon_rank_silver, R.drawable.icon_rank_copper};
    private int[] rankColors = new int[]{R.color.rankGold,
            R.color.rankSilver, R.color.rankCopper};
    private String bookId;

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    private void showRank(UserRank userRank) {
        // Users are appended to the list, not swapped in for what is already there.
        users.addAll(userRank.getUserModels());
        adapter.notifyDataSetChanged();
        String avatar = YDProfileManager.getInstance(context)
                .getProfile().avatar;
        ReciteImageLoader.loadAvatar(context, avatar,
                R.drawable.default_rank_avatar, avatarView);
        scoreView.setText(String.valueOf(userRank.getMyscore()));
        int myrank = userRank.getMyrank();
        rankView.setText(String.format(getString(R.string.examRank), myrank));
        // Only ranks 1 to 3 recolour the score; zero, negative or higher ranks keep the default
        // colour.
        if (myrank > 0 && myrank <= 3) {
            scoreView.setTextColor(getResources()
                    .getColor(rankColors[myrank - 1]));
        }
        // The scroll target skips the two header rows. Rank 5 is user index 4, which sits at list
        // position 4 + 2 = 6, that is, myrank + 1.
        if (myrank < 100) {
            rankCard.setOnClickListener(v -> listView.smoothScrollToPosition(myrank + 1));
        }
    }

    /**
     * The headers are added here, before initAdapter sets the adapter on the list.
     */
    private void addHeaders() {
        View header = LayoutInflater.from(this).inflate(
                R.layout.layout_rank_header, listView, false);
        listView.addHeaderView(header);
        TextView textView = (TextView) LayoutInflater.from(this).inflate(
                R.layout.layout_common_list_header, listView, false);
        textView.setText(R.string.examRankList);
        listView.addHeaderView(textView);
    }

    private void loadRank() {
        showLoadingDialog();
        // If the book is found in neither helper, the category stays empty and the request is
        // still sent.
        String category = "";
        if (NormalBookHelper.getInstance().getBookById(bookId) != null) {
            category = "normal";
        } else if (ListBookHelper.getInstance().getBookById(bookId) != null) {
            category = "list";
        }
        HttpManager.getInstance().fetchRank(
                new CallbackSubscriber<>((NextCallback<UserRank>) userRank -> {
                    dismissLoadingDialog();
                    // The loading dialog is closed on both the success and error paths. A non-200
                    // code shows the server's reason instead of the rank.
                    if (userRank.getCode() != 200) {
                        ToastUtils.showToastText(userRank.getReason());
                    } else {
                        showRank(userRank);
                    }
                }, true, context.getString(R.string.loading),
                        throwable -> dismissLoadingDialog()),
                bookId, category);
    }

    private void initAdapter() {
        users = new ArrayList<>();
        adapter = new ExamRankAdapter(this, this, users,
                R.layout.item_exam_rank);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        BaseBook book = LearningBookManager.getInstance().getCurrentBook();
        // Without a current book the screen closes before any views or requests are set up.
        if (book == null) {
            finish();
            return;
        }
        bookId = book.getId();
        setToolbarTitle((CharSequence) book.getTitle());

        addHeaders();
        initAdapter();
        loadRank();

        RecyclerViewUtils.bindEmptyView(listView, toolbar, emptyView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_rank;
    }

    /**
     * Positions 0 to 2 swap the number for a medal icon. Other rows show a two-digit rank, for
     * example position 3 shows "04" and position 9 shows "10".
     */
    final void bindRankItem(int position, ViewHolder viewHolder) {
        if (position < 3) {
            viewHolder.setVisibility(R.id.rank, View.GONE);
            viewHolder.setVisibility(R.id.rank_icon, View.VISIBLE);
            viewHolder.setImageRes(R.id.rank_icon, rankIcons[position]);
            viewHolder.setTextColorRes(R.id.score, rankColors[position]);
        } else {
            viewHolder.setVisibility(R.id.rank, View.VISIBLE);
            viewHolder.setVisibility(R.id.rank_icon, View.GONE);
            viewHolder.setText(R.id.rank, (CharSequence) String.format("%02d", position + 1));
            viewHolder.setTextColorRes(R.id.score, R.color.grey_text);
        }
    }
}
