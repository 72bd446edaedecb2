/*
 * Hosts a CropImageView in a translucent-status layout. initViews calls setImageUriAsync with
 * null, and no other image source is set in this class.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.ydcropper.CropImageView;

public class CropperActivity extends BaseActivity {

    @ViewId(R.id.crop_view)
    private CropImageView cropView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cropper;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        cropView.setImageUriAsync(null);

    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }
}
