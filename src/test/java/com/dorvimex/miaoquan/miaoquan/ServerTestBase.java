package com.dorvimex.miaoquan.miaoquan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvimex.miaoquan.miaoquan.dao.SysConf;
import com.dorvimex.miaoquan.miaoquan.dao.SysConfDao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own API server stand-in on a free loopback port: the hostipone row
 * points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final String DEAD_HOST = "http://127.0.0.1:1";
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // INTERNET is granted at install on a phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        server = new ApiServer(0);
        setHost(server.host());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void setHost(String host) {
        SysConf conf = new SysConfDao().getHostIpOne();
        conf.setConfValue(host);
        conf.save();
    }

    /** A loopback port that takes requests and never answers: they stay under way until it closes. */
    protected static ServerSocket silentHost() throws IOException {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        setHost("http://127.0.0.1:" + socket.getLocalPort());
        return socket;
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets the requests under way finish, for checks that something did not happen. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** A plain activity that hosts one fragment, as any screen of the app could. */
    protected static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static <T extends Fragment> T fragment(Activity activity, int containerId) {
        return (T) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The item view at a position, once the list has laid it out. */
    protected static View item(final RecyclerView list, final int position) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A pull to refresh, as the end of the finger's gesture starts it. */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
