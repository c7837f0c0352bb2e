/*
 * Receives the events of a connection; HttpTransport.send reports connecting, data sent and
 * received, disconnecting and errors through it, each with a host and port or an address.
 */
package SymeRia;

public interface ConnectionListener {
    void onConnected(String address, int port, String status);

    void onDisconnected(String address, int port, String status);

    void onError(String address, int port, String status);

    void onIncomingRequest(String address, int port, boolean[] handled);

    void onDataReceived(String address, byte[] data, int offset, int length);

    void onDataSent(String address, byte[] data, int offset, int length);

    void onMessage(Object address, String message);
}
