/*
 * Robolectric tests that drive FunctionLibrary's static entry points inside a started MainActivity
 * and check the outcome through log lines, started intents, view state and Robolectric shadows of
 * system services. Before each test the activity is built and resumed, so FunctionLibrary already
 * has the activity's frame and an interstitial has been requested. Ad loads answer by posting to
 * the main looper, so a test must idle it before any load callback runs. FunctionLibrary's state
 * is static: tests read it directly or, for the private interstitial, through reflection.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alvania.racingcar.MainActivity;
import com.alvania.racingcar.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FunctionLibraryTest {
	/**
	 * Kept so a test can drive later lifecycle steps (pause, resume, destroy) on the same activity
	 * that setup() created.
	 */
	private ActivityController<MainActivity> m_controller;
	private MainActivity m_activity;

	@Before
	public void startApp() {
		// setup() runs create, start and resume, so initData and FunctionLibrary.onResume have
		// already run when a test body starts.
		m_controller = Robolectric.buildActivity(MainActivity.class).setup();
		m_activity = m_controller.get();
	}

	/**
	 * Looks only at entries under one tag and needs an exact message match, so a line with an
	 * extra suffix, such as the analytics key and channel, does not count.
	 */
	private static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs every task queued on the main looper, which is how ad-load answers and any callbacks
	 * they trigger get delivered.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Assumes the banner sits in the frame with FrameLayout.LayoutParams; any other params type
	 * would fail the cast.
	 */
	private static int bannerGravity() {
		return ((FrameLayout.LayoutParams) FunctionLibrary.m_adView.getLayoutParams()).gravity;
	}

	/**
	 * Pops the next intent the activity started, or null when none is left, so repeated calls walk
	 * the started activities in order.
	 */
	private Intent nextStarted() {
		return shadowOf(m_activity).getNextStartedActivity();
	}

	// The banner is requested at most once per process, so this is the only test that asks for it.
	@Test
	public void bannerLoadsReachesNativeAndHides() {
		// The load answers only after idle(), which is when the receive log and the native
		// onBannerShow appear.
		FunctionLibrary.setBannerVisible(true);
		idle();
		assertEquals(View.VISIBLE, FunctionLibrary.m_adView.getVisibility());
		assertTrue(logged("111", " banner recv"));
		assertTrue(logged("game", "native onBannerShow"));
		// Hiding takes effect at once, without idle(), and uses GONE so the banner takes no layout
		// space.
		FunctionLibrary.setBannerVisible(false);
		assertEquals(View.GONE, FunctionLibrary.m_adView.getVisibility());
	}

	@Test
	public void bannerFailureBeforeFirstBannerAsksAgainThenIsIgnored() {
		// Calls the listener directly to reach the failure path; the no-fill code is logged by its
		// name, "No fill".
		FunctionLibrary.m_adView.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		assertTrue(logged("111", "bannerFaild->reason:No fill"));
		// No banner has arrived yet, so the failure asks again, and that retry's success still
		// reaches native code.
		idle();
		assertTrue(logged("game", "native onBannerShow"));
		// Once a banner has arrived, later failures and loads must log nothing, so the log is
		// cleared and then checked whole.
		ShadowLog.clear();
		FunctionLibrary.m_adView.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		FunctionLibrary.m_adView.getAdListener().onAdLoaded();
		idle();
		assertTrue(ShadowLog.getLogs().isEmpty());
	}

	@Test
	public void bannerPlacementKeepsTheOtherAxis() {
		// Alignment codes as traced here: 0 left, 1 center, 2 right, 3 fill; the unknown code 9
		// still gives LEFT.
		FunctionLibrary.setHorizontalAlignment(2);
		// Each setter changes one axis only: moving to the top keeps RIGHT, and the alignment
		// calls below keep TOP or BOTTOM.
		FunctionLibrary.setBannerIsTop(true);
		assertEquals(Gravity.RIGHT | Gravity.TOP, bannerGravity());
		FunctionLibrary.setHorizontalAlignment(0);
		assertEquals(Gravity.LEFT | Gravity.TOP, bannerGravity());
		FunctionLibrary.setHorizontalAlignment(9);
		assertEquals(Gravity.LEFT | Gravity.TOP, bannerGravity());
		FunctionLibrary.setBannerIsTop(false);
		assertEquals(Gravity.LEFT | Gravity.BOTTOM, bannerGravity());
		FunctionLibrary.setHorizontalAlignment(3);
		assertEquals(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, bannerGravity());
		FunctionLibrary.setHorizontalAlignment(1);
		assertEquals(Gravity.CENTER | Gravity.BOTTOM, bannerGravity());
		// The default portrait start gives the smart banner; the landscape test below expects the
		// standard size.
		assertSame(AdSize.SMART_BANNER, FunctionLibrary.m_adView.getAdSize());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeTakesTheStandardBanner() {
		// The land qualifier starts the activity in landscape, so the banner built at start has
		// AdSize.BANNER.
		assertSame(AdSize.BANNER, FunctionLibrary.m_adView.getAdSize());
	}

	@Test
	public void interstitialShowsOnceAndReloadsAfterFailure() throws Exception {
		// The start's onResume asked for one, and it has loaded.
		assertTrue(logged("111", "full onAdLoaded"));
		ShadowLog.clear();
		// An interstitial is already loaded, so a request makes no new load and logs nothing.
		FunctionLibrary.doRequestFullAd();
		assertFalse(logged("111", "doRequestFullAd"));
		// show() uses up the loaded ad, so the second show finds none and logs "no full ad".
		FunctionLibrary.doShowFullAd(false);
		assertTrue(logged("111", "do show full ad"));
		FunctionLibrary.doShowFullAd(false);
		assertTrue(logged("111", "no full ad"));

		ShadowLog.clear();
		// The interstitial is private, so reflection reaches its listener to simulate a network
		// failure.
		Field fullAd = FunctionLibrary.class.getDeclaredField("m_fullAdUnit");
		fullAd.setAccessible(true);
		((InterstitialAd) fullAd.get(null)).getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		assertTrue(logged("111", "full onAdFailedToLoad->reason:Network Error"));
		// The failure starts a new load, and its success arrives once the main looper runs.
		idle();
		assertTrue(logged("111", "full onAdLoaded"));
	}

	@Test
	public void videoAdEndReachesNativeUntilDestroy() {
		// isAdPlayable needs a non-null, non-empty app id, and the one given at start qualifies.
		assertTrue(FunctionLibrary.canShowVedioAd());
		// playAd calls each listener's start, view and end synchronously, so the native end is
		// logged without idle().
		FunctionLibrary.doShowVedioAd();
		assertTrue(logged("game", "native onVedioAdEnd"));
		ShadowLog.clear();
		// Destroy is expected to remove the listener, so the second play reaches no native code.
		m_controller.pause().stop().destroy();
		FunctionLibrary.doShowVedioAd();
		assertFalse(logged("game", "native onVedioAdEnd"));
	}

	@Test
	public void videoAdUnavailablePlaysNothing() {
		// Re-initialising with an empty id makes isAdPlayable false, so doShowVedioAd logs
		// "unable" and no ad starts.
		VunglePub.getInstance().init(m_activity, "");
		assertFalse(FunctionLibrary.canShowVedioAd());
		FunctionLibrary.doShowVedioAd();
		assertTrue(logged("doShowVedioAd", "unable"));
		assertFalse(logged("onAdStart", "onAdStart"));
	}

	@Test
	public void screenshotMovesIntoDcimOnlyWhileMounted() throws Exception {
		// Any few bytes will do; they are only compared after the move.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
		File shot = new File(m_activity.getCacheDir(), "shot.png");
		Files.write(shot.toPath(), png);

		// Unmounted storage gives an empty screenshots path and a refused copy that leaves the
		// source in place.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("", FunctionLibrary.getScreenshotsPath());
		assertFalse(FunctionLibrary.copyToPhoto(shot.getPath(), "race.png"));
		assertTrue(shot.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		assertEquals(root, FunctionLibrary.getScreenshotsPath());
		// When mounted, the file lands in DCIM/Screenshots under external storage, the source is
		// removed and the new path goes to the media scanner.
		assertTrue(FunctionLibrary.copyToPhoto(shot.getPath(), "race.png"));
		File saved = new File(root, "DCIM/Screenshots/race.png");
		assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
		assertFalse(shot.exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
	}

	@Test
	public void shareImageSendsTheSavedScreenshot() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Shares by file name only; the file is never written here, so only the intent's contents
		// are checked.
		FunctionLibrary.doShareImage("race.png", "My lap", "Racing");
		Intent chooser = nextStarted();
		// The send intent is wrapped in a chooser, so its extras are read from EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots/race.png");
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("My lap", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Racing", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// Without mounted storage, nothing is started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		FunctionLibrary.doShareImage("race.png", "My lap", "Racing");
		assertNull(nextStarted());
	}

	@Test
	public void rateAndStoreOpenMarketPages() {
		FunctionLibrary.doRate();
		Intent rate = nextStarted();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rating opens the market page for the app's own package name.
		assertEquals(Uri.parse("market://details?id=com.alvania.racingcar"), rate.getData());
		FunctionLibrary.doOpenStoreUrl("com.example.rally");
		assertEquals(Uri.parse("market://details?id=com.example.rally"), nextStarted().getData());
	}

	@Test
	public void storeAndMailLinksOpenNothingWithoutAnApp() {
		// With activity checking on, startActivity fails for intents no installed app resolves;
		// the three calls must not throw and start nothing.
		shadowOf(m_activity.getApplication()).checkActivities(true);
		FunctionLibrary.doRate();
		FunctionLibrary.doOpenStoreUrl("com.example.rally");
		FunctionLibrary.doSendEmail();
		assertNull(nextStarted());
	}

	@Test
	public void sendEmailOpensTheMailComposer() {
		FunctionLibrary.doSendEmail();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:"), mail.getData());
	}

	@Test
	public void analyticsRecordsEventsAndReadsOnlineParams() {
		// Analytics lines end with the app key and the channel defaultID in brackets.
		String app = " [" + m_activity.getString(R.string.umeng_key) + "/defaultID]";
		// The online-config refresh ran during the start, before the test body.
		assertTrue(logged("MobclickAgent", "updateOnlineConfig: server out of reach, kept parameters stay" + app));
		FunctionLibrary.doEventByName("race_won");
		assertTrue(logged("MobclickAgent", "onEvent race_won" + app));

		// Online parameters are read from this preferences file; commit() writes synchronously, so
		// the reads below see the values.
		m_activity.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit()
				.putString("laps", "3").putString("bonus", "").commit();
		assertEquals("3", FunctionLibrary.GetOnlineParam("laps"));
		// An empty stored value and an absent key both come back as "0", because getConfigParams
		// returns "" for a missing key.
		assertEquals("0", FunctionLibrary.GetOnlineParam("bonus"));
		assertEquals("0", FunctionLibrary.GetOnlineParam("missing"));
	}

	/**
	 * Builds a minimal package entry; nonLocalizedLabel gives the label without string resources.
	 */
	private static PackageInfo app(String packageName, String label, String versionName, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		return info;
	}

	@Test
	public void installedAppsListsUserPackagesWithVersions() {
		ShadowPackageManager packages = shadowOf(m_activity.getPackageManager());
		packages.installPackage(app("com.example.rally", "Rally Cup", "2.1", 0));
		packages.installPackage(app("com.example.system", "System", "1.0", ApplicationInfo.FLAG_SYSTEM));
		packages.installPackage(app("com.example.bare", "Bare", null, 0));
		// Entries are package;label joined by commas, with spaces dropped from labels ("Rally Cup"
		// becomes "RallyCup"); the system app and the package without versionName are left out.
		assertEquals("com.alvania.racingcar;RacingCar,com.example.rally;RallyCup", FunctionLibrary.GetInstallApps());
	}

	@Test
	public void deviceIdFallsBackFromMacToImeiToSimSerial() {
		// The connection info is set once and changed in place, so each setMacAddress below is
		// what the next call reads.
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf((WifiManager) m_activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		TelephonyManager phone = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(wifiInfo).setMacAddress("aa:bb:cc:dd:ee:ff");
		// The MAC loses its colons and gets the prefix wifi.
		assertEquals("wifiaabbccddeeff", FunctionLibrary.GetDeviceIdentify());
		shadowOf(phone).setDeviceId("355000");
		// Each of these three MAC values counts as no MAC, so the IMEI with the prefix imei is
		// used.
		for (String noMac : new String[] {"", null, "02:00:00:00:00:00"}) {
			shadowOf(wifiInfo).setMacAddress(noMac);
			assertEquals("imei355000", FunctionLibrary.GetDeviceIdentify());
		}
		// With no IMEI, the SIM serial with the prefix sn is used; with none of the three, the
		// result is empty.
		shadowOf(phone).setDeviceId("");
		shadowOf(phone).setSimSerialNumber("8986");
		assertEquals("sn8986", FunctionLibrary.GetDeviceIdentify());
		shadowOf(phone).setSimSerialNumber("");
		assertEquals("", FunctionLibrary.GetDeviceIdentify());
	}

	@Test
	public void shakeVibratesForTheGivenTime() {
		FunctionLibrary.doShake(250);
		// The shadow vibrator records the duration passed, in milliseconds.
		assertEquals(250, shadowOf((Vibrator) m_activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void lifecycleReachesAnalyticsAndVungle() {
		ShadowLog.clear();
		// After the clear, the first analytics line is the pause; after resume the second is the
		// resume, and the video-ad library gets both.
		m_controller.pause();
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.startsWith("onPause"));
		assertTrue(logged("VunglePub", "onPause"));
		m_controller.resume();
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(1).msg.startsWith("onResume"));
		assertTrue(logged("VunglePub", "onResume"));
	}
}
