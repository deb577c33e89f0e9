/*
 * Runs PurchaseTracker against a local PurchaseServer and reads the listener's callbacks as
 * strings from one queue, in the order they arrive. Each test gets a fresh server signing with
 * "secret", and startTracker builds a server-backed tracker for user1 whose secret may differ from
 * it. The tests cover a first sync that brings the server's list down, a purchase after token
 * expiry reported first as failed and then as succeeded, a wrong secret emptying the stored
 * purchases, and the simulated tracker storing at once but posting its result on the main looper.
 */
package valrarix.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import purchasetracker.PurchaseServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTrackerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Events read like "texas true" or "synced false"; the blocking queue lets the test thread
     * wait for callbacks made on other threads.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final PurchaseListener listener = new PurchaseListener() {
        public void onPurchaseResult(String purchaseId, boolean success) { events.add(purchaseId + " " + success); }
        public void onPurchasesSynced(boolean success) { events.add("synced " + success); }
    };
    private PurchaseServer server;

    @Before
    public void startServer() throws Exception {
        server = new PurchaseServer("secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private PurchaseTracker startTracker(String secret) throws Exception {
        PurchaseConfig config = new PurchaseConfig();
        config.serverUri = new URI(server.getUri());
        config.signingSecret = secret;
        // The false here, against true in the simulated test, selects the tracker that talks to
        // the server.
        return new PurchaseTracker(context, config, "user1", listener, false);
    }

    private String next() throws InterruptedException {
        // Gives null after ten seconds without an event, which fails the assertEquals that asked
        // for it.
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void realTrackerFetchesTheServerListThenSendsAPurchase() throws Exception {
        // Seeds user1's list for project 0 before the tracker starts, so the first sync has to
        // bring "alabama" down.
        server.getPurchases("user1", 0).add("alabama");
        PurchaseTracker tracker = startTracker("secret");
        assertEquals("synced true", next());
        assertEquals(Arrays.asList("alabama"), tracker.loadPurchases());

        assertTrue(tracker.recordPurchase("texas"));
        assertEquals("texas true", next());
        assertEquals(Arrays.asList("alabama", "texas"), tracker.loadPurchases());
        assertEquals(Arrays.asList("alabama", "texas"), server.getPurchases("user1", 0));
    }

    @Test
    public void expiredTokenIsRenewedAndThePurchaseSentAgain() throws Exception {
        PurchaseTracker tracker = startTracker("secret");
        assertEquals("synced true", next());
        // Clearing the tokens makes the server answer the next purchase request with errorCode 5.
        server.expireTokens();

        assertTrue(tracker.recordPurchase("texas"));
        // The same purchase is reported twice: first failed on the expired token, then succeeded
        // once it is sent again.
        assertEquals("texas false", next());
        assertEquals("texas true", next());
        assertEquals(Arrays.asList("texas"), server.getPurchases("user1", 0));
    }

    @Test
    public void badSignatureClearsTheStoredPurchases() throws Exception {
        // Seeds a stored purchase under project 0's key, so the test can see the failed sync clear
        // it.
        context.getSharedPreferences("PurchaseTrackerPrefs", Constants.preferencesMode).edit()
                .putString("purchasetracker_pref_purchases_0", "alabama,").commit();
        PurchaseTracker tracker = startTracker("wrong");
        // With the wrong secret the server refuses the token with errorCode 6, so the sync reports
        // false.
        assertEquals("synced false", next());
        assertEquals(Arrays.asList(), tracker.loadPurchases());
    }

    @Test
    public void simulatedTrackerStoresAtOnceAndPostsTheResult() {
        PurchaseTracker tracker = new PurchaseTracker(context, new PurchaseConfig(), "user1", listener, true);
        assertTrue(tracker.recordPurchase("texas"));
        assertEquals(Arrays.asList("texas"), tracker.loadPurchases());
        // Nothing has arrived yet because the result is posted to the main looper, which runs here
        // only when the test idles it.
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("texas true", events.poll());
    }
}
