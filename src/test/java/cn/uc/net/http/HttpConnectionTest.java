package cn.uc.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import cn.uc.sdk.log.AppConfig;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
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
public class HttpConnectionTest {
	private static final String SERVER = "http://127.0.0.1:18765";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private String verJson;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(tmp.newFolder("data"));
		AppConfig.setContext(RuntimeEnvironment.getApplication());
		AppConfig.put("key_rootDir", tmp.newFolder("root").getPath());
		verJson = new String(java.nio.file.Files.readAllBytes(new java.io.File("stubs/data/apk/uc/ver.json").toPath()), "UTF-8")
				.replace("\n", "\r\n");
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void getSendsParamsAndCookiesAndFollowsAnInterstitialPage() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("q", "a b");
		HttpConnection connection = new HttpConnection();
		assertEquals("query=q=a+b cookie=null\r\n", connection.getStringByGet(SERVER + "/uc/echo", params));
		assertEquals(200, connection.getStatusCode());
		assertTrue(CookieManager.getInstance().getCookie(SERVER + "/uc/echo").contains("visit=1"));
		assertEquals("query=null cookie=visit=1\r\n", connection.getStringByGet(SERVER + "/uc/echo", null));

		assertEquals(verJson, connection.getStringByGet(SERVER + "/uc/wlan.html", null));
	}

	@Test
	public void headRedirectAndPost() throws Exception {
		HttpConnection connection = new HttpConnection();
		assertEquals(200, connection.getHeadResponse(SERVER + "/apk/uc/ver.json").getStatusLine().getStatusCode());
		assertEquals(404, connection.getHeadResponse(SERVER + "/apk/none").getStatusLine().getStatusCode());

		assertEquals(verJson, connection.getStringFollowRedirect(SERVER + "/uc/redirect?" + SERVER + "/apk/uc/ver.json", null));
		assertEquals(SERVER + "/apk/uc/ver.json", connection.getRedirectUrl());
		assertEquals(verJson, connection.getStringFollowRedirect(SERVER + "/uc/redirect?/apk/uc/ver.json", null));
		assertEquals(SERVER + "/apk/uc/ver.json", connection.getRedirectUrl());

		// a redirect loop ends; a body cut off while it is read is no success
		server.createContext("/uc/loop", exchange -> {
			exchange.getResponseHeaders().add("Location", "/uc/loop");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		assertEquals("", connection.getStringFollowRedirect(SERVER + "/uc/loop", null));
		assertEquals(302, connection.getStatusCode());
		server.createContext("/uc/cut", exchange -> {
			exchange.sendResponseHeaders(200, 100);
			exchange.getResponseBody().write("cut short".getBytes("UTF-8"));
			exchange.close();
		});
		assertEquals("", connection.getStringByGet(SERVER + "/uc/cut", null));
		assertEquals(HttpConnection.ERR_NO_RESPONSE, connection.getStatusCode());

		byte[] answer = connection.post(SERVER + "/cs/data/host/",
				cn.uc.a.a.a.http.codec.SecurityUtil.encryptBytes("{\"id\":1,\"service\":\"a.b\",\"data\":{}}"));
		assertEquals(200, connection.getStatusCode());
		assertTrue(cn.uc.a.a.a.http.codec.SecurityUtil.decryptWithTable1(answer).contains("\"state\":{\"code\":1"));
	}

	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		HttpConnection connection = new HttpConnection();
		assertEquals("", connection.getStringByGet(SERVER + "/uc/echo", null));
		assertEquals(HttpConnection.ERR_NO_NETWORK, connection.getStatusCode());
		assertNull(connection.post(SERVER + "/cs/data/host/", new byte[1]));
		assertEquals(HttpConnection.ERR_NO_NETWORK, connection.getStatusCode());
		assertNull(connection.getHeadResponse(SERVER + "/apk/uc/ver.json"));
		assertEquals(HttpConnection.ERR_NO_NETWORK, connection.getStatusCode());
	}

	@Test
	public void theDeviceProxyIsUsed() throws Exception {
		AtomicReference<String> asked = new AtomicReference<String>();
		HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		proxy.createContext("/", exchange -> {
			asked.set(exchange.getRequestURI().toString());
			byte[] body = "via proxy".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		proxy.start();
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
			assertEquals("via proxy\r\n", new HttpConnection().getStringByGet(SERVER + "/uc/echo", null));
			assertEquals(SERVER + "/uc/echo", asked.get());
		} finally {
			proxy.stop(0);
		}
	}
}
