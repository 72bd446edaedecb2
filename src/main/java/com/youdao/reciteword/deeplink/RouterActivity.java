/*
 * Pass-through entry activity that forwards any Intent carrying data to DeepLinkDispatcher.
 */
package com.youdao.reciteword.deeplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class RouterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492921);
        Intent intent = getIntent();
        if (intent.getData() != null) {
            DeepLinkDispatcher.dispatch(this, intent);
        }
        // Finishing in onCreate happens whether or not any handler matched, so this screen never
        // stays open.
        finish();
    }
}
