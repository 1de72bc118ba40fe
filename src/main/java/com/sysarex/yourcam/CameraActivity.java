/*
 * Runs a full-screen shooting screen on the legacy android.hardware.Camera API. It has controls
 * for white balance, exposure compensation, focus, scene, effect, flash and zoom, plus single
 * shots, bursts of 2 to 9 and shots driven by stored Fframe lists. resumeCamera opens the selected
 * camera and restores its settings and lists from the STATUS preferences, and pauseCamera saves
 * them and releases the camera; every camera switch goes through that pair. setShootMode and
 * setProgramMode swap the visible button sets. Picture callbacks chain takePicture calls and pass
 * each JPEG to savePhoto, which writes it off the UI thread and requests a media scan.
 */
package com.sysarex.yourcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CameraActivity extends Activity implements OrientationListener {
	
	/**
	 * Name of the private SharedPreferences file that holds the start time, the per-camera
	 * settings, the Fframe lists and the display options.
	 */
	static final public String STATUS = "YourCameraStatus";
	/**
	 * Milliseconds since the epoch from which the 10-day window in resumeCamera is counted. It is
	 * read from preferences, set to the current time when none is stored, and written back by
	 * every pauseCamera.
	 */
	private long longStartdate;
	public static final String greeting = "<font color='yellow'>F</font>"
			+ "<font color='white'>r</font>" + "<font color='red'>e</font>"
			+ "<font color='aqua'>e</font>" + "<font color='yellow'> s</font>"
			+ "<font color='white'>p</font>" + "<font color='lime'>r</font>"
			+ "<font color='yellow'>i</font>" + "<font color='red'>n</font>"
			+ "<font color='aqua'>g</font>" + "<font color='red'> d</font>"
			+ "<font color='yellow'>a</font>" + "<font color='white'>y</font>"
			+ "<font color='lime'>s</font>"
			+ "<font color='white'>!</font>";
	/**
	 * HTML shown in greetingText through Html.fromHtml while modeId is 1.
	 */
	public static final String gift = "<font color='yellow'>10</font>"
			+ " <font color='red'>free</font>"
			+ " <font color='green'>days</font>";
	/**
	 * Set to this activity in onCreate. The inner listeners, dialogs, toasts, broadcasts and
	 * savePhoto all use it, and getContext exposes it statically.
	 */
	private static Context context; 
	private Preview preview;
	private Camera camera;
	private FrameLayout frame;
	
	/**
	 * True between a resumeCamera that opened the camera and the next pauseCamera. pauseCamera
	 * removes the preview and releases the camera only while it is set.
	 */
	private boolean inPreview;
	
	/**
	 * Set just before finish in the back-press dialog, so that the pauseCamera run by onPause
	 * writes default settings instead of the current ones.
	 */
	private boolean isClearExit;
	/**
	 * Set when Camera.open fails and the user confirms the error dialog. onPause then skips
	 * pauseCamera, which would otherwise dereference the null camera.
	 */
	private boolean isErrorExit;
	/**
	 * True when the opened camera reports no flash mode. Flash is then neither shown nor saved,
	 * and the flash icon is never updated.
	 */
	private boolean isNoFlashMode;
	
	private int modeId; // 0-expired, 1-demo for 10 days
	
	/**
	 * Camera id currently in use, always equal to backCameraId or frontCameraId. Many branches
	 * compare it with backCameraId to pick the back or front preference keys and Fframe lists.
	 */
	private int cameraSelectorId;
	/**
	 * Ids found by initCamera; each stays 0 when no camera faces that way.
	 */
	private int backCameraId;
	private int frontCameraId;
	private int numberOfCameras;

	/**
	 * Zoom level remembered across pause and resume; pauseCamera captures it before forcing the
	 * camera's zoom to 0.
	 */
	private int zoomProgress = 0;

	/**
	 * Selected value for the second shutter button. Values 2 to 9 take that many pictures in a
	 * row, and 10 to 13 run stored list 1 to 4 for the current camera.
	 */
	int qtyCounter = 2;
	/**
	 * Pictures still to be taken in the current burst, counted down by jpeg2Callback.
	 */
	int currQtyCounter = 2;
	/**
	 * Flash choice: 0 auto, 1 on, 2 off, as used by the flash button cycle, resumeCamera and
	 * Fframe2Parameters. A stored -1 means fall back to flashInit.
	 */
	private int flashId;
	private int flashInit;
	
	/**
	 * pStatus is the list being edited, 1 to 4, with 0 meaning not editing. fStatus is the 1-based
	 * position of the current Fframe in that list, 0 when the list is empty, and a 0-based index
	 * while jpeg3Callback runs a list. fQty is the size of the list in use.
	 */
	int pStatus = 0;
	int fStatus = 0;
	int fQty = 0;
	
	/**
	 * Four Fframe lists for the back camera and four for the front. resumeCamera rebuilds them
	 * from preference strings and pauseCamera serializes them back.
	 */
	private List <Fframe> p1Back;	
	private List <Fframe> p2Back;
	private List <Fframe> p3Back;
	private List <Fframe> p4Back;

	private List <Fframe> p1Front;	
	private List <Fframe> p2Front;
	private List <Fframe> p3Front;
	private List <Fframe> p4Front;

	private String p1BackStr;
	private String p2BackStr;
	private String p3BackStr;
	private String p4BackStr;
	
	private String p1FrontStr;
	private String p2FrontStr;
	private String p3FrontStr;
	private String p4FrontStr;	

	/**
	 * Snapshot taken before a list is edited or shot, used afterwards to put the camera, the
	 * labels and the zoom bar back.
	 */
	private String beforeProEffectsText;
	private String beforeProScenesText;

	Parameters beforeProParams;
	private int beforeProZoomProgress;
	
	/**
	 * Whether the open camera supports zoom. When false, zoom bar handling and the zoom part of
	 * Fframe2Parameters are skipped.
	 */
	private boolean zoomOn = false;
	/**
	 * Guards the shutter buttons. It is cleared when a capture starts and set again only by the
	 * last callback of that capture, so a second tap cannot start an overlapping takePicture.
	 */
	private boolean releaseShootButton = true;
	/**
	 * True while the locked layout is shown.
	 */
	private boolean lockOn = false;
	
	/**
	 * Pause in milliseconds passed to Thread.sleep between chained pictures.
	 */
	private int timeperiod=3;
		
	/**
	 * Exposure compensation range reported by the camera; when either end is 0 the exposure button
	 * is hidden.
	 */
	private int exposureMax;
	private int exposureMin;
	
	String programTxt;
	
	/**
	 * Supported mode lists cached in resumeCamera. The setting buttons cycle through them, and a
	 * list that is null or has one entry marks the feature as unavailable.
	 */
	List<String> scenesModes;
	List<String> effectsModes;
	List<String> focusModes;
	List<String> whitebalanceModes;
	
	/**
	 * Toast text shown after each finished capture, built in onCreate from two string resources.
	 */
	String savedIn;
	
	/**
	 * Display options loaded in resumeCamera and stored by saveSetting. rotatePicture decides
	 * whether onOrientationChanged writes a real rotation, and rotateService records whether the
	 * orientation sensor is supported.
	 */
	boolean rotatePicture = true;
	boolean rotateService = true;
	boolean showGalleryButton = true;
	boolean showCameraChangeButton = true;
	int lockUnlockButtonMode = 1;  // 1 - unlock, 2 - lock, 3 - invisible 

	/**
	 * Enabled state of each control right after resumeCamera configured it for the camera's
	 * capabilities. lockButtons and unlockButtons only touch controls whose flag is true, so
	 * unlocking never shows a control the camera does not support.
	 */
	boolean changeBtnUnlockEnabled = true;
	boolean filterBtnUnlockEnabled = true;
	boolean sceneBtnUnlockEnabled = true;
	boolean exposureBtnUnlockEnabled = true;
	boolean wbBtnUnlockEnabled = true;
	boolean flashBtnUnlockEnabled = true;
	boolean afBtnUnlockEnabled = true;
	
	/**
	 * Display rotation index from Display.getRotation (0 to 3 for 0, 90, 180 and 270 degrees),
	 * captured in resumeCamera and used in the JPEG rotation formula.
	 */
	int rotation ;
    
    ImageButton shotButton ;
    ImageButton shot2Button ;
	ImageButton framesButton ;
	ImageButton changeButton ;
	ImageButton settingButton ;
	ImageButton galleryButton ;
	ImageButton lockButton ;
	ImageButton aboutButton ;
	ImageButton pButton ;
	ImageButton focusButton ;
	ImageButton nextButton ;
	ImageButton prevButton ;
	ImageButton pSaveButton ;
	ImageButton pAddButton ;
	ImageButton pDelButton ;
	ImageButton scenesButton ;
	ImageButton effectsButton ;
	ImageButton flashButton ;
	ImageButton whitebalanceButton ;
	Button exposureButton ;

	TextView greetingText;		
	TextView effectsText;
	TextView scenesText;
	TextView programText;

	SeekBar zoomSb;
		
	/**
	 * Opens the options dialog. Its widgets start from the current fields, and changes reach the
	 * fields and preferences only when OK is pressed.
	 */
	public View.OnClickListener settingAllButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
					
			LayoutInflater factory = LayoutInflater.from(context);
			final View settingsView = factory.inflate(R.layout.setting, null);
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setView(settingsView);
			
			final CheckBox autorotateChk = (CheckBox) settingsView.findViewById(R.id.autorotate);
			autorotateChk.setChecked(rotatePicture);
			// Without an orientation sensor the autorotate option is hidden.
			if (!rotateService) {
				autorotateChk.setEnabled(false);
				autorotateChk.setVisibility(View.GONE);
			}
			final CheckBox showgalleryChk = (CheckBox) settingsView.findViewById(R.id.showgallery);
			showgalleryChk.setChecked(showGalleryButton);
			final CheckBox showcamerachangeChk = (CheckBox) settingsView.findViewById(R.id.showcamerachange);
			showcamerachangeChk.setChecked(showCameraChangeButton);

			final RadioGroup radioLockUnlockGroup = (RadioGroup) settingsView
					.findViewById(R.id.radiolovckunlock);

			// Maps the stored lock mode 1, 2 or 3 to its radio button id.
			int selectedNum=1;
			switch (lockUnlockButtonMode){
			case 1:
				selectedNum=R.id.radio_unlocl;
				break;
			case 2:
				selectedNum=R.id.radio_lock;
				break;
			case 3:
				selectedNum=R.id.radio_hide;
				break;
			}
			radioLockUnlockGroup.check(selectedNum);

			Button resetSetting = (Button) settingsView
					.findViewById(R.id.reset_setting);
			// Resetting only changes the widgets; nothing is stored until OK.
			resetSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					autorotateChk.setChecked(true);
					showgalleryChk.setChecked(true);

					showcamerachangeChk.setChecked(true);
					radioLockUnlockGroup.check(R.id.radio_unlocl);
				}
			});

			dialog.setCancelable(false)
					.setPositiveButton(R.string.ok2,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									rotatePicture = autorotateChk.isChecked();
									//start/stop orientation manager
									 if (OrientationManager.isListening() ){	
	                               		 if (!rotatePicture) {
	                               			 stopOrientation();
	                               			 // With no more readings, one call writes rotation 0.
	                               			 onOrientationChanged(0, 0, 0);
	                               		 }
	                               	 } else {
	                               		 if (rotatePicture) {
	                               			 startOrientation();
	                               		 }
	                               	 }
									
									showGalleryButton = showgalleryChk.isChecked();
									showCameraChangeButton = showcamerachangeChk.isChecked();

									// get selected radio button from
									// radioGroup
									int selectedId = radioLockUnlockGroup
											.getCheckedRadioButtonId();
									// map the checked radio button to a lock mode
									switch (selectedId){
									case R.id.radio_unlocl:
										lockUnlockButtonMode=1;
										break;
									case R.id.radio_lock:
										lockUnlockButtonMode=2;
										break;
									case R.id.radio_hide:
										lockUnlockButtonMode=3;
										break;
									}
									// Applies the new options to the buttons before saveSetting
									// writes them, so the screen and the stored values match.
									updateViewButtons();

									saveSetting();

								}
							}).setNegativeButton(R.string.cancel2,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).show();

		}
	};
	
	/**
	 * Toggles between the locked and unlocked layouts. lockOn flips after the layout change and
	 * mirrors the lock image.
	 */
	private OnClickListener lockButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
           // toggle the button lock
			if (lockOn) {
				lockButton.setImageResource(R.drawable.button_unlock);
				unlockButtons();
			} else {
				lockButton.setImageResource(R.drawable.button_lock);
				lockButtons();
			}
			lockOn = !lockOn;
		}
	};

	/**
	 * Switching cameras first closes the current camera, which saves its settings under its own
	 * keys. It then opens the other camera, which loads that camera's keys and lists.
	 */
	private OnClickListener changeButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// pause the camera
			pauseCamera();
			// change camera
			if (cameraSelectorId == backCameraId) {
				cameraSelectorId = frontCameraId;
			} else {
				cameraSelectorId = backCameraId;
			}
			// resume the camera
			resumeCamera();
		}
	};
	
	/**
	 * Progress runs from 0 to getMaxZoom as set in resumeCamera, and each change is written
	 * straight to the camera. pauseCamera detaches this listener and resumeCamera attaches it
	 * again.
	 */
	private OnSeekBarChangeListener zoomSbListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (camera == null) {
				Dialogs.message(context, "null");
			} else{
				Parameters par = camera.getParameters();
				par.setZoom(progress);
				camera.setParameters(par);
			}
		}
	};

	/**
	 * Opens the system image viewer on the external media collection. The bucketId query parameter
	 * carries the hashCode of the lowercased folder path.
	 */
	private OnClickListener galleryButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The camera is released before the viewer starts and reopened right afterwards.
			// onPause and onResume run the same pair again when the viewer covers and uncovers
			// this activity.
			pauseCamera();
			Uri targetUri = Images.Media.EXTERNAL_CONTENT_URI;
			String mediaStorageDir = Environment.getExternalStorageDirectory()
					.toString() + "/" + "Your_Camera";
			int folderBucketId = (mediaStorageDir.toLowerCase().hashCode());
			targetUri = targetUri
					.buildUpon()
					.appendQueryParameter("bucketId", folderBucketId + "")
					.build();
			Intent result = new Intent(Intent.ACTION_VIEW, targetUri);
			result.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(result);

			resumeCamera();
		}
	};
		
	/**
	 * Handles the white balance, exposure, focus, scene, effect and flash buttons. Each branch
	 * reads the current Parameters, advances one setting and updates its label or icon, and one
	 * setParameters at the end applies the change.
	 */
	private OnClickListener settingButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Parameters params = camera.getParameters();			

			int buttonId=v.getId();

			// Mode lists are cycled by index, and indexOf gives -1 for a mode not in the list, so
			// the next pick is the first entry. With [auto, incandescent, daylight] and daylight
			// current, nextPos 3 equals the size and wraps to 0, giving auto.
			if (buttonId==whitebalanceButton.getId()) {
				// whitebalance mode
				String currWhitebalance = params.getWhiteBalance();
				int maxPos = whitebalanceModes.size();
				int currPos = whitebalanceModes.indexOf(currWhitebalance);
				int nextPos = currPos + 1;
				if (nextPos == maxPos) {
					nextPos = 0;
				}
				String newWhitebalance = whitebalanceModes.get(nextPos);
				params.setWhiteBalance(newWhitebalance);
				
				// A manual white balance, exposure or flash change puts the scene back to auto and
				// clears its label; setManualToStart does the reverse when a scene is picked.
				setPredefinedToStart(params);
				
				setWhiteBalance(params);
				
			} else if (buttonId==exposureButton.getId()){
				// exposure mode
				int currExposure = params.getExposureCompensation();
				// Steps through the range and wraps. With exposureMin -2 and exposureMax 2 the values
				// go -2, -1, 0, 1, 2 and then back to -2.
				if (currExposure < exposureMax) {
					currExposure++;
				} else {
					currExposure = exposureMin;
				}
				params.setExposureCompensation(currExposure);
				
				setPredefinedToStart(params);
				
				setExposureButton(params);
				
			} else if (buttonId==focusButton.getId()){
				// focus mode
				String currFocus = params.getFocusMode();
				int maxPos = focusModes.size();
				int currPos = focusModes.indexOf(currFocus);
				int nextPos = currPos + 1;
				if (nextPos == maxPos) {
					nextPos = 0;
				}
				String newFocus = focusModes.get(nextPos);
				params.setFocusMode(newFocus);
				
				// Focus changes leave the scene alone, unlike white balance, exposure and flash.
				setFocus(params);
				
			} else if (buttonId==scenesButton.getId()){	
				// scenes mode
				String currSceneMode = params.getSceneMode();
				// Same wraparound cycle as white balance, over the supported scene list.
				int maxPos = scenesModes.size();
				int currPos = scenesModes.indexOf(currSceneMode);
				int nextPos = currPos + 1;
				if (nextPos == maxPos) {
					nextPos = 0;
				}
				String newSceneMode = scenesModes.get(nextPos);
				params.setSceneMode(newSceneMode);
				// Maps the scene name to its label. back-light, dusk-dawn, fall-color and text are
				// matched as plain strings, and auto or any unlisted mode clears the label.
				if (newSceneMode.equals(Camera.Parameters.SCENE_MODE_ACTION)) {
					scenesText.setText(R.string.action);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_AUTO)) {
					scenesText.setText(R.string.no_txt);
				} else if (newSceneMode
						.equals("back-light")) {
					scenesText.setText(R.string.back_light);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_BARCODE)) {
					scenesText.setText(R.string.barcode);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_BEACH)) {
					scenesText.setText(R.string.beach);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_CANDLELIGHT)) {
					scenesText.setText(R.string.candlelight);
				} else if (newSceneMode
						.equals("dusk-dawn")) {
					scenesText.setText(R.string.dusk_dawn);
				} else if (newSceneMode
						.equals("fall-color")) {
					scenesText.setText(R.string.fall_color);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_FIREWORKS)) {
					scenesText.setText(R.string.fireworks);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_LANDSCAPE)) {
					scenesText.setText(R.string.landscape);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_NIGHT)) {
					scenesText.setText(R.string.night);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_NIGHT_PORTRAIT)) {
					scenesText.setText(R.string.night_portrait);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_PARTY)) {
					scenesText.setText(R.string.party);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_PORTRAIT)) {
					scenesText.setText(R.string.portrait);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_SNOW)) {
					scenesText.setText(R.string.snow);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_SPORTS)) {
					scenesText.setText(R.string.sports);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_STEADYPHOTO)) {
					scenesText.setText(R.string.steadyphoto);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_SUNSET)) {
					scenesText.setText(R.string.sunset);
				} else if (newSceneMode
						.equals("text")) {
					scenesText.setText(R.string.text);
				} else if (newSceneMode
						.equals(Camera.Parameters.SCENE_MODE_THEATRE)) {
					scenesText.setText(R.string.theatre);
				} else {
					scenesText.setText(R.string.no_txt);
				}
				
				// Picking a scene resets flash, white balance and exposure to their starting
				// values so the scene's own settings apply.
				setManualToStart(params);

			} else if (buttonId ==effectsButton.getId()) {	
				// effects mode
				String currColorEffect = params.getColorEffect();
				int maxPos = effectsModes.size();
				int currPos = effectsModes.indexOf(currColorEffect);
				int nextPos = currPos + 1;
				if (nextPos == maxPos) {
					nextPos = 0;
				}
				String newColorEffect = effectsModes.get(nextPos);
				params.setColorEffect(newColorEffect);
				// Effect changes leave every other setting alone; unknown effect names clear the
				// label.
				if (newColorEffect.equals(Camera.Parameters.EFFECT_AQUA)) {
					effectsText.setText(R.string.aqua);
				} else if (newColorEffect.equals(Camera.Parameters.EFFECT_BLACKBOARD)) {
					effectsText.setText(R.string.blackboard);
				} else if (newColorEffect.equals(Camera.Parameters.EFFECT_MONO)) {
					effectsText.setText(R.string.mono);
				} else if (newColorEffect.equals(Camera.Parameters.EFFECT_NEGATIVE)) {
					effectsText.setText(R.string.negative);
				} else if (newColorEffect.equals(Camera.Parameters.EFFECT_NONE)) {
					effectsText.setText(R.string.no_txt);
				} else if (newColorEffect.equals(Camera.Parameters.EFFECT_POSTERIZE)) {
					effectsText.setText(R.string.posterize);
				} else if (newColorEffect.equals(Camera.Parameters.EFFECT_SEPIA)) {
					effectsText.setText(R.string.sepia);
				} else if (newColorEffect.equals(Camera.Parameters.EFFECT_SOLARIZE)) {
					effectsText.setText(R.string.solarize);
				} else if (newColorEffect.equals(Camera.Parameters.EFFECT_WHITEBOARD)) {
					effectsText.setText(R.string.whiteboard);
				} else {
					effectsText.setText(R.string.no_txt);
				}


			} else if (buttonId ==flashButton.getId()) {	
				setPredefinedToStart(params);
						
				// Cycles flashId from 0 (auto) to 1 (on) to 2 (off) and back to 0; any other value
				// restarts at auto.
				switch (flashId) {
				case 0:
					flashId = 1;
					params.setFlashMode(Parameters.FLASH_MODE_ON);
					break;
				case 1:
					flashId = 2;
					params.setFlashMode(Parameters.FLASH_MODE_OFF);
					break;
				case 2:
					flashId = 0;
					params.setFlashMode(Parameters.FLASH_MODE_AUTO);
					break;
				default:
					flashId = 0;
					params.setFlashMode(Parameters.FLASH_MODE_AUTO);
					break;
				} 
				setFlash(params);
				
				
				

			}

			// A RuntimeException from setParameters, which the driver throws for values it
			// rejects, is caught here, and the tap then has no effect on the camera.
			try {
				camera.setParameters(params);
			} catch (RuntimeException e) {
			}
		}

	};

	/**
	 * Advances the burst size. Values 10 to 13, which select stored lists, are reached only while
	 * modeId is 1. With modeId 0, 9 becomes 10, which resets to 2; with modeId 1 the cycle runs up
	 * to 13, and 14 resets to 2.
	 */
	private OnClickListener framesButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {


			qtyCounter=qtyCounter+1;
			// programs (10-13) are only available in demo mode
			if (modeId!=0) {
			      if (qtyCounter==14) qtyCounter=2;
			} else if (qtyCounter==10) {
			      qtyCounter=2;
			}

			// setFramesQty changes the second shutter icon to show the count or the list number.
			setFramesQty(qtyCounter);


		}
	};

	/**
	 * Steps through list editing. From 0 a tap opens list 1, each further tap moves to the next
	 * list, and the tap after list 4 restores the snapshot and returns to shooting.
	 */
	private OnClickListener pButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (pStatus) {
			case 0:
				// p start
				beforeProParams = camera.getParameters();
				beforeProEffectsText = effectsText.getText().toString();
				beforeProScenesText = scenesText.getText().toString();
				beforeProZoomProgress = zoomSb.getProgress();

				// fStatus 1 selects the first entry; setProgramMode lowers it to 0 if the list is
				// empty.
				pStatus = 1;
				fStatus = 1;
				pButton.setImageResource(R.drawable.button_p1);
				// fQty comes from the list for the active camera, so the back and front cameras
				// keep separate lists.
				if (cameraSelectorId == backCameraId) {
					fQty = p1Back.size();
				} else {
					fQty = p1Front.size();
				}	
				
				setProgramMode();
				
				// setProgramMode sets fStatus to 0 for an empty list, so this branch and its
				// get(0) run only when the list has at least one Fframe.
				if (fStatus==1) {
					if (cameraSelectorId == backCameraId) {
						Fframe2Parameters(p1Back.get(0));
					} else {
						Fframe2Parameters(p1Front.get(0));
					}
				} 
				
				break;
			case 1:
				// p1 -> p2
				pStatus = 2;
				fStatus = 1;
				pButton.setImageResource(R.drawable.button_p2);
				if (cameraSelectorId == backCameraId) {
					fQty = p2Back.size();
				} else {
					fQty = p2Front.size();
				}	
				
				setProgramMode();
				
				if (fStatus==1) {
					if (cameraSelectorId == backCameraId) {
						Fframe2Parameters(p2Back.get(0));
					} else {
						Fframe2Parameters(p2Front.get(0));
					}
				} 
				
				break;
			case 2:
				// p2 -> p3
				pStatus = 3;
				fStatus = 1;
				pButton.setImageResource(R.drawable.button_p3);
				if (cameraSelectorId == backCameraId) {
					fQty = p3Back.size();
				} else {
					fQty = p3Front.size();
				}			
				
				setProgramMode();
				
				if (fStatus == 1) {
					if (cameraSelectorId == backCameraId) {
						Fframe2Parameters(p3Back.get(0));
					} else {
						Fframe2Parameters(p3Front.get(0));
					}
				}
				
				break;
			case 3:
				// p3 -> p4
				pStatus = 4;
				fStatus = 1;
				pButton.setImageResource(R.drawable.button_p4);
				if (cameraSelectorId == backCameraId) {
					fQty = p4Back.size();
				} else {
					fQty = p4Front.size();
				}	
				
				setProgramMode();
				
				if (fStatus==1) {
					if (cameraSelectorId == backCameraId) {
						Fframe2Parameters(p4Back.get(0));
					} else {
						Fframe2Parameters(p4Front.get(0));
					}
				} 
				
				break;
			// Leaving edit mode: the zoom bar is moved back first, then the saved Parameters are
			// applied, and the labels and icons are rebuilt from them.
			case 4:
				// stop
				pStatus = 0;
				pButton.setImageResource(R.drawable.button_p);
				
				setShootMode();
				
     			// setProgress fires zoomSbListener, which writes the zoom to the camera;
     			// beforeProParams, applied next, also carries its zoom.
     			if (zoomOn) {
    				zoomSb.setProgress(beforeProZoomProgress);
    			}
				camera.setParameters(beforeProParams);

				
				effectsText.setText(beforeProEffectsText);
				scenesText.setText(beforeProScenesText);
				
				setButtons(beforeProParams);
				
				break;
			
			// Any unexpected state returns to shooting without restoring the snapshot.
			default:
				pStatus = 0;
				pButton.setImageResource(R.drawable.button_p);
				programText.setText(R.string.no_txt);	
				setShootMode();
			}

		}
	};

	/**
	 * Moves to the next Fframe with wraparound, so with fQty 3 position 3 goes to 1.
	 * setProgramMode then applies that Fframe to the camera.
	 */
	private OnClickListener nextButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			fStatus++;
			if (fStatus > fQty) {
				fStatus = 1;
			}
			setProgramMode();
		}
	};

	/**
	 * Moves back with wraparound, so position 1 with fQty 3 goes to 3.
	 */
	private OnClickListener prevButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			fStatus--;
			if (fStatus < 1) {
				fStatus = fQty;
			}
			setProgramMode();
		}
	};

	/**
	 * Overwrites the current Fframe (index fStatus-1) of the list being edited with the camera's
	 * present settings. setProgramMode enables this button only while that list is not empty.
	 */
	private OnClickListener pSaveButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
				Fframe ff = Parameters2Fframe();

				if (cameraSelectorId==backCameraId){
					switch (pStatus){
					case 1:
						p1Back.set(fStatus-1, ff);
						break;
					case 2:
						p2Back.set(fStatus-1, ff);
						break;
					case 3:
						p3Back.set(fStatus-1, ff);
						break;
					case 4:
						p4Back.set(fStatus-1, ff);
						break;
					}	
				} else {
					switch (pStatus){
					case 1:
						p1Front.set(fStatus-1, ff);
						break;
					case 2:
						p2Front.set(fStatus-1, ff);
						break;
					case 3:
						p3Front.set(fStatus-1, ff);
						break;
					case 4:
						p4Front.set(fStatus-1, ff);
						break;
					}	
				}

				setProgramMode();
		}
	};

	/**
	 * Appends the present settings to the list being edited as a new Fframe and makes it current.
	 * setProgramMode disables this button once the list has 9 entries.
	 */
	private OnClickListener pAddButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Fframe ff = Parameters2Fframe();

			if (cameraSelectorId==backCameraId){
				switch (pStatus){
				case 1:
					p1Back.add(ff);
					fQty = p1Back.size();
					break;
				case 2:
					p2Back.add(ff);
					fQty = p2Back.size();
					break;
				case 3:
					p3Back.add(ff);
					fQty = p3Back.size();
					break;
				case 4:
					p4Back.add(ff);
					fQty = p4Back.size();
					break;
				}	
			} else {
				switch (pStatus){
				case 1:
					p1Front.add(ff);
					fQty = p1Front.size();
					break;
				case 2:
					p2Front.add(ff);
					fQty = p2Front.size();
					break;
				case 3:
					p3Front.add(ff);
					fQty = p3Front.size();
					break;
				case 4:
					p4Front.add(ff);
					fQty = p4Front.size();
					break;
				}	
			}
			// The new entry is last, so its 1-based position equals the new size.
			fStatus = fQty;
			setProgramMode();
		}
	};

	/**
	 * Removes the current Fframe. If it was the last one, the position wraps to 1: with 3 entries
	 * at position 3, the size drops to 2, and 3 > 2 gives 1. Emptying the list also gives 1, which
	 * setProgramMode turns into 0.
	 */
	private OnClickListener pDelButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (cameraSelectorId==backCameraId){
				switch (pStatus){
				case 1:
					p1Back.remove(fStatus-1);
					fQty = p1Back.size();
					break;
				case 2:
					p2Back.remove(fStatus-1);
					fQty = p2Back.size();
					break;
				case 3:
					p3Back.remove(fStatus-1);
					fQty = p3Back.size();
					break;
				case 4:
					p4Back.remove(fStatus-1);
					fQty = p4Back.size();
					break;
				}	
			} else {
				switch (pStatus){
				case 1:
					p1Front.remove(fStatus-1);
					fQty = p1Front.size();
					break;
				case 2:
					p2Front.remove(fStatus-1);
					fQty = p2Front.size();
					break;
				case 3:
					p3Front.remove(fStatus-1);
					fQty = p3Front.size();
					break;
				case 4:
					p4Front.remove(fStatus-1);
					fQty = p4Front.size();
					break;
				}	
			}
			if (fStatus>fQty) fStatus=1; 
			setProgramMode();
		}
	};

	private OnClickListener aboutButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

		Dialogs.helpDialog(context, R.string.ok3);

		}
	};

	/**
	 * Single shot: both shutter buttons become unclickable until jpegCallback runs.
	 */
	private OnClickListener shotButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (releaseShootButton) {
				releaseShootButton = false;
				shotButton.setClickable(false);
				shot2Button.setClickable(false);

				// get an image from the camera
				camera.takePicture(shutterCallback, null, jpegCallback);
			}			
		}
	};

	/**
	 * Second shutter: a qtyCounter of 2 to 9 starts a burst, and 10 to 13 runs stored list 1 to 4
	 * for the current camera.
	 */
	private OnClickListener shot2ButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (releaseShootButton) {
				releaseShootButton = false;
				shotButton.setClickable(false);
				shot2Button.setClickable(false);

				// Burst: currQtyCounter counts the pictures still to take, and each jpeg2Callback
				// takes the next one.
				if (qtyCounter<10){
					programText.setText(getString(R.string.frame) + ": " + 1);
					currQtyCounter = qtyCounter;
					camera.takePicture(shutterCallback, null, jpeg2Callback);	
				} else {
					// take photo program
					if (cameraSelectorId==backCameraId){
						switch (qtyCounter){
						case 10:
							fQty = p1Back.size();
							break;
						case 11:
							fQty = p2Back.size();
							break;
						case 12:
							fQty = p3Back.size();
							break;
						case 13:
							fQty = p4Back.size();
							break;
           		        default : fQty = 0; break;
						}	
					} else {
						switch (qtyCounter){
						case 10:
							fQty = p1Front.size();
							break;
						case 11:
							fQty = p2Front.size();
							break;
						case 12:
							fQty = p3Front.size();
							break;
						case 13:
							fQty = p4Front.size();
							break;
           		        default : fQty = 0; break;
						}	
					}					
					
					// An empty list gives the shutter buttons back and shows a message instead of
					// shooting.
					if (fQty==0) {
						releaseShootButton = true;
						shotButton.setClickable(true);
						shot2Button.setClickable(true);
						Dialogs.message(context, R.string.no_program);				
					} else {				
					
						programText.setText(getString(R.string.frame) + ": " + 1);
						
						// The current settings are stored so that jpeg3Callback can restore them
						// after the last Fframe.
						beforeProParams = camera.getParameters();
						beforeProEffectsText = effectsText.getText().toString();
						beforeProScenesText = scenesText.getText().toString();
						beforeProZoomProgress = zoomSb.getProgress();						
						
						// From here fStatus is a 0-based index into the list, and jpeg3Callback
						// increments it after each picture.
						fStatus = 0;
						
						if (cameraSelectorId == backCameraId) {
							switch (qtyCounter){
							case 10:
							Fframe2Parameters(p1Back.get(fStatus));
							break;
						case 11:
							Fframe2Parameters(p2Back.get(fStatus));
							break;
						case 12:
							Fframe2Parameters(p3Back.get(fStatus));
							break;
						case 13:
							Fframe2Parameters(p4Back.get(fStatus));
							break;
						}	
						} else {
							switch (qtyCounter){
							case 10:
							Fframe2Parameters(p1Front.get(fStatus));
							break;
						case 11:
							Fframe2Parameters(p2Front.get(fStatus));
							break;
						case 12:
							Fframe2Parameters(p3Front.get(fStatus));
							break;
						case 13:
							Fframe2Parameters(p4Front.get(fStatus));
							break;
					}							
					}

						camera.takePicture(shutterCallback, null, jpeg3Callback);	
					}
				}
							
			}
		}
	};

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
			// do nothing
		}
	};

	/**
	 * Finishes a single shot. The preview stops after takePicture, so it is restarted first. The
	 * file write runs in savePhoto off the UI thread, and then the shutter buttons are given back.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			camera.startPreview();
			new savePhoto().execute(data);
			releaseShootButton = true;
			shotButton.setClickable(true);
			shot2Button.setClickable(true);
			Dialogs.message(context, savedIn);
		}
	};

	/**
	 * Continues a burst. With qtyCounter 3, the first picture arrives with currQtyCounter 3, which
	 * drops to 2, and the label shows frame 2. After the second it drops to 1 and shows frame 3.
	 * After the third it reaches 0 and the buttons are restored, three pictures in total.
	 */
	Camera.PictureCallback jpeg2Callback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			camera.startPreview();
			new savePhoto().execute(data);
			// Waits timeperiod milliseconds on the callback thread before the next takePicture.
			try {
				Thread.sleep(timeperiod);
			} catch (InterruptedException e) {
			}
			currQtyCounter=currQtyCounter-1;
			if (currQtyCounter>0) {
				programText.setText(getString(R.string.frame) + ": " + (qtyCounter-currQtyCounter+1));
				camera.takePicture(shutterCallback, null, jpeg2Callback);					
			} else {
				releaseShootButton = true;
				programText.setText(R.string.no_txt);
				shotButton.setClickable(true);
				shot2Button.setClickable(true);
				Dialogs.message(context, savedIn);
			}
		}
	};
	
	/**
	 * Continues a list run, where fStatus counts finished pictures. While it is below fQty, the
	 * next Fframe is applied and another picture taken. With fQty 2, fStatus is 1 after the first
	 * picture, so Fframe 1 is applied and shot; after the second it is 2 and the run ends.
	 */
	Camera.PictureCallback jpeg3Callback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			camera.startPreview();
			new savePhoto().execute(data);
			fStatus++;
			// The label shows the next frame number; after the last picture it is replaced below.
			programText.setText(getString(R.string.frame) + ": " + (fStatus+1));
			if (fStatus<fQty) {
				
				if (cameraSelectorId==backCameraId){
					switch (qtyCounter){
					case 10:
						Fframe2Parameters(p1Back.get(fStatus));
						break;
					case 11:
						Fframe2Parameters(p2Back.get(fStatus));
						break;
					case 12:
						Fframe2Parameters(p3Back.get(fStatus));
						break;
					case 13:
						Fframe2Parameters(p4Back.get(fStatus));
						break;
					}	
				} else {
					switch (qtyCounter){
					case 10:
						Fframe2Parameters(p1Front.get(fStatus));
						break;
					case 11:
						Fframe2Parameters(p2Front.get(fStatus));
						break;
					case 12:
						Fframe2Parameters(p3Front.get(fStatus));
						break;
					case 13:
						Fframe2Parameters(p4Front.get(fStatus));
						break;
					}	
				}

				// In list runs the pause comes after the next takePicture has been requested.
				camera.takePicture(shutterCallback, null, jpeg3Callback);				
				try {
					Thread.sleep(timeperiod);
				} catch (InterruptedException e) {
				}						
			} else {	
				// After the last Fframe, the zoom bar, the Parameters, the labels and the icons go
				// back to the snapshot taken in shot2ButtonListener.
				releaseShootButton = true;
				shotButton.setClickable(true);
				shot2Button.setClickable(true);
				if (zoomOn) {
    				zoomSb.setProgress(beforeProZoomProgress);
    			}
				camera.setParameters(beforeProParams);
				effectsText.setText(beforeProEffectsText);
				scenesText.setText(beforeProScenesText);
				setButtons(beforeProParams);				
				programText.setText(R.string.no_txt);
				Dialogs.message(context, savedIn);
			}								
		}
	};	
	
	/**
	 * Builds the full-screen window, finds every control, attaches its listener and then finds the
	 * cameras; the camera itself is opened in onResume through resumeCamera.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // requestWindowFeature
														// must be called before
														// adding content view!
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide notification
																// bar
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_camera);




		// Must be set before any listener or resumeCamera uses it.
		context = this;
		
		exposureButton=(Button) findViewById(R.id.button_iso);
		exposureButton.setOnClickListener(settingButtonListener);
		scenesButton=(ImageButton) findViewById(R.id.button_scenes);
		scenesButton.setOnClickListener(settingButtonListener);	
		effectsButton = (ImageButton)findViewById(R.id.button_effects);
		effectsButton.setOnClickListener(settingButtonListener);

		galleryButton = (ImageButton)findViewById(R.id.button_gallery);
		galleryButton.setOnClickListener(galleryButtonListener);
		lockButton= (ImageButton)findViewById(R.id.button_lock);
		lockButton.setOnClickListener(lockButtonListener);

		greetingText = (TextView) findViewById(R.id.greetingText);
		greetingText.setText(R.string.no_txt);
		
		effectsText = (TextView)findViewById(R.id.effectText);
		effectsText.setText(R.string.no_txt);
		scenesText=(TextView) findViewById(R.id.scenesText);
		scenesText.setText(R.string.no_txt);
		programText=(TextView) findViewById(R.id.programText);
		programText.setText(R.string.no_txt);
		
		changeButton=(ImageButton)findViewById(R.id.button_change);
		changeButton.setOnClickListener(changeButtonListener);
		
		pButton = (ImageButton)findViewById(R.id.button_p);
		// Starts blank; resumeCamera sets the real image and enabled state from modeId.
		pButton.setImageResource(R.drawable.button_null);
		pButton.setOnClickListener(pButtonListener);
		nextButton = (ImageButton)findViewById(R.id.button_nexts);
		nextButton.setOnClickListener(nextButtonListener);
		prevButton = (ImageButton)findViewById(R.id.button_prevs);
		prevButton.setOnClickListener(prevButtonListener);
		pSaveButton=(ImageButton)findViewById(R.id.button_psave);
		pSaveButton.setOnClickListener(pSaveButtonListener);
		pAddButton= (ImageButton)findViewById(R.id.button_pp);
		pAddButton.setOnClickListener(pAddButtonListener);
		pDelButton = (ImageButton)findViewById(R.id.button_pmm);
		pDelButton.setOnClickListener(pDelButtonListener);
		
		aboutButton=(ImageButton)findViewById(R.id.button_about);
		aboutButton.setOnClickListener(aboutButtonListener);
		settingButton=(ImageButton)findViewById(R.id.button_setting);
		settingButton.setOnClickListener(settingAllButtonListener);
	    framesButton = (ImageButton)findViewById(R.id.button_frames);
        framesButton.setOnClickListener(framesButtonListener);
		
		whitebalanceButton = (ImageButton)findViewById(R.id.button_whitebalance);
		whitebalanceButton.setImageResource(R.drawable.button_wb_auto);
		whitebalanceButton.setOnClickListener(settingButtonListener);
		flashButton = (ImageButton)findViewById(R.id.button_flash);
		flashButton.setImageResource(R.drawable.button_flash_auto);
		flashButton.setOnClickListener(settingButtonListener);
		focusButton = (ImageButton)findViewById(R.id.button_focus);
		focusButton.setImageResource(R.drawable.button_focus_auto);
		focusButton.setOnClickListener(settingButtonListener);

		zoomSb = (SeekBar) findViewById(R.id.zoomSeekBar);
				
		shotButton = (ImageButton)findViewById(R.id.button_ok);
		shotButton.setOnClickListener(shotButtonListener);
		shot2Button = (ImageButton)findViewById(R.id.button_ok2);
		shot2Button.setImageResource(R.drawable.button_f2);
		shot2Button.setOnClickListener(shot2ButtonListener);

	  	savedIn = getString(R.string.saved) + " "+getString(R.string.photo_dir);
		
		// Needs changeButton found above, since it shows or hides it by camera count.
		initCamera();
		
		isClearExit=false;
		isErrorExit=false;
	
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Reopens the camera each time the activity returns to the foreground, since onPause released
	 * it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		resumeCamera();
	}

	@Override
	public void onPause() {
		if (!isErrorExit && camera != null) {
			pauseCamera();
		}
		// resumeCamera starts the readings again when rotation is on.
		stopOrientation();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Asks before leaving. Confirming sets isClearExit so that the save in pauseCamera writes
	 * defaults; cancelling keeps the activity.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(context.getResources().getText(R.string.prompt_exit));

		dialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						isClearExit = true;
						finish(); //stops/closes current activity
					}
				});
		dialog.setNegativeButton(R.string.cancel, null).show();
		return;
	}
	
	/**
	 * Returns the opened camera or null. On failure it shows an error dialog whose OK sets
	 * isErrorExit and finishes the activity, so callers must check for null.
	 */
	public Camera getCameraInstance(Context context, int cameraId) {
		// get an instance of the Camera object.
		Camera cam = null;
		try {
			cam  = Camera.open(cameraId);
		}
		catch (Exception e) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setMessage(context.getResources().getText(
					R.string.camera_error));
			dialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							isErrorExit = true;
							finish();
						}
					});
			dialog.show();
		}
		return cam; // returns null if camera is unavailable
	}
	
	/**
	 * Counts the cameras and records the ids of a back and a front camera; when several face the
	 * same way, the highest id wins. With one camera the change button is hidden and the unmatched
	 * id keeps its default of 0. The back camera is selected first.
	 */
	private void initCamera() {
		
		inPreview = false;
		zoomProgress = 0;
		flashId=0;

		// get number of camera
		numberOfCameras = Camera.getNumberOfCameras();
		if (numberOfCameras>1) {
			changeButton.setEnabled(true);
			changeButton.setVisibility(View.VISIBLE);
		} else {
			changeButton.setEnabled(false);
			changeButton.setVisibility(View.GONE);
		}

		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				frontCameraId = i;
			}
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = i;
			}
		}
		cameraSelectorId = backCameraId;

	
	}

	/**
	 * Opens the selected camera and restores its state. The 10-day window decides modeId, then the
	 * preview is attached. Each feature is enabled only when the camera supports it, with its last
	 * value read from the back or front keys. All values are gathered in one Parameters object and
	 * applied by a single setParameters.
	 */
	private void resumeCamera() {				
		
    	SharedPreferences statusSaving  = getSharedPreferences(STATUS,Context.MODE_PRIVATE);
    	
		longStartdate = statusSaving.getLong("startdate", 0);
		// No stored start means this run starts the window; pauseCamera then stores it.
		if (longStartdate==0) longStartdate = System.currentTimeMillis();
		Date startDate = new Date(longStartdate);
	    Date currDate = new Date(System.currentTimeMillis());
	    Date stopDate = addDay(startDate, 10);
	    modeId =0;// 0 - expired,  1 - within the 10 demo days
	    // modeId is 1 when start <= now < start plus 10 days. With a start at day 0, a run at day
	    // 9.5 is inside, a run at day 10 or later gives 0, and a start time in the future also
	    // gives 0.
	    if (((currDate.after(startDate)==true) ||  (currDate.equals(startDate)==true)) && (currDate.before(stopDate)==true)) {
	        modeId =1;
	        greetingText.setText(Html.fromHtml(gift));  
	    } else {
	        modeId =0;
			greetingText.setText(R.string.no_txt);
	    }
	    
		// When the window has passed, the list button is disabled and blanked; otherwise it is
		// enabled and shown.
		if (modeId==0) {
			pButton.setEnabled(false);
			pButton.setImageResource(R.drawable.button_null);
		} else {
			pButton.setEnabled(true);
			pButton.setImageResource(R.drawable.button_p);
		}
			
		camera = getCameraInstance(context,cameraSelectorId);
		// Everything below needs an open camera. When the open failed, the error dialog from
		// getCameraInstance is left to close the activity.
		if (camera != null) {
		
		// remember display rotation for picture orientation
		rotation = this.getWindowManager().getDefaultDisplay().getRotation();

		// Create our Preview view and add it to the preview frame.
		preview = new Preview(this, cameraSelectorId);

		preview.setCamera(camera);

		
		// The preview frame is looked up again on each resume because pauseCamera sets frame to
		// null.
		frame = (FrameLayout) findViewById(R.id.camera_preview);
		frame.addView(preview);
		
		// leave list editing; the list button keeps the image that the window check above gave it
		pStatus=0;
		programText.setText(R.string.no_txt);
		
		setShootMode();

		Parameters parameters = camera.getParameters();
		
		exposureMin = parameters.getMinExposureCompensation();
		exposureMax = parameters.getMaxExposureCompensation();
		// A range with 0 at either end hides the exposure button. The button is also hidden while
		// modeId is 0, and then no stored value is applied.
		if (exposureMin == 0 || exposureMax == 0) {

			exposureButton.setEnabled(false);
			exposureButton.setVisibility(View.GONE);

		} else {
			
			if (modeId!=0) {
				exposureButton.setEnabled(true);
				exposureButton.setVisibility(View.VISIBLE);

			int exposure;
			if (cameraSelectorId == backCameraId) { 
				exposure = statusSaving.getInt("isoidback", 0);
			} else {
				exposure = statusSaving.getInt("isoidfront", 0);
			}
			parameters.setExposureCompensation(exposure);
			
			setExposureButton(parameters);
			
			}  else 	{
				exposureButton.setEnabled(false);
				exposureButton.setVisibility(View.GONE);
			}
		}

		// A null flash mode means the camera has no flash.
		isNoFlashMode = parameters.getFlashMode() == null;
		if (isNoFlashMode) {
			flashButton.setEnabled(false);
			flashButton.setVisibility(View.GONE);
		} else {
			// flashInit numbers the driver's starting mode as flashId does, auto 0, on 1, off 2;
			// any other mode leaves its previous value.
			String flashModeStr = parameters.getFlashMode(); 
			if (flashModeStr.equals(Parameters.FLASH_MODE_ON)) {
				flashInit=1;
			} else if (flashModeStr.equals(Parameters.FLASH_MODE_OFF)) {
				flashInit=2;
			} else if (flashModeStr.equals(Parameters.FLASH_MODE_AUTO)) {
				flashInit=0;
			} 
			if (cameraSelectorId == backCameraId) { 
				flashId = statusSaving.getInt("flashIdhback", flashInit);
					flashButton.setEnabled(true);
					flashButton.setVisibility(View.VISIBLE);
			} else {
				flashId = statusSaving.getInt("flashIdfront", flashInit);
				// The flash button is shown only for the back camera, though the stored front
				// value is still applied below.
				flashButton.setEnabled(false);
				flashButton.setVisibility(View.GONE);
			}				

			// -1 is the value written on a confirmed exit, and it falls back to flashInit.
			if (flashId==-1) flashId = flashInit;
			switch (flashId) {
			case 0:
				parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
				break;
			case 1:
				parameters.setFlashMode(Parameters.FLASH_MODE_ON);
				break;
			case 2:
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				break;
			default:
				parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
			}
			
			setFlash(parameters);
			
		}
		
		// The seek bar range is set before the listener and the progress. The stored level goes
		// into the same Parameters object that is applied at the end.
		zoomOn = parameters.isZoomSupported();
		if (zoomOn) {
			zoomSb.setMax(parameters.getMaxZoom());
			zoomSb.setOnSeekBarChangeListener(zoomSbListener);
			if (cameraSelectorId == backCameraId) { 
				zoomProgress = statusSaving.getInt("zoomprogressback",0);
			} else {
				zoomProgress = statusSaving.getInt("zoomprogressfront",0);
			}			
			zoomSb.setEnabled(true);
			zoomSb.setVisibility(View.VISIBLE);
			zoomSb.setProgress(zoomProgress);
			parameters.setZoom(zoomProgress);
		} else {
			zoomSb.setEnabled(false);
			zoomSb.setVisibility(View.GONE);
		}
		effectsModes = parameters.getSupportedColorEffects(); 
		// A single supported mode leaves nothing to cycle, so the button and its label are hidden.
		if (effectsModes == null || effectsModes.size() <= 1) {
			effectsButton.setEnabled(false);
			effectsButton.setVisibility(View.GONE);
			effectsText.setText(R.string.no_txt);
		} else {
			effectsButton.setEnabled(true);
			effectsButton.setVisibility(View.VISIBLE);
			String currEffPar, currEffTxt;
			if (cameraSelectorId == backCameraId) { 
				// Both the camera value and the label text are stored, so the label comes back as
				// it was without mapping the value again.
				currEffPar = statusSaving.getString("effectsback",Parameters.EFFECT_NONE);
				currEffTxt = statusSaving.getString("effectstxtback","");
			} else {
				currEffPar = statusSaving.getString("effectsfront",Parameters.EFFECT_NONE);
				currEffTxt = statusSaving.getString("effectstxtfront","");
			}							
			parameters.setColorEffect(currEffPar);
			effectsText.setText(currEffTxt);
		}

		scenesModes = parameters.getSupportedSceneModes();
		if (scenesModes == null || scenesModes.size() <= 1) {
			scenesButton.setEnabled(false);
			scenesButton.setVisibility(View.GONE);
			scenesText.setText(R.string.no_txt);
		} else {
			scenesButton.setEnabled(true);
			scenesButton.setVisibility(View.VISIBLE);
			String currScePar, currSceTxt;
			if (cameraSelectorId == backCameraId) { 
				currScePar = statusSaving.getString("scenestback",Parameters.SCENE_MODE_AUTO);
				currSceTxt = statusSaving.getString("scenestxtback","");
			} else {
				currScePar = statusSaving.getString("scenesfront",Parameters.SCENE_MODE_AUTO);
				currSceTxt = statusSaving.getString("scenestxtfront","");
			}							
			parameters.setSceneMode(currScePar);
			scenesText.setText(currSceTxt);
			
		}
			
		focusModes = parameters.getSupportedFocusModes();
		if (focusModes == null || focusModes.size() <= 1) {
			focusButton.setEnabled(false);
			focusButton.setVisibility(View.GONE);
		} else {
			focusButton.setEnabled(true);
			focusButton.setVisibility(View.VISIBLE);
			// These focus modes are taken out of the cycle list, but the stored or current mode is
			// still applied as it is.
			focusModes.remove("facedetect");
			focusModes.remove(Parameters.FOCUS_MODE_FIXED);
			focusModes.remove(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			String focus = parameters.getFocusMode(); 
			String currFocusPar;
			if (cameraSelectorId == backCameraId) { 
				currFocusPar = statusSaving.getString("focusback",focus);
			} else {
				currFocusPar = statusSaving.getString("focusfront",focus);
			}							
			parameters.setFocusMode(currFocusPar);
			setFocus(parameters);
		}

		whitebalanceModes = parameters
				.getSupportedWhiteBalance();
		if (whitebalanceModes == null
				|| whitebalanceModes.size() <= 1) {
			whitebalanceButton
					.setEnabled(false);
			whitebalanceButton.setVisibility(View.GONE);
		} else {
			whitebalanceButton.setEnabled(true);
			whitebalanceButton.setVisibility(View.VISIBLE);
			String currWbPar;
			if (cameraSelectorId == backCameraId) { 
				currWbPar = statusSaving.getString("whitebalanceback",Parameters.WHITE_BALANCE_AUTO);
			} else {
				currWbPar = statusSaving.getString("whitebalancefront",Parameters.WHITE_BALANCE_AUTO);
			}		
	        parameters.setWhiteBalance(currWbPar);
		    setWhiteBalance(parameters);
		}

		// setFramesQty resets an out-of-range stored value to 2.
		if  (cameraSelectorId == backCameraId){
			qtyCounter = statusSaving.getInt("framesqtyback",2);
		} else {
			qtyCounter = statusSaving.getInt("framesqtyfront",2);
		}						
		// List counts 10 to 13 are kept only within the 10 days.
		if (modeId==0 && qtyCounter>9) qtyCounter = 2;
        setFramesQty(qtyCounter);
        
		// Applies every restored value in one call.
		camera.setParameters(parameters);
				
		// Marks the camera as open and attached so that pauseCamera will tear it down.
		inPreview = true;
		
		p1BackStr=statusSaving.getString("program1back","");
		p2BackStr=statusSaving.getString("program2back","");
		p3BackStr=statusSaving.getString("program3back","");
		p4BackStr=statusSaving.getString("program4back","");
		// The lists are rebuilt from their stored strings on every resume. Edits made after this
		// live only in these lists until pauseCamera serializes them.
		p1Back = Fframe.fromString(p1BackStr);
		p2Back = Fframe.fromString(p2BackStr);
		p3Back = Fframe.fromString(p3BackStr);
		p4Back = Fframe.fromString(p4BackStr);

		p1FrontStr=statusSaving.getString("program1front","");
		p2FrontStr=statusSaving.getString("program2front","");
		p3FrontStr=statusSaving.getString("program3front","");
		p4FrontStr=statusSaving.getString("program4front","");
		p1Front = Fframe.fromString(p1FrontStr);
		p2Front = Fframe.fromString(p2FrontStr);
		p3Front = Fframe.fromString(p3FrontStr);
		p4Front = Fframe.fromString(p4FrontStr);

		rotatePicture = statusSaving.getBoolean("rotatepicture", true);
		showGalleryButton = statusSaving.getBoolean("showgallerybutton", true);
		showCameraChangeButton = statusSaving.getBoolean("showcamerachangebutton", true);
		lockUnlockButtonMode = statusSaving.getInt("lockunlockbuttomode", 1);
		
		// Captured after every feature has been enabled or hidden for this camera, and before
		// updateViewButtons may lock the screen, so the flags describe the unlocked layout.
		changeBtnUnlockEnabled = changeButton.isEnabled();
		filterBtnUnlockEnabled = effectsButton.isEnabled();
		sceneBtnUnlockEnabled = scenesButton.isEnabled();
		exposureBtnUnlockEnabled = exposureButton.isEnabled();
		wbBtnUnlockEnabled = whitebalanceButton.isEnabled();
		flashBtnUnlockEnabled = flashButton.isEnabled();
		afBtnUnlockEnabled = focusButton.isEnabled();

		// Runs again now that the display options and enabled flags are loaded; the earlier call
		// made through setShootMode used the previous values.
		updateViewButtons();
		
		// Orientation updates start only when the sensor is supported and rotation is on.
		rotateService = OrientationManager.isSupported();
		if (rotateService) {
       		 if (rotatePicture) {
       			 OrientationManager.startListening(this);
       		 }
       	 }

		} 

	}

	/**
	 * Stores only the display options; camera settings and lists are stored in pauseCamera. commit
	 * writes synchronously.
	 */
	private void saveSetting() {

		SharedPreferences statusSaving = getSharedPreferences(STATUS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = statusSaving.edit();

		editor.putBoolean("rotatepicture", rotatePicture);
		editor.putBoolean("showgallerybutton", showGalleryButton);
		editor.putBoolean("showcamerachangebutton", showCameraChangeButton);
		editor.putInt("lockunlockbuttomode", lockUnlockButtonMode);

		editor.commit();

	}

	/**
	 * Hides the controls that change camera settings and leaves the shutter, gallery and lock
	 * buttons. Controls that were already off for this camera are left untouched.
	 */
	private void lockButtons() {
		if (changeBtnUnlockEnabled && showCameraChangeButton) {
			changeButton.setEnabled(false);
			changeButton.setVisibility(View.GONE);
		}

		settingButton.setEnabled(false);
		settingButton.setVisibility(View.GONE);
		if (filterBtnUnlockEnabled) {
		effectsButton.setEnabled(false);
		effectsButton.setVisibility(View.GONE);
		}
		if (sceneBtnUnlockEnabled) {
		scenesButton.setEnabled(false);
		scenesButton.setVisibility(View.GONE);
		}
		
		if (exposureBtnUnlockEnabled) {
		exposureButton.setEnabled(false);
		exposureButton.setVisibility(View.GONE);
		}
		
		if (wbBtnUnlockEnabled) {
		whitebalanceButton.setEnabled(false);
		whitebalanceButton.setVisibility(View.GONE);
		}
		
		if (flashBtnUnlockEnabled) {
		flashButton.setEnabled(false);
		flashButton.setVisibility(View.GONE);
		}
				
		if (afBtnUnlockEnabled) {
		focusButton.setEnabled(false);
		focusButton.setVisibility(View.GONE);
		}
		pButton.setEnabled(false);
		pButton.setVisibility(View.GONE);
		
		framesButton.setEnabled(false);
		framesButton.setVisibility(View.GONE);
	}

	/**
	 * Restores the controls hidden by lockButtons. It again skips the ones this camera does not
	 * support, and the change button when the user has hidden it.
	 */
	private void unlockButtons() {
		if (changeBtnUnlockEnabled && showCameraChangeButton) {
			changeButton.setEnabled(true);
			changeButton.setVisibility(View.VISIBLE);
		}

		settingButton.setEnabled(true);
		settingButton.setVisibility(View.VISIBLE);
		if (filterBtnUnlockEnabled) {
		effectsButton.setEnabled(true);
		effectsButton.setVisibility(View.VISIBLE);
		}
		
		if (sceneBtnUnlockEnabled) {
		scenesButton.setEnabled(true);
		scenesButton.setVisibility(View.VISIBLE);
		}
		
		if (exposureBtnUnlockEnabled) {
		exposureButton.setEnabled(true);
		exposureButton.setVisibility(View.VISIBLE);
		}
		
		if (wbBtnUnlockEnabled) {
		whitebalanceButton.setEnabled(true);
		whitebalanceButton.setVisibility(View.VISIBLE);
		}
				
		if (flashBtnUnlockEnabled) {
		flashButton.setEnabled(true);
		flashButton.setVisibility(View.VISIBLE);
		}
		
		if (afBtnUnlockEnabled) {
		focusButton.setEnabled(true);
		focusButton.setVisibility(View.VISIBLE);
		}
	
		// The list button stays disabled once the 10-day window has passed.
		pButton.setEnabled(modeId!=0);
		pButton.setVisibility(View.VISIBLE);
		
		framesButton.setEnabled(true);
		framesButton.setVisibility(View.VISIBLE);
	}
	
	  /**
	   * Applies the display options. The change button needs both its option and more than one
	   * camera, and the gallery button follows its option. Lock modes 1 and 2 set the lock button
	   * and the unlocked or locked layout, while mode 3 only hides the lock button and leaves the
	   * other controls as they are.
	   */
	  private void updateViewButtons(){
		  
			if (showCameraChangeButton) {				
			if (numberOfCameras>1) {
				changeButton.setEnabled(true);
				changeButton.setVisibility(View.VISIBLE);
			} else {
				changeButton.setEnabled(false);
				changeButton.setVisibility(View.GONE);		
			}
			} else {
				changeButton.setEnabled(false);
				changeButton.setVisibility(View.GONE);				
			}
			
			if (showGalleryButton) {
				galleryButton.setEnabled(true);
				galleryButton.setVisibility(View.VISIBLE);
			} else {
				galleryButton.setEnabled(false);		
			    galleryButton.setVisibility(View.GONE);			
			}
			
			switch (lockUnlockButtonMode){
			case 1:
				lockButton.setEnabled(true);
				lockButton.setVisibility(View.VISIBLE);
				lockOn= false;
				lockButton.setImageResource(R.drawable.button_unlock);
				unlockButtons();				
				break;
			case 2:
				lockButton.setEnabled(true);
				lockButton.setVisibility(View.VISIBLE);
				lockOn= true;
				lockButton.setImageResource(R.drawable.button_lock);
				lockButtons();
				break;
			case 3:				
				lockButton.setEnabled(false);		
				lockButton.setVisibility(View.GONE);				
				break;
			}	  
            
	  }
	  
	/**
	 * Saves and releases the camera. Zoom is read before it is forced to 0, and the seek bar
	 * listener is detached because it needs an open camera. The Parameters object read at the
	 * start is used for the save below, after the camera is gone.
	 */
	private void pauseCamera() {
		// get Camera parameters
		Parameters parameters = camera.getParameters();

		if (zoomOn) {
			zoomProgress = parameters.getZoom();
			parameters.setZoom(0);
			camera.setParameters(parameters);
			zoomSb.setOnSeekBarChangeListener(null);
		}

		// The preview view is removed and the preview stopped before release; after this, camera
		// is null until the next resumeCamera.
		if (inPreview) {
			frame.removeView(preview);
			frame = null;
			preview = null;
			camera.stopPreview();
			if (camera != null) {
			camera.release();
			camera=null;
			}
			inPreview = false;
		}

		SharedPreferences statusSaving = getSharedPreferences(STATUS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= statusSaving.edit();

		// The start time is written on every pause, so the value from the first run is kept from
		// then on.
		editor.putLong("startdate", longStartdate);
		
		// After a confirmed exit, both cameras are reset to defaults: effect none; scene, white
		// balance and focus auto; zoom 0; exposure 0; flash -1, so the next resume uses the
		// driver's starting mode. Only the current camera's burst count is kept.
		if (isClearExit) {
			editor.putString("effectstxtback","");
			editor.putString("scenestxtback","");
			editor.putString("effectstxtfront","");
			editor.putString("scenestxtfront","");
			editor.putString("effectsback", Parameters.EFFECT_NONE);
			editor.putString("scenestback", Parameters.SCENE_MODE_AUTO);
			editor.putString("effectsfront", Parameters.EFFECT_NONE);
			editor.putString("scenesfront", Parameters.SCENE_MODE_AUTO);
			if  (cameraSelectorId == backCameraId){
				editor.putInt("framesqtyback", qtyCounter);
			} else {
				editor.putInt("framesqtyfront", qtyCounter);
			}
			editor.putString("whitebalanceback",
					Parameters.WHITE_BALANCE_AUTO);
			editor.putString("whitebalancefront",
					Parameters.WHITE_BALANCE_AUTO);
			editor.putInt("flashIdhback", -1);
			editor.putInt("flashIdfront", -1);
			editor.putString("focusback",
					Parameters.FOCUS_MODE_AUTO);
			editor.putString("focusfront",
					Parameters.FOCUS_MODE_AUTO);
			editor.putInt("zoomprogressback",
					0);
			editor.putInt("zoomprogressfront",
					0);
			editor.putInt("isoidback", 0);
			editor.putInt("isoidfront", 0);		
			editor.putInt("pstatusback", 0);
			editor.putInt("pstatusfront", 0);			
		} else {
			
			// Otherwise only the current camera's keys are written, each feature only when it was
			// supported, so the stored value for an unsupported feature keeps its older value.
			if  (cameraSelectorId == backCameraId){

			editor.putString("effectstxtback",effectsText.getText().toString());
			editor.putString("scenestxtback",scenesText.getText().toString());

			if (effectsModes != null && effectsModes.size() > 1) {
				editor.putString("effectsback", parameters.getColorEffect());
			}
			if (scenesModes != null && scenesModes.size() > 1) {
				editor.putString("scenestback", parameters.getSceneMode());
			}

			editor.putInt("framesqtyback", qtyCounter);
			
			if (whitebalanceModes != null
					&& whitebalanceModes.size() > 1) {
				String currWB = parameters.getWhiteBalance();
				
				editor.putString("whitebalanceback",
						currWB);
			}

			if (!isNoFlashMode) {
			editor.putInt("flashIdhback", flashId);
			}
			
			if (focusModes != null && focusModes.size() > 1) {
				String currF = parameters.getFocusMode(); // get current focus
															// mode
				editor.putString("focusback",
						currF);
			}

			// The zoom comes from zoomProgress rather than the Parameters object, whose zoom was
			// set to 0 above.
			if (zoomOn) {
				editor.putInt("zoomprogressback",
						zoomProgress);
			}
			
			// Exposure is saved only while modeId is 1, which matches resumeCamera applying it
			// only then.
			if (modeId!=0) {
				editor.putInt("isoidback", parameters
						.getExposureCompensation());
			}
			
			editor.putInt("pstatusback", pStatus);	

			} else {

				editor.putString("effectstxtfront",effectsText.getText().toString());
				editor.putString("scenestxtfront",scenesText.getText().toString());

				if (effectsModes != null && effectsModes.size() > 1) {
					editor.putString("effectsfront", parameters.getColorEffect());
				}
				if (scenesModes != null && scenesModes.size() > 1) {
					editor.putString("scenesfront", parameters.getSceneMode());
				}

				editor.putInt("framesqtyfront", qtyCounter);
				
				if (whitebalanceModes != null
						&& whitebalanceModes.size() > 1) {
					String currWB = parameters.getWhiteBalance();
					
					editor.putString("whitebalancefront",
							currWB);
				}

				if (!isNoFlashMode) {
				editor.putInt("flashIdfront", flashId);
				}
			
				if (focusModes != null && focusModes.size() > 1) {
					String currF = parameters.getFocusMode(); // get current focus
																// mode
					editor.putString("focusfront",
							currF);
				}

				if (zoomOn) {
					editor.putInt("zoomprogressfront",
							zoomProgress);
				}
			
				if (modeId!=0) {
					editor.putInt("isoidfront", parameters
							.getExposureCompensation());
				}
				
				editor.putInt("pstatusfront", pStatus);		
			}
		
		}
		
		// The lists of both cameras are serialized on every pause, including a confirmed exit.
		p1BackStr = Fframe.toString(p1Back);
		p2BackStr = Fframe.toString(p2Back);
		p3BackStr = Fframe.toString(p3Back);
		p4BackStr = Fframe.toString(p4Back);
		
		editor.putString("program1back", p1BackStr);
		editor.putString("program2back", p2BackStr);
		editor.putString("program3back", p3BackStr);
		editor.putString("program4back", p4BackStr);

		p1FrontStr = Fframe.toString(p1Front);
		p2FrontStr = Fframe.toString(p2Front);
		p3FrontStr = Fframe.toString(p3Front);
		p4FrontStr = Fframe.toString(p4Front);
		
		editor.putString("program1front", p1FrontStr);
		editor.putString("program2front", p2FrontStr);
		editor.putString("program3front", p3FrontStr);
		editor.putString("program4front", p4FrontStr);
		
		editor.commit();
}
	
	 public void startOrientation(){
		 OrientationManager.startListening(this);
    }
    
    public void stopOrientation(){
    	OrientationManager.stopListening();
    }
	  
	  /**
	   * Called when white balance, exposure or flash is changed by hand. If scenes are supported,
	   * the scene goes back to auto and its label is cleared.
	   */
	  private void setPredefinedToStart(Parameters params){
		
			if (scenesModes != null && scenesModes.size() > 1) {
			scenesText.setText(R.string.no_txt);				
			params.setSceneMode(Parameters.SCENE_MODE_AUTO);
			}
			
	  }
		
	  /**
	   * Called when a scene is picked. Flash goes back to the driver's starting value, white
	   * balance to auto and exposure to 0, with the matching icons and text, each only where the
	   * camera and modeId allow it.
	   */
	  private void setManualToStart(Parameters params){
				
			if (!isNoFlashMode) {
			flashId = flashInit;
			switch (flashId) {
				case 0:
					params.setFlashMode(Parameters.FLASH_MODE_AUTO);
					break;
				case 1:
					params.setFlashMode(Parameters.FLASH_MODE_ON);
					break;
				case 2:
					params.setFlashMode(Parameters.FLASH_MODE_OFF);
					break;
				default:
					params.setFlashMode(Parameters.FLASH_MODE_AUTO);
				}
			setFlash(params);
			}
			
			if (whitebalanceModes != null
					&& whitebalanceModes.size() > 1) {
			whitebalanceButton.setImageResource(R.drawable.button_wb_auto);
			params.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
			}
			
			// Exposure is left alone when the range is unusable or modeId is 0, the same cases in
			// which its button is hidden.
			if (exposureMin == 0 || exposureMax == 0 || modeId==0) {
			
			} else {
			params.setExposureCompensation(0);
			exposureButton.setText(R.string.iso0);
			}

    }
	  
    /**
     * Shows the exposure value on its button: the iso0 text for 0, a leading plus for positive
     * values and the plain number for negative ones, so 2 shows +2 and -1 shows -1. Does nothing
     * while the button is disabled.
     */
    private void setExposureButton(Parameters params){
    	
		if (exposureButton.isEnabled()) {
			int currExposure = params.getExposureCompensation();
			
		if (currExposure==0) {
			exposureButton.setText(R.string.iso0);
		} else if (currExposure > 0) {
			exposureButton.setText("+"+ currExposure);
		} else {
			exposureButton.setText(""+ currExposure);
		}
		}	
	    	
    }
    
    /**
     * Sets the white balance icon from the mode in params, with the auto icon for unknown modes.
     * It is skipped while the button is disabled, which covers cameras without white balance
     * modes.
     */
    private void setWhiteBalance(Parameters params){
	
		if (whitebalanceButton.isEnabled()) {
	    String newWhitebalance = params.getWhiteBalance();
				
	    if (newWhitebalance.equals(Parameters.WHITE_BALANCE_AUTO)) {
		whitebalanceButton.setImageResource(R.drawable.button_wb_auto);
	    } else if (newWhitebalance.equals(Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT)){
	    whitebalanceButton.setImageResource(R.drawable.button_wb_cloudy);
		} else if (newWhitebalance.equals(Parameters.WHITE_BALANCE_DAYLIGHT)){
		whitebalanceButton.setImageResource(R.drawable.button_wb_daylight);
		} else if (newWhitebalance.equals(Parameters.WHITE_BALANCE_FLUORESCENT)){
	    whitebalanceButton.setImageResource(R.drawable.button_wb_fiuorescent);
		} else if (newWhitebalance.equals(Parameters.WHITE_BALANCE_INCANDESCENT)){
		whitebalanceButton.setImageResource(R.drawable.button_wb_incandescent);
		} else if (newWhitebalance.equals(Parameters.WHITE_BALANCE_SHADE)){
		whitebalanceButton.setImageResource(R.drawable.button_wb_shade);
		} else if (newWhitebalance.equals(Parameters.WHITE_BALANCE_TWILIGHT)){
	    whitebalanceButton.setImageResource(R.drawable.button_wb_twilight);
		} else if (newWhitebalance.equals(Parameters.WHITE_BALANCE_WARM_FLUORESCENT)){
		whitebalanceButton.setImageResource(R.drawable.button_wb_warmfluorescent);
		} else {
		whitebalanceButton.setImageResource(R.drawable.button_wb_auto);
		}
		
		}
	    }
    
    /**
     * Sets the flash icon for auto, on and off; any other mode leaves the icon unchanged. It is
     * skipped while the button is disabled, as it is for the front camera.
     */
    private void setFlash(Parameters params){
    	
		if (flashButton.isEnabled()) {
		String currFlash = params.getFlashMode();
		if (currFlash.equals(Parameters.FLASH_MODE_AUTO)) {
			flashButton.setImageResource(R.drawable.button_flash_auto);
			} else if (currFlash.equals(Parameters.FLASH_MODE_ON)){
			flashButton.setImageResource(R.drawable.button_flash_on);
			} else if (currFlash.equals(Parameters.FLASH_MODE_OFF)){
			flashButton.setImageResource(R.drawable.button_flash_off);
			}
		}
    	
    }
    
    /**
     * Sets the focus icon; modes without their own icon show the auto one.
     */
    private void setFocus(Parameters params){
    	
		if (focusButton.isEnabled()) {				
		String newFocus = params.getFocusMode();
		
		if (newFocus.equals(Parameters.FOCUS_MODE_AUTO)) {
			focusButton.setImageResource(R.drawable.button_focus_auto);			
		} else if (newFocus.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
		focusButton.setImageResource(R.drawable.button_focus_continuouspicture);
		} else if (newFocus.equals(Parameters.FOCUS_MODE_EDOF)){
		focusButton.setImageResource(R.drawable.button_focus_edof);
		} else if (newFocus.equals(Parameters.FOCUS_MODE_INFINITY)){
		focusButton.setImageResource(R.drawable.button_focus_infinity);
		} else if (newFocus.equals(Parameters.FOCUS_MODE_MACRO)){
		focusButton.setImageResource(R.drawable.button_focus_macro);		
		} else {
		focusButton.setImageResource(R.drawable.button_focus_auto);
		}
		
		}
		    	
    }
    
    /**
     * Refreshes the exposure, white balance, flash and focus buttons from one Parameters object,
     * after a snapshot is restored or an Fframe applied.
     */
    private void setButtons(Parameters params){
    	
		setExposureButton( params);
		setWhiteBalance( params);
		setFlash( params);
		setFocus( params);
    }
    
	/**
	 * Shows the burst count 2 to 9, or the list number for 10 to 13, on the second shutter button.
	 * Any other value, including one read from preferences, resets qtyCounter to 2.
	 */
	private void setFramesQty(int currQtyCounter){
		switch (currQtyCounter) {
		case 2:
			shot2Button.setImageResource(R.drawable.button_f2);break;
		case 3:
			shot2Button.setImageResource(R.drawable.button_f3);break;
		case 4:
			shot2Button.setImageResource(R.drawable.button_f4);break;
		case 5:
			shot2Button.setImageResource(R.drawable.button_f5);break;
		case 6:
			shot2Button.setImageResource(R.drawable.button_f6);break;
		case 7:
			shot2Button.setImageResource(R.drawable.button_f7);break;
		case 8:
			shot2Button.setImageResource(R.drawable.button_f8);break;
		case 9:
			shot2Button.setImageResource(R.drawable.button_f9);break;
		case 10:
			shot2Button.setImageResource(R.drawable.button_p1f);break;
		case 11:
			shot2Button.setImageResource(R.drawable.button_p2f);break;
		case 12:
			shot2Button.setImageResource(R.drawable.button_p3f);break;
		case 13:
			shot2Button.setImageResource(R.drawable.button_p4f);break;
		default:
			qtyCounter = 2;
			shot2Button.setImageResource(R.drawable.button_f2);
			break;
		} 	

	}

	  /**
	   * Shooting layout: hides the list editing buttons and shows the shutter, gallery, lock,
	   * frames and setting buttons, plus the change button when there are several cameras.
	   * updateViewButtons then applies the display options and lock mode on top.
	   */
	  private void setShootMode(){
			
			// hide program editing buttons, show shooting buttons
			programText.setText(R.string.no_txt);
			nextButton.setEnabled(false);
			nextButton.setVisibility(View.GONE);
			prevButton.setEnabled(false);
			prevButton.setVisibility(View.GONE);
			pSaveButton.setEnabled(false);
			pSaveButton.setVisibility(View.GONE);
			pAddButton.setEnabled(false);
			pAddButton.setVisibility(View.GONE);
			pDelButton.setEnabled(false);
			pDelButton.setVisibility(View.GONE);
			
			shotButton.setEnabled(true);
			shotButton.setVisibility(View.VISIBLE);
			shot2Button.setEnabled(true);
			shot2Button.setVisibility(View.VISIBLE);
		    if (numberOfCameras>1) {
			changeButton.setEnabled(true);
			changeButton.setVisibility(View.VISIBLE);
		    }
			galleryButton.setEnabled(true);
			galleryButton.setVisibility(View.VISIBLE);
			lockButton.setEnabled(true);
			lockButton.setVisibility(View.VISIBLE);
			framesButton.setEnabled(true);
			framesButton.setVisibility(View.VISIBLE);
			settingButton.setEnabled(true);
			settingButton.setVisibility(View.VISIBLE);
            
			updateViewButtons(); 

	  }
	  
	  /**
	   * Editing layout for list pStatus: sets the editing buttons from fQty, applies the current
	   * Fframe to the camera, writes the program and frame label and hides the shooting controls.
	   * When the list is not empty, callers must leave fStatus between 1 and fQty, since it
	   * indexes the list directly.
	   */
	  private void setProgramMode(){
		
			if (modeId==0) {
				pButton.setEnabled(false);
				pButton.setImageResource(R.drawable.button_null);
			}		
			
			// Browsing needs at least two entries. With 0 or 1 the arrows stay in place, blank and
			// disabled, which keeps the layout fixed.
			if ((fQty != 0) && (fQty != 1)) {
				nextButton.setEnabled(true);
				nextButton.setImageResource(R.drawable.button_pnext);
				nextButton.setVisibility(View.VISIBLE);
				prevButton.setEnabled(true);
				prevButton.setImageResource(R.drawable.button_pprev);
				prevButton.setVisibility(View.VISIBLE);
			} else {
				nextButton.setEnabled(false);
				nextButton.setImageResource(R.drawable.button_null);
				nextButton.setVisibility(View.VISIBLE);
				prevButton.setEnabled(false);
				prevButton.setImageResource(R.drawable.button_null);
				prevButton.setVisibility(View.VISIBLE);
			}

			if (fQty == 0) {
				pSaveButton.setEnabled(false);
				pSaveButton.setImageResource(R.drawable.button_null);
				pSaveButton.setVisibility(View.VISIBLE);
			} else {
				pSaveButton.setEnabled(true);
				pSaveButton.setImageResource(R.drawable.button_psave);
				pSaveButton.setVisibility(View.VISIBLE);
			}

			// The add button stops at 9 entries.
			if (fQty == 9) {
				pAddButton.setEnabled(false);
				pAddButton.setImageResource(R.drawable.button_null);
				pAddButton.setVisibility(View.VISIBLE);
			} else {
				pAddButton.setEnabled(true);
				pAddButton.setImageResource(R.drawable.button_pp);
				pAddButton.setVisibility(View.VISIBLE);
			}

			if (fQty == 0) {
				pDelButton.setEnabled(false);
				pDelButton.setImageResource(R.drawable.button_null);
				pDelButton.setVisibility(View.VISIBLE);
			} else {
				pDelButton.setEnabled(true);
				pDelButton.setImageResource(R.drawable.button_pmm);
				pDelButton.setVisibility(View.VISIBLE);
			}
		
			// An empty list has no current Fframe, shown as position 0; otherwise Fframe fStatus-1
			// of list pStatus for the current camera is applied.
			if (fQty == 0) {
				fStatus = 0;
			} else {
			

			 if (cameraSelectorId==backCameraId){
					switch (pStatus){
					case 1:
						Fframe2Parameters(p1Back.get(fStatus-1));
						break;
					case 2:
						Fframe2Parameters(p2Back.get(fStatus-1));
						break;
					case 3:
						Fframe2Parameters(p3Back.get(fStatus-1));
						break;
					case 4:
						Fframe2Parameters(p4Back.get(fStatus-1));
						break;
					}	
			 } else {
					switch (pStatus){
					case 1:
						Fframe2Parameters(p1Front.get(fStatus-1));
						break;
					case 2:
						Fframe2Parameters(p2Front.get(fStatus-1));
						break;
					case 3:
						Fframe2Parameters(p3Front.get(fStatus-1));
						break;
					case 4:
						Fframe2Parameters(p4Front.get(fStatus-1));
						break;
					}				 	
			 }
			}
			
			if (fStatus == 0) {
				programTxt = getString(R.string.program) + ": " + pStatus
						+ "  " + getString(R.string.noframe);
			} else {
				programTxt = getString(R.string.program) + ": " + pStatus + "  "
						+ getString(R.string.frame) + ": " + fStatus;
			}
			programText.setText(programTxt);
	
			// disable specific user's buttons	

			shotButton.setEnabled(false);
			shotButton.setVisibility(View.GONE);
			shot2Button.setEnabled(false);
			shot2Button.setVisibility(View.GONE);
		    if (numberOfCameras>1) {
			changeButton.setEnabled(false);
			changeButton.setVisibility(View.GONE);
		    }
			galleryButton.setEnabled(false);
			galleryButton.setVisibility(View.GONE);
			lockButton.setEnabled(false);
			lockButton.setVisibility(View.GONE);
			framesButton.setEnabled(false);
			framesButton.setVisibility(View.GONE);
			settingButton.setEnabled(false);
			settingButton.setVisibility(View.GONE);

	  }
	
	  /**
	   * Captures the camera's present settings as an Fframe, with every value stored as a string
	   * and an empty string for a feature the camera lacks. Effect and scene labels are copied so
	   * they can be shown again; flash stores flashId and zoom stores the seek bar position.
	   */
	  private Fframe Parameters2Fframe(){
		  Fframe ff = new Fframe();
		  
		  Parameters params = camera.getParameters();
				
	            if (effectsModes != null && effectsModes.size() > 1) {
	                ff.setEffect(params.getColorEffect());		
	            	ff.setEffectTxt(effectsText.getText().toString());
	            } else {
	            	ff.setEffect("");
	            	ff.setEffectTxt("");
	            }

	            if (scenesModes != null && scenesModes.size() > 1) {
	                ff.setScene(params.getSceneMode());
		            ff.setSceneTxt(scenesText.getText().toString());
	                
	            } else {
	            ff.setScene("");
	            ff.setSceneTxt("");	
	            }
	            ff.setCorrection(""+params.getExposureCompensation());
	            if (whitebalanceModes != null && whitebalanceModes.size() > 1) {
	                ff.setWhiteBalance(params.getWhiteBalance());	                
	            } else {
	            ff.setWhiteBalance("");    
	            }	    
	            ff.setFlash(""+flashId);

	            if (focusModes != null && focusModes.size() > 1) {
	                ff.setFocus(params.getFocusMode());	                
	            } else {
	              ff.setFocus("");    
	            }	    	                
	  
	      ff.setZoom(""+zoomSb.getProgress());
		  
		  return ff;
	  }
	
	  /**
	   * Applies an Fframe to the camera. Empty values and unsupported features are skipped and
	   * their labels cleared, and unparsable numbers become 0, which means exposure 0 and flash
	   * auto. For example, correction "-1" sets exposure -1, flash "1" sets on, and zoom "5" moves
	   * the bar to 5 when zoom is supported. One setParameters applies everything, then the icons
	   * follow.
	   */
	  private void Fframe2Parameters(Fframe ff){
		Parameters params = camera.getParameters();
			
		String effStr = ff.getEffect();
		if (effectsModes != null && effectsModes.size() > 1 && !effStr.equals("")) {
			params.setColorEffect(effStr); 
			effectsText.setText(ff.getEffectTxt()); 
		} else {
			effectsText.setText("");
		}
		String sceStr = ff.getScene();
		if (scenesModes != null && scenesModes.size() > 1 && !sceStr.equals("")) {
			params.setSceneMode(sceStr);
			scenesText.setText(ff.getSceneTxt());
		} else {
			scenesText.setText("");
		}
		String exposureStr = ff.getCorrection();
		int exposureInt=0;
		try {
			exposureInt = Integer.parseInt(exposureStr);
		    } catch(NumberFormatException nfe) {
		   }
		params.setExposureCompensation(exposureInt);
		String whiBaStr = ff.getWhiteBalance();
		if (whitebalanceModes != null && whitebalanceModes.size() > 1 && !whiBaStr.equals("")) {
		   params.setWhiteBalance(whiBaStr);			
		}
		String flashIdStr = ff.getFlash();
		int flashIdInt=0;
		try {
			flashIdInt = Integer.parseInt(flashIdStr);
		    } catch(NumberFormatException nfe) {
		   }
		
		if (!isNoFlashMode) {
		switch (flashIdInt) {
		case 0:
			params.setFlashMode(Parameters.FLASH_MODE_AUTO);
			break;
		case 1:
			params.setFlashMode(Parameters.FLASH_MODE_ON);
			break;
		case 2:
			params.setFlashMode(Parameters.FLASH_MODE_OFF);
			break;
		default:
			params.setFlashMode(Parameters.FLASH_MODE_AUTO); 
		}
		}		
		String focusStr = ff.getFocus();
		if (focusModes != null && focusModes.size() > 1 && !focusStr.equals("")) {
			params.setFocusMode(focusStr);
		}
		if (zoomOn){
			String zoomStr = ff.getZoom();
			int zoomInt=0;
			try {
				zoomInt = Integer.parseInt(zoomStr);
			    } catch(NumberFormatException nfe) {
			   }		
			// setProgress also triggers zoomSbListener, which writes the same zoom level.
			params.setZoom(zoomInt);	
			zoomSb.setProgress(zoomInt);
		}
		camera.setParameters(params);
		
		setButtons(params);
		
	  }
		
	/**
	 * Writes one JPEG off the UI thread. The byte array from the picture callback is its only
	 * input, and the result is always null.
	 */
	class savePhoto extends AsyncTask<byte[], String, String> {

		@Override
		protected String doInBackground(byte[]... data) {
			try {
				// The name comes from the current time to the millisecond, under a folder named by
				// the photo_dir string on external storage.
				String fileName = getFileName(R.string.photo_dir, ".jpg");
				FileOutputStream outStream = new FileOutputStream(fileName);
				try {
					outStream.write(data[0]);
				} finally {
					outStream.close();
				}
				// After the file is closed, the media scanner is told about it so gallery apps can
				// list it.
				sendMediaScanIntent(fileName);
			} catch (Exception e) {
				publishProgress(getString(R.string.no_save_cam_image));
			}
			return null;
		}

		/**
		 * Shows a message from doInBackground on the UI thread, where a Toast can run.
		 */
		@Override
		protected void onProgressUpdate(String... message) {
			Dialogs.message(context, message[0]);
		}

		/**
		 * Builds the path external storage/photo_dir/yyyyMMdd_HHmmss_SSS plus the suffix, creating
		 * the folder when it is missing. A failed mkdirs only shows a message, and the path is still
		 * returned.
		 */
		private String getFileName(int dir, String suffix) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File folder = new File(path + File.separator + getString(dir));
			if (!folder.exists()) {
				if (!folder.mkdirs()) {
					publishProgress(getString(R.string.folder_create_problem));
				}
			}
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS")
					.format(new Date());
			return path + File.separator + getString(dir) + File.separator
					+ timeStamp + suffix;
		}
	}

	/**
	 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri so the media store indexes the new
	 * picture.
	 */
	private void sendMediaScanIntent(String fileName) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(fileName);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * Returns midnight in the default time zone for the given date. The month follows Calendar, so
	 * 0 is January.
	 */
	public static Date getDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Adds whole days through Calendar, which carries into the next month or year; resumeCamera
	 * uses it for the end of the 10-day window.
	 */
	public static Date addDay(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_YEAR, days);
		return cal.getTime();
	}

	/**
	 * Turns orientation readings into a JPEG rotation. Pitch is checked before roll, and readings
	 * outside every range leave 0. The back camera uses (360 - d + rotation*90) % 360 and the
	 * front (d + 360 - rotation*90) % 360. With rotation 0 and roll above 45, d is 90, giving 270
	 * for the back camera and 90 for the front.
	 */
	@Override
	public void onOrientationChanged(float azimuth, float pitch, float roll) {

		   if (camera != null) {
				int degrees = 0;

				if ((pitch < -45) && (pitch > -135)) {
					// top side up
					degrees = 0;
					
				} else if (roll > 45) {
					// right side up
					degrees = 90;
				} else if ((pitch > 45) && (pitch < 135)) {
					// bottom side up
					degrees = 180;
				} else if (roll < -45) {
					// left side up
					degrees = 270;
				}

		       if (cameraSelectorId == backCameraId) {
		    	   degrees = (360 - degrees + rotation * 90)%360;
		       } else {
		    	   degrees = ((degrees + 360 - rotation * 90)%360);
		       }

				// set the parameters
				Camera.Parameters parameters = camera.getParameters();

				// rotate it
				 if (rotatePicture) {
				     // With rotation off, 0 is written so that pictures are not rotated.
				     parameters.setRotation(degrees);
				 } else {
					 parameters.setRotation(0);
				 }

				// setParameters runs on every reading, which keeps the rotation current for the
				// next takePicture.
				camera.setParameters(parameters);
			}	
	}
	
	/**
	 * Returns the activity stored in onCreate, or null before the first onCreate.
	 */
	public static Context getContext(){
        return context;
    }
	
}
