package cn.uc.gamesdk.dex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cn.uc.a.a.a.http.ServerUrls;
import cn.uc.gamesdk.config.LocalConfig;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.sdk.log.AppConfig;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DexLoaderTest {
	private static final String NO_JAR = "找不到对应的Jar包,释放失败";
	private static final String NO_CLASS = "找不到对应jar包入口类";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private File jarDir;
	private String assetEntryXml;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SdkContext.context = app;
		AppConfig.setContext(app);
		AppConfig.put("key_rootDir", tmp.getRoot().getPath());
		AppConfig.testMode = true;
		ServerUrls.setHost("127.0.0.1:18765");
		ShadowStatFs.registerStats(app.getFilesDir(), 10000, 10000, 10000);
		Field instance = DexLoader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		jarDir = new File(app.getCacheDir(), "jars");
		try (InputStream in = app.getAssets().open("ucgamesdk/common/jars/entry.xml")) {
			assetEntryXml = new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static int count(String text) {
		return (int) ShadowLog.getLogsForTag("UCGameSdk").stream().filter(log -> log.msg.contains(text)).count();
	}

	/** Files an earlier run left in the jar dir: entry.xml of that version and a module jar. */
	private File leftFromEarlierRun(String version, int uiLevel) throws Exception {
		jarDir.mkdirs();
		Files.write(new File(jarDir, "entry.xml").toPath(), assetEntryXml.replace("3.4.1", version).getBytes("UTF-8"));
		File jar = new File(jarDir, "ucgamesdk_core.jar");
		Files.write(jar.toPath(), new byte[] { 1 });
		LocalConfig.setUiLevel(uiLevel);
		return jar;
	}

	private String entryXml() throws Exception {
		return new String(Files.readAllBytes(new File(jarDir, "entry.xml").toPath()), "UTF-8");
	}

	@Test
	public void firstRunExtractsEntryXmlAndStopsAtTheMissingModuleJar() throws Exception {
		assertNull(DexLoader.getInstance().createDispatchers());
		assertEquals(assetEntryXml, entryXml());
		assertEquals(1, LocalConfig.getUiLevel());
		assertEquals(1, count(NO_JAR));
		assertEquals(0, count(NO_CLASS));
		assertNull(DexLoader.getInstance().getDispatcher(Commands.INIT));
		assertNull(DexLoader.getInstance().getDispatcher("core"));
	}

	@Test
	public void currentFilesAreLoadedAndAFailureClearsAndRetriesOnce() throws Exception {
		File jar = leftFromEarlierRun("3.4.1", 2);
		assertNull(DexLoader.getInstance().createDispatchers());
		assertEquals(1, count(NO_CLASS));
		assertFalse(jar.exists());
		assertEquals(1, count(NO_JAR));
		assertEquals(assetEntryXml, entryXml());
	}

	@Test
	public void anOlderVersionOrUiLevelOneResetsTheFiles() throws Exception {
		File jar = leftFromEarlierRun("3.4.0", 2);
		DexLoader.getInstance().createDispatchers();
		assertFalse(jar.exists());
		assertEquals(assetEntryXml, entryXml());

		jar = leftFromEarlierRun("3.5.0", 1);
		DexLoader.getInstance().createDispatchers();
		assertFalse(jar.exists());
		assertEquals(assetEntryXml, entryXml());
		assertEquals(0, count(NO_CLASS));
	}

	@Test
	public void withoutMemoryNothingIsExtracted() throws Exception {
		ShadowStatFs.registerStats(app.getFilesDir(), 10000, 10, 10);
		assertNull(DexLoader.getInstance().createDispatchers());
		assertFalse(new File(jarDir, "entry.xml").exists());
	}
}
