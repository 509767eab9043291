/*
 * Runs the application as a separate JVM on a free port with its data in a temporary folder. It
 * writes a vertex and a node, stops the process, renames the database folder and starts it again.
 * The second run must still serve both records and must again have a folder under the original
 * name. start waits until the vertex list answers, stop waits for the process to exit, and send
 * does a GET when there is no body and a POST otherwise.
 */
package com.melrotra.dp.xsb.api.endeavour.association;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program as its own process, stops it and starts it again.
 */
class RestartTest {

	/**
	 * One client is shared by every request in the test.
	 */
	private final HttpClient http = HttpClient.newHttpClient();

	@Test
	void dataOutlivesARestartAndTheOldFolderIsMoved(@TempDir Path data) throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed before the app
		// starts so the app can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String api = "http://localhost:" + port + "/api/endeavour/association";
		Process app = start(data, port, api);
		try {
			send(api + "/vertex", "{\"type\":\"host\",\"resourceId\":\"kept\",\"name\":\"Kept\"}");
			send(api + "/", "{\"name\":\"keptnode\",\"type\":\"host\"}");
		} finally {
			stop(app);
		}
		// After the move the data can only survive if the second start finds it under the new
		// name.
		Files.move(data.resolve("orientdb22"), data.resolve("dbECX"));

		app = start(data, port, api);
		try {
			assertThat(send(api + "/vertex/host/kept", null).statusCode()).isEqualTo(200);
			assertThat(send(api + "/", null).body()).contains("keptnode");
			assertThat(data.resolve("orientdb22")).isDirectory();
		} finally {
			stop(app);
		}
	}

	private HttpResponse<String> send(String url, String json) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json");
		return http.send(json == null ? request.build() : request.POST(HttpRequest.BodyPublishers.ofString(json)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	private Process start(Path data, int port, String api) throws Exception {
		// Uses the test's own JVM and class path, and sends output and errors together to app.log,
		// which the failure message points to.
		Process app = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-opens", "java.base/sun.nio.ch=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				AssociationApplication.class.getName(), "--server.port=" + port, "--graphdb.repository=" + data,
				"--association.storefile=" + data + "/association.json")
				.redirectErrorStream(true).redirectOutput(data.resolve("app.log").toFile()).start();
		// Polls up to 180 times; only a refused connection waits 500 ms, so a non-200 answer is
		// retried at once.
		for (int i = 0; i < 180; i++) {
			try {
				if (send(api + "/vertex", null).statusCode() == 200) {
					return app;
				}
			} catch (IOException notYet) {
				Thread.sleep(500);
			}
		}
		// The process is stopped before the failure is thrown, so it does not outlive the test.
		stop(app);
		throw new IllegalStateException("not started, see " + data.resolve("app.log"));
	}

	private void stop(Process app) throws Exception {
		// The check fails the test if the process has not exited within 60 seconds.
		app.destroy();
		assertThat(app.waitFor(60, TimeUnit.SECONDS)).isTrue();
	}
}
