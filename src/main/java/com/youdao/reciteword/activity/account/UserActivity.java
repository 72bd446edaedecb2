/*
 * Shows the account screen as a list: a first row without data, nine menu sections and a last row
 * without data. Buttons for logout and profile editing are handled in onClick. Menu taps are
 * routed by title string resource, read from each view's tag. Logout shows a loading dialog and
 * clears local data, then opens the login screen and finishes whether or not the clearing worked.
 */
package com.youdao.reciteword.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.d_2;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.AboutActivity;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.glide.ReciteImageLoader;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.sync.UserSyncManager;
import com.youdao.reciteword.messagecenter.MsgCenterActivity;
import com.youdao.reciteword.model.ItemWithoutData;
import com.youdao.reciteword.model.SectionItem;
import com.youdao.reciteword.util.RecyclerViewUtils;
import com.youdao.ydaccount.profile.BaseProfile;
import com.youdao.ydaccount.profile.YDProfileManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserActivity extends BaseActivity implements View.OnClickListener {

  @ViewId(android.R.id.list)
  private RecyclerView recyclerView;

  @ViewId(R.id.empty_view)
  private View emptyView;

  private MultiTypeRecyclerAdapter adapter;

  // Menu entries are tagged with their title string resource
  View.OnClickListener menuClickListener = view -> {
    // The tag must be a non-null Integer for this cast; tags with no matching case fall to default
    // and do nothing.
    switch ((int) view.getTag()) {
      case R.string.checkin:
        Stats.track(Stats.StatsType.show, "my_memory_dairy");
        IntentNavigator.openDiary(context);
        break;
      case R.string.chooseBook:
        IntentNavigator.openChooseBook(this);
        break;
      case R.string.setting:
        IntentNavigator.openSettings((Context) context);
        break;
      case R.string.feedback:
        IntentNavigator.openFeedback(context);
        break;
      case R.string.message_center:
        Stats.track(Stats.StatsType.action, "click_message_center");
        MsgCenterActivity.start(this);
        break;
      case R.string.satisfaction:
        IntentNavigator.openSatisfaction(context);
        break;
      case R.string.help:
        IntentNavigator.openHelp(context);
        break;
      case R.string.thanks:
        IntentNavigator.openThanks(context);
        break;
      case R.string.about:
        launchActivity(AboutActivity.class);
        break;
      default:
        break;
    }
  };

  /**
   * The dialog is dismissed and this screen finished only after clearing local data completes or
   * fails, and always on the main thread. finish() follows openLogin so back does not return here.
   */
  private void performLogout() {
    UserSyncManager.clearLocalData(this)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(o -> {
        dismissLoadingDialog();
        IntentNavigator.openLogin(UserActivity.this);
        finish();
      }, throwable -> {
        dismissLoadingDialog();
        IntentNavigator.openLogin(UserActivity.this);
        finish();
      });
  }

  /**
   * Shows the loading dialog that either outcome in performLogout closes.
   */
  private void logout() {
    showLoadingDialogWithMessage("正在退出登录");
    performLogout();
  }

  @Override
  public void onClick(View v) {
    // The header container and the avatar image both open profile editing; bindProfile sets this
    // activity as the avatar's click listener.
    switch (v.getId()) {
      case R.id.logout:
        Stats.track(Stats.StatsType.action, "logout");
        logout();
        break;
      case R.id.container:
      case R.id.avatar:
        Stats.track(Stats.StatsType.show, "personal_info");
        IntentNavigator.openEditInfo(this);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    d_2.a(this).a();
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    adapter.c(0);
    adapter.c(1);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_user;
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    Stats.track(Stats.StatsType.show, "mine");
    // Items give the row order. menuClickListener switches on title resources, and every
    // SectionItem title here has a case there.
    MultiItem[] items = {
      new ItemWithoutData(1),
      new SectionItem(R.string.message_center, R.drawable.recite_ic_message_center),
      new SectionItem(R.string.chooseBook, R.drawable.recite_ic_book_choose),
      new SectionItem(R.string.checkin, R.drawable.recite_ic_checkin),
      new SectionItem(R.string.setting, R.drawable.recite_ic_setting),
      new SectionItem(R.string.satisfaction, R.drawable.recite_ic_satisfaction),
      new SectionItem(R.string.help, R.drawable.recite_ic_help),
      new SectionItem(R.string.feedback, R.drawable.recite_ic_feedback),
      new SectionItem(R.string.about, R.drawable.recite_ic_about),
      new SectionItem(R.string.thanks, R.drawable.recite_ic_thanks),
      new ItemWithoutData(2)
    };
    // The same items array goes to the adapter and to the decoration, so both work from the same
    // row order.
    adapter = new UserMenuAdapter(this, this, items);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.a(new UserMenuDecoration(this, context, items));
    RecyclerViewUtils.attach(recyclerView, toolbar, emptyView);
  }

  /**
   * Fills a header row from the profile returned by the profile manager. It loads the avatar with
   * a default avatar drawable passed along, sets the nickname, and formats the stored check-in day
   * count into the checkin_days string as the signature line.
   */
  private void bindProfile(RecyclerViewHolder holder) {
    YDProfileManager profileManager = YDProfileManager.getInstance(this);
    BaseProfile profile = profileManager.getProfile();
    ImageView avatar = (ImageView) holder.findView(R.id.avatar);
    ReciteImageLoader.loadAvatar(this, profile.avatar, R.drawable.recite_avatar_default, avatar);
    avatar.setOnClickListener(this);
    holder.setText(R.id.nickname, profile.nickname);
    holder.setText(R.id.signature, String.format(getResources().getString(R.string.checkin_days), PreferenceClient.userInsistDays.get()));
  }

  @Override
  protected boolean isTranslucentStatus() {
    return true;
  }
}
