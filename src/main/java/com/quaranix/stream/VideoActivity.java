/*
 * Plays one streamed video in a VideoView with a custom control bar: play/pause, reset, stop, step
 * back, step forward and a seek bar. init wires every button and starts two timers whose tasks hop
 * to the UI thread. One timer copies the buffer percentage into the seek bar's secondary progress
 * every three seconds. The other refreshes the duration, the time labels and the playback progress
 * every second. Buffering percentages from the media player go through a Handler that shows or
 * hides a progress indicator. All handlers share duration, which stays -1 until the player reports
 * it, and current, which records the loaded path so playVideo can resume instead of reloading.
 */
package com.quaranix.stream;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import nso.okms.R;

/**
 * Registers itself as the seek bar listener, but only onStopTrackingTouch acts, seeking once the
 * user lets go of the thumb.
 */
public class VideoActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	private static final String TAG = VideoActivity.class.getName();

	protected VideoView mVideoView;
	/**
	 * Default source; startPlaying replaces it, and playVideo reads it on every call.
	 */
	private String SrcPath = "rtsp://203.0.113.10/ANIMAXVOD/Lunar_Legend_Ep2_4_114.3gp";
	protected FrameLayout videoViewLayout;
	protected SeekBar seekBar;
	private TextView txt_percent, txt_time_current, txt_time_duration;
	protected ProgressBar mProgressBar;
	/**
	 * Milliseconds taken from the VideoView; -1 means unknown, and seeks are skipped while it is
	 * -1 or 0.
	 */
	protected int duration;
	/**
	 * Path last handed to the VideoView; null forces playVideo to set the URI again.
	 */
	protected String current;
	private LinearLayout controlsLinearLayout;
	private ImageView loadingScreenImageView;
	protected ImageButton mPlay, mReset, mStop, mPrevious, mNext;
	private Drawable playDrawable, pauseDrawable;
	protected boolean isIntroVideo, _doesNextActivityStarted;
	private Timer timer, seekBarTimer;
	private TimerTask timerTask, seekbarTimerTask;
	/**
	 * Set once the player is prepared; until then onTouchEvent does not consume touches.
	 */
	private boolean isPrefetched;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.my_stream_video);
		init();
	}

	private void init() {
		try {
			mVideoView = (VideoView) findViewById(R.id.video_view);
			txt_percent = (TextView) findViewById(R.id.txt_percent);
			txt_time_current = (TextView) findViewById(R.id.txt_time_current);
			txt_time_duration = (TextView) findViewById(R.id.txt_time_duration);

			duration = -1;
			mProgressBar = (ProgressBar) findViewById(R.id.progressbar_video);
			controlsLinearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
			videoViewLayout = (FrameLayout) findViewById(R.id.videoframelayout);
			mProgressBar.setVisibility(View.VISIBLE);
			controlsLinearLayout.setAnimation(AnimationUtils.loadAnimation(VideoActivity.this, R.anim.alpha));

			mPlay = (ImageButton) findViewById(R.id.play);
			mReset = (ImageButton) findViewById(R.id.reset);
			mStop = (ImageButton) findViewById(R.id.stop);
			mPrevious = (ImageButton) findViewById(R.id.previous);
			mNext = (ImageButton) findViewById(R.id.next);

			playDrawable = getResources().getDrawable(R.drawable.icon_play_stream);
			pauseDrawable = getResources().getDrawable(R.drawable.icon_pause_stream);

			// The play button toggles between the two icons: pause while playing, play while
			// paused.
			mPlay.setImageDrawable(pauseDrawable);
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (Constants.LOG) {
						Log.d("mp.getDuration() : ", mp.getDuration() + "");
					}
					// Preparation is asynchronous, so this callback is the first point where the
					// player is ready.
					isPrefetched = true;
					Log.e(TAG, "onPrepared");

					// Each buffering update is wrapped in a Bundle under the key percent and sent
					// to mHandlerBufferPercent, which updates the indicator views.
					mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent) {
							try {

								Bundle mMessage = new Bundle();
								Message msg = mHandlerBufferPercent.obtainMessage();

								mMessage.putInt("percent", percent);
								
								msg.setData(mMessage);
								mHandlerBufferPercent.sendMessage(msg);

							} catch (Exception ex) {
								Log.e(TAG, ex.toString());
							}
						}
					});

				}
			});

			mPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If playing, pause and show the play icon; otherwise show the pause icon and
					// let playVideo either resume or load.
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								if (mVideoView != null && mVideoView.isPlaying()) {
									mPlay.setImageDrawable(playDrawable);
									mVideoView.pause();
								} else {
									mPlay.setImageDrawable(pauseDrawable);
									playVideo();
								}
							} catch (Exception ex) {
								Log.e(TAG, ex.toString());
							}
						}
					});
				}

			});
			mReset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								// While playing this only rewinds; otherwise clearing current
								// makes playVideo set the URI again, so playback starts from the
								// beginning.
								if (mVideoView != null && mVideoView.isPlaying()) {
									mVideoView.seekTo(0);
								} else {
									current = null;
									playVideo();
								}
							} catch (Exception ex) {
								Log.e(TAG, ex.toString());
							}
						}
					});
				}
			});
			mStop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								if (mVideoView != null) {
									// Clearing current makes the next play reload the URI instead
									// of calling start on the stopped player.
									current = null;
									mVideoView.stopPlayback();
								}
							} catch (Exception ex) {
								Log.e(TAG, ex.toString());
							}
						}
					});
				}
			});

			mPrevious.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {
							// The target is the seek bar's percent applied to duration, minus a
							// tenth of the full length. Example: duration 200000 ms at progress 50
							// seeks to 100000 - 20000 = 80000 ms.
							try {
								// step back by 10% of the total duration
								if (duration != 0 && duration != -1)

									mVideoView.seekTo((int) ((float) duration * seekBar.getProgress() / 100)
											- (mVideoView.getDuration() * 10 / 100));
							} catch (Exception ex) {
								Log.e(TAG, ex.toString());
							}
						}
					});
				}
			});

			mNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					runOnUiThread(new Runnable() {
						public void run() {
							// Same base as the back button but adding the tenth: progress 50 of
							// 200000 ms seeks to 100000 + 20000 = 120000 ms.
							try {
								// step forward by 10% of the total duration
								if (duration != 0 && duration != -1)
									mVideoView.seekTo((int) ((float) duration * seekBar.getProgress() / 100)
											+ (mVideoView.getDuration() * 10 / 100));
							} catch (Exception ex) {
								Log.e(TAG, ex.toString());
							}
						}
					});
				}
			});

			seekBar = (SeekBar) findViewById(R.id.seekBar1);
			seekBar.setOnSeekBarChangeListener(this);

			// timer création
			timer = new Timer();
			// A TimerTask runs on the timer's own thread, so view work is posted with
			// runOnUiThread.
			timerTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							if (mVideoView != null) {
								duration = mVideoView.getDuration();

								int percent = mVideoView.getBufferPercentage();

								Log.e(TAG, "Duration : " + duration + ", Percent : " + percent);

								// Secondary progress stops being updated once it or the buffer
								// reaches 100, and is left alone while duration is still -1.
								if (seekBar.getSecondaryProgress() != 100
										&& percent != 100
										&& duration != -1)
									seekBar.setSecondaryProgress(percent);
							}
						}
					});
				}
			};

			// First run after 3 s, then every 3 s until onDestroy cancels the timer.
			timer.scheduleAtFixedRate(timerTask, 3000, 3000);// ler o progresso 3000

			seekBarTimer = new Timer();
			// Every second: refreshes duration, the time labels and both seek bar layers.
			seekbarTimerTask = new TimerTask() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							if (mVideoView != null) {
								duration = mVideoView.getDuration();

								int percent = mVideoView.getBufferPercentage();

								setProgressText(duration, mVideoView.getCurrentPosition());

								if (mVideoView.getCurrentPosition() != -1 && duration != -1) {
									seekBar.setSecondaryProgress(percent);
									// Progress is a percent of duration: position 30000 ms of
									// 120000 ms gives 25.
									seekBar.setProgress((int) ((float) mVideoView.getCurrentPosition() / duration * 100));
								}
							}
						}
					});
				}
			};

			seekBarTimer.scheduleAtFixedRate(seekbarTimerTask, 1000, 1000);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}

	@Override
	protected void onResume() {
		// Pairs with suspend in onPause: the video is suspended while the activity is in the
		// background and resumed when it returns.
		if (mVideoView != null)
			mVideoView.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mVideoView != null)
			mVideoView.suspend();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The timers' threads would otherwise go on touching this closed screen and its player.
		if (timer != null)
			timer.cancel();
		if (seekBarTimer != null)
			seekBarTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Splits millisecond values into hours, minutes and seconds. Both labels show hours only when
	 * the duration reaches one hour. Example: 3725000 ms gives 01:02:05.
	 */
	protected void setProgressText(int duration, int currentPosition) {
		// Integer division truncates, so partial seconds are dropped: 59999 ms shows as 00:59.
		int durationHour = duration / (3600 * 1000);
		int durationMint = (duration % (3600 * 1000)) / (60 * 1000);
		int durationSec = (duration % (60 * 1000)) / 1000;

		int currentHour = currentPosition / (3600 * 1000);
		int currentMint = (currentPosition % (3600 * 1000)) / (60 * 1000);
		int currentSec = (currentPosition % (60 * 1000)) / 1000;

		if (durationHour > 0) {
			System.out.println(" 1 = "
					+ String.format("%02d:%02d:%02d/%02d:%02d:%02d", currentHour, currentMint, currentSec, durationHour, durationMint,
							durationSec));

			txt_time_current.setText("" + String.format("%02d:%02d:%02d", currentHour, currentMint, currentSec));
			txt_time_duration.setText("" + String.format("%02d:%02d:%02d", durationHour, durationMint, durationSec));

		} else {
			System.out.println(" 1 = "
					+ String.format("%02d:%02d/%02d:%02d", currentMint, currentSec, durationMint, durationSec));

			txt_time_current.setText("" + String.format("%02d:%02d", currentMint, currentSec));
			txt_time_duration.setText("" + String.format("%02d:%02d", durationMint, durationSec));

		}
	}

	/**
	 * Loads SrcPath into the VideoView, or resumes it when it is already the loaded path; a null
	 * or empty path only shows a toast, and any exception stops playback.
	 */
	private void playVideo() {
		try {
			String path = SrcPath;
			if (Constants.LOG) {
				Log.d(TAG, "path: " + path);
			}
			if (path == null || path.length() == 0) {
				Toast.makeText(VideoActivity.this, Constants.UrlEmpty, Toast.LENGTH_LONG).show();
			} else {
				// Same path as last loaded: resume from the current position instead of reopening
				// the stream.
				if (path.equals(current) && mVideoView != null) {
					mVideoView.start();
					mVideoView.requestFocus();
				} else {
					current = path;

					mVideoView.setVideoURI(Uri.parse(path));

					mVideoView.start();
					mVideoView.requestFocus();
					// Read right after setVideoURI this is normally -1, because preparation is
					// asynchronous; the timers replace it later.
					duration = mVideoView.getDuration();

					if (Constants.LOG) {
						Log.d("duration", duration + "");
					}
				}
			}
		} catch (Exception e) {
			if (Constants.LOG) {
				Log.d(TAG, "error: " + e.getMessage(), e);
			}
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}
		}
	}

	/**
	 * Returns non-network paths unchanged; for network URLs it downloads the whole body into a
	 * temp file in 128-byte chunks and returns that file's path, or null if any step throws.
	 */
	private String getDataSource(String path) {
		String tempPath = null;
		try {
			if (!URLUtil.isNetworkUrl(path)) {
				return path;
			} else {
				URL url = new URL(path);
				URLConnection cn = url.openConnection();
				cn.connect();
				InputStream stream = cn.getInputStream();
				if (stream == null)
					throw new RuntimeException("stream is null");
				File temp = File.createTempFile("mediaplayertmp", "dat");
				// The file is deleted when the JVM exits normally.
				temp.deleteOnExit();
				tempPath = temp.getAbsolutePath();
				FileOutputStream out = new FileOutputStream(temp);
				byte buf[] = new byte[128];
				do {
					int numread = stream.read(buf);
					// read returns -1 at end of stream; a count of 0 also ends the copy here.
					if (numread <= 0)
						break;
					out.write(buf, 0, numread);
				} while (true);
				try {
					stream.close();
				} catch (IOException ex) {
					if (Constants.LOG) {
						Log.e(TAG, "error: " + ex.getMessage(), ex);
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return tempPath;
	}

	private boolean isTouchedOnceAgain = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches get the default handling only after preparation; before that they are reported
		// as not consumed.
		isTouchedOnceAgain = true;
		if (isPrefetched)
			return super.onTouchEvent(event);
		else
			return false;
	}

	/**
	 * Shows or hides the seek bar, the control row and the play, reset and stop buttons; previous
	 * and next keep their visibility.
	 */
	private void setVisibilityOfControls(int visibility) {
		seekBar.setVisibility(visibility);
		controlsLinearLayout.setVisibility(visibility);
		mPlay.setVisibility(visibility);
		mReset.setVisibility(visibility);
		mStop.setVisibility(visibility);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only on release, not on every progress change: progress 40 with a duration of
		// 90000 ms goes to 36000 ms.
		int progress = seekBar.getProgress();
		if (duration != 0 && duration != -1) {
			if (Constants.LOG) {
				Log.d("onStopTrackingTouch : Seeking to :", (int) ((float) duration * progress / 100f) + "");
			}
			mVideoView.seekTo((int) ((float) duration * progress / 100f));
			Log.e(TAG, "onStopTrackingTouch  : " + (int) ((float) duration * progress / 100f));
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and may touch views.
	 */
	public Handler mHandlerBufferPercent = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cast assumes an Integer under percent, which the buffering listener always puts
			// in the bundle.
			int percent = (Integer) msg.getData().get("percent");
			Log.e(TAG, "mHandlerBufferPercent : " + percent);

			// At 100 or more the text is updated but the indicator ends hidden; below 100 it stays
			// visible with the percent.
			if (percent >= 100) {
				mProgressBar.setVisibility(View.VISIBLE);

				txt_percent.setVisibility(View.VISIBLE);
				txt_percent.setText("Buffering: " + percent + "%");

				mProgressBar.setVisibility(View.GONE);
				txt_percent.setVisibility(View.GONE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
				txt_percent.setVisibility(View.VISIBLE);
				txt_percent.setText("Buffering: " + percent + "%");
			}
		}
	};
	
	protected void startPlaying(String URL) {
		// The source is set before posting, so the posted playVideo reads the new path; playback
		// runs through runOnUiThread because the VideoView is driven from the UI thread.
		SrcPath = URL;
		runOnUiThread(new Runnable() {
			public void run() {
				playVideo();
			}
		});
	}
	
	/**
	 * Toggles the controls, taking the control row's visibility as the current state; any
	 * exception is ignored.
	 */
	public void onMenu(View v){
		try {
			if (controlsLinearLayout.getVisibility() == View.GONE) {
				setVisibilityOfControls(View.VISIBLE);
			} else {
				setVisibilityOfControls(View.GONE);
			}
		} catch (Exception ex) {
		}
	}
}
