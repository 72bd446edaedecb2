/*
 * Shows the About screen: it fills in the version label, opens the protocol and privacy pages,
 * runs a manual update check, and hides a tap counter that turns on developer mode. The counter
 * lives in devTapCount, is reset from the saved preference in onResume, and is counted down by
 * onDevTap. Once the preference flips, refreshOptionsMenu forces onPrepareOptionsMenu to run
 * again, and updateDevMenu then shows the developer menu entry. checkSoftUpdate is static so other
 * screens can reuse the same network check, server query and update dialog.
 */
package com.youdao.reciteword.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.model.SoftUpdateModel;
import com.youdao.reciteword.model.httpResponseModel.SoftUpdateWrapModel;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.base.network.retrofit.subscriber.CallbackSubscriber;
import com.youdao.reciteword.base.network.retrofit.subscriber.NextCallback;
import com.youdao.reciteword.util.AppDialogs;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.feedback_text)
    TextView feedbackText;

    @ViewId(R.id.privacy_policy_text)
    TextView privacyPolicyText;

    @ViewId(R.id.version_text)
    TextView versionText;

    @ViewId(R.id.dev_unlock_view)
    View devUnlockView;

    @ViewId(R.id.update_button)
    View updateButton;

    /**
     * The last toast shown by onDevTap. It is kept so each new tap can cancel it first, which
     * stops several messages from queueing up.
     */
    private Toast toast;
    /**
     * Set in onResume. A value of -1 means developer mode was already on, a positive value is the
     * number of taps still needed, and 0 means it was unlocked during this visit. At 0, onDevTap
     * does nothing until onResume runs again.
     */
    private int devTapCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Puts the version string into the localized version resource through its format
        // placeholder.
        versionText.setText(String.format(getString(R.string.version), "1.5.8"));
    }

    @Override
    protected void onAfterInit() {
        devUnlockView.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_text: {
                IntentNavigator.openProtocol(this);
                break;
            }
            case R.id.privacy_policy_text: {
                // 隐私政策
                String url = "http://foundation.example/privacypolicy/redirect?le=en&product=reciteword";
                IntentNavigator.openWebUrl(this, url);
                break;
            }
            case R.id.update_button: {
                // Passes true so the user also gets a toast when offline or already up to date,
                // not only when an update exists.
                checkSoftUpdate(context, true);
                break;
            }
            case R.id.dev_unlock_view: {
                onDevTap();
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the developer entry is handled here, and it is visible only in developer mode.
        // Every other item returns false.
        if (item.getItemId() == R.id.dev_option) {
            DevOptActivity.start(this);
            return true;
        }

        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each refreshOptionsMenu call, so the menu tracks the preference without
        // recreating the activity.
        updateDevMenu(menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that turning developer mode off elsewhere gives the user a
        // fresh count of 10 taps on return.
        devTapCount = PreferenceClient.isDevMode.getBoolean() ? -1 : 10;
        refreshOptionsMenu();
    }

    private void updateDevMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.dev_option);
        // findItem assumes menu_about defines dev_option.
        item.setVisible(PreferenceClient.isDevMode.getBoolean());
    }

    /**
     * With a start of 10, taps 1 to 5 are silent, and taps 6 to 9 count down from 4 to 1. Tap 10
     * saves developer mode, refreshes the menu and shows the unlocked toast. If developer mode was
     * already on at resume, each tap only repeats the already-unlocked message.
     */
    private void onDevTap() {
        if (devTapCount > 0) {
            devTapCount--;
            if (devTapCount == 0) {
                // 成为开发者
                PreferenceClient.isDevMode.set(true);
                refreshOptionsMenu();
                // 显示开发者模式解锁
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(this, R.string.dev_mode_unlocked, Toast.LENGTH_LONG);
                toast.show();
            } else if (devTapCount > 0 && devTapCount < 5) {
                // 显示还需要点击几次
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(this, getString(R.string.dev_tap_left, devTapCount), Toast.LENGTH_SHORT);
                toast.show();
            }
        } else if (devTapCount < 0) {
            // 显示开发者模式已解锁
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, R.string.dev_mode_has_unlocked, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void refreshOptionsMenu() {
        // Invalidates the framework options panel and the support action bar menu, so
        // onPrepareOptionsMenu runs again whichever one is showing.
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        supportInvalidateOptionsMenu();
    }

    /**
     * When offline it returns at once and makes no request. showToast only decides whether the
     * offline and up-to-date cases are reported. An available update always opens the dialog on
     * the given context.
     */
    public static void checkSoftUpdate(final Context context, final boolean showToast) {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (showToast) {
                ToastUtils.showToast(R.string.network_error);
            }
            return;
        }
        HttpManager.getInstance()
                   .checkUpdate(new CallbackSubscriber<SoftUpdateWrapModel>((NextCallback<SoftUpdateWrapModel>) model -> {
                       SoftUpdateModel softUpdateModel = model.getSoftUpdateModel();
                       // When no newer version exists the check stops quietly, unless the caller
                       // asked for feedback.
                       if (!softUpdateModel.isAvailable()) {
                           if (showToast) {
                               ToastUtils.showToast(R.string.latest_version);
                           }
                           return;
                       }
                       AppDialogs.showUpdateDialog(context, softUpdateModel);
                   }, false));
    }
}
