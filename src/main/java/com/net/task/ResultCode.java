/*
 * Result of a session's request: THM_OK, or why no response came back.
 */
package com.net.task;

public enum ResultCode {
	THM_OK,
	THM_TIMEOUT,
	THM_NETWORK_ERROR
}
