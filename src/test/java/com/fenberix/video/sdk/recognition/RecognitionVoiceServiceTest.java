package com.fenberix.video.sdk.recognition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenberix.video.sdk.FenberixVideoTroops;
import com.fenberix.video.sdk.VideoTroopsRespondListener;
import com.fenberix.video.sdk.interfaces.config.ConfigManager;
import com.fenberix.video.sdk.recognition.record.RecordFileUtil;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class RecognitionVoiceServiceTest {
	private final List<String> texts = new ArrayList<String>();
	private FenberixVideoTroops troops;
	private RecognitionVoiceService service;

	@Before
	public void setUp() {
		// the microphone: 80 bytes of PCM every 5 ms
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return 0;
				}
				Arrays.fill(audioData, offsetInBytes, offsetInBytes + 80, (byte) 7);
				return 80;
			}
		});
		VideoTroopsRespondListener listener = (VideoTroopsRespondListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { VideoTroopsRespondListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("onBdMineTxtMsg")) {
						texts.add((String) args[0]);
					}
					return null;
				});
		Application app = RuntimeEnvironment.getApplication();
		troops = FenberixVideoTroops.getInstance(app, "app1", listener, true, false);
		service = troops.getRecognitionVoiceService();
	}

	@After
	public void tearDown() {
		troops.onDestroy();
	}

	private File pcm() {
		return new File(ConfigManager.getInstance().getRecordDir(), RecordFileUtil.BD_RECORD_FILENAME);
	}

	@Test
	public void recordsMicrophonePcmUntilStoppedOrThirtySeconds() throws Exception {
		service.startRecordThread();
		Thread.sleep(300);
		service.stopRecordThread();
		assertEquals(pcm().getPath(), service.getVoicePath());
		byte[] recorded = Files.readAllBytes(pcm().toPath());
		assertTrue(recorded.length >= 80 * 10 && recorded.length % 80 == 0);
		byte[] sevens = new byte[recorded.length];
		Arrays.fill(sevens, (byte) 7);
		assertArrayEquals(sevens, recorded);

		RecognitionVoiceService timed = new RecognitionVoiceService(RuntimeEnvironment.getApplication(), troops);
		timed.startRecordThread();
		Thread.sleep(29000);
		assertNull(timed.getVoicePath());
		Thread.sleep(2000);
		assertEquals(pcm().getPath(), timed.getVoicePath());
		long length = pcm().length();
		Thread.sleep(100);
		assertEquals(length, pcm().length());
	}

	@Test
	public void statusesStopTheRecordingHandOnTheTextAndResetOnError() throws Exception {
		ClientVoiceStatusChangeListener recognizer = service.getStatusListener();
		service.startRecordThread();
		recognizer.onClientStatusChange(0, null);
		assertTrue(service.startTime > 0);
		recognizer.onClientStatusChange(2, null);
		assertNull(service.getVoicePath());
		recognizer.onClientStatusChange(4, null);
		assertTrue(service.endTime >= service.startTime);
		assertEquals(pcm().getPath(), service.getVoicePath());

		recognizer.onClientStatusChange(5, Arrays.asList("你好", "你号"));
		recognizer.onClientStatusChange(5, new ArrayList<String>());
		assertEquals(Arrays.asList("你好"), texts);

		recognizer.onClientStatusChange(61440, null);
		assertEquals(0L, service.startTime);

		recognizer.onError(4, 0x40001);
		assertNotSame(service, troops.getRecognitionVoiceService());
	}
}
