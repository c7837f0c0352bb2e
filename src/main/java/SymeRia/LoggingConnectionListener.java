/*
 * Turns ConnectionListener events into LogWriter calls. Connect, disconnect and error events log a
 * template with the address and status filled into {0} and {1}. Data sent or received only updates
 * the writer's connection flag for that address. Every event goes to the LogWriter given to the
 * constructor, so a null writer throws on the first event.
 */
package SymeRia;

class LoggingConnectionListener implements ConnectionListener {
  private LogWriter log;

  public LoggingConnectionListener(LogWriter log) {
    this.log = log;
  }

	@Override
	public void onConnected(String address, int port, String status) {
		log.setConnected(address, false);
		log.logMessage(address, port, "[{0}] Connected ({1})", new String[]{address, status});
	}

	@Override
	public void onDisconnected(String address, int port, String status) {
		log.setConnected(address, true);
		log.logMessage(address, port, "[{0}] Disconnected ({1})", new String[]{address, status});
	}
	@Override
	public void onError(String address, int port, String status) {
		log.logError(address, port, "[{0}] Error ({1})", new String[]{address, status});
	}

	@Override
	public void onIncomingRequest(String address, int port, boolean[] handled) {
		// The port is made a string by concatenation before formatting, and the handled array is
		// left unchanged.
		log.logInfo(RemotingMessages.format("Incoming connection request from {0}:{1}.", new Object[] {address, "" + port}));
	}

	@Override
	public void onDataReceived(String address, byte[] data, int offset, int length) {
		log.setConnected(address, false);
	}

	@Override
	public void onDataSent(String address, byte[] data, int offset, int length) {
		log.setConnected(address, false);
	}

	@Override
	public void onMessage(Object address, String message) {
    // The cast needs address to be a String, or a ClassCastException is thrown; the port is always
    // logged as 0.
    log.logMessage(((String) address), 0, "{0}", new String[]{message});
	}
}
