/*
 * A settings row that inflates its own layout and, depending on a type attribute, inflates either
 * a switch (type 0) or a detail text (type 1) from a ViewStub. Any other type shows only the
 * title. The switch and subtitle methods act only on the part that was inflated and otherwise do
 * nothing.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;

public class SettingItemView extends LinearLayout {

    @ViewId(R.id.title_text_view)
    private TextView titleView;
    /**
     * Not injected: it is looked up only after the detail stub is inflated, so it stays null on
     * switch rows.
     */
    private TextView subTitleView;

    @ViewId(R.id.switch_setting_stub)
    private ViewStub switchStub;

    @ViewId(R.id.detail_setting_stub)
    private ViewStub detailStub;

    private CharSequence title;
    private CharSequence subTitle;

    private SwitchCompat switchView;

    private int type;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read first because initView needs title and type.
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);

        try {
            title = typedArray.getString(2);
            // The type defaults to 0, so a row without the attribute gets a switch.
            type = typedArray.getInt(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(2131493010, this, true);
        // The layout is inflated into this view first, so that injection finds the title and stub
        // views among its children.
        ViewInjector.inject(this, this);

        titleView.setText(title);

        switch (type) {
            case 0:
                switchStub.inflate();
                // Looked up after inflate, since the switch joins the hierarchy only once the stub
                // has been replaced.
                switchView = (SwitchCompat) findViewById(R.id.setting_switch);
                break;
            case 1:
                detailStub.inflate();
                subTitleView = (TextView) findViewById(R.id.setting_detail);
                break;
        }
    }

    public void toggle() {
        if (switchView != null) {
            switchView.toggle();
        }
    }

    public boolean isChecked() {
        if (switchView != null) {
            return switchView.isChecked();
        }
        // A row without a switch reports itself as checked.
        return true;
    }

    public void setChecked(boolean checked) {
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }

    public void setSubTitle(CharSequence subTitle) {
        // The subtitle is stored and shown only on detail rows; on other rows the call is ignored.
        if (subTitleView != null) {
            this.subTitle = subTitle;
            subTitleView.setText(this.subTitle);
        }
    }
}
