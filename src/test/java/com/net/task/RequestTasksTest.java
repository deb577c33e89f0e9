/*
 * Tests the request tasks against a loopback HTTP server that is started before each test and
 * stopped after it. The server's handler records each request's method, URI, X-Key header, content
 * type and body as one string, and it answers with the status held in answer. Every session comes
 * from session(), so each one sends the same POST body and header and differs only in its host and
 * key. Each test runs a CompletionTask, a StatusTask or Session.execute directly on the test
 * thread. It then checks the session's status, its finished flag and the latch count.
 */
package com.net.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.http.client.RequestBody;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequestTasksTest {
	private HttpServer server;
	/**
	 * Volatile because the server's handler thread writes it and the test thread reads it.
	 */
	private volatile String received;
	private int answer = 200;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 takes the default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("X-Key") + " "
					+ exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A length of -1 sends no body; answer is read on each request, so a test that sets it
			// before sending gets that status.
			exchange.sendResponseHeaders(answer, -1);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String host() {
		return server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/ping";
	}

	private static Session session(String host, String key) {
		return new Session("http", host, "POST", new RequestBody("text/plain", "a=1"), 2000,
				Collections.singletonMap("X-Key", "v"), key, 2000);
	}

	@Test
	public void completionTaskSendsTheSessionsRequestAndReleasesItsLatch() {
		Session session = session(host(), "job");
		CountDownLatch latch = new CountDownLatch(1);

		new CompletionTask(session, latch).run();

		// The recorded line shows the POST reached /ping carrying header value v, type text/plain
		// and body a=1.
		assertEquals("POST /ping v text/plain a=1", received);
		assertEquals(0, latch.getCount());
		// A successful send counts the latch down but leaves the session unfinished with THM_OK.
		assertFalse(session.finished);
		assertEquals(ResultCode.THM_OK, session.getStatus());
	}

	@Test
	public void noResponseGivesTheSessionTheHandlersCodeAndCompletesIt() throws Exception {
		int closedPort;
		// The port is bound and then freed as the try block closes, so nothing listens on it and
		// the connection fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		Session session = session(server.getAddress().getHostString() + ":" + closedPort, "closed");
		CountDownLatch latch = new CountDownLatch(1);

		new CompletionTask(session, latch).run();

		assertEquals(ResultCode.THM_NETWORK_ERROR, session.getStatus());
		assertTrue(session.finished);
		assertEquals(0, latch.getCount());
	}

	@Test
	public void nonOkAnswerIsOnlyLogged() {
		// The 500 answer is written to the log under RequestTask.TAG, starting with the key and
		// the code, and changes neither the status nor the finished flag.
		answer = 500;
		Session session = session(host(), "error");

		session.execute();

		assertTrue(ShadowLog.getLogsForTag(RequestTask.TAG).stream()
				.anyMatch(log -> log.msg.startsWith("error (500)")));
		assertFalse(session.finished);
		assertEquals(ResultCode.THM_OK, session.getStatus());
	}

	@Test
	public void statusTaskSkipsFinishedSessionAndPollsOtherWithTheOtherSessionsKey() {
		Session other = session(host(), "other");
		// Gives the other session a distinct status so the test can see which session's status the
		// polled one takes.
		other.setStatus(ResultCode.THM_TIMEOUT);
		Session finished = session(host(), "finished");
		finished.complete();
		Session polled = session(host(), "polled");
		CountDownLatch latch = new CountDownLatch(2);

		// One latch of count 2 for both runs, so it reaching 0 shows that the run for the finished
		// session counts down too.
		new StatusTask(other, finished, latch).run();
		new StatusTask(other, polled, latch).run();

		// The finished session was skipped and keeps THM_OK, while the polled one took THM_TIMEOUT
		// from the other session.
		assertEquals(ResultCode.THM_OK, finished.getStatus());
		assertEquals(ResultCode.THM_TIMEOUT, polled.getStatus());
		assertEquals(0, latch.getCount());
	}
}
