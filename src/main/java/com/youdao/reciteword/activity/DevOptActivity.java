/*
 * Developer options screen listing four fixed title/value rows in a RecyclerView, with an option
 * to copy the local wordbook database to the Downloads folder. loadItems fills the shared items
 * list, and DevOptAdapter binds it, sending row clicks to onClick with the row index in the view
 * tag. Index 0 reloads the rows; index 2 starts the export, which goes through a runtime
 * permission request on API 23 and above. The menu action turns developer mode off in preferences
 * and closes the screen.
 */
package com.youdao.reciteword.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.SimpleRecyclerAdapter;
import com.youdao.reciteword.core.env.DeviceInfoHolder;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.util.PermissionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class DevOptActivity extends BaseActivity implements View.OnClickListener {
    @ViewId(R.id.devOipRecyclerView)
    private RecyclerView recyclerView;

    private SimpleRecyclerAdapter<DevOptItem> adapter;
    /**
     * The adapter holds this same list, so loadItems refills it in place instead of replacing it.
     */
    private List<DevOptItem> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_otp;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DevOptActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        loadItems();
        setupRecycler();
    }

    private void requestExportPermission() {
        // Debounced so a double tap cannot start two exports.
        if(AppUtils.isFastDoubleClick()){
            return;
        }
        // Below API 23 permissions are granted at install time, so the export runs at once;
        // otherwise it depends on the callback from getPermissionCallback.
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionHelper.requestPermission(this, 8,
                    getPermissionCallback());
        } else {
            exportDatabase();
        }
    }

    /**
     * Replaces reciteDebug.ryd in Downloads with a copy of the wordbook database. Any exception
     * ends in the failure toast. If the source database does not exist, the target is left as an
     * empty new file and the completion toast still shows.
     */
    final void exportDatabase() {
        try {
            ToastUtils.showToastText("正在输出数据……");
            File sd = Environment.getDataDirectory();
            File pictures = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!pictures.canWrite()) {
                ToastUtils.showToastText("输出数据失败：sdcard 不可写入");
                return;
            }
            // java.io.File collapses the doubled separators, so this resolves to
            // /data/data/<package>/databases/wordbook under the data directory.
            String dbPath = "//data//" + this.getPackageName() + "//databases//wordbook";

            File currentDB = new File(sd, dbPath);
            File newDB = new File(pictures, "reciteDebug.ryd");
            // The old copy is deleted and an empty file is created, so the transfer always writes
            // into a fresh file.
            if (newDB.exists()) {
                newDB.delete();
            }
            newDB.createNewFile();
            if (currentDB.exists()) {
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(newDB).getChannel();
                // Copies src.size() bytes from the source channel into the target, starting at
                // position 0.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
            ToastUtils.showToastText("输出数据完成，debug文件输出路径：" + newDB.getAbsolutePath());
        } catch (Exception e) {
            ToastUtils.showToastText("输出数据失败");
        }
    }

    private void loadItems() {
        // Clearing first keeps repeated calls from refreshItems from duplicating rows; each index
        // matches a case in onClick.
        items.clear();
        items.add(new DevOptItem(0, "Vendor", DeviceInfoHolder.getInstance().getVendor()));
        items.add(new DevOptItem(1, "服务器地址", "http://words.example/"));
        items.add(new DevOptItem(2, "输出debug文件", "点击保存"));
        items.add(new DevOptItem(3, "VersionCode", DeviceInfoHolder.getInstance().getVersionCode()));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the inflated menu_dev menu.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_dev, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuDevDisable) {
            // The preference is cleared before finish, so the mode stays off after this screen
            // closes; other menu items return false and are not consumed.
            PreferenceClient.isDevMode.set(false);
            finish();
            return true;
        }
        return false;
    }

    private void setupRecycler() {
        // The activity is passed both as the context and as the click listener for the rows.
        adapter = new DevOptAdapter(this, this, items, R.layout.recycler_dev_opt_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(dividerDecoration);
    }

    private void refreshItems() {
        loadItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected PermissionHelper.PermissionCallback getPermissionCallback() {
        // Created on first use and then reused for later permission requests.
        if (permissionCallback == null) {
            permissionCallback = new DevOptPermissionListener(this);
        }
        return permissionCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemLinear:
                // The tag holds the row index as an Integer; rows 1 and 3 have no action.
                int index = (int) v.getTag();
                switch (index) {
                    case 0:
                        refreshItems();
                        break;
                    case 2:
                        requestExportPermission();
                        break;
                }

                break;
        }
    }

    /**
     * Immutable row model: index selects the click action, and title and value are shown through
     * the getters.
     */
    public static class DevOptItem {
        public final int index;
        public final String title;
        public final String value;

        DevOptItem(int index, String title, String value) {
            this.index = index;
            this.title = title;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }
    }
}
