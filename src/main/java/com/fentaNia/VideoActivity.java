/*
 * Runs the landscape live-video screen for a device reached through the shared CHD_Client. It
 * connects, shows decoded frames in a StreamView, and offers snapshot, recording, audio, file
 * browsing and video-parameter controls. onResume starts a 3-second poller that reopens the video
 * stream or reconnects, installs the client callback, and refreshes labels and icons from the
 * client's state. onPause stops the poller and, after a home-key press, closes the stream or
 * disconnects. Blocking client queries and connects run on worker threads and hand results back
 * through runOnUiThread, while warning dialogs go through mHandler via SendMessage.
 */
package com.fentaNia;

import ChirdSdk.CHD_Client;
import ChirdSdk.CHD_LocalScan;
import ChirdSdk.ClientCallBack;
import ChirdSdk.StreamView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chird.R;
import com.filePage.FileActivity;
import com.homePage.App;

import customDialog.OptionDialog;
import customDialog.WarningDialog;

import java.io.File;
import java.text.DecimalFormat;

import utils.DialogUtil;

public class VideoActivity extends Activity{
	/**
	 * Message codes for mHandler; only the first three have a dialog there, and any other code
	 * falls to the default branch.
	 */
	private static final int SIGNAL_DEVICE_NO_CONNECT    = 1 ;
	private static final int SIGNAL_AUDIO_OPEN_FAIL      = 2 ;
	private static final int SIGNAL_RECORD_STORAGE_LOW   = 3 ;
	private static final int SIGNAL_TEST                 = 4 ;
	public  static final int SIGNAL_LOCALSCAN            = 0 ;
	public  static final int LOCALSCANDEVICE_TIME        = 1000 ;
	/**
	 * Minimum free space in megabytes, compared with getAvailableMemorySize before a recording
	 * starts and again on every record-time tick.
	 */
	private static final int RECORD_STORAGE_SPACE_MIN    = 50 ;//50M
	
