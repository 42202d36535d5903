/*
 * Stand-in for the device's microphone and AMR encoder (Robolectric's MediaRecorder writes no file):
 * the output file gets an AMR-NB header and one 32-byte frame per 20 ms of device time recorded,
 * and at the max duration the info listener hears MEDIA_RECORDER_INFO_MAX_DURATION_REACHED.
 * Registered for the AIR host and the tests in robolectric.properties.
 */
package standin;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {
	@RealObject
	private MediaRecorder recorder;
	private long startTime;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable maxDurationReached = () -> getInfoListener().onInfo(recorder,
			MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);

	@Override
	@Implementation
	protected void start() {
		super.start();
		startTime = SystemClock.uptimeMillis();
		if (getMaxDuration() > 0 && getInfoListener() != null) {
			handler.postDelayed(maxDurationReached, getMaxDuration());
		}
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		handler.removeCallbacks(maxDurationReached);
		byte[] amr = new byte[6 + (int) (SystemClock.uptimeMillis() - startTime) / 20 * 32];
		System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, amr, 0, 6);
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write(amr);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
