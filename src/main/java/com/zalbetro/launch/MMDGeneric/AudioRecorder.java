/*
 * Records microphone voice notes into the app's external Audio folder, lists them and plays a
 * tapped one. The recorder and the player each live in one field that is null when idle. Start and
 * Stop are enabled in turn, so only one recording runs at a time. refreshList rebuilds the shared
 * notes list at creation and after each recording, and onPause releases both recorder and player.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.zalbetro.deus.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Voice notes: Start records the microphone into a new "<millis>.3gp" file, Stop ends it; the
 * saved notes are listed, and a tapped one is played back.
 */
public class AudioRecorder extends BaseActivity {
	private static final String AUDIO_FILE_EXT = ".3gp";
	private MediaRecorder recorder = null;
	private MediaPlayer player = null;
	private File folder;
	private final List<String> notes = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private Button btnStart, btnStop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recorder);

		// May be null when external storage is unavailable; refreshList then shows an empty list
		// instead of failing.
		folder = getExternalFilesDir("Audio");
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setEnabled(false);
		btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startRecording();
			}
		});
		btnStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopRecording();
			}
		});

		ListView list = (ListView) findViewById(R.id.list);
		// The adapter wraps the notes list itself, so refreshList changes that list in place and
		// only has to notify the adapter.
		adapter = new ArrayAdapter<String>(this, R.layout.audiodeleterow, R.id.text1, notes);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(new File(folder, notes.get(position)));
			}
		});
		refreshList();

		((Button) findViewById(R.id.imgbtn1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backToToolkit();
			}
		});
	}

	private void startRecording() {
		File file = new File(folder, System.currentTimeMillis() + AUDIO_FILE_EXT);
		recorder = new MediaRecorder();
		// Source, output format, encoder and output file are set in this order, because
		// MediaRecorder requires all of them before prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(file.getAbsolutePath());
		try {
			recorder.prepare();
			recorder.start();
			AudioLog.logString("Recording " + file);
			btnStart.setEnabled(false);
			btnStop.setEnabled(true);
		} catch (IOException e) {
			AudioLog.logString("Recording failed: " + e);
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecording() {
		// Returns when nothing is recording, so onPause can call it at any time.
		if (recorder == null) {
			return;
		}
		recorder.stop();
		recorder.release();
		recorder = null;
		btnStart.setEnabled(true);
		btnStop.setEnabled(false);
		refreshList();
	}

	private void play(File file) {
		// Any playback in progress is released first, so at most one player exists at a time.
		stopPlaying();
		player = new MediaPlayer();
		try {
			player.setDataSource(file.getAbsolutePath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Releases the player as soon as the note finishes, so it does not stay held
					// until the next tap.
					stopPlaying();
				}
			});
			player.prepare();
			player.start();
			AudioLog.logString("Playing " + file);
		} catch (IOException e) {
			AudioLog.logString("Playing failed: " + e);
			stopPlaying();
		}
	}

	private void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void refreshList() {
		notes.clear();
		String[] names = folder == null ? null : folder.list();
		if (names != null) {
			// Names are millisecond counts, so names with the same number of digits sort oldest
			// first.
			Arrays.sort(names);
			for (String name : names) {
				// Files without the .3gp ending are left out of the list.
				if (name.endsWith(AUDIO_FILE_EXT)) {
					notes.add(name);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopRecording();
		stopPlaying();
	}

	/** The toolkit closed itself when it opened this screen, so it is opened again. */
	private void backToToolkit() {
		Intent myIntent = new Intent(this, AutoInsuranceToolkit.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back reopens the toolkit instead of the default behaviour, then reports the key as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToToolkit();
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}
}
