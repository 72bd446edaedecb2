/*
 * Base activity that runs one fixed setup sequence from onCreate: window and status-bar flags, an
 * optional background HandlerThread, data-binding inflation, @ViewId injection, toolbar setup, and
 * then the subclass hooks initViews and onAfterInit. Subclasses steer this through overridable
 * flags (isNoTitleWindow, isTranslucentStatus, needsBackgroundThread) and must supply getLayoutId
 * and initViews. Messages handled on the background looper reach dispatchMessage through
 * ActivityHandler, and onDestroy drops pending ones and quits that looper. The show and dismiss
 * helpers share one lazily created LoadingDialog. Permission results are routed to
 * PermissionHelper only while permissionCallback is set.
 */
package com.youdao.reciteword.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.dialog.LoadingDialog;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.youdao.reciteword.R;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.util.PermissionHelper;
import com.youdao.reciteword.util.StatusBarUtil;

/**
 * Activity基类
 *
 */

public abstract class BaseActivity<T extends ViewDataBinding> extends RxAppCompatActivity {

    /**
     * Created on demand by ensureLoadingDialog and set back to null after a successful dismiss, so
     * the next show builds a fresh dialog.
     */
    protected LoadingDialog loadingDialog = null;

    /**
     * Assigned only when getLayoutId returns something other than -1; otherwise it stays null and
     * the subclass must set its own content view.
     */
    protected T binding;

    // background thread whose messages are passed to dispatchMessage
    private HandlerThread backgroundThread;
    /**
     * Non-null only when needsBackgroundThread returned true while onCreate ran.
     */
    private Handler backgroundHandler;

    /**
     * 动态绑定view
     */
    @ViewId(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Assigned after inflation and injection, so it is still null inside onBeforeLayout.
     */
    public Context context;

    /**
     * While this is null, onRequestPermissionsResult does not forward results to PermissionHelper.
     */
    public PermissionHelper.PermissionCallback permissionCallback = null;

    /**
     * 初始化Activity
     */
    private void initActivity(Bundle savedInstanceState){
        // requestWindowFeature must run before any content view is set, which is why this step
        // comes before the binding step below.
        if (isNoTitleWindow()){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // From Android 6.0 the status bar is put in light mode, through the custom API when
        // StatusBarUtil reports one and through the standard path otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (StatusBarUtil.hasCustomLightModeApi()) {
                StatusBarUtil.setCustomLightMode(this,true);
            } else {
                //6.0设置
                StatusBarUtil.setLightMode(this,true);
            }
        }
        //沉浸式状态栏
        if (isTranslucentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets content draw under the status bar; setupToolbar adds a top padding the height
            // of the status bar under the same condition to compensate.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Started before onBeforeLayout and initViews, so both can already use the background
        // handler.
        startBackgroundThread();
        onBeforeLayout();
        int layoutId = getLayoutId();
        // A layout id of -1 means the subclass sets up its content itself.
        if (layoutId != -1) {
            binding = DataBindingUtil.setContentView(this, layoutId);
        }

        // Injection must follow setContentView so that @ViewId fields such as toolbar resolve
        // against the inflated layout; setupToolbar depends on this order.
        ViewInjector.inject(this, this);
        context = this;
        setupToolbar();
        initViews(savedInstanceState);
        onAfterInit();
        overridePendingTransition(R.anim.anim_slide_in_from_bottom,
                R.anim.anim_slide_out_from_top);
    }

    /**
     * 开启背景线程
     */
    private void startBackgroundThread(){
        // onDestroy checks this flag again, so the thread is quit only if the flag still returns
        // true at that point.
        if (needsBackgroundThread()){
            backgroundThread = new HandlerThread("activity_background_thread");
            backgroundThread.start();
            // Because the handler is bound to the new thread's looper, dispatchMessage runs on
            // that background thread and not on the UI thread.
            backgroundHandler = new ActivityHandler(this, backgroundThread.getLooper());
        }
    }

    protected void onBeforeLayout() { }
    protected void onAfterInit() { }
    protected boolean isNoTitleWindow() { return false; }
    protected boolean isTranslucentStatus() { return false; }
    protected boolean needsBackgroundThread() { return false; }
    /**
     * Called on the background thread for each message; the default ignores them.
     */
    protected void dispatchMessage(Message msg) {}

    /**
     * 你应该重写这个方法来获得正确的布局
     * @return 布局Res Id
     */
    protected abstract int getLayoutId();

    /**
     * 你应该重写这个方法来填充View以及初始化控件
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 启动新的Activity
     *
     * @param cls 第二个Activity的类
     */
    protected void launchActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        if (needsBackgroundThread()) {
            if (backgroundHandler != null && backgroundThread != null) {
                // A null token removes every pending callback and message before the looper quits,
                // so none of them run after the activity is destroyed.
                backgroundHandler.removeCallbacksAndMessages(null);
                backgroundThread.getLooper().quit();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button; super is still called and its result
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 隐藏加载进度对话框
     */
    public void dismissLoadingDialog() {
        // The dialog is dismissed unless its base context is another, finishing Activity; then
        // the reference is kept. Any exception is swallowed and also keeps the reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                android.content.Context context = (android.content.Context) ((ContextWrapper) loadingDialog
                        .getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() || context == this) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } else {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

            } catch (Exception e) {
            }
        }
    }

    protected PermissionHelper.PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results always go to super, so fragments receive them. They are forwarded to the
        // helper only when a callback is set.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getPermissionCallback() != null) {
            PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults,
                    getPermissionCallback());
        }
    }


    /**
     * 初始化标题
     */
    @CallSuper
    protected void setupToolbar() {
        // A layout without a toolbar skips the whole action bar setup.
        if (toolbar == null) return;
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (isTranslucentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
    }

    protected void setToolbarTitle(CharSequence title) {
        // Null or empty titles are ignored, so the previous title stays.
        if (toolbar != null && !TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
    }

    /**
     * 显示加载进度对话框
     */
    public void showLoadingDialog() {
        // ensure only one instance of loading dialog is displaying
        ensureLoadingDialog();
        // Nothing happens if the dialog is already showing or the activity is finishing, and
        // exceptions from show() are swallowed.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示加载进度对话框(带有自定义文字)
     *
     * @param message 自定义文字
     */
    public void showLoadingDialogWithMessage(String message) {
        ensureLoadingDialog();
        if (!loadingDialog.isShowing() && !isFinishing()) {
            // The message changes only when the dialog is not showing; a call while it is showing
            // keeps the old text.
            loadingDialog.setMessage(message);
            try {
                loadingDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示加载进度对话框(带有自定义文字)
     *
     * @param resId 自定义文字资源Id
     */
    public void showLoadingDialogWithResId(int resId) {
        ensureLoadingDialog();
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.setMessage(resId);
            try {
                loadingDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * ensure only one instance of loading dialog exists
     */
    private void ensureLoadingDialog() {
        // Reuses the existing instance so that repeated show calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
    }

}
