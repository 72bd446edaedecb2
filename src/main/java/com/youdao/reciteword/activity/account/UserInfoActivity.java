/*
 * Shows the signed-in account's avatar, nickname and count of insist days, and sends taps on its
 * rows to other screens through Navigator. The BaseActivity hooks give the layout, fill the views
 * in initData and register this activity as the single click listener in bindListeners, so onClick
 * picks its action by view id. Logging out clears the in-memory exam and learning models and the
 * saved recite time before the account logout, then opens the login screen and closes this one.
 */
package com.youdao.reciteword.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.image.ImageLoader;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.Navigator;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.model.ExamModel;
import com.youdao.reciteword.model.LearningModel;
import com.youdao.reciteword.view.ShapedImageView;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.profile.YDProfileManager;

/**
 * 用户信息和设置页面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each ViewId field holds the layout view with that id; initData and bindListeners use them
     * directly, so they must be bound before those hooks run.
     */
    @ViewId(R.id.toolbar_back)
    private View backButton;
    @ViewId(R.id.toolbar_title)
    private TextView titleView;
    @ViewId(R.id.user_img)
    private ShapedImageView avatarView;
    @ViewId(R.id.user_insistdays_txt)
    private TextView insistDaysTxt;
    @ViewId(R.id.username_txt)
    private TextView usernameTxt;
    @ViewId(R.id.wordbook_layout)
    private View wordbookLayout;
    @ViewId(R.id.feedback_layout)
    private View feedbackLayout;
    @ViewId(R.id.satisfy_layout)
    private View satisfyLayout;
    @ViewId(R.id.about_layout)
    private View aboutLayout;
    @ViewId(R.id.thanks_layout)
    private View thanksLayout;
    @ViewId(R.id.setting_layout)
    private View settingLayout;
    @ViewId(R.id.exam_message_layout)
    private View examMessageLayout;
    @ViewId(R.id.logout_btn)
    private View logoutBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void prepare() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleView.setText(getString(R.string.userinfo_title));
        // The avatar is loaded only when the profile has a non-empty URL; with a null or empty one
        // the view keeps the image the layout gives it.
        String avatar = YDProfileManager.getInstance(context).getProfile().avatar;
        if(avatar != null && avatar.length() != 0) {
            ImageLoader.getInstance().displayImage(context, avatar, R.drawable.default_user_ic, avatarView);
        }
        usernameTxt.setText(YDProfileManager.getInstance(context).getProfile().nickname);

        // The insist-days count from WordDao fills the placeholder in the userinfo_insist_days
        // string.
        insistDaysTxt.setText(String.format(getResources().getString(R.string.userinfo_insist_days), WordDao.getInsistDays()));

        Stats.track(Stats.StatsType.show, "mine");
    }

    /**
     * Nine views share this activity as their listener; a view added here also needs a case in
     * onClick, or its taps fall through the switch and do nothing.
     */
    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        satisfyLayout.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        thanksLayout.setOnClickListener(this);
        wordbookLayout.setOnClickListener(this);
        examMessageLayout.setOnClickListener(this);
    }

    /**
     * Drops the exam and learning models held by WordApplication and sets the saved recite time to
     * 0, so nothing of the current learning session survives into the next login.
     */
    private void resetLearningState() {
        WordApplication.getInstance().setExamModel((ExamModel) null);
        WordApplication.getInstance().setLearningModel((LearningModel) null);
        PreferenceClient.reciteTime.set(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exam_message_layout:
                Navigator.openExamMessage(context);
                break;

            case R.id.wordbook_layout:
                Stats.track(Stats.StatsType.action, "logout");
                Navigator.openWordbook(context);
                break;

            case R.id.setting_layout:
                Navigator.openSetting(context);
                break;

            case R.id.satisfy_layout:
                Navigator.openSatisfy(context);
                break;

            case R.id.feedback_layout:
                Stats.track(Stats.StatsType.action, "feedback");
                Navigator.openFeedback(context);
                break;

            case R.id.about_layout:
                Navigator.openAbout(context);
                break;

            case R.id.thanks_layout:
                Navigator.openThanks(context);
                break;

            case R.id.logout_btn:
                //清除用户的学习相关数据
                resetLearningState();
                // Learning state is cleared first, then the account is logged out, the login
                // screen opened and this activity finished, so pressing back does not return to
                // the logged-out profile.
                YDLoginManager.getInstance(context).logout();
                Navigator.openLogin(context);
                finish();
                break;

            case R.id.toolbar_back:
                finish();
                break;
        }
    }
}
