/*
 * Checks that FreeItemTracker.request, pointed at a local PurchaseServer through system
 * properties, reports the named free item as a successful purchase, and that PurchaseStore then
 * gives it as the licensed free school.
 */
package valrarix.tracker;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import purchase.PurchaseStore;
import purchasetracker.PurchaseServer;
import valrarix._engine30.ResourceHelper;

@RunWith(RobolectricTestRunner.class)
public class FreeItemTrackerTest {
    @Test
    public void requestRecordsTheFreeItemWithTheServer() throws Exception {
        PurchaseServer server = new PurchaseServer("secret");
        // Both properties are set before the request and cleared in the finally block, so later
        // tests in the same JVM start without them.
        System.setProperty("valrarix.tracker.server", server.getUri());
        // This must equal the secret the server was built with, or the server answers the token
        // request with errorCode 6.
        System.setProperty("valrarix.tracker.secret", "secret");
        try {
            ResourceHelper.init(RuntimeEnvironment.getApplication());
            BlockingQueue<String> results = new LinkedBlockingQueue<>();
            FreeItemTracker.request(new PurchaseListener() {
                public void onPurchaseResult(String purchaseId, boolean success) { results.add(purchaseId + " " + success); }
                public void onPurchasesSynced(boolean success) { }
            }, "alabama");

            // The result arrives on another thread, so the test waits up to ten seconds; a timeout
            // gives null and fails the assertion.
            assertEquals("alabama true", results.poll(10, TimeUnit.SECONDS));
            PurchaseStore.updatePurchases(RuntimeEnvironment.getApplication(), null, null, false, true);
            assertEquals("alabama", PurchaseStore.getLicensedFreeSchool());
        } finally {
            server.stop();
            System.clearProperty("valrarix.tracker.server");
            System.clearProperty("valrarix.tracker.secret");
        }
    }
}
