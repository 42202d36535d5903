package com.midefen.yaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.adobe.fre.AirHost;
import com.fenberix.video.sdk.FenberixVideoTroops;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainExtensionTest {
	private static final String COMPLETION = "event voicePlayCompletionListener {\"type\":\"playCompletion\"}";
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
		List<String> out = TestSupport.until(host, "initFunction app1 true false", "event", 5000);
		assertEquals("[event videoTroopsRespondListener {\"type\":\"initComplete\",\"storage\":\""
				+ host.activity.getExternalFilesDir("yaya_voice_message").getPath().replace("/", "\\/") + "\"}]", out.toString());
	}

	@After
	public void tearDown() throws Exception {
		host.command("destroyFunction");
		server.stop(0);
	}

	private JSONObject lastEvent(List<String> out, String code) throws Exception {
		String line = out.get(out.size() - 1);
		assertTrue(line, line.startsWith("event " + code + " "));
		return new JSONObject(line.substring(7 + code.length()));
	}

	@Test
	public void recordingMakesAnAmrFileOrDeletesATooShortOne() throws Exception {
		host.command("startRecordFunction 1000 60000");
		host.command("wait 1500");
		JSONObject record = lastEvent(host.command("stopRecordFunction"), "recordOnCompleteListener");
		File amr = new File(record.getString("filePath"));
		assertEquals(host.activity.getExternalFilesDir("yaya_voice_message"), amr.getParentFile());
		assertTrue(amr.getName().endsWith(".amr"));
		assertEquals(amr.length(), record.getInt("voiceDataLength"));
		assertTrue(record.getLong("voiceDuraion") >= 1500 && amr.length() > 2000);

		host.command("startRecordFunction 1000 60000");
		host.command("wait 100");
		record = lastEvent(host.command("stopRecordFunction"), "recordOnCompleteListener");
		assertEquals(0, record.getInt("voiceDataLength"));
		assertFalse(new File(record.getString("filePath")).exists());

		// a recording that can't start (its folder is a file) leaves the next one possible
		File storage = amr.getParentFile();
		amr.delete();
		storage.delete();
		storage.createNewFile();
		host.command("startRecordFunction 1000 60000");
		storage.delete();
		storage.mkdirs();
		host.command("startRecordFunction 1000 60000");
		host.command("wait 1500");
		assertTrue(lastEvent(host.command("stopRecordFunction"), "recordOnCompleteListener").getInt("voiceDataLength") > 0);
	}

	@Test
	public void recordingStopsAtTheMaxDuration() throws Exception {
		JSONObject record = lastEvent(TestSupport.until(host, "startRecordFunction 500 1200", "event recordOnCompleteListener", 1500),
				"recordOnCompleteListener");
		assertTrue(record.getLong("voiceDuraion") >= 1200);
		assertTrue(new File(record.getString("filePath")).exists());
	}

	@Test
	public void playbackCompletesWhenItEndsIsStoppedOrCannotRead() throws Exception {
		assertEquals("[]", host.command("playAudioFunction stubs/data/sample.amr").toString());
		assertEquals("[]", host.command("wait 1500").toString());
		assertEquals("[" + COMPLETION + "]", host.command("wait 800").toString());

		host.command("playAudioFunction stubs/data/sample.amr");
		assertEquals("[" + COMPLETION + "]", host.command("stopAudioFunction").toString());

		assertEquals("[" + COMPLETION + "]", host.command("playAudioFunction " + tmp.getRoot() + "/none.amr").toString());

		// the proximity sensor changes while playing: it plays on, from a player in a valid state
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");
		try {
			ShadowSensorManager sensors = shadowOf((SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE));
			Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
			sensors.addSensor(proximity);
			host.command("playAudioFunction stubs/data/sample.amr");
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 5 }).setTimestamp(1).build());
			assertEquals("[]", host.command("wait 1500").toString());
			assertEquals("[" + COMPLETION + "]", host.command("wait 800").toString());
		} finally {
			System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
		}
	}

	@Test
	public void uploadAnswersTheServersUrlOrAFailure() throws Exception {
		JSONObject answer = lastEvent(TestSupport.until(host, "uploadVoiceMessageFunction stubs/data/sample.amr", "event", 5000),
				"videoTroopsRespondListener");
		assertEquals("onOnlyUploadVoiceMessageResp", answer.getString("type"));
		assertEquals(0, answer.getInt("resultCode"));
		String url = answer.getString("voiceUrl");
		assertTrue(url, url.startsWith("http://127.0.0.1:18765/uploads/"));
		assertEquals(3206, new File(data, url.substring(url.indexOf("/uploads/"))).length());

		server.stop(0);
		answer = lastEvent(TestSupport.until(host, "uploadVoiceMessageFunction stubs/data/sample.amr", "event", 5000),
				"videoTroopsRespondListener");
		assertEquals(-1, answer.getInt("resultCode"));
		assertEquals("", answer.getString("voiceUrl"));
	}

	@Test
	public void destroyStopsRecordingAndPlaybackAndInitWorksAgain() throws Exception {
		host.command("playAudioFunction stubs/data/sample.amr");
		host.command("startRecordFunction 100 60000");
		host.command("wait 300");
		List<String> out = host.command("destroyFunction");
		assertEquals("onComplete", lastEvent(out.subList(0, out.size() - 1), "recordOnCompleteListener").getString("type"));
		assertEquals(COMPLETION, out.get(out.size() - 1));
		assertEquals(null, FenberixVideoTroops.getInstance());

		assertTrue(TestSupport.until(host, "initFunction app1 true false", "event", 5000).get(0).contains("initComplete"));
	}

	@Test
	public void ringingOrOutgoingCallsStopPlaybackHangingUpDoesNot() throws Exception {
		File tenSeconds = tmp.newFile("ten.amr");
		Files.write(tenSeconds.toPath(), new byte[16000]);
		host.command("playAudioFunction " + tenSeconds);
		host.command("phone idle");
		assertEquals("[]", host.command("wait 1000").toString());
		assertEquals("[" + COMPLETION + "]", TestSupport.until(host, "phone ringing", "event", 5000).toString());

		host.command("playAudioFunction " + tenSeconds);
		assertEquals("[" + COMPLETION + "]", TestSupport.until(host, "phone outgoing", "event", 5000).toString());
	}
}
