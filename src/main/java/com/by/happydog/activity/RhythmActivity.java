/*
 * Lets the user pick one of ten songs and one of five tones, then drives a remote player by
 * broadcasting short byte commands on "com.by.ble.action.write" and reacting to replies on
 * "com.by.ble.action.read.success". A song button parses that song's comma-separated notes from
 * the game_music string array into noteSequence. showPopup then opens a panel with tone and
 * play/stop buttons and sends the first note. Each reply whose second byte is 0xBB advances
 * noteIndex cyclically and sends the next note, while 0xCC resets the play state. onResume
 * registers the reply receiver and onPause removes it, so replies are handled only between those
 * two calls.
 */
package com.by.happydog.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.by.happydog.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class RhythmActivity extends AppCompatActivity implements View.OnClickListener {

	@BindView(R.id.img_return_game)
	ImageView imgReturnGame;
	@BindView(R.id.btn_game_1)
	Button btnGame1;
	@BindView(R.id.btn_game_2)
	Button btnGame2;
	@BindView(R.id.btn_game_3)
	Button btnGame3;
	@BindView(R.id.btn_game_4)
	Button btnGame4;
	@BindView(R.id.btn_game_5)
	Button btnGame5;
	@BindView(R.id.btn_game_6)
	Button btnGame6;
	@BindView(R.id.btn_game_7)
	Button btnGame7;
	@BindView(R.id.btn_game_8)
	Button btnGame8;
	@BindView(R.id.btn_game_9)
	Button btnGame9;
	@BindView(R.id.btn_game_10)
	Button btnGame10;

	/**
	 * Tone id placed in the second byte of every note packet; it starts at 1 to match btn_tone_1,
	 * and each tone button overwrites it together with toneParam.
	 */
	private byte toneId = 1;
	/**
	 * Sent as the third byte of the start packet and set to the string-array index each song
	 * button loads, e.g. btn_game_2 loads entry 6 and stores 6.
	 */
	private byte songIndex = 1;
	/**
	 * Second byte of the start packet; tone buttons 1 to 5 set it to 8 through 12, so the default
	 * 8 pairs with toneId 1.
	 */
	private byte toneParam = 8;
	/**
	 * Converts the popup's 370 dp width into pixels.
	 */
	private float density;
	/**
	 * Tone highlighted when showPopup rebuilds the panel, so a tone choice survives closing and
	 * reopening it.
	 */
	private int selectedTone = 1;
	/**
	 * Play/stop button of the current popup; null until the first popup, which is why selectTone
	 * and the receiver check it.
	 */
	private Button showButton;
	private Button pianoButton;
	private Button musicBoxButton;
	private Button organButton;
	private Button guitarButton;
	private Button stringButton;
	/**
	 * Notes of the loaded song in play order; replaced by each parseNotes call.
	 */
	private ArrayList<Integer> noteSequence;
	/**
	 * Chooses which packet btn_show sends; it is set by a start click and cleared by a stop click,
	 * a tone change, a new popup or a 0xCC reply.
	 */
	private boolean playing;
	/**
	 * Position of the note last sent; reset to 0 by showPopup and advanced by each 0xBB reply.
	 */
	private int noteIndex;
	/**
	 * Registered in onResume and nulled in onPause, so each registration is unregistered once.
	 */
	private BroadcastReceiver bleReadReceiver;
	private PopupWindow popupWindow;
	private String[] songNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		ButterKnife.bind(this);
		density = getResources().getDisplayMetrics().density;
		songNames = getResources().getStringArray(R.array.game_music);
	}

	/**
	 * Loads entry n of songNames into noteSequence; with an empty array, noteSequence keeps its
	 * previous value.
	 */
	private void selectSong(int n) {
		if (songNames.length > 0) {
			parseNotes(songNames[n]);
		}
	}

	/**
	 * Handles the ten song buttons and the return image bound here. Through
	 * setOnClickListener(this) in showPopup, it also handles the popup's return, play/stop, hand
	 * and tone buttons, dispatching on view id.
	 */
	@OnClick({R.id.btn_game_1, R.id.btn_game_2, R.id.btn_game_3, R.id.btn_game_4,
			R.id.btn_game_5, R.id.btn_game_6, R.id.img_return_game,
			R.id.btn_game_7, R.id.btn_game_8, R.id.btn_game_9, R.id.btn_game_10})

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Each song case resets all song backgrounds and highlights the pressed button. It
			// loads that song's notes before showPopup sends the first one, then records the index
			// for the start packet. The button order does not follow the array order.
			case R.id.btn_game_1:
				resetSongButtons();
				btnGame1.setBackgroundResource(R.mipmap.music_btn_xiao_click);
				selectSong(0);
				showPopup();
				songIndex = 0;
				break;
			case R.id.btn_game_2:
				resetSongButtons();
				selectSong(6);
				btnGame2.setBackgroundResource(R.mipmap.music_btn_sheng_click);
				showPopup();
				songIndex = 6;
				break;
			case R.id.btn_game_3:
				resetSongButtons();
				selectSong(1);
				btnGame3.setBackgroundResource(R.mipmap.music_btn_yang_click);
				showPopup();
				songIndex = 1;
				break;
			case R.id.btn_game_4:
				resetSongButtons();
				selectSong(8);
				btnGame4.setBackgroundResource(R.mipmap.music_btn_fen_click);
				showPopup();
				songIndex = 8;
				break;
			case R.id.btn_game_5:
				resetSongButtons();
				selectSong(2);
				btnGame5.setBackgroundResource(R.mipmap.music_btn_ling_click);
				showPopup();
				songIndex = 2;
				break;
			case R.id.btn_game_6:
				resetSongButtons();
				selectSong(9);
				btnGame6.setBackgroundResource(R.mipmap.music_btn_huan_click);
				showPopup();
				songIndex = 9;
				break;
			case R.id.btn_game_7:
				resetSongButtons();
				selectSong(3);
				btnGame7.setBackgroundResource(R.mipmap.music_btn_shang_click);
				showPopup();
				songIndex = 3;
				break;
			case R.id.btn_game_8:
				resetSongButtons();
				selectSong(7);
				btnGame8.setBackgroundResource(R.mipmap.music_btn_liang_click);
				showPopup();
				songIndex = 7;
				break;
			case R.id.btn_game_9:
				resetSongButtons();
				selectSong(4);
				btnGame9.setBackgroundResource(R.mipmap.music_btn_ma_click);
				showPopup();
				songIndex = 4;
				break;
			case R.id.btn_game_10:
				resetSongButtons();
				selectSong(5);
				btnGame10.setBackgroundResource(R.mipmap.music_btn_lao_click);
				showPopup();
				songIndex = 5;
				break;

			// The popup's return restores the song backgrounds and closes the panel but keeps the
			// activity open.
			case R.id.btn_return:
				resetSongButtons();
				popupWindow.dismiss();
				break;

			// Closes any open panel along with the activity.
			case R.id.img_return_game:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				finish();
				break;

			// Each tone case sets the note-packet id and the start parameter and broadcasts a
			// two-byte tone command. selectTone then moves the highlight and resends the song's
			// first note; e.g. btn_tone_2 gives toneId 2 and toneParam 9 and sends {0x06, 16}.
			case R.id.btn_tone_1:
				toneId = 1;
				toneParam = 8;
				sendTone(15);
				selectTone(1);
				break;
			case R.id.btn_tone_2:
				toneId = 2;
				toneParam = 9;
				sendTone(16);
				selectTone(2);
				break;
			case R.id.btn_tone_3:
				toneId = 3;
				toneParam = 10;
				sendTone(17);
				selectTone(3);
				break;
			case R.id.btn_tone_4:
				toneId = 4;
				toneParam = 11;
				sendTone(18);
				selectTone(4);
				break;
			case R.id.btn_tone_5:
				toneId = 5;
				toneParam = 12;

				sendTone(19);
				selectTone(5);
				break;
			// When playing, sends a two-byte stop packet. Otherwise it sends {0x06, toneParam,
			// songIndex}, e.g. tone 2 with the third song button gives {6, 9, 1}.
			case R.id.btn_show:
				if (playing) {
					byte[] param2 = new byte[]{0x06, 0x16};
					Intent it2 = new Intent("com.by.ble.action.write");
					it2.putExtra("text", param2);
					sendBroadcast(it2);
					playing = false;
					showButton.setBackgroundResource(R.drawable.btn_game_show);
				} else {
					playing = true;
					Intent it2 = new Intent("com.by.ble.action.write");
					byte[] param = new byte[3];
					param[0] = 0x06;
					param[1] = toneParam;
					param[2] = songIndex;
					it2.putExtra("text", param);
					sendBroadcast(it2);
					showButton.setBackgroundResource(R.drawable.btn_game_stop);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Resets all five tone backgrounds, clears the play state, highlights the chosen button and
	 * queues a packet with the first note. It needs showPopup to have set the tone button fields
	 * and a song to be loaded.
	 */
	private void selectTone(int tone) {
		selectedTone = tone;
		pianoButton.setBackgroundResource(R.drawable.btn_game_piano);
		musicBoxButton.setBackgroundResource(R.drawable.btn_game_box);
		organButton.setBackgroundResource(R.drawable.btn_game_electronic_organ);
		guitarButton.setBackgroundResource(R.drawable.btn_game_guitar);
		stringButton.setBackgroundResource(R.drawable.btn_game_string);
		playing = false;
		if (showButton != null){
			showButton.setBackgroundResource(R.drawable.btn_game_show);
		}

		switch (tone) {
			case 1:
				pianoButton.setBackgroundResource(R.mipmap.music_btn_piano_click);
				break;
			case 2:
				musicBoxButton.setBackgroundResource(R.mipmap.music_btn_music_box_click);
				break;
			case 3:
				organButton.setBackgroundResource(R.mipmap.music_btn_electronic_organ_click);
				break;
			case 4:
				guitarButton.setBackgroundResource(R.mipmap.music_btn_cuitar_click);
				break;
			case 5:
				stringButton.setBackgroundResource(R.mipmap.music_btn_string_click);
				break;
			default:
				break;
		}

		byte note = noteSequence.get(0).byteValue();
		byte[] param = new byte[]{0x06, toneId, note};
		final Intent intent = new Intent("com.by.ble.action.write");
		intent.putExtra("text", param);
		// Posted 20 ms later on the UI thread, so this write follows the tone command onClick has
		// just broadcast.
		pianoButton.postDelayed(() -> sendBroadcast(intent), 20);
	}

	/**
	 * Restores the unpressed background of all ten song buttons, before a new highlight or when
	 * the popup's return is pressed.
	 */
	private void resetSongButtons() {
		btnGame1.setBackgroundResource(R.drawable.btn_game_xingxing);
		btnGame2.setBackgroundResource(R.drawable.btn_game_birthday);
		btnGame3.setBackgroundResource(R.drawable.btn_game_yang);
		btnGame4.setBackgroundResource(R.drawable.btn_game_fen);
		btnGame5.setBackgroundResource(R.drawable.btn_game_ling);
		btnGame6.setBackgroundResource(R.drawable.btn_game_huan);
		btnGame7.setBackgroundResource(R.drawable.btn_game_shang);
		btnGame8.setBackgroundResource(R.drawable.btn_game_liang);
		btnGame9.setBackgroundResource(R.drawable.btn_game_ma);
		btnGame10.setBackgroundResource(R.drawable.btn_game_lao);
	}


	private void sendTone(int id) {
		// The int id is cast to a byte, so only its low 8 bits are sent.
		byte[] param = new byte[]{0x06, (byte) id};
		Intent it2 = new Intent("com.by.ble.action.write");
		it2.putExtra("text", param);
		sendBroadcast(it2);
	}

	/**
	 * 将text传过来的音乐顺序 转化
	 *
	 * @param text
	 */
	public void parseNotes(String text) {
		// Splits on commas and parses each token as a decimal integer, e.g. "1,3,5" gives [1, 3,
		// 5]. StringTokenizer skips empty tokens, but a token with spaces or letters makes
		// Integer.valueOf throw, leaving the notes parsed so far.
		StringTokenizer st = new StringTokenizer(text, ",");
		noteSequence = new ArrayList<Integer>();
		while (st.hasMoreElements()) {
			Integer note = Integer.valueOf(st.nextToken());
			noteSequence.add(note);
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume; nulling the field stops a second unregister,
		// which Android rejects with IllegalArgumentException.
		if (bleReadReceiver != null) {
			unregisterReceiver(bleReadReceiver);
			bleReadReceiver = null;
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Each time the activity stops, it broadcasts a two-byte command and clears the
		// keep-screen-on flag that showPopup sets.
		byte[] param2 = new byte[]{0x06, 0x19};
		Intent it2 = new Intent("com.by.ble.action.write");
		it2.putExtra("text", param2);
		sendBroadcast(it2);
		btnGame1.setKeepScreenOn(false);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On every resume, it sends a two-byte command and registers a fresh reply receiver.
		byte[] param2 = new byte[]{0x06, 0x17};
		Intent it2 = new Intent("com.by.ble.action.write");
		it2.putExtra("text", param2);
		sendBroadcast(it2);
		bleReadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switch (intent.getAction()) {
					case "com.by.ble.action.read.success":
						byte[] data = intent.getByteArrayExtra("read");
						// Bytes are masked with 0xFF before hex formatting, so data[1] = (byte)
						// 0xBB, which is -69, gives "bb" rather than "ffffffbb". Replies whose
						// first byte isn't 0x06 are ignored.
						String cmd = Integer.toHexString(data[0] & 0x00FF);
						if (cmd.equals("6")) {
							cmd = Integer.toHexString(data[1] & 0x00FF);
						} else {
							break;
						}

						if (cmd.equals("bb")) {
							// Advances and wraps; e.g. with 3 notes and noteIndex 2 it becomes 3,
							// wraps to 0, and note 0 is sent with the current toneId.
							if (noteSequence != null && noteSequence.size() > 0) {
								noteIndex++;
								if (noteIndex >= noteSequence.size()) {
									noteIndex = 0;
								}
								byte note = noteSequence.get(noteIndex).byteValue();
								byte[] param = new byte[]{0x06, toneId, note};
								Intent it = new Intent("com.by.ble.action.write");
								it.putExtra("text", param);
								sendBroadcast(it);
							}
						}
						// Playback is treated as ended, so the next btn_show click sends a start
						// packet.
						if (cmd.equals("cc")) {
							playing = false;
							if (showButton != null){
								showButton.setBackgroundResource(R.drawable.btn_game_show);
							}
						}
					default:
						break;
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.by.ble.action.read.success");
		registerReceiver(bleReadReceiver, filter);
	}

	/**
	 * Keeps the screen on, clears the play state and sends the first note. It then replaces any
	 * open popup and wires the new panel's buttons to onClick. noteSequence must be non-empty
	 * before this call.
	 */
	private void showPopup() {
		btnGame1.setKeepScreenOn(true);
		playing = false;
		noteIndex = 0;
		byte note = noteSequence.get(noteIndex).byteValue();
		byte[] param = new byte[]{0x06, toneId, note};
		Intent it = new Intent("com.by.ble.action.write");
		it.putExtra("text", param);
		sendBroadcast(it);

		// Each call inflates a fresh layout and rebinds the button fields to it, so only the
		// newest panel is live.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		View view = getLayoutInflater().inflate(R.layout.game_popup, null);
		// Width is 370 dp, e.g. 740 px at density 2.0, at full height. The popup is built
		// focusable, then set non-focusable while still taking inside and outside touches.
		popupWindow = new PopupWindow(view, (int) (370 * density), ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		ImageView hand = (ImageView) view.findViewById(R.id.img_music);
		TranslateAnimation handAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.translate_hand);
		hand.startAnimation(handAnimation);

		showButton = (Button) view.findViewById(R.id.btn_show);
		TextView returnButton = (TextView) view.findViewById(R.id.btn_return);
		hand.setOnClickListener(this);
		showButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);

		pianoButton = (Button) view.findViewById(R.id.btn_tone_1);
		musicBoxButton = (Button) view.findViewById(R.id.btn_tone_2);
		organButton = (Button) view.findViewById(R.id.btn_tone_3);
		guitarButton = (Button) view.findViewById(R.id.btn_tone_4);
		stringButton = (Button) view.findViewById(R.id.btn_tone_5);

		pianoButton.setOnClickListener(this);
		musicBoxButton.setOnClickListener(this);
		organButton.setOnClickListener(this);
		guitarButton.setOnClickListener(this);
		stringButton.setOnClickListener(this);

		// Restores the last tone's highlight on the new panel without resending the tone command.
		switch (selectedTone) {
			case 1:
				pianoButton.setBackgroundResource(R.mipmap.music_btn_piano_click);
				break;
			case 2:
				musicBoxButton.setBackgroundResource(R.mipmap.music_btn_music_box_click);
				break;
			case 3:
				organButton.setBackgroundResource(R.mipmap.music_btn_electronic_organ_click);
				break;
			case 4:
				guitarButton.setBackgroundResource(R.mipmap.music_btn_cuitar_click);
				break;
			case 5:
				stringButton.setBackgroundResource(R.mipmap.music_btn_string_click);
				break;
			default:
				break;
		}
		// Shown at the bottom of btnGame1's window, with x offset by half the screen width.
		popupWindow.showAtLocation(btnGame1, Gravity.BOTTOM, width / 2, 0);
	}
}
