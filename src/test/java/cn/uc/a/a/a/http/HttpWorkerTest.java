package cn.uc.a.a.a.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.a.a.a.http.codec.M9Codec;
import cn.uc.a.a.a.http.codec.SecurityUtil;
import cn.uc.sdk.log.AppConfig;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HttpWorkerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(tmp.newFolder("data"));
		AppConfig.setContext(RuntimeEnvironment.getApplication());
		AppConfig.put("key_rootDir", tmp.newFolder("root").getPath());
		AppConfig.testMode = true;
		ServerUrls.setHost("127.0.0.1:18765");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void assertEcho(String user, HttpResult result) {
		assertTrue(result.toString(), result.isSuccess());
		assertTrue(result.toString(), result.toString().endsWith(",data={\"user\":\"" + user + "\"}]"));
	}

	@Test
	public void everyPostSendsAnEncryptedRequestAndDecryptsTheAnswer() throws Exception {
		String url = ServerUrls.getHostUrl();
		assertEcho("a", HttpWorker.post("account.login", new RequestParams().put("user", "a"), "k"));
		assertEcho("b", HttpWorker.postToUrl(url, "account.login", new RequestParams().put("user", "b"), "k"));
		assertEcho("c", HttpWorker.postWithFlag(url, "account.login", new RequestParams().put("user", "c"), true, "k"));
		assertTrue(HttpWorker.postWithService(url, "game.score", "99", "k").isSuccess());
		HttpWorker worker = new HttpWorker();
		assertEcho("d", worker.postDirect("account.login", new RequestParams().put("user", "d"), "k"));
		assertEcho("d2", worker.postDirect("account.login", new RequestParams().put("user", "d2"), "k"));
		worker.close();

		CountDownLatch done = new CountDownLatch(1);
		AtomicReference<HttpResult> async = new AtomicReference<HttpResult>();
		HttpWorker.postAsync("account.login", new RequestParams().put("user", "e"), result -> {
			async.set(result);
			done.countDown();
		}, "k");
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEcho("e", async.get());
	}

	@Test
	public void noUrlOrNoServerGivesAFailure() {
		assertFalse(HttpWorker.post("", new RequestParams(), "k").isSuccess());
		server.stop(0);
		assertFalse(HttpWorker.post("account.login", new RequestParams(), "k").isSuccess());
	}

	@Test
	public void anAnswerThatIsNotM9IsRetriedOnceUnlessItIsAWlanPage() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		AtomicReference<String> page = new AtomicReference<String>("busy");
		HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		plain.createContext("/", exchange -> {
			requests.incrementAndGet();
			byte[] body = page.get().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		plain.start();
		try {
			String url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/";
			assertFalse(HttpWorker.postToUrl(url, "account.login", new RequestParams(), "k").isSuccess());
			assertEquals(2, requests.get());
			page.set("<html>wlan login</html>");
			assertFalse(HttpWorker.postToUrl(url, "account.login", new RequestParams(), "k").isSuccess());
			assertEquals(3, requests.get());
		} finally {
			plain.stop(0);
		}
	}

	@Test
	public void m9CodecRoundTripsAndDetectsDamage() throws Exception {
		byte[] plain = "{\"service\":\"account.login\"}".getBytes("UTF-8");
		int[] keys = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
		byte[] encoded = M9Codec.encode(5, plain, keys);
		assertTrue(M9Codec.isEncoded(encoded));
		byte[] copy = encoded.clone();
		assertEquals(M9Codec.OK, M9Codec.decode(copy, keys));
		assertEquals("{\"service\":\"account.login\"}", new String(copy, 8, copy.length - 10, "UTF-8"));

		encoded[12] ^= 1;
		assertEquals(M9Codec.ERR_CHECKSUM, M9Codec.decode(encoded, keys));
		assertEquals(M9Codec.ERR_FORMAT, M9Codec.decode("m8x456789012".getBytes("UTF-8"), keys));
		// each encoding gets its own salt, also within one millisecond
		java.util.Set<String> salts = new java.util.HashSet<String>();
		for (int i = 0; i < 100; i++) {
			salts.add(java.util.Arrays.toString(java.util.Arrays.copyOfRange(M9Codec.encode(5, plain, keys), 4, 8)));
		}
		assertEquals(100, salts.size());

		assertEquals("hello", SecurityUtil.decodeBytes(SecurityUtil.encryptBytes("hello")));
		assertFalse(M9Codec.isEncoded("<html>".getBytes("UTF-8")));
		assertEquals(32, SecurityUtil.digestHex("abc").length());
		assertArrayEquals(SecurityUtil.digestHex("abc").toCharArray(), "900150983cd24fb0d6963f7d28e17f72".toCharArray());
	}
}
