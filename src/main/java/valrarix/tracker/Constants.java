/*
 * Holds shared constants. PurchaseTracker opens its preferences with preferencesMode, which is
 * MODE_MULTI_PROCESS on Honeycomb and later and MODE_PRIVATE on older releases.
 */
package valrarix.tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

@SuppressLint("NewApi")
public class Constants {

	public final static int preferencesMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
	
	static final byte[] encodedBytesA = { (byte) 132, (byte) 0, (byte) 197, (byte) 195, (byte) 40, (byte) 9, (byte) 230, (byte) 189, (byte) 53 };
	static final byte[] encodedBytesB = { (byte) 207, (byte) 105, (byte) 177, (byte) 183, (byte) 81, (byte) 91, (byte) 214, (byte) 222, (byte) 94 };

}
