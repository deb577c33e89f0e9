/*
 * Keeps the result code of a request that got no response, from the exception that stopped it.
 */
package com.net.task;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.function.Consumer;

class ResponseHandler implements Consumer<IOException> {
	ResultCode result = ResultCode.THM_OK;

	@Override
	public void accept(IOException e) {
		result = e instanceof SocketTimeoutException ? ResultCode.THM_TIMEOUT : ResultCode.THM_NETWORK_ERROR;
	}
}
