/*
 * Base for fragments that inflate their view once and reuse it. The first onCreateView inflates
 * getLayoutId(), injects views, then runs initView, initData and afterInit in that order. Later
 * calls return the same rootView. onAttach requires a BaseActivity host, which the loading dialog
 * methods use. showLoadingDialog builds the dialog lazily, and dismissLoadingDialog drops it so
 * the next show creates a new one.
 */
package com.youdao.reciteword.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.LoadingDialog;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.annotation.ViewInjector;

public abstract class BaseFragment extends RxFragment {

   protected BaseActivity activity;

   private LoadingDialog loadingDialog = null;

   public void setActivity(BaseActivity activity) {
      this.activity = activity;
   }

   public void showLoadingDialog() {
      if (loadingDialog == null) {
         loadingDialog = new LoadingDialog(activity);
      }
      // Showing is skipped when the dialog is already visible or the host is finishing, and any
      // exception from show() is swallowed.
      if (!loadingDialog.isShowing() && !activity.isFinishing()) {
         try{
            loadingDialog.show();
         }catch (Exception e){

         }
      }
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      if (context instanceof BaseActivity) {
         setActivity((BaseActivity) context);
      } else
      {
         // Attaching to a host that is not a BaseActivity fails immediately, so subclasses can
         // rely on activity having that type.
         throw new IllegalArgumentException("Argument 'activity' must be BaseActivity");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if (rootView == null) {
         // Inflated with a null parent, so layout_* attributes on the layout's root are not
         // applied against a container.
         rootView = inflater.inflate(getLayoutId(), null);
         ViewInjector.inject(this, rootView);
         initView();
         initData(savedInstanceState);
         afterInit();
      }
      // Covers the case where onAttach has not set the activity by the time the view is created.
      if (activity == null) {
         activity = (BaseActivity) getActivity();
      }
      // A retained rootView may still be attached to the container from an earlier view creation.
      // Returning it without removing it first makes the framework throw IllegalStateException,
      // because a child cannot have two parents.
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
         parent.removeView(rootView);
      }
      return rootView;
   }

   public void dismissLoadingDialog() {
      if (loadingDialog != null && activity != null
              && !activity.isFinishing()) {
         try{
            loadingDialog.dismiss();

         }catch (Exception e){

         }
         // The dialog is cleared even if dismiss() threw, so the next showLoadingDialog always
         // builds a fresh one.
         loadingDialog = null;
      }
   }

   protected View rootView = null;

   protected abstract int getLayoutId();

   protected abstract void initView();

   protected abstract void initData(Bundle savedInstanceState);

   protected void afterInit() {
   }


}
