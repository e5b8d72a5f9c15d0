package com.dorvimex.miaoquan.miaoquan;

import android.Manifest;
import android.os.Looper;

import com.dorvimex.miaoquan.miaoquan.dao.SysConf;
import com.dorvimex.miaoquan.miaoquan.dao.SysConfDao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // INTERNET is granted at install on a phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        server = new ApiServer(0);
        SysConf host = new SysConfDao().getHostIpOne();
        host.setConfValue(server.host());
        host.save();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
