/*
 * Base for the Robolectric tests: it starts the campus server once, sends http traffic to it
 * through the JVM proxy properties, clears its data before each test and routes traffic back to it
 * after each one. Subclasses use the helpers to reach the application, its preferences and a
 * stored login, and use waitFor to let results from worker threads run on the main looper.
 */
package com.pelmeria;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pelmeria.stub.CampusServer;

/**
 * Shared set-up: one campus server stand-in for the whole run, reached through the http proxy
 * settings, its data reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static CampusServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The static field outlives a single test class, so later subclasses reuse the running
		// server.
		if (server == null) {
			server = CampusServer.start(0);
		}
		serverUp();
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	@After
	public void restoreServer() {
		// Undoes any serverDown a test made, so the next test finds the server again.
		serverUp();
	}

	protected static void serverUp() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Requests go to a port where nothing listens, as when the campus server can't be reached. */
	protected static void serverDown() {
		System.setProperty("http.proxyPort", "1");
	}

	protected static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs() {
		return context().getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
	}

	/** Stores a login as LoginActivity does. */
	protected static void login(String user, String type) {
		prefs().edit().putBoolean("isLogin", true).putString("user", user).putString("psw", "123456")
				.putString("user_type", type).commit();
	}

	/** Runs the main looper until the condition holds (worker threads post back through it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs what the main looper holds before checking, then sleeps 20 ms; after
			// 10 s it fails.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
