/*
 * Ends the simulated startup by reporting a successful restore; nothing is read from preferences.
 */
package valrarix.billing;

class SimulatedRestoreTask implements Runnable {
	final SimulatedSetupTask simulatedTask;

	SimulatedRestoreTask(SimulatedSetupTask simulatedTask) {
		this.simulatedTask = simulatedTask;
	}

	@Override
	public void run() {
		
		MarketLogger.log("KF Market",
		"Simulated market send onRestoreTransactionsResponse()");
		simulatedTask.owner.listener.onRestoreFinished(true);
	}
}
