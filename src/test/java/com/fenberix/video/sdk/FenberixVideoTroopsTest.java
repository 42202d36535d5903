package com.fenberix.video.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.AirHost;
import com.fenberix.video.sdk.constant.VideoTroopsConstants;
import com.fenberix.video.sdk.interfaces.config.ConfigManager;
import com.fenberix.video.sdk.interfaces.dynamicload.DexLoader;
import com.fenberix.video.sdk.interfaces.logic.model.LocalStroeUpdateInfo;
import com.fenberix.video.sdk.interfaces.service.VioceService;
import com.fenberix.video.sdk.interfaces.util.UpdateInfoStore;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FenberixVideoTroopsTest {
	private static final String BUNDLED = "fenberix_dynamic_video_troops_sdk_1.2.8-201412172136.jar";
	private static final String UPDATE = "fenberix_dynamic_video_troops_sdk_1.3.0-201503010000.jar";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private File data;
	private AirHost host;

	@Before
	public void setUp() throws Exception {
		data = tmp.newFolder("data");
		server = TestSupport.startServer(data);
		host = new AirHost("com.midefen.yaya.MainExtension", false);
		VideoTroopsConstants.jarFileName = BUNDLED;
		VideoTroopsConstants.FENBERIX_VOICE_SDK_VERSION = 128;
		Field loader = DexLoader.class.getDeclaredField("dexClassLoader");
		loader.setAccessible(true);
		loader.set(null, null);
	}

	@After
	public void tearDown() throws Exception {
		host.command("destroyFunction");
		server.stop(0);
	}

	/** Init, then the device runs a while longer: initComplete must come exactly once. */
	private void initCompletesOnce() throws Exception {
		List<String> out = TestSupport.until(host, "initFunction app1 true false", "event", 60000);
		out.addAll(host.command("wait 500"));
		assertEquals(out.toString(), 1, out.size());
		assertTrue(out.get(0), out.get(0).contains("{\"type\":\"initComplete\""));
	}

	private LocalStroeUpdateInfo stored() {
		return UpdateInfoStore.loadUpdateInfo(ConfigManager.getInstance().getStorePath(), ConfigManager.getInstance().getStoreKey());
	}

	@Test
	public void initDownloadsTheNewerJarAndLaterLoadsUseIt() throws Exception {
		initCompletesOnce();
		assertEquals(UPDATE, stored().getVerSionName());
		assertEquals(130, stored().getVerSionNumber().intValue());
		File jar = new File(ConfigManager.getInstance().getDexDir(), UPDATE);
		assertEquals(new String(Files.readAllBytes(new File(data, "sdk/" + UPDATE).toPath()), "UTF-8"),
				new String(Files.readAllBytes(jar.toPath()), "UTF-8"));

		host.command("phone idle");
		assertEquals(UPDATE, VideoTroopsConstants.jarFileName);
		assertTrue(DexLoader.loadDex(host.activity, UPDATE, ConfigManager.getInstance().getDexDir()).toString().contains(jar.getPath()));

		// the next init asks as the stored 1.3.0 and downloads nothing
		jar.delete();
		host.command("destroyFunction");
		initCompletesOnce();
		assertEquals(130, VideoTroopsConstants.FENBERIX_VOICE_SDK_VERSION);
		assertFalse(jar.exists());
	}

	@Test
	public void storedVersionNotAbove128KeepsTheBundledJar() throws Exception {
		initCompletesOnce();
		LocalStroeUpdateInfo old = new LocalStroeUpdateInfo();
		old.setVerSionName("old.jar");
		old.setVerSionNumber(128);
		UpdateInfoStore.saveUpdateInfo(ConfigManager.getInstance().getStoreKey(), ConfigManager.getInstance().getStorePath(), old);
		Robolectric.buildService(VioceService.class).create().startCommand(0, 1);
		assertEquals(BUNDLED, VideoTroopsConstants.jarFileName);

		old.setVerSionNumber(129);
		UpdateInfoStore.saveUpdateInfo(ConfigManager.getInstance().getStoreKey(), ConfigManager.getInstance().getStorePath(), old);
		Robolectric.buildService(VioceService.class).create().startCommand(0, 1);
		assertEquals("old.jar", VideoTroopsConstants.jarFileName);
	}

	@Test
	public void initCompletesOnceWithoutUpdateOnServerErrorOrUnreachableServer() throws Exception {
		File update = new File(data, "sdk/update.json");
		String json = new String(Files.readAllBytes(update.toPath()), "UTF-8");
		Files.write(update.toPath(), json.replace("130", "128").getBytes("UTF-8"));
		initCompletesOnce();
		assertFalse(new File(ConfigManager.getInstance().getStorePath(), ConfigManager.getInstance().getStoreKey()).exists());

		update.delete();
		initCompletesOnce();

		server.stop(0);
		initCompletesOnce();
		assertEquals(BUNDLED, stored().getVerSionName());

		// an answer that is not CMD 101 ends the check too
		server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 18765), 0);
		server.createContext("/service", exchange -> {
			byte[] body = "{\"CMD\":102,\"OBJ\":{}}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		initCompletesOnce();
	}
}
