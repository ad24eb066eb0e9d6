/*
 * Runs FileDownloadManager and HttpManager against an HttpServer on a free local port, started
 * before and stopped after each test. Paths under /files/ answer ten digits; /cut/ announces ten
 * bytes but sends five; /missing answers 404. Any other path echoes the method, query,
 * Authorization header and body. Both managers report back asynchronously, so each check waits
 * through await for a running total of recorded engine calls of one name.
 */
package com.valnezo.troika;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valnezo.engine.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

/** Downloads and requests against an HTTP server on 127.0.0.1 that echoes what it received. */
public class NetworkTest extends AppTest {
	private HttpServer server;
	private String url;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			// One echo line carries method, query and header so each request check is a single
			// string compare; an absent query or header prints as "null".
			byte[] reply = (exchange.getRequestURI().getPath().matches("/(files|cut)/.*") ? "0123456789"
					: exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + auth + "\n" + body).getBytes("UTF-8");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
			// "/cut/" drops the connection after half of the announced length
			exchange.getResponseBody().write(reply, 0, exchange.getRequestURI().getPath().startsWith("/cut/") ? 5 : reply.length);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void downloadSavesTheFileAndReportsToTheEngine() throws Exception {
		File dir = activity.getFilesDir();
		// The id is passed as a string and comes back to the engine as an int.
		FileDownloadManager.downloadFile(url + "/files/a.bin", dir + "/saved.bin", "5");
		await("downloadCompleted", 1);
		assertEquals("0123456789", new String(Files.readAllBytes(new File(dir, "saved.bin").toPath())));
		List<Engine.Call> progress = Engine.calls("setDownloadingProgress");
		// The last progress report for id 5 must be 100.
		assertArrayEquals(new Object[] { 5, 100 }, progress.get(progress.size() - 1).args);

		// This target name makes the file be saved under the name taken from the URL, data.zip.
		FileDownloadManager.downloadFile(url + "/files/data.zip", dir + "/extract_file_name_from_server_name", "6");
		assertArrayEquals(new Object[] { 6 }, await("downloadCompleted", 2).get(1).args);
		assertTrue(new File(dir, "data.zip").isFile());

		// Nothing listens on port 1, so the connection fails and downloadFailed reports id 7.
		FileDownloadManager.downloadFile("http://127.0.0.1:1/none.bin", dir + "/none.bin", "7");
		assertArrayEquals(new Object[] { 7 }, await("downloadFailed", 1).get(0).args);
		FileDownloadManager.downloadFile(url + "/cut/c.bin", dir + "/cut.bin", "8");
		assertArrayEquals(new Object[] { 8 }, await("downloadFailed", 2).get(1).args);
		// A truncated download counts as failed and leaves no partial file.
		assertFalse(new File(dir, "cut.bin").exists());
		assertTrue(FileDownloadManager.getFreeSpace(dir.getPath()) > 0);
		// A folder that does not exist reports 0 free space.
		assertEquals(0, FileDownloadManager.getFreeSpace(dir + "/nowhere"));
	}

	private Object[] request(long id, String path, String get, String post, String auth) throws Exception {
		HttpManager.executeRequest(id, url + path, get, post, auth);
		return response(id);
	}

	private Object[] response(long id) throws Exception {
		// Uses the id as the call count to wait for: ids here run 1, 2, 3 in order, so the
		// response for id n is among the first n recorded.
		for (Engine.Call call : await("dispatchHttpResponse", (int) id)) {
			if (call.args[0].equals(id)) return call.args;
		}
		throw new AssertionError("no response " + id);
	}

	@Test
	public void requestsHandTheBodyAndStatusToTheEngine() throws Exception {
		// The get argument keeps its leading "?", and an empty auth sends no Authorization header.
		assertArrayEquals(new Object[] { 1L, "GET q=1 null\n", 200 }, request(1, "/", "?q=1", "", ""));
		// A non-empty post argument makes the request a POST; a null auth sends no header either.
		assertArrayEquals(new Object[] { 2L, "POST null null\na=b\n", 200 }, request(2, "/", "", "a=b", null));
		// "u:p" is sent as HTTP Basic authentication, the Base64 of the user:password pair.
		assertArrayEquals(new Object[] { 3L, "GET null Basic dTpw\n", 200 }, request(3, "/", "", "", "u:p"));
		assertArrayEquals(new Object[] { 4L, "POST null Basic dTpw\na=b\n", 200 }, request(4, "/", "", "a=b", "u:p"));
		// A 404 response still hands its body to the engine, together with its status.
		assertArrayEquals(new Object[] { 5L, "GET null null\n", 404 }, request(5, "/missing", "", "", ""));

		File file = new File(activity.getFilesDir(), "photo.txt");
		Files.write(file.toPath(), "file bytes".getBytes());
		HttpManager.executeUploadRequest(6, url + "/", "", "name=value", "photo=" + file.getPath());
		String body = (String) response(6)[1];
		// The upload arrives as a POST whose echoed body starts with the multipart boundary.
		assertTrue(body, body.startsWith("POST null null\r\n--I53N"));
		assertTrue(body, body.contains("Content-Disposition: form-data; name=\"name\"\r\n\r\nvalue\r\n"));
		// A file goes out under the field name left of '=', with the file's base name as filename
		// and its raw bytes.
		String filePart = "name=\"photo\"; filename=\"photo.txt\"\r\nContent-Transfer-Encoding: binary\r\n\r\nfile bytes\r\n";
		assertTrue(body, body.contains(filePart));

		// files alone, and fields alone (a value holding '=', an empty value, no '=')
		HttpManager.executeUploadRequest(7, url + "/", "", "", "photo=" + file.getPath());
		body = (String) response(7)[1];
		assertTrue(body, body.contains(filePart));
		// Fields split on '&' and on the first '=' only; "bare" has no '=' and is sent with an
		// empty value, like "empty=".
		HttpManager.executeUploadRequest(8, url + "/", "", "eq=a=b&empty=&bare", "");
		body = (String) response(8)[1];
		assertTrue(body, body.contains("name=\"eq\"\r\n\r\na=b\r\n"));
		assertTrue(body, body.contains("name=\"empty\"\r\n\r\n\r\n") && body.contains("name=\"bare\"\r\n\r\n\r\n"));
	}
}