	private TextView  BackTextView , SettingTextView , FileTextView , RecordTextView , SnapTextView ,AudioTextView ;
	private TextView FormatTextView,ResoluTextView,FpsTextView;
	private SeekBar  FpsSeekBar;
	private LinearLayout VideoParamSetRLayout,FormatLayout,ResoluLayout;
	private TextView videoParamSettingViewCloseButton;
	private TextView RecordTimeTextView ;
	private ImageView ThumbnailImageView;
	private LinearLayout  ControlButtonLlayout;
	private OptionDialog mFormatDialog;
	private OptionDialog mResoluDialog;
	private CHD_LocalScan mScan;
	private StreamView mStreamView;
	private CHD_Client mClient;
	private FrameLayout mVideoLayout;
	private boolean isAudioOpen = false;
	private boolean isFirstRun = true;
	private boolean isActive = true;
	private Dialog LoadingDialog = null;
	/**
	 * Countdown of 100 ms ticks for the thumbnail overlay; 0 means no tick is scheduled, which the
	 * snapshot and record-stop callbacks check so they never start a second chain.
	 */
	private int mTimeNum = 0;
	/**
	 * Connection target, read once in onCreate from the app configuration; connectDevice makes no
	 * attempt while the address is null.
	 */
	private String mAddress = null;
	private String mPasswd  = null;
	private TextView standardTextView,bestfitTextView,fullscreenTextView;
	private LinearLayout videoShowStandardLayout,videoShowBestFitLayout,videoShowFullscreenLayout;
	private Handler   mDeviceOnlineHandler;
	private Runnable  mDeviceOnlineRunnable;
	private Handler   thumbnailHandler;
	private Runnable  thumbnailRunnable;
	private	Handler   mTimeHandler;
	private Runnable  mTimeRunnable;
	/**
	 * Set by the home-key receiver and read in onPause to decide whether to release the device;
	 * onResume and onPause both clear it so an ordinary pause does not act on it.
	 */
	private boolean   isHomeKeyTouch = false;
	private WarningDialog WarmDialog;
	private boolean isGotoOtherPage;
	private boolean isGotoMainActivity;
	/**
	 * Guard so only one connect thread runs at a time; it is set on the caller's thread and
	 * cleared on the UI thread once the attempt finishes.
	 */
	private boolean inConnect = false;
	private Handler mHandler;
	/**
	 * Treats both the "homekey" and "recentapps" reasons of the close-system-dialogs broadcast as
	 * leaving the app: it flags the coming pause and stops the device poller at once.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
	    String SYSTEM_REASON = "reason";
	    String SYSTEM_HOME_KEY = "homekey";//home key
	    String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key
	    
	    @Override
	    public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)){
					//press home key
					isHomeKeyTouch = true;
					mDeviceOnlineHandler.removeCallbacks(mDeviceOnlineRunnable);
				}else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)){
					//press home key long
					isHomeKeyTouch = true;
					mDeviceOnlineHandler.removeCallbacks(mDeviceOnlineRunnable);
				}
			}
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and flags are set before setContentView, which Android requires for
		// requestWindowFeature; the screen is forced landscape, full screen and kept on while
		// video shows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_videopage); 
		// The receiver is registered once per creation and unregistered in onDestroy. It reports
		// the reason extra of ACTION_CLOSE_SYSTEM_DIALOGS.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		
		mScan = new CHD_LocalScan();
		// The client is the application-wide instance, so its connection and streams are the same
		// state other screens see.
		mClient = App.getInstance().mClient;
		LoadingDialog = new AlertDialog.Builder(VideoActivity.this).create();
		LoadingDialog.setCanceledOnTouchOutside(false); 
		WarmDialog = new WarningDialog(getBaseContext());
		mAddress = App.getInstance().mConf.getConnectAddress();
		mPasswd  = App.getInstance().mConf.getConnectPasswd();
		// Views must be found before the listeners that use them are attached, and MessageListener
		// creates mHandler and the thumbnail runnable that later callbacks post to.
		GetViewId();
		MessageListener();
		ButtonOnClickListener();
		VideoParamSettingListener();
	}
	
	/**
	 * Finds the views and sets their starting visibility: the stream view, thumbnail and record
	 * timer start hidden, and the frame-rate ball follows the stored configuration.
	 */
	private void GetViewId(){

		mVideoLayout  = (FrameLayout) findViewById(R.id.VideoLayout);
		// The stream view is created in code and added hidden to the video frame; it is shown only
		// once the client reports a connection, using the stored show mode.
		mStreamView = new StreamView(this, null);
		mVideoLayout.addView(mStreamView);
		mStreamView.setVisibility(View.GONE);
		mStreamView.setShowMode(App.getInstance().mConf.getVideoShowMode());
		ThumbnailImageView = (ImageView) findViewById(R.id.ThumbnailImageView);
		ThumbnailImageView.setVisibility(View.GONE);
		VideoBallLayout = (RelativeLayout) findViewById(R.id.VideoBallLayout);
		VideoBallFpsTextView = (TextView) findViewById(R.id.VideoBallFpsTextView);
		VideoBallBpsTextView = (TextView) findViewById(R.id.VideoBallBpsTextView);
		if(App.getInstance().mConf.getVideoBallShow()){
			VideoBallLayout.setVisibility(View.VISIBLE);
		}else{
			VideoBallLayout.setVisibility(View.GONE);
		}
		
		ControlButtonLlayout = (LinearLayout) findViewById(R.id.ButtonLlayout);
		BackTextView    = (TextView) findViewById(R.id.BackTextView);
		SettingTextView = (TextView) findViewById(R.id.SettingTextView);
		FileTextView    = (TextView) findViewById(R.id.FileTextView);
		RecordTextView  = (TextView) findViewById(R.id.RecordTextView);
		SnapTextView    = (TextView) findViewById(R.id.SnapTextView);
		AudioTextView   = (TextView) findViewById(R.id.AudioTextView);
		
		VideoParamSetRLayout = (LinearLayout) findViewById(R.id.VideoParamSettingRLayout);
		FormatLayout    = (LinearLayout)findViewById(R.id.FormatLayout);    
		ResoluLayout    = (LinearLayout)findViewById(R.id.ResoluLayout);    
		FormatTextView  = (TextView)findViewById(R.id.FormatTextView);
		ResoluTextView  = (TextView)findViewById(R.id.ResoluTextView);
		FpsTextView     = (TextView)findViewById(R.id.FpsTextView);
		FpsSeekBar      = (SeekBar)findViewById(R.id.FpsSeekBar);
		videoParamSettingViewCloseButton = (TextView)findViewById(R.id.CloseButton);
		videoShowStandardLayout    = (LinearLayout)findViewById(R.id.standardLayout);    
		standardTextView  = (TextView)findViewById(R.id.standardTextView);
		videoShowBestFitLayout    = (LinearLayout)findViewById(R.id.bestfitLayout);    
		bestfitTextView      = (TextView)findViewById(R.id.bestfitTextView);
		videoShowFullscreenLayout    = (LinearLayout)findViewById(R.id.FullScreenLayout);    
		fullscreenTextView      = (TextView)findViewById(R.id.FullScreenTextView);
		RecordTimeTextView = (TextView)findViewById(R.id.RecordTimeTextView);
		RecordTimeTextView.setVisibility(View.GONE);
		
	}
	
