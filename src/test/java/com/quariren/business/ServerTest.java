/*
 * Base class for Robolectric tests that need a backend. Before each test it sets the static
 * DataUtil.URL, either from the server.url system property or from a StubServer started on port 0.
 * After the test it stops that server, if one was started. The static waitFor and settle helpers
 * keep draining the main looper so that replies handled on other threads can post their results to
 * the UI: waitFor polls a condition for up to 10 s, and settle just spends about 300 ms.
 */
package com.quariren.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quariren.business.data.DataUtil;
import com.quariren.stubserver.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the backend stand-in on a free loopback port and points the app at it; with
 * -Dserver.url=... the app uses that running server instead.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected StubServer server;

	@Before
	public void startServer() {
		// With the property set, server stays null, so stopServer skips stop().
		if (System.getProperty("server.url") != null) {
			DataUtil.URL = System.getProperty("server.url");
			return;
		}
		server = StubServer.start(0);
		DataUtil.URL = server.url();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds (replies come back from other threads). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is checked only after the condition, so the condition still gets one last
		// look once the 10 000 ms have passed.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs the queued main-thread callbacks, so the condition sees what the
			// replies changed.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Each round is idle, check, deadline assertion, then a 20 ms sleep that gives the
			// network threads time.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Interruption becomes an unchecked failure, so callers need no throws clause.
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets the replies of the calls now in flight arrive. */
	public static void settle() {
		// There is no condition to poll, so this fits checks that something did not change: about
		// 15 rounds of idle plus a 20 ms sleep.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
