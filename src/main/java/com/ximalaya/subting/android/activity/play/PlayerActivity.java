/*
 * Runs the player screen: a pager holding one fragment per track, prev/play/next and play-mode
 * buttons, a download button and a share popup. On each resume it binds to LocalMediaService, and
 * onServiceConnected registers the activity for both service listener interfaces. Service
 * callbacks then set the button states, and progress, buffering and preparation events go to the
 * fragment on the current page. Page swipes go back to the service through a 500 ms Timer, and the
 * shared PlayListControl singleton supplies the current index and list size both ways. Sharing
 * fetches content on an AsyncTask, then hands it to the WeChat or QQ SDK in onPostExecute.
 */
package com.ximalaya.subting.android.activity.play;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.punchbox.PunchBox;
import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ximalaya.subting.android.R;
import com.ximalaya.subting.android.activity.BaseFragmentActivity;
import com.ximalaya.subting.android.adapter.PlayerAdapter;
import com.ximalaya.subting.android.communication.DownLoadTools;
import com.ximalaya.subting.android.fragment.play.PlayerFragment;
import com.ximalaya.subting.android.model.download.DownloadTask;
import com.ximalaya.subting.android.model.share.ShareContentModel;
import com.ximalaya.subting.android.model.sound.SoundInfo;
import com.ximalaya.subting.android.service.play.LocalMediaService;
import com.ximalaya.subting.android.service.play.PlayListControl;
import com.ximalaya.subting.android.service.play.TingMediaPlayer;
import com.ximalaya.subting.android.util.ApiUtil;
import com.ximalaya.subting.android.util.CustomToast;
import com.ximalaya.subting.android.util.HttpUtil;
import com.ximalaya.subting.android.util.Logger;
import com.ximalaya.subting.android.util.NetworkUtils;
import com.ximalaya.subting.android.util.SharedPreferencesUtil;
import com.ximalaya.subting.android.util.ToolUtil;
import com.ximalaya.subting.android.view.viewpager.JazzyViewPager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 播放的界面
 */

