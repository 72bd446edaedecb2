/*
 * Fades the toolbar in as the page's list scrolls. Near the top the toolbar background is
 * transparent and the text is white. Over the first 100 pixels of scroll, background alpha rises
 * to 255 and the title, navigation icon and right text blend toward the app's content color.
 * Subclasses supply a layout with the list, toolbar and shadow ids; without a list the toolbar
 * just stays transparent.
 */
package com.youdao.reciteword.activity.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.ArgbEvaluator;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.annotation.ViewId;

public abstract class GradientToolbarActivity extends BaseActivity {

    @ViewId(R.id.custom_toolbar_right)
    protected TextView rightTextView;
    @ViewId(android.R.id.list)
    protected ListView listView;

    @ViewId(R.id.toolbar_shadow)
    private View shadowView;

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        // Starts fully transparent so the first frame matches an unscrolled list.
        setToolbarAlpha(0);
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    View firstVisibleChild = view.getChildAt(0);
                    // Once the first row has scrolled out of view the toolbar is fully opaque.
                    // Otherwise alpha follows the first row's offset, e.g. a top of -40 gives 40 *
                    // 255 / 100 = 102.
                    if (firstVisibleItem > 0) {
                        setToolbarAlpha(255);
                    } else if (firstVisibleChild != null) {
                        int expectHeight = 100;
                        int currentHeight = -firstVisibleChild.getTop();
                        setToolbarAlpha(currentHeight * 255 / expectHeight);
                    }
                }
            });
        }
    }

    /**
     * Clamps alpha to 0..255 first, since a row pushed below its start or scrolled past 100 pixels
     * gives values outside that range.
     */
    private void setToolbarAlpha(int alpha) {
        if (toolbar == null) {
            return;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        Drawable background = toolbar.getBackground();
        if (background != null) {
            // mutate keeps the alpha change off other drawables that share this background's
            // state.
            background.mutate();
            background.setAlpha(alpha);
        }
        if (alpha > 0) {
            if (shadowView != null) {
                shadowView.setVisibility(View.VISIBLE);
            }
            int textColor = getResources().getColor(R.color.app_content_main_color);
            int sourceColor = Color.WHITE;

            // Alpha 102 gives fraction 0.4, a color 40% of the way from white to the content
            // color.
            float fractionHalf = alpha / 255.0f;
            int color = (Integer) new ArgbEvaluator().evaluate(fractionHalf, sourceColor, textColor);
            applyToolbarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            applyToolbarColor(color);
        } else {
            if (shadowView != null) {
                shadowView.setVisibility(View.GONE);
            }
            applyToolbarColor(Color.WHITE);
        }
    }

    /**
     * Reads toolbar without a null check; its only caller, setToolbarAlpha, returns early when
     * toolbar is null.
     */
    private void applyToolbarColor(int color) {
        Drawable drawable = toolbar.getNavigationIcon();
        if (drawable != null) {
            drawable.mutate();
            DrawableCompat.setTint(drawable, color);
        }
        toolbar.setTitleTextColor(color);
        if (rightTextView != null) {
            rightTextView.setTextColor(color);
        }
    }
}
