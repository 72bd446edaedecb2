/*
 * Shows the leaderboard for the account's current book. A ListView holds two header views and one
 * row per ranked user, and a separate panel shows the user's own avatar, score and rank. init
 * closes the screen when there is no current book; otherwise it adds the headers and adapter
 * before loadRank requests the ranking. The response fills the adapter's list and the own-rank
 * panel, and the top three positions take icons and colours from the parallel arrays.
 */
package com.youdao.reciteword.exam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.ListItemAdapter;
import com.youdao.reciteword.adapter.base.ListItemViewHolder;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.glide.ImageLoader;
import com.youdao.reciteword.common.network.NetworkClient;
import com.youdao.reciteword.common.network.api.request.UserRankCallback;
import com.youdao.reciteword.common.network.api.request.UserRankRequest;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.manager.AccountManager;
import com.youdao.reciteword.model.UserModel;
import com.youdao.reciteword.model.httpResponseModel.UserRank;
import com.youdao.reciteword.util.ListScrollHelper;
import com.youdao.ydaccount.profile.YDProfileManager;

import java.util.ArrayList;
import java.util.List;

public class ExamRankActivity extends BaseActivity {

    @ViewId(android.R.id.list) private ListView listView;
    @ViewId(R.id.toolbar_shadow) private View toolbarShadow;

    @ViewId(R.id.my_rank_layout) private LinearLayout myRankLayout;
    @ViewId(R.id.my_avatar) private ImageView myAvatar;
    @ViewId(R.id.my_word_num) private TextView myWordNum;
    @ViewId(R.id.my_rank) private TextView myRank;

    private ListItemAdapter adapter;
    /**
     * The same list object is handed to the adapter in setupList, and showRank appends to it in
     * place before notifying.
     */
    private List<UserModel> users;

    /**
     * Indices 0 to 2 map to ranks 1 to 3, and both arrays hold exactly three entries.
     */
    private int[] rankIcons = {R.drawable.rank_one, R.drawable.rank_two, R.drawable.rank_three};
    private int[] rankColors = {R.color.rank_one_color, R.color.rank_two_color, R.color.rank_three_color};

    private String bookId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_rank;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        BaseBook book = AccountManager.getInstance().getCurrentBook();
        if (book == null) {
            finish();
            return;
        }
        this.bookId = book.getId();
        setToolbarTitle(book.getTitle());
        addHeaders();
        setupList();
        loadRank();
        ListScrollHelper.setupToolbarShadow(listView, toolbar, toolbarShadow);
    }

    /**
     * ListView headers are added here, before setAdapter in setupList. The two headers shift every
     * data row's list position by 2.
     */
    private void addHeaders() {
        View firstHeader = LayoutInflater.from(this).inflate(R.layout.layout_rank_header, listView, false);
        listView.addHeaderView(firstHeader);
        TextView secondHeader = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_header_text, listView, false);
        secondHeader.setText(R.string.rank_show_100_tips);
        listView.addHeaderView(secondHeader);
    }

    private void setupList() {
        this.users = new ArrayList<>();
        adapter = new ListItemAdapter<UserModel>(this, users, R.layout.rank_list_item) {
            @Override
            public void convert(int position, ListItemViewHolder holder, UserModel item) {
                bindRankItem(position, holder);
                holder.setText(R.id.user_nickname, item.getNickname());
                holder.setText(R.id.user_word_num, String.valueOf(item.getScore()));
                holder.setImageUrl(R.id.user_avatar, item.getAvatar());
            }
        };
        listView.setAdapter(adapter);
    }

    private void loadRank() {
        showLoading();
        // The book is checked as a normal book first and then as a list book, and catType stays
        // empty when neither helper knows the id.
        String catType = "";
        if (NormalBookHelper.getInstance().getBookById(bookId) != null) {
            catType = "normal";
        } else if (ListBookHelper.getInstance().getBookById(bookId) != null) {
            catType = "list";
        }
        // A response code other than 200 shows the server's reason as a toast. The loading
        // indicator is hidden on success, non-200 and error alike.
        NetworkClient.getInstance().requestUserRank(new UserRankRequest((UserRankCallback<UserRank>) rank -> {
            hideLoading();
            if (rank.getCode() != 200) {
                ToastUtils.show(rank.getReason());
            } else {
                showRank(rank);
            }
        }, true, context.getString(R.string.exam_rank_error), error -> hideLoading()), bookId, catType);
    }

    private void showRank(UserRank rank) {
        users.addAll(rank.getUserModels());
        adapter.notifyDataSetChanged();
        String avatar = YDProfileManager.getInstance(context).getProfile().avatar;
        ImageLoader.load(context, avatar, R.drawable.default_user_ic, myAvatar);
        myWordNum.setText(String.valueOf(rank.getMyscore()));
        int rankIndex = rank.getMyrank();
        myRank.setText(String.format(getString(R.string.exam_rank_my_rank), rankIndex));
        // Only ranks 1 to 3 recolour the score: rank 2 uses rankColors[1].
        if (rankIndex > 0 && rankIndex <= 3) {
            myWordNum.setTextColor(getResources().getColor(rankColors[rankIndex - 1]));
        }
        if (rankIndex < 100) {
            // The list position adds the two headers to the zero-based row, so rank 5 sits at 4 +
            // 2 = 6, giving rankIndex + 1.
            myRankLayout.setOnClickListener(view -> listView.smoothScrollToPosition(rankIndex + 1));
        }
    }

    /**
     * Positions 0 to 2 show an icon and a podium colour, and later rows show a zero-padded number.
     * Position 3 shows "04", and position 99 shows "100" because %02d only sets a minimum width.
     */
    private void bindRankItem(int position, ListItemViewHolder holder) {
        if (position < 3) {
            holder.setVisibility(R.id.rank_index_txt, View.GONE);
            holder.setVisibility(R.id.rank_index_img, View.VISIBLE);
            holder.setImageResource(R.id.rank_index_img, rankIcons[position]);
            holder.setTextColorRes(R.id.user_word_num, rankColors[position]);
        } else {
            holder.setVisibility(R.id.rank_index_txt, View.VISIBLE);
            holder.setVisibility(R.id.rank_index_img, View.GONE);
            holder.setText(R.id.rank_index_txt, String.format("%02d", position + 1));
            holder.setTextColorRes(R.id.user_word_num, R.color.app_content_main_color);
        }
    }
}
