/*
 * Binds an ApiServer to the port of the hostipone setting, builds the manifest's launcher activity
 * and pumps the main looper for eight seconds so answers posted back to the UI thread get applied.
 * It then prints the tab titles, lays the window out at the display size, prints the visible list
 * rows and draws the window into a PNG before stopping the server.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvimex.miaoquan.miaoquan.manage.SysConfManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the API server stand-in where the app's hostipone setting points, then the
 * manifest's launcher activity under Robolectric as a phone would, prints what the screen shows
 * and saves it as target/screen.png. Run: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        // Uri.getPort returns -1 when the URI names no port, so the server and the app meet only
        // when hostipone carries an explicit port.
        ApiServer server = new ApiServer(Uri.parse(SysConfManage.getHostIpOne()).getPort());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity;
        // the component's class name is loaded by reflection so the run follows the manifest.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        RecyclerView list = activity.findViewById(R.id.index_list_tj);
        // Lets the server's answers and the pictures arrive.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
            // idle() runs the tasks waiting on Robolectric's paused main looper; the 100 ms sleep
            // gives network threads time to post between passes, about 80 passes in all.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        TabLayout tabs = activity.findViewById(R.id.index_tabs);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(' ').append(tabs.getTabAt(i).getText());
        }
        System.out.println(titles);
        View screen = activity.getWindow().getDecorView();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        // At w360dp-h640dp-xhdpi the density is 2, so the window is 720 by 1280 pixels; measuring
        // and laying it out makes the list place the rows that getChildCount counts.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        // getItemCount counts every loaded product, while the loop below prints only the rows laid
        // out on screen.
        System.out.println("Products shown: " + list.getAdapter().getItemCount() + " loaded");
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            System.out.println("  " + text(item, R.id.product_item_title) + " | ￥" + text(item, R.id.list_product_price)
                    + " | " + text(item, R.id.list_product_quan) + " | " + text(item, R.id.list_product_jiage)
                    + " | " + text(item, R.id.list_product_salenum));
        }
        // ARGB_8888 takes 4 bytes a pixel: 720 × 1280 × 4 = 3,686,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist there.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/screen.png");
        server.stop();
    }

    private static CharSequence text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText();
    }
}