public class PlayerActivity extends BaseFragmentActivity 
								implements TingMediaPlayer.OnPlayerStatusUpdateListener, 
								LocalMediaService.OnPlayServiceUpdateListener,ViewPager.OnPageChangeListener,AdListener {

	/**
	 * Its background changes only through service callbacks (onPlayStarted, onPlayPaused,
	 * updatePlayPauseSwitchButton), never in its own click handler.
	 */
	private Button playBtn;
	private Button prevBtn;
	private Button nextBtn;
	private TextView modeTV;
	private TextView shareTV;

	/**
	 * Pager position and play-list index are kept in step both ways: onResume and onSoundChanged
	 * move the pager to the service index, and onPageSelected asks the service to play the
	 * selected page.
	 */
	private JazzyViewPager mPager;
	public PlayerAdapter mPlayerAdapter;

	private ImageView backButton;
	private ImageView downloadButton;
	
	private TextView topTextView;
	
	private Context mAppContext;
	/**
	 * Holds the one pending page-selection play; each new selection cancels the previous timer,
	 * and onDestroy cancels it too.
	 */
	private Timer delayTimer;
	
	private PunchBox mPb;
	
	/**
	 * Counts prev, next and page-triggered plays; showFullscreenAds shows an ad on every fifth
	 * call and resets it to 0.
	 */
	private int countAd = 0;
	
	private Tencent mTencent;
	/**
	 * Created lazily on the first share tap and reused for later taps.
	 */
	PopupWindow wxShareWindow;
	/**
	 * Screen width in pixels, read in onCreate and used as the share popup's width so it spans the
	 * display.
	 */
	private int width;

	/**
	 * 播放器服务
	 */
	public LocalMediaService	mBoundService		= null;
	/**
	 * Set only when a connection is delivered and cleared in doUnbindService, so unbindService
	 * runs only after onServiceConnected has fired.
	 */
	private boolean				mIsBound			= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContext = this.getApplicationContext();
		
		// A null or empty shared play list shows a toast and finishes the activity.
		if(null == PlayListControl.getPlayListManager().playlist
				|| PlayListControl.getPlayListManager().playlist.size() == 0){
			showToast("没有播放内容");
			finish();
		}
		
		//获取上下文
		mAppContext = this.getApplicationContext();
		
		// The layout must be set before initUi, which looks up every view by id.
		setContentView(R.layout.playernew_layout);
		
		width = getWindowManager().getDefaultDisplay().getWidth();
		
		// Order matters: initUi finds the views, initData attaches the adapter to mPager, and
		// initListener wires click handlers onto the views found first.
		initUi();
		initData();
		initListener();
		
		//添加广告
		initAd();
	}

	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if(hasFocus && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	private void initAd(){
		// Registers this activity with the PunchBox singleton so onReceiveAd can display the ad
		// once it has loaded.
		mPb = PunchBox.getInstance();
		mPb.setFullScreenAdListener(this);
	}
	
	public void showFullscreenAd(){
		// mPb is nulled in onDestroy, so any later call becomes a no-op.
		if(null == mPb) {
			return;
		}
		mPb.showFullScreenAd(this);
	}
	
	/**
	 * Worked example: calls one to four only increment countAd; the fifth shows the ad and resets
	 * it to 0, so ten calls show two ads.
	 */
	public void showFullscreenAds()
	{
		countAd = countAd + 1;
		if(countAd == 5)
		{
			showFullscreenAd();
			countAd = 0;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Binding is asynchronous, so the refreshes below read PlayListControl directly; on the
		// first resume mBoundService may still be null, and onServiceConnected repeats the
		// play-button refresh.
		doBindService();
		
		// If this changes the page while the service is already bound, onPageSelected also
		// schedules doPlay for that index.
		mPager.setCurrentItem(PlayListControl.getPlayListManager().curIndex);
		updateTopBar();
		updatePlayControlBar();
		updateModeView();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the ad SDK, cancels any pending page play and unbinds, in that order, before
		// the framework teardown.
		PunchBox.getInstance().destroyFullAd(this);
		PunchBox.getInstance().release();
		mPb = null;
		if(delayTimer != null) {
			delayTimer.cancel();
		}
		doUnbindService();

		
		super.onDestroy();
	}
	
	/**
	 * Back button, onPlayCanceled and onSoundChanged all close through here, so the service
	 * listeners are removed before the activity goes away.
	 */
	@Override
	public void finish() {
		//解除播放器的监听器设置
		if(mBoundService != null) {
			mBoundService.removeOnPlayerUpdateListener(this);
			mBoundService.removeOnPlayServiceUpdateListener(this);
		}
		super.finish();
	}
	
	private void initUi(){
		mPager = findViewById(R.id.player_vp);
		mPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		mPager.setPageMargin(0);
		mPager.setOnPageChangeListener(this);
		
		topTextView = findViewById(R.id.top_tv);
		
		backButton = findViewById(R.id.back_img);
		downloadButton = findViewById(R.id.next_img);

		modeTV = findViewById(R.id.mode_tv);
		shareTV = findViewById(R.id.share_tv);

		prevBtn = findViewById(R.id.preced_btn);
		playBtn = findViewById(R.id.player_btn);
		nextBtn = findViewById(R.id.pnext_btn);
	}

	private void initData(){
		// The adapter receives the pager as well as the fragment manager;
		// getCurrentFragmentInPager asks it for the fragment at the current item.
		mPlayerAdapter = new PlayerAdapter(getSupportFragmentManager(), mPager);
		mPager.setAdapter(mPlayerAdapter);
	}
	
	private void initListener(){
		
		modeTV.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Cycles the stored mode 0 → 1 → 2 → 0 (list, single, random); any other stored
				// value falls into default and becomes 0, so a stored 2 turns into list mode.
				int playMode = SharedPreferencesUtil.getInstance(mAppContext).getInt("play_mode", 0);

				// 0: 列表, 1: 单曲, 2: 随机
				switch (playMode) {
				case 0:
					playMode = 1;
					modeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_mode_single_on, 0, 0);
					modeTV.setText(R.string.label_play_mode_single);
					break;
				case 1:
					playMode = 2;
					modeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_mode_random_on, 0, 0);
					modeTV.setText(R.string.label_play_mode_random);
					break;
				default:
					playMode = 0;
					modeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_mode_list_on, 0, 0);
					modeTV.setText(R.string.label_play_mode_list);
					break;
				}
				
				// The saved value is what updateModeView reads on the next resume.
				SharedPreferencesUtil.getInstance(null).saveInt("play_mode", playMode);
			}
			
		});
		
		
		prevBtn.setOnClickListener(new View.OnClickListener() {//上一首

			public void onClick(View v) {
				if (mBoundService != null) {
					mBoundService.playPrev(true);
					// Counts toward the every-fifth ad only after the service has been asked to go
					// back.
					showFullscreenAds();
				}
			}
		});

		playBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Every play-button click tries the full-screen ad, independent of countAd and
				// before the state check.
				showFullscreenAd();
				if (mBoundService != null) {
					int state = mBoundService.getMediaPlayerState();
					// States not listed are ignored, and the click does nothing.
					switch (state) {
					case TingMediaPlayer.STATE_IDLE:
					case TingMediaPlayer.STATE_STOPPED:
						mBoundService.doPlay();
						break;
					case TingMediaPlayer.STATE_PREPARED:
					case TingMediaPlayer.STATE_PAUSED:
						mBoundService.start();
						break;
					case TingMediaPlayer.STATE_STARTED:
						mBoundService.pause();
						break;
					case TingMediaPlayer.STATE_COMPLETED:
						mBoundService.restart();
						break;
					}
				}

			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {// 下一首

			public void onClick(View v) {
				if (mBoundService != null) {
					// Next counts the ad before playNext, the reverse of the prev handler; each
					// still adds exactly one to countAd.
					showFullscreenAds();
					mBoundService.playNext(true);
				}

			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		downloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getCurSound can be null, in which case the click does nothing.
				SoundInfo si = PlayListControl.getPlayListManager().getCurSound();
				if(null != si){
					DownloadTask task = new DownloadTask(si);
					
					DownLoadTools dts = DownLoadTools.getInstance();
					
					// The task is handed over with the application context, then release is called
					// on the shared DownLoadTools instance.
					dts.goDownload(task, mAppContext);
					
					dts.release();
				}
			}
		});
		
		shareTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWXShareWindow();
			}
		});

	}
	
	
	private void updateTopBar(){
		topTextView.setText("正在播放");
		downloadButton.setImageResource(R.drawable.next_btn_selector_download);
	}

	private void updateModeView() {
		// Maps the stored mode back to icon and label; default renders anything unexpected as list
		// mode, matching the fallback in the mode click handler.
		int playMode = SharedPreferencesUtil.getInstance(this.mAppContext).getInt("play_mode", 0);
		
		switch (playMode) {
		case 0:
			modeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_mode_list_on, 0, 0);
			modeTV.setText(R.string.label_play_mode_list);
			break;
		case 1:
			modeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_mode_single_on, 0, 0);
			modeTV.setText(R.string.label_play_mode_single);
			break;
		case 2:
			modeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_mode_random_on, 0, 0);
			modeTV.setText(R.string.label_play_mode_random);
			break;
		default:
			modeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_mode_list_on, 0, 0);
			modeTV.setText(R.string.label_play_mode_list);
			break;
		}
	}

	private void updatePlayPauseSwitchButton(){
		// Only switches the button to the playing look; the stopped look is set by onPlayPaused.
		if(PlayerActivity.this != null && !isFinishing() && null != mBoundService && mBoundService.getMediaPlayerState() == TingMediaPlayer.STATE_STARTED){
			playBtn.setBackgroundResource(R.drawable.player_playing_btn_selector);
		}
	}
	
	//更新控制栏（上一首 下一首）
	private void updatePlayControlBar(){
		// Example with 5 items: index 0 disables prev only, index 4 disables next only, index 2
		// enables both. With 1 item, index 0 is also the last index, and the first branch disables
		// both buttons.
		int currentIdx = PlayListControl.getPlayListManager().curIndex;
		int totalCount = PlayListControl.getPlayListManager().getSize();
		
		if(currentIdx == 0){
			prevBtn.setEnabled(false);
			prevBtn.setBackgroundResource(R.drawable.bg_preced_end_btn);
			if(totalCount == 1){
				nextBtn.setEnabled(false);
				nextBtn.setBackgroundResource(R.drawable.bg_pnext_end_btn);
			} else {
				nextBtn.setEnabled(true);
				nextBtn.setBackgroundResource(R.drawable.pnext_btn_selector);
			}
		} else if(currentIdx == totalCount - 1){
			nextBtn.setEnabled(false);
			nextBtn.setBackgroundResource(R.drawable.bg_pnext_end_btn);
			if(totalCount >= 2){
				prevBtn.setEnabled(true);
				prevBtn.setBackgroundResource(R.drawable.preced_btn_selector);
			}
		} else {
			prevBtn.setEnabled(true);
			nextBtn.setEnabled(true);
			prevBtn.setBackgroundResource(R.drawable.preced_btn_selector);
			nextBtn.setBackgroundResource(R.drawable.pnext_btn_selector);
		}
		
		// Refreshes play/pause as well, so one call covers the whole control bar.
		updatePlayPauseSwitchButton();
	}

	/**
	 * 绑定播放服务
	 */
	private void doBindService() {
		// BIND_AUTO_CREATE creates the service if needed; this runs on every onResume with the
		// same mConnection.
		Intent intent = new Intent(this, LocalMediaService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 解绑播放服务
	 */
	private void doUnbindService() {
		// Skipped if onServiceConnected never fired, so unbindService is not called for a
		// connection that was never established.
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	/**
	 * 服务链接建立及断开事件监听处理
	 */
	private ServiceConnection	mConnection	= new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast to LocalBinder requires an in-process binder from LocalMediaService; both
			// listener registrations happen before the button refresh so no callback is missed.
			mBoundService = ((LocalMediaService.LocalBinder) service).getService();
			mBoundService.setOnPlayerStatusUpdateListener(PlayerActivity.this);
			mBoundService.setOnPlayServiceUpdateListener(PlayerActivity.this);
			
			mIsBound = true;
			
			// Playback may already be running when the screen opens, so the button is synced at
			// connect time rather than waiting for onPlayStarted.
			updatePlayPauseSwitchButton();
		}

		public void onServiceDisconnected(ComponentName className) {
			// Only the reference is dropped; mIsBound stays true, so doUnbindService still unbinds
			// later.
			mBoundService = null;
		}
	};

	private final PlayerFragment getCurrentFragmentInPager(){
		// May return null if the adapter has no fragment for the current item; every caller below
		// checks for null.
		return mPlayerAdapter.getFragment(mPager.getCurrentItem());
	}
	
	@Override
	public void onPlayStarted() {
		if(PlayerActivity.this != null && !isFinishing()) {
			playBtn.setBackgroundResource(R.drawable.player_playing_btn_selector);
		}
		
		PlayerFragment tf = getCurrentFragmentInPager();
		
		if(null != tf){
			tf.onPlayStarted();
		}
	}

	@Override
	public void onPlayPaused() {
		// Every pause reported by the service shows the full-screen ad directly, not through the
		// counter.
		showFullscreenAd();
		
		if(PlayerActivity.this != null && !isFinishing()) {
			playBtn.setBackgroundResource(R.drawable.player_stopped_btn_selector);
		}
	}

	@Override
	public void onPlayProgressUpdate(int position, int duration) {
		if(PlayerActivity.this != null && !isFinishing()) {
			
			PlayerFragment tf = getCurrentFragmentInPager();
			
			if (null != tf) {
				tf.onUpdatePlayProgress(position, duration);
			}

		}
	}

	@Override
	public void onSoundChanged(int playIndex) {
		if(PlayerActivity.this != null && !isFinishing()) {
			if (playIndex >= 0) {
				// When getNetType reports -1 and the current source contains "http", a toast is
				// shown and the activity finishes.
				if(mAppContext != null 
						&& NetworkUtils.getNetType(mAppContext) == -1
						&& PlayListControl.getPlayListManager().curPlaySrc.contains("http")) {
					CustomToast.showToast(mAppContext, "网络不给力", 1000);
					finish();
				}
				
				// Follows service-driven track changes; if the page actually changes,
				// onPageSelected schedules doPlay for this same index.
				mPager.setCurrentItem(playIndex);
				
				updatePlayControlBar();
			}
		}
	}

	@Override
	public void onSoundInfoChanged(int index, SoundInfo info) {
		
	}

	@Override
	public void onSoundPrepared(int duration) {
		if(PlayerActivity.this != null && !isFinishing()) {
			PlayerFragment tf = getCurrentFragmentInPager();
			
			if(null != tf){
				tf.onSoundPrepared(duration);
			}
		}
	}
	
	@Override
	public void onPlayCanceled() {
		// A cancelled playback closes the player through finish, which also removes the listeners.
		if(PlayerActivity.this != null && !isFinishing()) {
			finish();
		}
	}
	
	@Override
	public void onPlayerBuffering(boolean isBuffering) {
		if(PlayerActivity.this != null && !isFinishing()) {
			
			PlayerFragment tf = getCurrentFragmentInPager();
			
			if(null != tf){
				tf.onBuffering(isBuffering);
			}
		}
	}

	@Override
	public void onBufferUpdated(int percent) {
		if(PlayerActivity.this != null && !isFinishing()) {
			
			PlayerFragment tf = getCurrentFragmentInPager();
			
			if(null != tf){
				tf.onUpdateBufferingProgress(percent);
			}
			
		}		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		Logger.log("OnPageChangeListener", "onPageSelected===" + position);
		
		if(mBoundService != null) {
			
			// 延迟播放选中的页面，快速翻页时只播放最后一页
			if(delayTimer != null) {
				delayTimer.cancel();
			}
			
			delayTimer = new Timer();
			delayTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// TimerTask runs on the timer's background thread, so playback and the ad
					// counter are moved to the UI thread.
					PlayerActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mBoundService.doPlay(position);
							showFullscreenAds();
						}
					});
				}
			}, 500);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Logger.log("OnPageChangeListener", "onPageScrollStateChanged===" + state);
	}

	@Override
	public void onDismissScreen() {
		
	}

	@Override
	public void onFailedToReceiveAd(PBException e) {
		
	}

	@Override
	public void onPresentScreen() {
		
	}

	@Override
	public void onReceiveAd() {
		// Shows the full-screen ad as soon as the SDK reports it has loaded.
		showFullscreenAd();
	}

	@Override
	public void onTouched() {
		
	}
	
	/**
	 * Builds the popup once, wiring WeChat friends, WeChat moments and QQ to task indexes 0, 1 and
	 * 3, plus a cancel button. Each share tap dismisses the popup before starting the request.
	 */
	private void showWXShareWindow() {
		
		if(wxShareWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.share_wx_window_layout, null);
			wxShareWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			TextView shareToFriendView = contentView.findViewById(R.id.share_to_friends);
			
			shareToFriendView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wxShareWindow.dismiss();
					
					//请求share的内容
					new ShareWXToFriends().execute(0);
					
				}
			});
			
			TextView shareToCircleFriendView = contentView.findViewById(R.id.share_to_circle_friends);
			
			shareToCircleFriendView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wxShareWindow.dismiss();
					
					//请求share的内容
					new ShareWXToFriends().execute(1);
				}
			});
			
			TextView shareQQFriendView = contentView.findViewById(R.id.share_to_qq_friends);
			
			shareQQFriendView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wxShareWindow.dismiss();
					
					//请求share的内容
					new ShareWXToFriends().execute(3);
				}
			});
			
			Button cancelButton = contentView.findViewById(R.id.share_action_04);
			
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					wxShareWindow.dismiss();
				}
			});
			
			// Focusable plus outside-touchable lets a tap outside the popup dismiss it.
			wxShareWindow.setFocusable(true);
			wxShareWindow.setOutsideTouchable(true);
		}

		// Anchored to the bottom of container_layout with no offset.
		wxShareWindow.showAtLocation((View) findViewById(R.id.container_layout), Gravity.BOTTOM, 0, 0);
	}
	
	
	//请求分享内容并分享
	class ShareWXToFriends extends AsyncTask<Object, Void, ShareContentModel>{
		
		SoundInfo info;
		int buttonIndex = 0;
		String thirdpartyNames;
		@Override
		protected ShareContentModel doInBackground(Object... params) {
			//设置参数
			info = PlayListControl.getPlayListManager().getCurSound();
			// The task must be executed with one Integer argument; any other type fails this cast
			// inside the background thread.
			buttonIndex = (Integer) params[0];
			
			//创建数据
			ShareContentModel model = new ShareContentModel();
			
			if(info == null){
				model.ret = -1;
				model.msg = "找不到声音信息,请返回列表,进入播放再重试";
			} else {
				// GET request with trackId, plus tpName for the two WeChat indexes.
				String shareContentApi = ApiUtil.getApiHost() + "mobile/track/share/content";
				HashMap<String,String> params4Share = new HashMap<String,String>();
				//请求参数
				params4Share.put("trackId", "" + info.trackId);
				
				// Index 0 sets tpName weixin and index 1 weixinGroup; index 3 (QQ) sends none.
				if (buttonIndex == 0) {
					params4Share.put("tpName", "weixin");
			    } else if (buttonIndex == 1) {
			    	params4Share.put("tpName", "weixinGroup");
			    }
				
				HttpUtil h = new HttpUtil(PlayerActivity.this.mAppContext);
				String jsonRet = h.executeGet(shareContentApi,params4Share);
				
				// Result rules: a null response becomes ret -1 with a network message; ret 0
				// parses the whole body into the model; any other ret keeps the server's ret and
				// msg; a parse exception becomes ret -1. Only ret 0 leads to a share.
				if(jsonRet != null){
					try {
						com.alibaba.fastjson.JSONObject json = JSON.parseObject(jsonRet);
						int ret = json.getIntValue("ret");
						if (ret == 0) {
							model = JSON.parseObject(jsonRet, ShareContentModel.class);
						} else {
							model.ret = ret;
							model.msg = json.getString("msg");
						}
					} catch (Exception e) {
						model.ret = -1;
						model.msg = "解析数据异常";
					}
					
				} else {
					model.ret = -1;
					model.msg = "网络连接异常，请检查网络是否连接";
				}
			}
			
			return model;
		}
		
		@Override
		protected void onPostExecute(ShareContentModel result) {
			// Index 3 goes to QQ; every other index goes to WeChat, which uses it to choose the
			// scene.
			if(result != null && result.ret == 0){
				if(buttonIndex == 3){
					//QQ
					onClickShareToQQ(result,info);
				} else {
					shareToWeiXin(result,buttonIndex,info);
				}
			} else {
				Toast.makeText(PlayerActivity.this, "分享失败", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
		
	}
	
	
	/** 点击分享到QQ */  
	private void onClickShareToQQ(ShareContentModel shareModel,SoundInfo info) {
		
		// The QQ share takes title and summary from the sound, and image and target link from the
		// server model.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", PlayerActivity.this);
        Bundle params = new Bundle();
        params.putString("title", info.title);
        params.putString("imageUrl", shareModel.picUrl);
        params.putString("targetUrl", shareModel.url);
        params.putString("summary", info.nickname);
        params.putString("appName", "听书示例");
        mTencent.shareToQQ(this, params,new BaseUiListener());
        
    }
	
	
	/**
	 * Errors show the SDK's message in a toast; completion and cancel do nothing visible.
	 */
	private class BaseUiListener implements IUiListener {

        @Override
         public void onComplete(JSONObject response) {
            doComplete(response);
         }

        protected void doComplete(JSONObject values) {

	        }

        @Override
         public void onError(UiError e) {
       Toast.makeText(PlayerActivity.this, e.errorMessage, Toast.LENGTH_LONG).show();
        }

        @Override
         public void onCancel() {
        }
    }
		
		/**
		 * Builds a WeChat music message from the server model and sound: page and audio links,
		 * title, and an author description that gets an extra suffix only for friends (index 0),
		 * plus a thumbnail. The thumbnail is downloaded from picUrl, falls back to the bundled
		 * cover, and goes through imageZoom32 when needed.
		 */
		private void shareToWeiXin(ShareContentModel shareModel,int buttonIndex,SoundInfo info) {
			if(shareModel.ret == 0 && info != null){
				
				//获取分享的内容
				WXMusicObject musicObject = new WXMusicObject();
			    if (shareModel.url != null)
			    	musicObject.musicUrl = shareModel.url;
			    
			    if (shareModel.audioUrl != null)
					musicObject.musicDataUrl = shareModel.audioUrl;
					String author = info.nickname;
			    
					WXMediaMessage mediaMessage = new WXMediaMessage();
					mediaMessage.title = info.title;
					
					if(buttonIndex == 0){//发送给好友，把作者名也写在里面
						mediaMessage.description = author + "：" + "更多精彩，点此进入";
					} else {
						mediaMessage.description = author;
					}
					
					byte[] thumb = null;
				    
					if (shareModel.picUrl != null) {
						thumb = ToolUtil.loadByteArrayFromNetwork(shareModel.picUrl);
			        }

					if (thumb != null) {
			            // Example: a 50,000-byte image exceeds 32*1024 = 32,768 and goes through
			            // imageZoom32; a 20,000-byte image is kept as downloaded.
			            if (thumb.length > 32*1024) {
			            	thumb= ToolUtil.imageZoom32(thumb);
		            } else {
		             mediaMessage.thumbData = thumb;
		            }
			        } else {
			          Bitmap coverBitmap = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.album_cover_bg);
			          thumb = ToolUtil.imageZoom32(coverBitmap);
					}
					
					// Whatever thumb holds after the branches above becomes the final thumbnail.
					mediaMessage.thumbData = thumb;
					mediaMessage.mediaObject = musicObject;
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					
					//0: 好友, 1: 朋友圈
					if(buttonIndex == 0){
						req.scene = 0;
					} else {
						req.scene = 1;
					}
					
					req.message = mediaMessage;
					// The app id is registered before sendReq, whose boolean result chooses
					// between the success and failure toasts.
					IWXAPI api = WXAPIFactory.createWXAPI(mAppContext, "YOUR_WX_APP_ID", false);
					if (api == null) {
						Toast.makeText(this, "分享失败，可能没有安装微信",
			            Toast.LENGTH_LONG).show();
			          return;
			        } else {
					api.registerApp("YOUR_WX_APP_ID");
					if (api.sendReq(req)){
		            Toast.makeText(this, "分享成功",
		            Toast.LENGTH_LONG).show();
		          } else {
		            Toast.makeText(this, "分享失败，可能没有安装微信",
		                       Toast.LENGTH_LONG).show();
		            return;
		          }
					}
					
		}
	}
}