	/**
	 * Starts at most one background connect. On the worker it connects and opens the video stream
	 * only if the client is not yet connected and an address is set; a negative connect result
	 * skips opening the stream. The method returns 0 in every case, including when a connect is
	 * already running.
	 */
	private int connectDevice(){
		if(inConnect == false){
			inConnect = true;
			showLoading();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					synchronized (this) {
						if(!mClient.isConnect() && mAddress != null){
							int ret = mClient.connectDevice(mAddress, mPasswd);
							if(ret >= 0){
								mClient.openVideoStream();
							}
						}
						
						// This UI step runs even when the connect fails, so the loading dialog is
						// dismissed and inConnect is cleared; the stream view follows the final
						// connection state.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(mClient.isConnect()){
									mStreamView.setVisibility(View.VISIBLE);
								}
								else{
									mStreamView.setVisibility(View.GONE);
								}
								hideLoading();
								inConnect = false;
							}
						});
					}
				}
			}).start();
		}
		
		
		return 0;
	}

	/**
	 * Builds the thumbnail countdown and mHandler; the Handler's no-argument constructor binds it
	 * to the calling thread's looper, the main thread here since onCreate calls this.
	 */
	public void MessageListener() {
		thumbnailHandler = new Handler();
		thumbnailRunnable = new Runnable() {  
	        public void run() {  
	        	// Starting at 10, ticks take the count to 9, 8 and on down to 1. At 1 the
	        	// thumbnail hides, about 900 ms after the first post, and one more tick brings it
	        	// to 0, which ends the chain.
	        	if(mTimeNum > 0){
		            mTimeNum -= 1; 
	        	}
	            if(mTimeNum == 1){
	            	ThumbnailImageView.setVisibility(View.GONE);
	            }
	            // keep ticking only while the countdown is running
	            if(mTimeNum > 0){
	            	thumbnailHandler.postDelayed(thumbnailRunnable, 100); 
	            }
	        }  
	    };  
	    
		// Dialogs are raised here so that code on any thread can request one through SendMessage
		// and still have it shown on the main thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SIGNAL_DEVICE_NO_CONNECT:
					WarmDialog.createDialog(VideoActivity.this, null, "提示", "设备已断开连接", null , 2000);
					break;
				case SIGNAL_AUDIO_OPEN_FAIL:
					WarmDialog.createDialog(VideoActivity.this, "打开失败", "请检查设备是否支持音频", null, null ,0);
					break;
				case SIGNAL_RECORD_STORAGE_LOW:
					WarmDialog.createDialog(VideoActivity.this, "无法录像", "存储空间不足", null, null ,0);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Wraps a code and two arguments into a Message for mHandler; the arguments travel along, but
	 * the handler reads only what.
	 */
	private void SendMessage(int signal,int arg1,int arg2) {
		Message message = new Message();
		message.what = signal;
		message.arg1 = arg1;
		message.arg2 = arg2;
		mHandler.sendMessage(message);
	}

    private void ButtonOnClickListener(){
    	BackTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
                VideoActivity.this.setResult(11, intent); 
		        finish();
		        }
			});
		
		SettingTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
             // Toggles the parameter panel; the panel's close button can only hide it.
             if(VideoParamSetRLayout.getVisibility() == View.VISIBLE){
            	 VideoParamSetRLayout.setVisibility(View.GONE);
             }else{
            	 VideoParamSetRLayout.setVisibility(View.VISIBLE);
             }

		        }
			});
		
		FileTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Streams are closed before the file screen opens. On return, onResume reopens
				// only the video stream, so audio stays off.
				if(mClient.isConnect()){
					if(mClient.isOpenVideoStream){
						mClient.closeVideoStream();
					}
					if(mClient.isOpenAudio()){
						mClient.closeAudioStream();
					}
				}
				
				GotoFileActivity();
		        }
			});
		
		RecordTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Drawable drawable;
				// Three cases: not connected shows the disconnected dialog, connected and idle
				// starts a recording after the free-space check, and already recording stops it.
				// The icon returns to normal later, when recordStopBitmapCallBack calls
				// getClientStatueRefreshInterface.
				if(!mClient.isConnect()){
					SendMessage(SIGNAL_DEVICE_NO_CONNECT ,0 ,0);
				}
				else if(!mClient.isRecord()){
					// For example, 30 MB free is below the 50 MB minimum, so the low-storage
					// dialog appears and nothing is recorded.
					if(getAvailableMemorySize()<RECORD_STORAGE_SPACE_MIN){
						SendMessage(SIGNAL_RECORD_STORAGE_LOW ,0 ,0);
					}else{
						drawable =getResources().getDrawable(R.drawable.record_pressed);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//可以根据自己的需要来设定
						RecordTextView.setCompoundDrawables(drawable, null, null, null);
						mClient.startRecord(App.getInstance().mDir.getRecordSaveFileName());
						RecordTimeTextView.setVisibility(View.VISIBLE);
					}
				}else{
					mClient.stopRecord();
				}

		        }
			});
		
		SnapTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int ret;
				if(!mClient.isConnect()){
					SendMessage(SIGNAL_DEVICE_NO_CONNECT ,0 ,0);
				}else{
					// A negative snapShot result shows the same dialog as a missing connection.
					// The shutter sound plays only on success and only when enabled in the
					// configuration. The thumbnail itself arrives later through
					// snapBitmapCallBack.
					ret = mClient.snapShot(App.getInstance().mDir.getPictureSaveFileName());
					if(ret < 0){
						SendMessage(SIGNAL_DEVICE_NO_CONNECT ,0 ,0);
					}else{
						if(App.getInstance().mConf.getOpenSnapMusic()){
							playSnapMusic();
						}
					}
				}
		        }
			});
		
		AudioTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!mClient.isConnect()){
					SendMessage(SIGNAL_DEVICE_NO_CONNECT ,0 ,0);
				}
				else{
					Drawable drawable;
					// A negative openAudioStream result shows the audio-failure dialog and leaves
					// the icon at its normal image.
					if(!mClient.isOpenAudio()){ 
						if( mClient.openAudioStream()<0){
							SendMessage(SIGNAL_AUDIO_OPEN_FAIL ,0 ,0);
						}else{
							drawable =getResources().getDrawable(R.drawable.audio_pressed);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//可以根据自己的需要来设定
							AudioTextView.setCompoundDrawables(drawable, null, null, null);
						}
					}
					else{ 
						mClient.closeAudioStream();
						drawable =getResources().getDrawable(R.drawable.audio_normal);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//可以根据自己的需要来设定
						AudioTextView.setCompoundDrawables(drawable, null, null, null);
					}
				}
		        }
			});

    }
    
	private void VideoParamSettingListener(){
		//视频格式
		mFormatDialog = new OptionDialog(getBaseContext(), new OptionDialog.CallBack() {
			
			@Override
			public void OnClick(int Cnt, String str) {
				// The chosen text is matched against the three labels; any other text sets
				// nothing, but the labels are still refreshed from the device.
				if(str.equals("YUYV")){
					mClient.Video_setFormat(CHD_Client.VIDEO_FORMAT_YUYV);
				}else if(str.equals("JPEG")){
					mClient.Video_setFormat(CHD_Client.VIDEO_FORMAT_MJPEG);
				}else if(str.equals("H264")){
					mClient.Video_setFormat(CHD_Client.VIDEO_FORMAT_H264);
				}
				getVideoInfoRefreshInterface();
			}

			@Override
			public void canceOnClick() {
				
			}
		});
		FormatLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClient.isConnect()){
					String Content = "";
	        		// The options are joined into one comma-separated string with a trailing
	        		// comma, such as "YUYV,JPEG,", which becomes the dialog's content.
	        		for(int i=0; i<mClient.Video_getAbiFormatNum(); i++){
	        			Content += mClient.Video_getAbiFormat(i)+",";
	        		}
					mFormatDialog.createDialog(VideoActivity.this, "格式", Content);
				}			
			}
		});
		//视频分辨率
		mResoluDialog = new OptionDialog(getBaseContext(), new OptionDialog.CallBack() {
			
			@Override
			public void OnClick(int Cnt, String str) {
				// Expects entries of the form widthxheight: "640x480" splits into "640" and "480",
				// giving width 640 and height 480.
				String[] resolu = str.split("x");
				int width = Integer.parseInt(resolu[0]);
				int height = Integer.parseInt(resolu[1]);
				mClient.Video_setResolu(width, height);
				getVideoInfoRefreshInterface();
			}
			@Override
			public void canceOnClick() {
				
			}
		});
		ResoluLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClient.isConnect()){
					String Content = "";
	        		for(int i=0; i<mClient.Video_getAbiResoluNum(); i++){
	        			Content += mClient.Video_getAbiResolu(i)+",";
	        		}
	        		mResoluDialog.createDialog(VideoActivity.this, "分辨率", Content);
			    }			
			}
		});
		//视频帧率
		FpsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
	        
	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	              
	        }  
	          
	        @Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {  
	            // The bar's progress is sent as the frame rate when the finger lifts. With no
	            // connection the label is reset to 1 instead, and the refresh then only hides the
	            // stream view.
	            if(mClient.isConnect()){
	            	mClient.Video_setFps(seekBar.getProgress());
	            }
	            else{
	            	FpsTextView.setText("1");
	            }
	            getVideoInfoRefreshInterface();
	        }  
	          
	        @Override  
	        public void onProgressChanged(SeekBar seekBar, int progress,  
	                boolean fromUser) {  
	        	// The label shows the progress, the rate that onStopTrackingTouch sends.
	        	FpsTextView.setText(String.valueOf(progress));  
	        }  
	    });  
		//视频参数设置界面关闭按钮
		videoParamSettingViewCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(VideoParamSetRLayout.getVisibility() == View.VISIBLE){
					VideoParamSetRLayout.setVisibility(View.GONE);
				}
			}
		});
		//视频显示模式设置标准按钮
		videoShowStandardLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each mode button stores the mode in the configuration and applies it to the
				// stream view at once; the label colours follow the stored mode through
				// getVideoStreamShowMode on resume.
				App.getInstance().mConf.setVideoShowMode(1);
				mStreamView.setShowMode(App.getInstance().mConf.getVideoShowMode());
				getVideoInfoRefreshInterface();
			}
		});
		//视频显示模式设置适应按钮
		videoShowBestFitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				App.getInstance().mConf.setVideoShowMode(4);
				mStreamView.setShowMode(4);
				getVideoInfoRefreshInterface();
			}
		});
		//视频显示模式设置全屏按钮
		videoShowFullscreenLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				App.getInstance().mConf.setVideoShowMode(8);
				mStreamView.setShowMode(8);
				getVideoInfoRefreshInterface();
			}
		});
	}
    
	/**
	 * Installed on every resume, so the shared client reports to this activity, and removed in
	 * onDestroy.
	 */
	private void clientCallbackListener(){
		mClient.setClientCallBack(new ClientCallBack() {
			@Override
			public void videoStreamDataCallBack(int format, int width, int height,
					int datalen, byte[] data) {

			}
			
			@Override
			public void videoStreamBitmapCallBack(Bitmap bitmap) {
				// Each decoded frame is drawn into the stream view. The frame-rate ball is updated
				// only while it is visible, and selectVideoBallBackground throttles that further.
				mStreamView.showBitmap(bitmap);
				
				if (VideoBallLayout.getVisibility() == View.VISIBLE) {
					selectVideoBallBackground();
				}
			}
			
			@Override
			public void recordTimeCountCallBack(String times) {
				// Free space is rechecked on each record-time tick, so recording stops once it
				// drops below 50 MB; the elapsed-time text is still written for this tick.
				if(getAvailableMemorySize() < RECORD_STORAGE_SPACE_MIN){
					mClient.stopRecord(); 
					SendMessage(SIGNAL_RECORD_STORAGE_LOW ,0 ,0);
				}
				RecordTimeTextView.setText(times);
			}
			@Override
			public void snapBitmapCallBack(Bitmap bitmap) {
				ThumbnailImageView.setImageBitmap(bitmap);
				ThumbnailImageView.setVisibility(View.VISIBLE);
				// Posting only when the count is 0 keeps a single tick chain. A snapshot taken
				// while the thumbnail shows just resets the count to 10, which lengthens the
				// display.
				if(mTimeNum <= 0){
					thumbnailHandler.postDelayed(thumbnailRunnable, 100); 
				}
				mTimeNum = 10;
			}
			
			@Override
			public void recordStopBitmapCallBack(Bitmap bitmap) {
				ThumbnailImageView.setImageBitmap(bitmap);
				ThumbnailImageView.setVisibility(View.VISIBLE);
				// Stopping a recording also hides the timer and calls
				// getClientStatueRefreshInterface, which sets the record button back to its normal
				// icon.
				RecordTimeTextView.setVisibility(View.GONE);
				if(mTimeNum <= 0){
					thumbnailHandler.postDelayed(thumbnailRunnable, 100); 
				}
				mTimeNum = 10;
				getClientStatueRefreshInterface();
			}

			@Override
			public void disConnectCallBack() {
				mStreamView.setVisibility(View.GONE);
				// The ball labels are zeroed; FormetFileSize(0) yields "0B", so the rate reads
				// "0B/s".
				VideoBallFpsTextView.setText(String.valueOf(0));
				VideoBallBpsTextView.setText(FormetFileSize(0)+"/s");
				// With auto-reconnect on, a reconnect starts at once if the stored connect status
				// is set. With it off, the status is cleared so the 3-second poller does not
				// reconnect either.
				if(App.getInstance().mConf.getOpenReConnect()){
					if(App.getInstance().mConf.getConnectSatue()){
						connectDevice();
					}
				}else{
					App.getInstance().mConf.setConnectStatue(false);
				}
			}

			@Override
			public void audioDataCallBack(int datalen, byte[] data) {
				
			}

			@Override
			public void paramChangeCallBack(int changeType) {
				// 1: video parameters changed
				if (changeType == 1) {
					getVideoInfoRefreshInterface();
				}
			}

			@Override
			public void serialDataCallBack(int datalen, byte[] data) {
				
			}
		});
	}
	
	/**
	 * Video parameters are read on a worker thread, kept in the runnable's fields and then applied
	 * on the UI thread. When disconnected, only the stream view is hidden and the panel keeps its
	 * old values.
	 */
	public void getVideoInfoRefreshInterface(){
		if(!mClient.isConnect()){
			mStreamView.setVisibility(View.GONE);
		}else{
			mStreamView.setVisibility(View.VISIBLE);
			new Thread(new Runnable(){
				
				private int format;
				private int width;
				private int height;
				private int maxfps;
				private int fps;
				
				@Override
				public void run() {
					format = mClient.Video_getFormat();
					width = mClient.Video_getResoluWidth();
					height = mClient.Video_getResoluHeight();
					maxfps = mClient.Video_getMaxFps();
					fps = mClient.Video_getFps();
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(format ==  CHD_Client.VIDEO_FORMAT_YUYV){
								FormatTextView.setText("YUYV");
							}else if(format == CHD_Client.VIDEO_FORMAT_MJPEG){
								FormatTextView.setText("JPEG");
							}else if(format == CHD_Client.VIDEO_FORMAT_H264 ){
								FormatTextView.setText("H264");
							}else {
								FormatTextView.setText("UNKNOW");
							}
							
							// A width or height of 0 or below blanks the label instead of showing
							// something like "0x0".
							if(width <= 0 || height <= 0){
								ResoluTextView.setText("    ");
							}else{
								ResoluTextView.setText(String.valueOf(width)+"x"+String.valueOf(height));
							}

							// The bar is re-enabled first so a valid maximum recovers from an
							// earlier disabled state. For example, maxfps 30 and fps 25 give max
							// 30, progress 25 and label "25"; maxfps 0 disables the bar with max
							// 0, and fps 0 or below shows 1.
							FpsSeekBar.setEnabled(true);
							
							if(maxfps > 0){
								FpsSeekBar.setMax(maxfps);
							}else{
								FpsSeekBar.setEnabled(false);
								FpsSeekBar.setMax(0);
							}
							if(fps > 0){
								FpsSeekBar.setProgress(fps);
								FpsTextView.setText(String.valueOf(fps));
							}
							else{	
								FpsSeekBar.setProgress(1);
								FpsTextView.setText(String.valueOf(1));
							}
							
						}
						});
	
				}
				
			}).start();
			
		}
		
	}
	
	/**
	 * Syncs the stream view's visibility and the record and audio icons with the client's current
	 * state; it is called on resume and after a recording stops. An active recording also re-shows
	 * the timer label.
	 */
	private void getClientStatueRefreshInterface(){
		if(!mClient.isConnect()){
			mStreamView.setVisibility(View.GONE);
		}else{
			mStreamView.setVisibility(View.VISIBLE);
		}
		Drawable drawable;
		if(!mClient.isRecord()){
			drawable =getResources().getDrawable(R.drawable.record_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//可以根据自己的需要来设定
			RecordTextView.setCompoundDrawables(drawable, null, null, null);
			
			
		}
		else{
			RecordTimeTextView.setVisibility(View.VISIBLE);
			drawable =getResources().getDrawable(R.drawable.record_pressed);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//可以根据自己的需要来设定
			RecordTextView.setCompoundDrawables(drawable, null, null, null);
		}

		if(!mClient.isOpenAudio()){
			drawable =getResources().getDrawable(R.drawable.audio_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//可以根据自己的需要来设定
			AudioTextView.setCompoundDrawables(drawable, null, null, null);
		}
		else{
			drawable =getResources().getDrawable(R.drawable.audio_pressed);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//可以根据自己的需要来设定
			AudioTextView.setCompoundDrawables(drawable, null, null, null);
		}

		
	}
	
	private void getVideoStreamShowMode(){
		// show modes: 1 standard, 4 best fit, 8 full screen
		switch(App.getInstance().mConf.getVideoShowMode()){
		// Shows the active mode's label in red and the others in black; an unrecognized stored
		// mode leaves the colours as they were.
		case 1:
			standardTextView.setTextColor(Color.RED);
			bestfitTextView.setTextColor(Color.BLACK);
			fullscreenTextView.setTextColor(Color.BLACK);
			break;
		case 4:
			standardTextView.setTextColor(Color.BLACK);
			bestfitTextView.setTextColor(Color.RED);
			fullscreenTextView.setTextColor(Color.BLACK);
			break;
		case 8:
			standardTextView.setTextColor(Color.BLACK);
			bestfitTextView.setTextColor(Color.BLACK);
			fullscreenTextView.setTextColor(Color.RED);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each resume creates a fresh handler and runnable. The runnable reschedules itself every 3 s,
	 * reopening a closed video stream when connected, or calling connectDevice when disconnected
	 * and the stored connect status is set. Its first run comes 100 ms after resume; onPause and
	 * the home-key receiver stop it with removeCallbacks on the latest runnable.
	 */
	private void deviceOnlineProcess(){
		mDeviceOnlineHandler = new Handler();
		mDeviceOnlineRunnable = new Runnable() {  
	        public void run() {  
                if(mClient.isConnect()){
                	if(!mClient.isOpenVideoStream()){
                		mClient.openVideoStream();
                	}
				}else {
					if(App.getInstance().mConf.getConnectSatue()){
						connectDevice();
					}
                }
				mDeviceOnlineHandler.postDelayed(this, 3*1000);  
	        }  
	    };  	
	    mDeviceOnlineHandler.postDelayed(mDeviceOnlineRunnable, 100); 	
	}
	
	@Override    
    protected void onResume() {
		// The poller and callback are installed first so frames and disconnects are handled from
		// resume on; the refreshes then sync labels and icons with the shared client.
		deviceOnlineProcess();
		clientCallbackListener();
		getVideoStreamShowMode();
		getVideoInfoRefreshInterface();
		getClientStatueRefreshInterface();
		if(mClient.isConnect()){
			if(!mClient.isOpenVideoStream){
				mClient.openVideoStream();
			}
		}
		// Cleared so that only a home-key press after this resume makes the next pause release the
		// device.
		isHomeKeyTouch = false;

        super.onResume();
    }
	
	@Override    
    protected void onPause() {
		// Only a home-key exit releases the device: setting 0 closes just the video stream, and
		// any other value disconnects and clears the stored connect status so the poller will not
		// reconnect. Audio is closed in both cases, while other pauses leave the connection up.
		if(isHomeKeyTouch){
			if(mClient.isConnect()){ 	
				if(App.getInstance().mConf.getTouchHomeKeyProcess() == 0){
	        		mClient.closeVideoStream();
	        	}else{
	        		mClient.disconnectDevice(); 
	        		App.getInstance().mConf.setConnectStatue(false); 
	        	}
				if(mClient.isOpenAudio()){ 	
					mClient.closeAudioStream();
				}
			}
		}
		mDeviceOnlineHandler.removeCallbacks(mDeviceOnlineRunnable); 
		isHomeKeyTouch = false;
        super.onPause();
    }
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mHomeKeyEventReceiver);
		// The callback is cleared so the shared client stops calling into this destroyed
		// activity's views.
		mClient.setClientCallBack(null);
		super.onDestroy();
	}
	
	private void GotoFileActivity(){
		Intent intent = new Intent(VideoActivity.this, FileActivity.class);
		startActivityForResult(intent, 10); 		
	}
	
	private TextView VideoBallFpsTextView;
	private TextView VideoBallBpsTextView;
	private RelativeLayout VideoBallLayout;
	/**
	 * VideoBallNum counts accepted ball updates and selects one of five animation frames; LastTime
	 * holds the time of the last accepted update in milliseconds.
	 */
	private long              VideoBallNum = 0 ;
	private long              LastTime = 0 ;
	
	private void selectVideoBallBackground(){
		long NewTime = System.currentTimeMillis();
		// Updates are limited to one per 300 ms; at 30 frames per second, only about one frame in
		// nine updates the ball.
		if(NewTime - LastTime < 300) {
			return;
		}		
		LastTime = NewTime;
		// The worker thread only posts to the UI thread, where the views are changed.
		new Thread(){			
			public void run(){
				VideoActivity.this.runOnUiThread(new Runnable(){
					
					@Override
					public void run() {
							// transfer modes: 1 TCP, 2 P2P, 3 relay
							switch((int) (VideoBallNum++ % 5)){
							case 0:		
								if(mClient.getTransMode() == 1){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball0t);
								}else if(mClient.getTransMode() == 2){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball0p);
								}else if(mClient.getTransMode() == 3){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball0r);
								}
								break;
							case 1:
								if(mClient.getTransMode() == 1){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball1t);
								}else if(mClient.getTransMode() == 2){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball1p);
								}else if(mClient.getTransMode() == 3){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball1r);
								}
								break;
							case 2:
								if(mClient.getTransMode() == 1){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball2t);
								}else if(mClient.getTransMode() == 2){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball2p);
								}else if(mClient.getTransMode() == 3){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball2r);
								}
								break;
							case 3:
								if(mClient.getTransMode() == 1){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball3t);
								}else if(mClient.getTransMode() == 2){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball3p);
								}else if(mClient.getTransMode() == 3){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball3r);
								}
								break;
							case 4:
								if(mClient.getTransMode() == 1){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball4t);
								}else if(mClient.getTransMode() == 2){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball4p);
								}else if(mClient.getTransMode() == 3){
									VideoBallFpsTextView.setBackgroundResource(R.drawable.videoball4r);
								}
								break;
							}
							
							// The fps and bps texts are taken as strings straight from the client.
							VideoBallFpsTextView.setText(mClient.getVideoFrameFps());
							VideoBallBpsTextView.setText(mClient.getVideoFrameBps());
					}
				});
			}
		}.start();
	}
	
	/**
	 * Replaces the stored dialog with a new loading dialog from DialogUtil; hideLoading dismisses
	 * whichever dialog is stored at that moment.
	 */
	public void showLoading() {     
		LoadingDialog = DialogUtil.createLoadingDialog(this, null);
	}

	public void hideLoading() {
		if(LoadingDialog != null){
			LoadingDialog.dismiss();
		}
	}
	
	/**
	 * Free space on the data partition in whole megabytes: available blocks times block size,
	 * divided by 1024 twice with truncation. For example, 25600 blocks of 4096 bytes give
	 * 104857600 bytes, which is 100.
	 */
	private long getAvailableMemorySize(){
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize/1024/1024;
	}

	/**
	 * Scales a byte count to B, KB, MB or GB at powers of 1024, with two decimals. For example,
	 * 1536 is below 1048576, so 1536 / 1024.0 = 1.5 formats as "1.50KB"; zero returns "0B"
	 * unchanged.
	 */
	public String FormetFileSize(long fileS) {//转换文件大小  
		DecimalFormat df = new DecimalFormat("#.00");  
		String fileSizeString = "0B";  
		if (fileS != 0) {  
			if (fileS - 1024.0 < 0){  
				fileSizeString = df.format((double) fileS) + "B";  
			}else if (fileS - 1048576.0 < 0){  
				fileSizeString = df.format(fileS / 1024.0) + "KB";  
			}else if (fileS - 1073741824.0 < 0){  
				fileSizeString = df.format(fileS / 1048576.0) + "MB";  
			}else{  
				fileSizeString = df.format(fileS / 1073741824.0) + "GB";  
			}  
		}  
		return fileSizeString;  
	}
	
	private void playSnapMusic(){
		// Each call creates a new player, released when the sound ends.
		MediaPlayer music= MediaPlayer.create(VideoActivity.this, R.drawable.kaca);
		music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		// MediaPlayer.start returns without waiting for the sound; the 30 ms sleep that follows
		// blocks the calling thread, which is the UI thread when the snap button calls this.
		music.start();  //开始播放
		try {    
		Thread.sleep(30);
		} catch (InterruptedException e1) { 
		e1.printStackTrace(); 
		} 
	}
}
