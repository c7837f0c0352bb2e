/*
 * Callback contract for request, status, socket-event and payload notifications, with text and
 * binary data delivered through separate methods and request callbacks carrying a boolean array
 * the implementer can write into.
 */
package SymeRia;

public interface DataEventHandler {
  public void onRequest(String method, String uri, boolean[] handled);
  public void onStatus(int request, String message);
  public void onBinaryData(String line, byte[] data);
  public void onEvent(String socket, String name, String id, String data);
  public void onBinaryEvent(String socket, String name, String id, byte[] data);
  public void onFullRequest(byte[] data, String method, String uri, String version, boolean[] handled);
  public void onText(String text);
}
