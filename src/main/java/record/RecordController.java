/*
 * Records microphone audio as AAC into one chosen file under "records" in the app's files folder,
 * and plays that file back. Recording and playback exclude each other: the recorder is non-null
 * only while recording and the player only while playing back, and each start refuses while either
 * is set. setFileName must come before recording. The listener hears the start and stop of both,
 * and release stops whatever runs and drops the listener and the root view.
 */
package record;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import utils.Logger;

/**
 * Records the user saying the current word to &lt;files&gt;/records/&lt;name&gt; and plays it back
 * (contrast). A label shows over the root view while recording.
 */
public class RecordController {

	public interface RecorderListener {
		void onContrastStart(String file);
		void onContrastStop(String file);

		void onRecordStart(String file);
		void onRecordStop(String file);
	}

	private final Context context;
	private final File dir;
	private File file;
	private RecorderListener listener;
	private ViewGroup rootView;
	private TextView label;
	private MediaRecorder recorder;
	private FileOutputStream output;
	private MediaPlayer player;

	public RecordController(Context context) {
		this.context = context;
		dir = new File(context.getFilesDir(), "records");
	}

	public void setListener(RecorderListener listener) {
		this.listener = listener;
	}

	public void setRootView(ViewGroup rootView) {
		this.rootView = rootView;
	}

	public void init() {
		dir.mkdirs();
	}

	public void setFileName(String name) {
		// Only names the target. An earlier recording with the same name is overwritten by the
		// next startRecording.
		file = new File(dir, name);
	}

	public boolean hasRecord() {
		return file != null && file.exists();
	}

	public boolean isRecording() {
		return recorder != null;
	}

	public boolean isContrasting() {
		return player != null;
	}

	public boolean canRecord() {
		return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	public void startRecording() {
		// Refuses without a file name, while busy, or without RECORD_AUDIO granted. The listener
		// is not told in these cases.
		if (file == null || isRecording() || isContrasting() || !canRecord()) {
			return;
		}
		// Makes sure the folder exists even when init was not called.
		dir.mkdirs();
		recorder = new MediaRecorder();
		try {
			output = new FileOutputStream(file);
			// MediaRecorder needs this order: source, then format, then encoder and output, then
			// prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(output.getFD());
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			Logger.warn("Recording failed: " + e);
			// Releases the recorder and closes the stream, then deletes the partial file so
			// hasRecord stays false.
			closeRecorder();
			file.delete();
			return;
		}
		// The label exists only when a root view was set. It is centred in the root, with its
		// elevation turned from 8 dp into pixels, for example 22 px at density 2.75.
		if (rootView != null) {
			label = new TextView(context);
			label.setText(R.string.card_recording);
			label.setBackgroundColor(0xCCD32F2F);
			label.setTextColor(0xFFFFFFFF);
			// Above the card's raised buttons.
			label.setElevation(8 * context.getResources().getDisplayMetrics().density);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootView.addView(label, params);
		}
		if (listener != null) {
			listener.onRecordStart(file.getName());
		}
	}

	public void stopRecording() {
		if (!isRecording()) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// Stopped before any sound was taken: nothing was recorded.
			file.delete();
		}
		// Runs whether or not stop threw, so isRecording turns false in both cases.
		closeRecorder();
		if (label != null) {
			rootView.removeView(label);
			label = null;
		}
		if (listener != null) {
			// The listener hears the stop even when the file was deleted; hasRecord tells the two
			// cases apart.
			listener.onRecordStop(file.getName());
		}
	}

	private void closeRecorder() {
		// The recorder is released before the stream it wrote to is closed, and an error while
		// closing is ignored.
		recorder.release();
		recorder = null;
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException ignored) {
		}
		output = null;
	}

	/** Plays the recording back. */
	public void startContrast() {
		if (!hasRecord() || isRecording() || isContrasting()) {
			return;
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(file.getPath());
			// On completion stopContrast releases the player and notifies the listener, so
			// isContrasting turns false without a call.
			player.setOnCompletionListener(mp -> stopContrast());
			player.prepare();
			player.start();
		} catch (IOException | RuntimeException e) {
			Logger.warn("Playback failed: " + e);
			// A failed start releases the player at once, so isContrasting stays false and no
			// start is reported.
			player.release();
			player = null;
			return;
		}
		if (listener != null) {
			listener.onContrastStart(file.getName());
		}
	}

	public void stopContrast() {
		if (isContrasting()) {
			player.release();
			player = null;
			if (listener != null) {
				listener.onContrastStop(file.getName());
			}
		}
	}

	public void deleteRecords() {
		// Deletes every file in the records folder, not only the current one. The folder itself
		// stays.
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	public void release() {
		// Each stop does nothing when idle. stopRecording removes the label before the root view
		// is dropped.
		stopRecording();
		stopContrast();
		listener = null;
		rootView = null;
	}
}
