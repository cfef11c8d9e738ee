/*
 * Static helpers that tie one host Activity to ad networks, analytics, storage, sharing and device
 * services, using fields set once by initData. initData must run first, because most methods use
 * the stored Activity, and the banner methods also need the AdView and layout params it creates.
 * The banner loads lazily: setBannerVisible sends the first request, the listener retries on
 * failure and calls native onBannerShow once on success, and setBannerIsTop and
 * setHorizontalAlignment rebuild its gravity from shared fields. The interstitial is requested on
 * resume and after each failure, and doShowFullAd uses up its ready flag. Video ads play through
 * the Vungle singleton, whose end event calls native onVedioAdEnd.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class FunctionLibrary {

	/**
	 * Host Activity used as the Context for service lookups, intent launches and UI-thread posts;
	 * it is null until initData runs.
	 */
	static Activity m_targetView;
	/**
	 * Container that initData adds the banner AdView to.
	 */
	static FrameLayout m_frameTarget;

	private static String m_googleBannerId;
	private static String m_googleFullAdId;
	private static String m_umengId;

    private static InterstitialAd m_fullAdUnit;
	/**
	 * True only between an interstitial onAdLoaded and the next doShowFullAd or load failure;
	 * doRequestFullAd skips loading while it is set, so a ready ad is not replaced.
	 */
	private static boolean m_isFullAdFinished;
    /**
     * Reads the current configuration, so the answer depends on orientation at call time; initData
     * uses it once to choose SMART_BANNER in portrait and BANNER otherwise.
     */
    public static boolean isScreenOriatationPortrait(){
        return m_targetView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
	/**
	 * Must be called once on the UI thread, because it creates and adds views, before the other
	 * helpers. It resets both ad flags and wires every listener but requests no ad itself.
	 */
	public static void initData(Activity activity,FrameLayout frame,String banner,String fullAd,String vungle,String umengId){
		m_targetView = activity;
		m_frameTarget = frame;

		m_googleBannerId = banner;
		m_googleFullAdId = fullAd;
		m_umengId = umengId;

		m_isCallBannerShow = false;
		m_isFullAdFinished = false;

        // The app key and a fixed channel are set before updateOnlineConfig, so the fetch below
        // runs with them; GetOnlineParam later reads the fetched values.
        AnalyticsConfig.setAppkey(m_umengId);
        AnalyticsConfig.setChannel("defaultID");

        // 从服务器获取最新的参数
        MobclickAgent.updateOnlineConfig(m_targetView);
		//admob banner
		m_adView = new AdView(m_targetView);
		m_adView.setAdUnitId(m_googleBannerId);
		m_adView.setAdSize(isScreenOriatationPortrait() ? AdSize.SMART_BANNER : AdSize.BANNER);

		m_layoutInfo = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
        // Default placement is bottom-centred; setBannerIsTop and setHorizontalAlignment later
        // overwrite the gravity of this same params object.
        m_layoutInfo.gravity = (Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		m_adView.setLayoutParams(m_layoutInfo);

		m_frameTarget.addView(m_adView);
		m_adView.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
				// m_isCallBannerShow makes the first successful load the only one that re-lays out
				// the banner and calls onBannerShow; later loads change nothing here.
				if (!m_isCallBannerShow){
					m_isCallBannerShow = true;
					super.onAdLoaded();
					m_targetView.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("111"," banner recv");
							m_frameTarget.requestLayout();
							// ORs the vertical edge into the existing gravity instead of replacing
							// it, so the horizontal part set earlier is kept.
							m_layoutInfo.gravity = m_layoutInfo.gravity | (m_isBannerAtTop?Gravity.TOP:Gravity.BOTTOM);
							m_adView.setLayoutParams(m_layoutInfo);
						}
					});
					onBannerShow();
				}
		    }
		    @Override
		    public void onAdFailedToLoad(int errorCode) {
				// Until a load succeeds, each failure is logged and a fresh request is sent at
				// once. Error codes outside the four handled ones log an empty reason.
				if (!m_isCallBannerShow){
					String errorReason = "";
					switch(errorCode) {
						case AdRequest.ERROR_CODE_INTERNAL_ERROR:
							errorReason = "Internal error";
							break;
						case AdRequest.ERROR_CODE_INVALID_REQUEST:
							errorReason = "Invalid request";
							break;
						case AdRequest.ERROR_CODE_NETWORK_ERROR:
							errorReason = "Network Error";
							break;
						case AdRequest.ERROR_CODE_NO_FILL:
							errorReason = "No fill";
							break;
					}
					Log.e("111", "bannerFaild->reason:" + errorReason);
					AdRequest adRequest = new AdRequest.Builder().build();
					m_adView.loadAd(adRequest);
				}
		    }
		});


        //admob full
		m_fullAdUnit = new InterstitialAd(m_targetView);
		m_fullAdUnit.setAdUnitId(m_googleFullAdId);
		m_fullAdUnit.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				m_isFullAdFinished = true;
				Log.e("111","full onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				m_isFullAdFinished = false;
				// Codes outside the four handled ones keep this initial reason.
				String errorReason = "??????";
				switch(errorCode) {
					case AdRequest.ERROR_CODE_INTERNAL_ERROR:
						errorReason = "Internal error";
						break;
					case AdRequest.ERROR_CODE_INVALID_REQUEST:
						errorReason = "Invalid request";
						break;
					case AdRequest.ERROR_CODE_NETWORK_ERROR:
						errorReason = "Network Error";
						break;
					case AdRequest.ERROR_CODE_NO_FILL:
						errorReason = "No fill";
						break;
				}
				Log.e("111", "full onAdFailedToLoad->reason:" + errorReason);
				// m_isFullAdFinished was just cleared, so this queues a new load right away and
				// failures keep retrying.
				doRequestFullAd();
			}
		});
		//vungle init
		VunglePub vunglePub = VunglePub.getInstance();
		// The vungle argument is the app id passed to init; the shared listener below sends ad-end
		// events to native code.
		vunglePub.init(m_targetView, vungle);
		vunglePub.setEventListeners(vungleDefaultListener);

	}

	/**
	 * Returns the external storage root, or "" when storage is not mounted.
	 */
	public static String getScreenshotsPath(){
		String path = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (path == null) {
				path = "";
			}
		}
		return path;
	}
	/**
	 * Copies src to DCIM/Screenshots/des, asks the media scanner to index the copy, then deletes
	 * src, so the file is moved into the gallery.
	 */
	public static boolean copyToPhoto(String src,String des){
		String strDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (rootPath == null) {
				return false;
			}
			strDir = rootPath+"/DCIM/Screenshots/";
		}
		if(strDir == null){
			return false;
		}
		File destDir = new File(strDir);
		if (!destDir.exists()){
			// The mkdirs result is not checked; if the directory is missing, the FileOutputStream
			// below throws and the method returns false.
			destDir.mkdirs();
		}
		try{
			File oldfile = new File(src);
			if (oldfile.exists()){
				InputStream inStream = new FileInputStream(src);
				FileOutputStream fs = new FileOutputStream(strDir+des);
				byte[] buffer = new byte[inStream.available()];
				int byteread = inStream.read(buffer);
				fs.write(buffer, 0, byteread);
				inStream.close();
				fs.close();

                // Before KitKat the scan is requested with a broadcast; from KitKat on,
                // MediaScannerConnection.scanFile is used.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                    m_targetView.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strDir+des))));
                }else{
                    MediaScannerConnection.scanFile(m_targetView,
                                                    new String[]{strDir+des}, null, null);

                }

				// The source is deleted only after the copy and the scan request; an exception
				// before this point leaves it in place.
				oldfile.delete();
			}
		}catch (Exception e) {
			return false;
		}
		// Once the target directory is resolved, this returns true even if the source is missing;
		// it returns false if the copy threw.
		return true;
	}



	/**
	 * Opens this app's own store page.
	 */
	public static void doRate(){
		doOpenStoreUrl(m_targetView.getPackageName());
	}

    /**
     * Asks the Vungle singleton whether a video is ready to play; the logs are diagnostic only.
     */
    public static boolean canShowVedioAd(){
    	Log.e("canShowVedioAd", "canShowVedioAd");
    	boolean able = VunglePub.getInstance().isAdPlayable();
    	if(able){
    		Log.e("ok","load ok");
    	}
    	return able;
    }

	/**
	 * When no ad is playable it only logs. Playback is non-rewarded, with sound on, and the back
	 * button is not enabled at once.
	 */
	public static void doShowVedioAd() {
        if (canShowVedioAd()){
			final AdConfig overrideConfig = new AdConfig();
			overrideConfig.setIncentivized(false);
			overrideConfig.setSoundEnabled(true);
			overrideConfig.setBackButtonImmediatelyEnabled(false);
			final VunglePub vunglePub = VunglePub.getInstance();

			// playAd is posted to the UI thread, so this method can be called from any thread.
			m_targetView.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("doShowVedioAd", "vunglePub.playAd");
					vunglePub.playAd(overrideConfig);
				}
			});
        } else{
            Log.e("doShowVedioAd", "unable");
        }
    }

	/**
	 * Returns true only for apps without FLAG_SYSTEM; for example, flags 0x1 returns false and
	 * flags 0 returns true.
	 */
	public static boolean filterApp(ApplicationInfo info) {
		if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			return true;
		}
		return false;
	}
	
	public static void doEventByName(String eventname){		
		MobclickAgent.onEvent(m_targetView, eventname); 
	}
	/**
	 * An empty result becomes "0"; a null result is returned unchanged.
	 */
	public static String GetOnlineParam(String key){
		String val = MobclickAgent.getConfigParams( m_targetView, key );
		if("".equals(val)){
			val = "0";
		}
		return val;
	}
	
    /**
     * Builds a comma-separated list of packageName;label pairs for non-system apps, for example
     * com.a.b;MyApp,com.c.d;Other, and returns "" when no app qualifies.
     */
    public static String GetInstallApps(){

    	Log.e("111", "GetInstallApps");
    	String packageNames = "";
        List<PackageInfo> packs = m_targetView.getPackageManager().getInstalledPackages(0);
        for(int i=0;i<packs.size();i++) {
            PackageInfo p = packs.get(i);
            
            // Packages without a versionName are skipped before the system check.
            if ((p.versionName == null))
            {
                continue ;
            }
            
            if (filterApp(p.applicationInfo)){
            	String appName = p.applicationInfo.loadLabel(m_targetView.getPackageManager()).toString();
            	// Spaces are stripped from labels, so "My App" becomes "MyApp".
            	appName = appName.replaceAll(" ","");
                String info = p.packageName+";"+appName;
                if (packageNames.length() == 0){
                	packageNames = info;
                }else{
                	packageNames = packageNames+","+info;
                }
            }
        }
        return packageNames;
    }
    
	/**
	 * Shares DCIM/Screenshots/sName as an image, with sContent as text and sReason as subject; it
	 * returns quietly when external storage is not mounted.
	 */
	public static void doShareImage(String sName,String sContent,String sReason){
		String strDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (rootPath == null) {
				return;
			}
			strDir = rootPath+"/DCIM/Screenshots/";
		}
		if(strDir == null){
			return;
		}
		Log.e("111","shareimg:"+sName);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);				
		// NEW_TASK lets the chooser start as its own task.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strDir+sName)));				
		shareIntent.putExtra(Intent.EXTRA_TEXT, sContent);				
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, sReason);				
		shareIntent.setType("image/*");				
		m_targetView.startActivity(Intent.createChooser(shareIntent,  "分享")); 			
	}
	public static String GetDeviceIdentify(){
		String deviceId;
		WifiManager wifiManager = (WifiManager) m_targetView.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo info = wifiManager.getConnectionInfo();  
		String wifiMac =  info.getMacAddress();
		// The Wi-Fi MAC is preferred, then the IMEI, then the SIM serial. Each is prefixed
		// ("wifi", "imei", "sn"), and colons are stripped from the MAC, so "aa:bb" becomes
		// "wifiaabb". If none is available, this returns "".
		// Android 6 and later report the same placeholder MAC on every device, so it counts as
		// unavailable.
		if(wifiMac != null && wifiMac.length()>0 && !wifiMac.equals("02:00:00:00:00:00")){
			deviceId = "wifi"+wifiMac;
			deviceId = deviceId.replaceAll(":", "");
			Log.e("111", "deviceId:"+deviceId);
		}else{
			TelephonyManager tm = (TelephonyManager) m_targetView.getSystemService(Context.TELEPHONY_SERVICE);         
			String imei = tm.getDeviceId();
			if(imei != null && imei.length()>0){
				deviceId = "imei" + imei;
				Log.e("111", "deviceId:"+deviceId);
			}else{
				String  sn = tm.getSimSerialNumber();
				if(sn != null && sn.length() > 0){
					deviceId = "sn" + sn;
					Log.e("111", "deviceId:"+deviceId);
				}else {
					deviceId="";
				}
			}
		}
		return deviceId;
	}

    /**
     * Shared Vungle listener, registered in initData and removed in onDestroy. Apart from logging,
     * only onAdEnd acts: it calls native onVedioAdEnd whether or not the call-to-action was
     * clicked.
     */
    private static final EventListener vungleDefaultListener = new EventListener() {
        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {            
			Log.e("onVideoView","isCompletedView:"+isCompletedView+" watchedMillis:"+watchedMillis+"videoDurationMillis: "+videoDurationMillis);        
        }
        @Override
        public void onAdStart() {
            Log.e("onAdStart","onAdStart");
        }
        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
            Log.e("onAdEnd","onAdEnd");
            onVedioAdEnd();
        }
        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
        	Log.e("isAdPlayable","isAdPlayable");
        }
        @Override
        public void onAdUnavailable(String reason) {
        	Log.e("onAdUnavailable","onAdUnavailable");
        }
    };

    /**
     * Shows the interstitial only when the listener reported a load and the SDK still reports it
     * loaded. The ready flag is cleared either way, so the next doRequestFullAd loads a fresh ad.
     */
    public static void doShowFullAd(boolean forceCheck){
    	m_targetView.runOnUiThread(new Runnable() {
		  @Override
		  public void run() {
			if (m_isFullAdFinished && m_fullAdUnit.isLoaded()){
				m_fullAdUnit.show();
				Log.e("111","do show full ad");
			}else{
				Log.e("111","no full ad");
			}
			m_isFullAdFinished = false;
		  }
		});
    	
    }
    /**
     * Loading is skipped while an ad is ready, so repeated calls from onResume don't throw it
     * away; loadAd runs on the UI thread.
     */
    public static void doRequestFullAd(){
    	if(!m_isFullAdFinished){
    		m_targetView.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdRequest adRequest = new AdRequest.Builder().build();
					m_fullAdUnit.loadAd(adRequest);
				}
			});
			Log.e("111","doRequestFullAd");
		}
    }
    public static boolean isFullAdFinished(){
    	return true;
    }
	/**
	 * The banner's only layout params; every gravity change mutates this one object and then
	 * reapplies it.
	 */
	static FrameLayout.LayoutParams m_layoutInfo;
    /**
     * Set on the first successful banner load, so onBannerShow fires once per initData.
     */
    static boolean m_isCallBannerShow;
	static AdView m_adView = null;
	/**
	 * Horizontal part of the banner gravity; either setter combines it with TOP or BOTTOM taken
	 * from m_isBannerAtTop.
	 */
	private static int m_HorizontalPos = Gravity.CENTER_HORIZONTAL;
	/**
	 * Lets setBannerVisible send only the first banner request; after that, this class reloads
	 * only from the failure listener.
	 */
	private static boolean m_isBannerRequested = false;
	static boolean m_isBannerAtTop = false;
	
	/**
	 * Replaces the whole gravity; for example, isTop true with CENTER_HORIZONTAL gives
	 * TOP|CENTER_HORIZONTAL.
	 */
	public static void setBannerIsTop(final boolean isTop){
		m_targetView.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_isBannerAtTop = isTop;
				m_layoutInfo.gravity = m_HorizontalPos | (m_isBannerAtTop?Gravity.TOP:Gravity.BOTTOM);
				updateLayout(m_layoutInfo);
			}
		});
	}
		
	/**
	 * The first visible call also starts loading. Both posts go to the UI thread and run in order,
	 * so the load starts before the visibility changes. Hiding uses GONE, so the banner takes no
	 * space.
	 */
	public static void setBannerVisible(final boolean visible){
		Log.e("111",visible?"VISIBLE":"INVISIBLE");
		if (visible && !m_isBannerRequested)
		{
			m_targetView.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					m_isBannerRequested = true;
					AdRequest adRequest = new AdRequest.Builder().build();
					m_adView.loadAd(adRequest);
				}
			});
		}
		m_targetView.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_adView != null){
					m_adView.setVisibility(visible?View.VISIBLE:View.GONE);
				}
			}
		});
	}
    
    /**
     * Reapplying the params makes the FrameLayout reposition the banner; nothing happens while the
     * AdView is null.
     */
    private static void updateLayout(FrameLayout.LayoutParams layout){
		if (m_adView != null){
			m_adView.setLayoutParams(layout);
		}
    }
    /**
     * Values outside 0 to 3 keep the previous horizontal gravity. The vertical edge is always
     * recombined from m_isBannerAtTop before the params are reapplied.
     */
    public static void setHorizontalAlignment(final int align){
    	m_targetView.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				switch(align){
					case 0://left
						m_HorizontalPos = Gravity.LEFT;
						updateLayout(m_layoutInfo);
						break;
					case 1://center
						m_HorizontalPos = Gravity.CENTER;
						break;
					case 2://right
						m_HorizontalPos = Gravity.RIGHT;
						break;
					case 3:
						m_HorizontalPos = Gravity.FILL_HORIZONTAL;
						break;
				}
				m_layoutInfo.gravity = m_HorizontalPos | (m_isBannerAtTop?Gravity.TOP:Gravity.BOTTOM);
				updateLayout(m_layoutInfo);
			}
		});
	}

	//震动
	public static void doShake(int len){
		// len is passed to Vibrator.vibrate, which takes milliseconds; for example, 200 vibrates
		// for 0.2 seconds.
		Vibrator vibrator=(Vibrator) m_targetView.getSystemService(Service.VIBRATOR_SERVICE);
		vibrator.vibrate(len);
		Log.e("111","shake"+len);
	}	
	
	/**
	 * Meant to be forwarded from the host Activity's lifecycle callbacks; resume also requests an
	 * interstitial when none is ready.
	 */
	public static void onResume(){
    	MobclickAgent.onResume(m_targetView); 
    	doRequestFullAd();
    	VunglePub.getInstance().onResume();
    }
    public static void onPause(){
    	MobclickAgent.onPause(m_targetView);
    	VunglePub.getInstance().onPause();

    }
    /**
     * Only detaches the Vungle listener, so no ad-end callback reaches native code afterwards.
     */
    public static void onDestroy(){
    	VunglePub.getInstance().clearEventListeners();

    }
    
    public static void doOpenStoreUrl(String packageName){
		String address = "market://details?id=" + packageName;
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse(address));
		try {
			m_targetView.startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			// No app store is installed, so nothing opens.
		}
	}
	/**
	 * A bare mailto: URI opens a mail app's compose screen with no recipient.
	 */
	public static void doSendEmail(){
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
		mailIntent.setData(Uri.parse("mailto:"));
		try {
			m_targetView.startActivity(mailIntent);
		} catch (ActivityNotFoundException e) {
			// No mail app is installed, so nothing opens.
		}
	}
	/**
	 * Implemented in native code; called after the first successful banner load.
	 */
	public static native void onBannerShow();
    /**
     * Implemented in native code; called when a Vungle ad ends.
     */
    public static native void onVedioAdEnd();
}
