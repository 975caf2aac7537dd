/*
 * Runs a camera preview that decodes barcodes and turns the scanned text into navigation to a
 * travel-plan screen. onResume either opens the camera at once, when the preview surface already
 * exists, or waits for surfaceCreated. Both paths go through initCamera, which builds the
 * CaptureActivityHandler only after the driver opens. Decoded results come back through
 * handleDecode, which beeps and vibrates, then either starts a detail activity and finishes or
 * asks the handler to restart preview and decoding. onPause stops the handler and closes the
 * driver, so every resume rebuilds both.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.widget.Toast;

import com.ab.b.a_2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.base.BaseActivity;

import java.io.IOException;
import java.util.Vector;

/**
 * Scans a QR code and opens the travel plan it refers to.
 */
public class MipcaActivityCapture extends BaseActivity implements Callback {

	private CaptureActivityHandler captureHandler;

	private ViewfinderView viewfinderView;

	/**
	 * Tracks whether the preview surface currently exists: surfaceCreated sets it,
	 * surfaceDestroyed clears it, and onResume reads it to choose between initialising the camera
	 * now and waiting for the callback.
	 */
	private boolean hasSurface;

	/**
	 * onResume resets this and characterSet to null and nothing here assigns another value, so
	 * every handler is built with null formats and a null character set.
	 */
	private Vector<BarcodeFormat> decodeFormats;

	private String characterSet;

	private InactivityTimer inactivityTimer;

	private MediaPlayer mediaPlayer;

	/**
	 * True only when the ringer was in normal mode at the last onResume.
	 */
	private boolean playBeep;

