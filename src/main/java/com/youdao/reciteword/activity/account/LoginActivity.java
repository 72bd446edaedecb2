/*
 * Login screen that lists four login choices. The first three go through YDLoginManager with a
 * params object and the shared LoginCallback. The fourth opens a separate screen, whose RESULT_OK
 * comes back through onActivityResult. Both routes end in successListener, which binds push and
 * then asks UserSyncManager whether the account is new. New users go to NewUserStartActivity;
 * others go to the main screen, or to a book when a deep-link request is pending. A privacy dialog
 * is also shown, driven by a server query.
 */
package com.youdao.reciteword.activity.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.account.ui.NewUserStartActivity;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.deeplink.YoudaoLinkHandler;
import com.youdao.reciteword.login.LoginCallback;
import com.youdao.reciteword.model.SectionItem;
import com.youdao.reciteword.push.AppPush;
import com.youdao.reciteword.sync.UserSyncManager;
import com.youdao.reciteword.util.AppDialogs;
import com.youdao.ydaccount.login.YDLoginManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewId(android.R.id.list)
    private ListView listView;

    // 登录状态发生改变的时候进行回调
    private YDLoginManager.LoginListener<String> loginListener;
    /**
     * Shared success path for both login routes: push binding comes first, then the user check in
     * initAndCheck.
     */
    private LoginCallback.LoginSuccessListener successListener;

    public LoginActivity() {
        successListener = () -> {
            AppPush.bind(getApplicationContext());
            LoginActivity.this.initAndCheck();
        };
    }

    /**
     * Despite its name, this only asks the server whether the user is an EU user and shows the
     * privacy dialog with that flag. The subscription ends on STOP, and an error shows no dialog.
     */
    @SuppressLint("CheckResult")
    private void subscribeLoginState() {
        HttpManager.getInstance().isEuUser()
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .subscribe(aBoolean -> {
                    AppDialogs.showPrivacyDialog(LoginActivity.this, aBoolean);
                }, throwable -> {
                    // 如果获取信息报错，则不显示弹框
                });
    }

    private void openMainAndFinish() {
        dismissLoadingDialog();
        IntentNavigator.openMain(LoginActivity.this);
        finish();
    }

    /**
     * Runs the user check, observed on the main thread and disposed on DESTROY. On failure it
     * shows a sync error, closes the dialog and clears local user data, ignoring that call's own
     * result or error. The user then stays on this screen.
     */
    private void initAndCheck() {
        showLoadingDialogWithMessage("初始化...");

        UserSyncManager.checkUser()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkModel -> {
                    handleLoginResult(checkModel.isNew());
                }, throwable -> {
                    ToastUtils.showToast(R.string.sync_error);
                    dismissLoadingDialog();
                    UserSyncManager.clearLocalData(LoginActivity.this)
                            .subscribe(aLong -> {

                            }, clearError -> {

                            });
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // successListener is already set by the constructor, so the callback receives a non-null
        // listener.
        loginListener = new LoginCallback(this, successListener);
        subscribeLoginState();
        // Order must match the positions handled in onItemClick: positions 0 to 2 use
        // YDLoginManager, and position 3 opens the separate login screen.
        SectionItem[] items = new SectionItem[]{
                new SectionItem(R.string.login_by_weixin, R.drawable.ic_dialog_account_choice_weixin),
                new SectionItem(R.string.login_by_qq, R.drawable.ic_dialog_account_choice_qq),
                new SectionItem(R.string.login_by_weibo, R.drawable.ic_dialog_account_choice_weibo),
                new SectionItem(R.string.login_by_netease, R.drawable.ic_dialog_account_choice_email)
        };
        listView.setAdapter(new LoginSectionAdapter(this, this, Arrays.asList(items), R.layout.list_item_section));
        listView.setOnItemClickListener(this);
        // Being logged in already only shows a toast; the screen stays, and login can run again.
        if (YDLoginManager.getInstance(this).isLogin()) {
            ToastUtils.showToast(R.string.already_login);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Request code 402 with RESULT_OK counts as a finished login from the separate screen and
        // is logged as a success. Every other result is logged as a failure of the same type and
        // then forwarded to YDLoginManager.onActivityResult.
        if (requestCode == 402 && resultCode == RESULT_OK) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "NetEase");
            map.put("result", "success");
            Stats.trackAction("login", map);
            successListener.onLoginSuccess();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("type", "NetEase");
            map.put("result", "fail");
            Stats.trackAction("login", map);
            YDLoginManager.getInstance(this).onActivityResult(requestCode, resultCode, resultIntent);
        }
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that AppUtils.isFastDoubleClick reports as a double click are ignored, so a second
        // login is not started.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        switch (position) {
            case 0:
                YDLoginManager.getInstance(this).login(this, new WeixinParams(this), loginListener);
                break;
            case 1:
                YDLoginManager.getInstance(this).login(this, new QqParams(this), loginListener);
                break;
            case 2:
                YDLoginManager.getInstance(this).login(this, new WeiboParams(this), loginListener);
                break;
            case 3:
                IntentNavigator.openNeteaseLogin(this);
                break;

            default:
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void handleLoginResult(boolean isNew) {
        // 新用户
        if (isNew) {
            startActivity(new Intent(LoginActivity.this, NewUserStartActivity.class));
            finish();
            return;
        }

        // 检查是否需要跳转到某一本书籍
        YoudaoLinkHandler.BookRequest request = YoudaoLinkHandler.getCurrentRequest();
        YoudaoLinkHandler.setCurrentRequest(null);

        // Both a book id and a recite type are needed. The main screen is started first, so the
        // book screen sits on top of it after this one finishes.
        if (request != null && !TextUtils.isEmpty(request.bookId) && !TextUtils.isEmpty(request.reciteType)) {
            // 跳转到单词界面
            IntentNavigator.openMain(this);
            BookWordsActivity.launchWithCollect(this, request.bookId, request.reciteType, request.collection);
            finish();
        } else {
            //老用户
            openMainAndFinish();
        }
    }
}
