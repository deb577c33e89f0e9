/*
 * Base activity that ties a market to its own lifetime: it registers on create, refreshes
 * inventory on each resume, forwards activity results and unregisters on destroy. Subclasses
 * supply the public key and the remaining listener callbacks.
 */
package valrarix.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BillingActivity extends Activity implements BillingListener {
	
	protected boolean setupSucceeded = false;
	
	protected abstract String getPublicKey();

	@Override
	public void onSetupStatus(boolean setupSucceeded) {
		this.setupSucceeded = setupSucceeded;
	}
	
	@Override
	protected synchronized void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (!BillingRegistry.handleActivityResult(this, requestCode, resultCode,
				data)) {

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BillingRegistry.register(this, (Context)this, getPublicKey());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		BillingRegistry.unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after the first onCreate, when setup may not have finished, in which
		// case RefreshInventoryTask drops the refresh.
		BillingRegistry.refreshInventory(this);
	}

}