	private boolean vibrate;
	
	
	/** Called when the activity is first created. */
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_capture);
	    
	    // initial the camera
	    CameraManager.init(getApplication());
	    
	    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	   
		hasSurface = false; 
		inactivityTimer = new InactivityTimer(this);  
	  }
	  
	  @Override
	  protected void onResume() {
	    super.onResume();
	    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
	    SurfaceHolder surfaceHolder = surfaceView.getHolder();

	    if (hasSurface) {
	      // The activity was paused but not stopped, so the surface still exists. Therefore
	      // surfaceCreated() won't be called, so init the camera here.
	      initCamera(surfaceHolder);
	    } else {
	      // Install the callback and wait for surfaceCreated() to init the camera.
	      surfaceHolder.addCallback(this);
	      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    }

	    decodeFormats = null;
	    characterSet = null;

	    playBeep = true;
	    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
	    // Silent and vibrate ringer modes suppress the beep, while vibration is switched on below
	    // regardless of ringer mode.
	    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
	      playBeep = false;
	    }
	    // The player is built once, because initBeepSound skips when mediaPlayer is already set
	    // and only onDestroy clears it.
	    initBeepSound();

		vibrate = true;
	  }

	  @Override
	  protected void onPause() {
	    super.onPause();
	    if (captureHandler != null) {
	    	// quitSynchronously stops the handler's decoding before the driver closes below;
	    	// clearing the field lets initCamera build a fresh handler on the next resume.
	    	captureHandler.quitSynchronously();
	    	captureHandler = null;
	    }
	   
	    CameraManager.get().closeDriver();
	  }
	  
	  @Override
	  protected void onDestroy() {
	    inactivityTimer.shutdown();
	    if (mediaPlayer != null) {
	      mediaPlayer.release();
	      mediaPlayer = null;
	    }
	    super.onDestroy();
	  }
  
	  public void handleDecode(Result result,Bitmap barcode) {
		    inactivityTimer.onActivity();
		    playBeepAndVibrate();
		    String resultString = result.getText();
		    if (resultString.equals("")) {
		      Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		      if (captureHandler != null)
		      captureHandler.restartPreviewAndDecode();
		    }else {
		      // Splits on "routeId=" and needs exactly two parts, so the marker must occur once
		      // with text after it; for example "x?routeId=42&isGuide=1" gives "42&isGuide=1",
		      // while text without the marker gives one part and shows the alert.
		      String[] routeParts = resultString.split("routeId=");
				if (routeParts.length == 2){
					// Only the text before the first "&" becomes the guide routeId, so
					// "42&isGuide=1" sends "42"; the other branch passes the whole remainder,
					// including any later parameters.
					if (routeParts[1].contains("isGuide")){
						Intent resultIntent = new Intent(this, GuideTravelPlanDetailActivity.class);
						String[] route = routeParts[1].split("&");
						resultIntent.putExtra("routeId", route[0]);
						startActivity(resultIntent);
						finish();
					}else{
						Intent resultIntent = new Intent(this, TravelPlanDetailActivity.class);
						resultIntent.putExtra("routeId", routeParts[1]);
						startActivity(resultIntent);
						finish();
					}
				}else{
					// Both dialog callbacks restart preview and decoding, so scanning resumes
					// however the dialog closes; the null checks cover a handler already cleared
					// by onPause.
					ConfirmDialog.showAlertDialog(this,R.drawable.ic_alert,"提示","识别失败,请扫描“手机查看”中的二维码！",new a_2.a_3() {
						@Override
						public void b() {
							if (captureHandler!=null)
							captureHandler.restartPreviewAndDecode();
						}
						@Override
						public void a() {
							if (captureHandler!=null)
							captureHandler.restartPreviewAndDecode();
						}
					});
				}
		    }
	  }

	 
	  /**
	   * If opening the driver throws an IOException or RuntimeException, the method returns
	   * without creating a handler, so no decoding starts; the null check keeps the existing
	   * handler when it is called again.
	   */
	  private void initCamera(SurfaceHolder surfaceHolder) {
	    try {
	      CameraManager.get().openDriver(surfaceHolder);
	    } catch (IOException ioe) {
	      return;
	    } catch (RuntimeException e) {
	      return;
	    }
	    if (captureHandler == null) {
	    	captureHandler = new CaptureActivityHandler(MipcaActivityCapture.this, decodeFormats, characterSet);
	    }
	  }
	
	  @Override
	  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	  }

	  @Override
	  public void surfaceCreated(SurfaceHolder holder) {
	    if (!hasSurface) {
	      hasSurface = true;
	      initCamera(holder);
	    }

	  }

	  @Override
	  public void surfaceDestroyed(SurfaceHolder holder) {
	    // Cleared so the next onResume registers the callback and waits for a new surface instead
	    // of opening the camera on a dead one.
	    hasSurface = false;

	  }


	  public ViewfinderView getViewfinderView() {
		  return viewfinderView;
	  }

	  /**
	   * Returns null after onPause, or when the camera failed to open in initCamera.
	   */
	  public Handler getHandler() {
		  return captureHandler;
	  }

	  public void drawViewfinder() {
		  viewfinderView.drawViewfinder();

	  }


	  /**
	   * Does nothing when beeping is off or a player already exists; on an IOException the player
	   * is dropped, and playBeepAndVibrate then skips the sound.
	   */
	  private void initBeepSound() {
	    if (playBeep && mediaPlayer == null) {
	      // Play the beep on the music stream.
	      setVolumeControlStream(AudioManager.STREAM_MUSIC);
	      mediaPlayer = new MediaPlayer();
	      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	      mediaPlayer.setOnCompletionListener(beepListener);

		  AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
	      try {
	        mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
	        file.close();
	        mediaPlayer.setVolume(0.10f, 0.10f);
	        mediaPlayer.prepare();
	      } catch (IOException e) {
			  mediaPlayer = null;
	      }
	    }
	  }

		private void playBeepAndVibrate() {
	    if (playBeep && mediaPlayer != null) {
	      mediaPlayer.start();
	    }
	    if (vibrate) {
	      Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	      // Vibrates for 200 milliseconds on each decoded result.
	      vibrator.vibrate(200);
	    }
	  }

	  private final OnCompletionListener beepListener = new OnCompletionListener() {
		  @Override
		  public void onCompletion(MediaPlayer mediaPlayer) {
			  // Rewinds after each beep so the next start plays the sound from the beginning.
			  mediaPlayer.seekTo(0);
		  }
	  };

}
