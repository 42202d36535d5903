/*
 * Copies an entry.xml config and a set of jars from the app's assets into private storage, loads
 * each jar with a DexClassLoader, and connects the dispatchers those jars provide.
 * createDispatchers drives the flow: it picks the jar directory from the stored SDK id, then
 * loadConfig decides whether stored files must be wiped and extracted again. After that, each
 * module's entry class is created through its static getInstance, commands are mapped to module
 * dispatchers, and every dispatcher is registered with the shared command map. The lazily created
 * singleton keeps its maps and the loaded flag as shared state for the getDispatcher lookups. When
 * a caught exception stops loading, the files are wiped and the load is retried once.
 */
package cn.uc.gamesdk.dex;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;

import cn.uc.sdk.log.SdkLog;
import cn.uc.gamesdk.SdkManager;
import cn.uc.gamesdk.config.LocalConfig;
import cn.uc.gamesdk.core.AssetConfig;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.core.SdkInfo;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;
import com.fenberix.video.sdk.interfaces.util.StringUtil;
import com.fenberix.video.sdk.interfaces.util.VersionUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DexLoader {
	private static final String TAG = "DexLoader";
	/**
	 * Compared against the version in entry.xml; a stored config older than this forces a resource
	 * reset.
	 */
	private static final String VERSION = "3.4.1";
	/** 入口配置文件名称 */
	private static final String ENTRY_XML_NAME = "entry.xml";
	private static final String ODEX_DIR_NAME = "odex";
	private static final String JARS_DIR_NAME = "jars";
	/** 初次looder jar时需要的memory */
	private static final int INITIAL_LEVEL = 1;
	/** SDK文件数据总目录 */
	private static final String SDK_DIR_NAME = "ucgamesdk";
	/** UI数据目录 */
	private static final String UI_DIR_NAME = "ui";
	private static DexLoader instance = null;

	private Context context = null;
	private AssetManager assets;
	private String jarDir;
	private String odexDir;
	private String assetDir;
	private String entryXmlPath;
	// Command->ModuleName
	private HashMap<Commands, String> commandModules = null;
	// ModuleName->JarEntry
	private LinkedHashMap<String, EntryConfig.JarEntry> jarEntries = null;
	// ModuleName->Dispatcher
	private HashMap<String, IDispatcher> dispatchers = null;
	// Command->Dispatcher
	private HashMap<Commands, IDispatcher> commandDispatchers = null;

	/**
	 * Limits reloadAfterFailure to one retry; only init resets it to zero.
	 */
	private int reloadCount = 0;
	/**
	 * Megabyte threshold for jar extraction; parseEntryXml overwrites it from entry.xml.
	 */
	private int requiredMemory = 2;
	/**
	 * Becomes true only after every dispatcher has registered, so the lookups return null while a
	 * load is partial.
	 */
	private boolean loaded = false;

	/**
	 * If SdkContext.context is still null here, context stays null and createDispatchers calls
	 * init again later.
	 */
	private DexLoader() {
		init();
	}

	/**
	 * 获取DexLoader实例
	 */
	public static synchronized DexLoader getInstance() {
		if (instance == null) {
			instance = new DexLoader();
		}
		return instance;
	}

	/**
	 * 清理资源目录
	 */
	private void clearResources(boolean clearUi) {
		// The SDK id is cleared before updateJarDir runs, so jarDir switches to the cache jars
		// directory. Because only plain files are deleted, the odex subdirectory under that
		// directory survives.
		SdkLog.debug(TAG, "clearRexData", "资源需要重置");
		// 重置UI版本
		LocalConfig.setUiLevel(INITIAL_LEVEL);
		// 重置SDK ID
		LocalConfig.setSdkId("");

		updateJarDir();
		updateEntryXmlPath();

		File jarfile = new File(jarDir);
		if (jarfile.exists()) {
			File[] files = jarfile.listFiles();
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		} else {
			jarfile.mkdirs();
		}

		File odexfile = new File(odexDir);
		if (odexfile.exists()) {
			File[] files = odexfile.listFiles();
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		} else {
			odexfile.mkdirs();
		}
	}

	/**
	 * 获取可用内存
	 * 
	 * @return 可用内存数字
	 */
	private double getAvailableMemoryMb() {
		// Measures free space on the partition holding the app's files directory. For example, 512
		// available blocks of 4096 bytes give 2097152 / 1048576 = 2.0 MB.
		String sdcard = SdkContext.context.getFilesDir().getPath();
		long availableBlocks, blockSize;
		StatFs statFs = new StatFs(sdcard);
		blockSize = statFs.getBlockSize();
		availableBlocks = statFs.getAvailableBlocks();
		double mb = (blockSize * availableBlocks) / 1048576.0;
		return mb;
	}

	/**
	 * 判断资源释放情况是否需要重设置
	 */
	private boolean needsResourceReset() {
		// Checks run in order: a missing entry.xml forces a reset, then a UI level equal to
		// INITIAL_LEVEL, then an older version. A parse or read error is only logged and returns
		// false, so the existing files are kept.
		boolean needResetUI = false;
		// 判断entry.xml文件是否存在
		File xmlfile = new File(entryXmlPath);
		if (!xmlfile.exists()) {
			needResetUI = true;
			if (StringUtil.isEmpty(LocalConfig.getSdkId())) {
				SdkLog.debug(TAG, "needResetUI", "没有进行过资源释放");
			} else {
				SdkLog.error(TAG, "needResetUI", "resource",
						"已释放的H5资源文件中缺少entry.xml文件", null,
						3, SdkInfo.LEVEL_HIGH);
			}
			return needResetUI;
		}

		int level = LocalConfig.getUiLevel();
		// 判断资源level是
		if (INITIAL_LEVEL == level) {
			SdkLog.debug(TAG, "needResetUI", "资源异常，强制资源重置");
			needResetUI = true;
			return needResetUI;
		}
		{
			EntryConfig entry = new EntryConfig();
			try {
				entry.parse(entryXmlPath);

				String jarVersion = entry.getVersion();
				// 强制重置非当前SDK发布版本编译的jar包
				int result = VersionUtil.compare(jarVersion, VERSION);
				// A negative result means the stored version is older, for example "3.4.0" against
				// "3.4.1".
				if (result < 0) {
					needResetUI = true;
					return needResetUI;
				}

			} catch (XmlPullParserException e) {
				SdkLog.warn(TAG, "needResetUI", "XML解析错误");
			} catch (IOException e) {
				SdkLog.warn(TAG, "needResetUI", "XML读取错误");
			}
		}
		return needResetUI;
	}

	/**
	 * 更新jar加载路径
	 */
	private void updateJarDir() {
		// With an empty SDK id the path is cacheDir/jars; otherwise it is
		// filesDir/ucgamesdk/ui/<sdkid>/jars.
		String sdkid = LocalConfig.getSdkId();
		// 更新jar加载路径
		if (StringUtil.isEmpty(sdkid)) {
			SdkLog.debug(TAG, "setJarPath", "使用cache目录jar");
			jarDir = context.getCacheDir().getAbsolutePath() + File.separator
					+ JARS_DIR_NAME;
		} else {
			SdkLog.debug(TAG, "setJarPath", "使用资源目录jar");
			jarDir = context.getFilesDir().getAbsolutePath() + File.separator
					+ SDK_DIR_NAME + File.separator + UI_DIR_NAME
					+ File.separator + sdkid + File.separator + JARS_DIR_NAME;
		}
	}

	/**
	 * 更新jar配置路径
	 */
	private void updateEntryXmlPath() {
		// Derived from jarDir, so it must be recomputed after every updateJarDir call.
		entryXmlPath = jarDir + File.separator + ENTRY_XML_NAME;
	}

	/**
	 * 解析配置XML文件
	 * 
	 * @return 释放文件结果
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private boolean parseEntryXml() throws IOException, XmlPullParserException {
		// Always returns true once parsing finishes; failures surface as exceptions. It replaces
		// commandModules, jarEntries and requiredMemory.
		EntryConfig entry = new EntryConfig();
		entry.parse(entryXmlPath);
		commandModules = entry.getCommandModules();
		jarEntries = entry.getJarEntries();
		requiredMemory = entry.getRequiredMemory();
		return true;
	}

	/**
	 * 从Asset中释放XML配置文件
	 * 
	 * @return 释放文件结果
	 */
	private boolean extractEntryXml() {
		// Requires more than 1 MB free. Returns false on an I/O or runtime failure, or when space
		// is short.
		SdkLog.debug(TAG, "releaseXml", "==releaseXML==");
		// 检测资源
		if (isMemoryAvailable(INITIAL_LEVEL)) {

			byte[] buffer = new byte[1024];
			int readCount = 0;
			InputStream in = null;
			FileOutputStream fos = null;
			try {
				in = assets.open(assetDir + ENTRY_XML_NAME);
				// 释放Asset到sdcard
				File jarFile;
				jarFile = new File(entryXmlPath);
				jarFile.createNewFile();
				fos = new FileOutputStream(jarFile);

				// Copies in 1 KB chunks until read returns 0 or -1.
				while ((readCount = in.read(buffer)) > 0) {
					fos.write(buffer, 0, readCount);
				}
				in.close();
				fos.close();
				return true;
			} catch (IOException e) {
				SdkLog.error(TAG, "releaseXml", "resource", "读取"
						+ ENTRY_XML_NAME + "配置文件失败", e,
						2, SdkInfo.LEVEL_HIGH);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				closeStreams(in, fos);
			}
		} else {
			SdkLog.warn(TAG, "releaseXml", "内存不足，释放xml配置文件失败");
		}
		return false;
	}

	/**
	 * 关闭释放资源时打开的流
	 */
	private static void closeStreams(InputStream in, FileOutputStream fos) {
		try {
			if (in != null) {
				in.close();
			}
			if (fos != null) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载配置文件
	 * 
	 * @return 加载结果
	 * 
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private boolean loadConfig() throws IOException, XmlPullParserException {
		// The path is refreshed first because createDispatchers has just changed jarDir.
		updateEntryXmlPath();
		boolean result = false;
		if (needsResourceReset()) {
			// 重置UI
			clearResources(false);
			// 是否释放XML成功
			result = (extractEntryXml() && parseEntryXml()) ? extractJars()
					: false;
		} else {
			result = parseEntryXml();
		}
		return result;
	}

	/**
	 * 判断内存是否可以读取指定Asset资源
	 * 
	 * @param levelCode
	 *            资源等级
	 * @return 是否可以读取
	 */
	private boolean isMemoryAvailable(int levelCode) {
		// 检测资源
		double mb = getAvailableMemoryMb();
		// The comparison is strict, so with requiredMemory 2, exactly 2.0 MB free fails.
		double requireMb = levelCode;
		return (mb > requireMb);
	}

	/**
	 * 从assets中加载jar资源
	 * 
	 * @return 是否加载成功
	 */
	private boolean extractJars() {
		// Walks jarEntries in insertion order, writing each jar into jarDir. The first failure
		// returns false and leaves the jars already written in place.
		SdkLog.debug(TAG, "releaseJar", "==releaseJar==");
		// 检测资源
		if (isMemoryAvailable(requiredMemory)) {
			for (String key : jarEntries.keySet()) {
				EntryConfig.JarEntry jarEntry = jarEntries.get(key);
				String jarFileName = jarEntry.fileName;
				byte[] buffer = new byte[1024];
				int readCount = 0;
				InputStream in = null;
				FileOutputStream fos = null;
				try {
					String path = assetDir + jarFileName;
					// 读取Assets中的jar
					in = assets.open(path);
					// 释放Asset到sdcard
					File jarFile;

					jarFile = new File(jarDir + File.separator + jarFileName);
					jarFile.createNewFile();
					fos = new FileOutputStream(jarFile);

					while ((readCount = in.read(buffer)) > 0) {
						fos.write(buffer, 0, readCount);
					}
					in.close();
					fos.close();
				} catch (IOException e) {
					SdkLog.statMessage("dexLoading", "A",
							"找不到对应的Jar包,释放失败", true);
					SdkLog.error(TAG, "releaseJar", "resource", "找不到对应的Jar包,释放失败",
							e, 2, SdkInfo.LEVEL_HIGH);
					return false;
				} catch (RuntimeException e) {
					e.printStackTrace();
					return false;
				} finally {
					closeStreams(in, fos);
				}
			}
		} else {
			SdkLog.statMessage("dexLoading", "A", String.format(
					"内存不足%dm，释放jar失败", requiredMemory), true);
			SdkLog.warn(TAG, "releaseJar", String.format("内存不足%dm，释放jar失败",
					requiredMemory));

			return false;
		}
		return true;
	}

	/**
	 * Recursion through createDispatchers ends on the second failure: reloadCount is then 1, so
	 * this logs an error and returns null.
	 */
	private Map<Commands, IDispatcher> reloadAfterFailure() {
		Map<Commands, IDispatcher> loaderResult = null;
		if (dispatchers != null) {
			dispatchers.clear();
			dispatchers = null;
		}
		if (commandDispatchers != null) {
			commandDispatchers.clear();
			commandDispatchers = null;
		}
		clearResources(false);
		if (reloadCount < 1) {
			reloadCount++;
			loaderResult = createDispatchers();
		} else {
			SdkLog.error(TAG, "reCreate", "resource", String.format(
					"达到最大动态加载重试次数：%s,异常停止", 1), null,
					1, SdkInfo.LEVEL_HIGH);
		}
		return loaderResult;
	}

	/**
	 * Returns null until a load has fully completed or when no module handles the command.
	 */
	public IDispatcher getDispatcher(Commands action) {
		if (loaded && commandDispatchers != null
				&& commandDispatchers.containsKey(action)) {
			return commandDispatchers.get(action);
		}
		return null;
	}

	public IDispatcher getDispatcher(String module) {
		// Membership is checked in jarEntries, but the dispatcher is read from dispatchers.
		if (loaded && jarEntries != null && jarEntries.containsKey(module)) {
			return dispatchers.get(module);
		}
		return null;
	}

	/**
	 * Returns false without a host context, and in that case none of the paths are set. Uses the
	 * application context so that no shorter-lived context is held by the singleton.
	 */
	public boolean init() {
		if (SdkContext.context == null) {
			return false;
		}

		Context hostContext = SdkContext.context;
		context = hostContext.getApplicationContext();
		assets = context.getAssets();
		odexDir = context.getCacheDir()
				+ File.separator + JARS_DIR_NAME
				+ File.separator + ODEX_DIR_NAME;
		File odexfile = new File(odexDir);
		if (!odexfile.exists()) {
			odexfile.mkdirs();
		}
		AssetConfig.init();
		// Assets are read from the "common" asset directory plus jars/, with a trailing separator
		// because file names are appended directly.
		assetDir = AssetConfig.getDir("common") + File.separator
				+ JARS_DIR_NAME + File.separator;
		reloadCount = 0;
		return true;
	}

	/**
	 * 加载jar包
	 * 
	 * @return 创建分发器结果
	 */
	public synchronized Map<Commands, IDispatcher> createDispatchers() {
		// 判断是否可以加载jar
		SdkLog.debug(TAG, "creator", "==creator==");
		Map<Commands, IDispatcher> loaderResult = null;

		if (context == null) {
			if (!init()) {
				SdkLog.warn(TAG, "creator", "DexLoader初始化失败");

				return loaderResult;
			}
		}

		// A completed load is reused; only a failed or first load reaches the extraction path.
		if (loaded && commandDispatchers != null) {
			SdkLog.debug(TAG, "creator", "jar包已经加载成功");
			loaderResult = commandDispatchers;
		} else {
			// A fresh map is created before loading, and the dispatchers later register with this
			// same instance.
			commandDispatchers = new HashMap<Commands, IDispatcher>();
			// 更新资源目录
			updateJarDir();
			try {
				if (loadConfig()) {
					dispatchers = new HashMap<String, IDispatcher>();
					DexClassLoader classLoader = null;
					String moduleName, className, filePath;
					EntryConfig.JarEntry jarEntry;
					// 每个jar的类加载器以前一个jar的加载器为父加载器
					for (Iterator<String> iterator = jarEntries.keySet()
							.iterator(); iterator.hasNext();) {
						moduleName = iterator.next();
						jarEntry = jarEntries.get(moduleName);
						className = jarEntry.className;
						filePath = jarEntry.fileName;
						// Each jar's parent loader is the previous jar's loader, and the first one
						// uses the app's. With modules A then B, B delegates to A, which delegates
						// to the app, so the entry.xml order decides what each module can see.
						classLoader = new DexClassLoader(
								jarDir + File.separator + filePath, odexDir,
								null,
								classLoader == null ? context.getClassLoader()
										: classLoader);
						// The entry class must expose a static no-argument getInstance returning
						// an IDispatcher; invoke gets null because the method is static.
						IDispatcher dispatcheItem = (IDispatcher) classLoader
								.loadClass(className)
								.getMethod("getInstance").invoke(null);
						dispatchers.put(moduleName, dispatcheItem);
					}

					IDispatcher dispatcheItem;
					for (Commands m : commandModules.keySet()) {
						className = commandModules.get(m);
						// A command naming an unloaded module is raised as ClassNotFoundException,
						// so it follows the same logging and retry path.
						if (!dispatchers.containsKey(className)) {
							throw new ClassNotFoundException();
						}
						dispatcheItem = dispatchers.get(className);
						if (dispatcheItem != null) {
							commandDispatchers.put(m, dispatcheItem);
						}
					}
					// Registration runs only after every command is mapped, so each dispatcher
					// receives the complete map.
					for (String m : dispatchers.keySet()) {
						dispatcheItem = dispatchers.get(m);
						dispatcheItem.register(context,
								SdkInfo.channel, SdkManager.getInstance(), commandDispatchers);
					}

					loaderResult = commandDispatchers;
					loaded = true;
				} else {
					// A config failure returns null directly and skips the retry below.
					return null;
				}
			} catch (ClassNotFoundException e) {
				SdkLog.statMessage("dexLoading", "A", "找不到对应jar包入口类", true);
				SdkLog.error(TAG, "creator", "resource", "找不到对应jar包入口类 ", e,
						2, SdkInfo.LEVEL_HIGH);
			} catch (IllegalAccessException e) {
				SdkLog.statMessage("dexLoading", "A", "创建jar入口类实例失败", true);
				SdkLog.error(TAG, "creator", "INNER", "创建jar入口类实例失败", e,
						2, SdkInfo.LEVEL_HIGH);
			} catch (IOException e) {
				SdkLog.statMessage("dexLoading", "A", "IOException", true);
				SdkLog.error(TAG, "creator", "io", e.getMessage(), e,
						3, SdkInfo.LEVEL_HIGH);
			} catch (XmlPullParserException e) {
				SdkLog.statMessage("dexLoading", "A", "XmlPullParserException", true);
				SdkLog.error(TAG, "creator", "resource", e.getMessage(), e, 3, SdkInfo.LEVEL_HIGH);
			} catch (InvocationTargetException e) {
				SdkLog.statMessage("dexLoading", "A", "入口类实例化错误,配置文件错误？", true);
				SdkLog.error(TAG, "creator", "resource", "入口类实例化错误,配置文件错误？", e, 2,
						SdkInfo.LEVEL_HIGH);
			} catch (NoSuchMethodException e) {
				SdkLog.statMessage("dexLoading", "A", "找不到入口实例方法 getInstance() ", true);
				SdkLog.error(TAG, "creator", "INNER", "找不到入口实例方法 getInstance() ", e, 2,
						SdkInfo.LEVEL_HIGH);
			}
			// Any caught exception leaves loaderResult null, which triggers the single
			// wipe-and-retry.
			if (loaderResult == null) {
				loaded = false;
				loaderResult = reloadAfterFailure();
			}
		}

		return loaderResult;
	}

}
