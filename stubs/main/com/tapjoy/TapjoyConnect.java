/*
 * Stand-in for the Tapjoy SDK's connection (com.tapjoy.TapjoyConnect): a points currency named
 * "Points" whose balance starts at 0, spending that fails beyond the balance, and an empty offer
 * wall that opens and closes at once. Answers are posted to the main thread, as the SDK answers
 * from its network thread.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TapjoyConnect {

	static final String CURRENCY = "Points";
	static final int OFFER_WALL = 1;

	private static TapjoyConnect instance = null;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int tapPoints = 0;
	private TapjoyViewNotifier viewNotifier = null;

	public static synchronized void requestTapjoyConnect(Context context, String appId, String secretKey) {
		// One connection per process: the balance lives on with it.
		if (instance == null) {
			instance = new TapjoyConnect();
		}
	}

	public static synchronized TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		final int total;
		synchronized (this) {
			total = tapPoints;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifier.getUpdatePoints(CURRENCY, total);
			}
		});
	}

	public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier) {
		final boolean spent;
		final int total;
		synchronized (this) {
			spent = amount >= 0 && amount <= tapPoints;
			if (spent) {
				tapPoints -= amount;
			}
			total = tapPoints;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (spent) {
					notifier.getSpendPointsResponse(CURRENCY, total);
				} else {
					notifier.getSpendPointsResponseFailed("Balance too low: " + total + " < " + amount);
				}
			}
		});
	}

	public void showOffers() {
		Log.i("TapjoyConnect", "Offer wall shown (no offers)");
		final TapjoyViewNotifier notifier = viewNotifier;
		if (notifier != null) {
			notifier.viewWillOpen(OFFER_WALL);
			notifier.viewDidOpen(OFFER_WALL);
			notifier.viewWillClose(OFFER_WALL);
			notifier.viewDidClose(OFFER_WALL);
		}
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
		viewNotifier = notifier;
	}

	public void actionComplete(String actionId) {
		// No server to report the action to.
	}

	public void appPause() {
		// Nothing runs in the background to pause.
	}

	public void appResume() {
	}
}
