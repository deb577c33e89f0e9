/*
 * Stand-in for the Tapjoy SDK's event callback (com.tapjoy.TJEventCallback). The project never
 * sends its event, so nothing is called on it.
 */
package com.tapjoy;

public interface TJEventCallback {
}
