/*
 * Connects the game runtime's int-returning extension calls to Android services. It writes image
 * bytes into the DCIM gallery, reads app metadata from config.xml under the root directory, and
 * fetches and caches a user number over HTTP through MyHttp. It also forwards purchase calls to a
 * PurchaseHelper and drives the ad views, the Jacket social view, the progress bar and the game
 * surface. Views arrive through SetLocalView, and adViewType decides which ad object later adView
 * calls reach. Failures come back as status codes such as -8 (no Jacket view, or in-app billing
 * unavailable), -2 (unsupported type or key) and -1 (missing progress views or surface), and UI
 * work is posted to a Handler bound to the constructing thread's looper.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.core.RequirementsUtil;
import com.galsanix.vividruntime.launcher.GameViewManager;
import com.galsanix.vividruntime.launcher.Jacket;
import com.galsanix.vividruntime.launcher.LaunchConfig;
import com.norratro.adview.AdContainer;
import com.norratro.adview.admob.AdMobView;
import com.norratro.adview.adwall.AdWallLauncher;
import com.norratro.adview.mobclix.AdSense;
import com.norratro.adview.playhaven.PlayhavenAdapter;
import com.norratro.config.ApiUrls;
import com.norratro.config.RegionConfig;
import com.norratro.config.ServiceProvider;
import com.norratro.purchase.PurchaseHelper;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.ResultLatch;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.http.Resources;
import com.norratro.utils.http.SessionCookie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGgee  extends AbstractMyExtension {

    /**
     * Static, so one progress bar and layout are shared by every instance; setProgress fills them,
     * and the progress methods return -1 while they are null.
     */
    static ProgressBar progressBar = null;
    static RelativeLayout progressLayout = null;
	private PurchaseHelper purchaseManager;
    private AdWallLauncher adWall = null;

    private String orientation;

    private int width;

    private int height;

    private Jacket jacket = null;

    /**
     * userIdKey names the preference entry that caches the user number, and userIdCryptKey is the
     * key passed to PrefsStore to encrypt and decrypt it in commonGetUserNumber.
     */
    private final String userIdKey = "userid";
    private final String userIdCryptKey = "nvme0oda4tyu3gjs";

    private AdContainer adView = null;
    private AdSense adSenseView = null;
    private AdMobView adMobView = null;

    // アドビュー機能用ID
    //------------------------------------------------------
    // アドビュータイプ（アドマイト・アドビュー）
    private static final int AD_VIEW_AD_VIEW = 1;
    // アドビュータイプ（アドウォー）
    private static final int AD_VIEW_AD_WALL = 2;
    // アドビュータイプ（アドセンス）
    private static final int AD_VIEW_AD_SENSE = 3;
    // アドビュータイプ（プレイヘイヴン）
    private static final int AD_VIEW_PLAY_HAVEN = 4;
    // アドビュータイプ(未設定)
    private static final int AD_VIEW_NONE = -1;
    // アドビュータイプ
    private int adViewType = AD_VIEW_NONE;
    // アドビュー
    private PlayhavenAdapter adViewHelper = null;
    //------------------------------------------------------

	private final Handler handler = new Handler();

    /**
     * Written only by surfaceSetValues; both colors start as black.
     */
    int surfaceForeColor = Color.BLACK;
    int surfaceBackColor = Color.BLACK;

    /**
     * Non-null only while surfaceSetFixedSize is inside awaitResultWithTimeout, so a second resize
     * request during that window returns -1 at once.
     */
    ResultLatch delayTimer = null;

    /**
     * Used by jacketGetSocialStatus to check the network before the session.
     */
    private ConnectivityManager connectivityManager;
    
	public MyGgee(ExtensionManager manager) {
        super(manager);
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        this.connectivityManager = connectivity;

        // Each instance builds its purchaseManager and adWall with its own context, activity and
        // view, and registers the data provider.
        purchaseManager = new PurchaseHelper(getContext(), getActivity(), getView(),LaunchConfig.getInstance().getRootDirectory());
        // This request code must match the case in extActivityResult; otherwise purchase activity
        // results would never reach purchaseManager.
        purchaseManager.setRequestCode(65542);
        Resources.setSource(new GgeeDataProvider(this));

        // AdWallを初期化
        adWall = new AdWallLauncher(getContext(),getActivity());
    }

	/**
	 * Returns 0 on success or -4 when no path can be reserved or the write fails. ext is appended
	 * as-is, so it must carry its own dot: with ".png" the file becomes
	 * "<appid>-<yyyyMMddHHmmss>.png" under DCIM/100_GGEE.
	 */
	public static int addGalleryFile(Context context, byte[] data, String ext) {
		int ret = 0;

		// One timestamp serves both the file name and the DATE_TAKEN column, so the two always
		// agree.
		long now = System.currentTimeMillis();
		File file;
		try {
			file = new File(makeGalleryAddFilePath(now, ext));
			file.createNewFile();
		} catch (Exception e) {
			Logger.logError("File I/O error " + e);
			return -4;
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (Exception e) {
			// Removes the partly written file so a failed write leaves nothing behind in the
			// gallery folder.
			file.delete();
			Logger.logError("File I/O error " + e);
			return -4;
		}

		ContentResolver contentResolver = context.getContentResolver();
		ContentValues image = new ContentValues(7);
		image.put(Images.Media.TITLE, file.getName());
		image.put(Images.Media.DISPLAY_NAME, file.getName());
		image.put(Images.Media.DATE_TAKEN, Long.valueOf(now));
		image.put(Images.Media.MIME_TYPE, getMIMEType(file.getName()));
		image.put(Images.ImageColumns.ORIENTATION, Integer.valueOf(0));
		image.put(Images.ImageColumns.DATA, file.getPath());
		image.put(Images.ImageColumns.SIZE, Long.valueOf(file.length()));
		// The DATA column points the media provider at the file just written, which is how it
		// appears in the gallery; the returned Uri is only logged, and ret stays 0.
		Uri uri = contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, image);

		Logger.logVerbose("contentResolver uri=" + uri.getPath());
		return ret;
	}

	/**
	 * The name is URL-encoded first so characters such as spaces do not stop
	 * getFileExtensionFromUrl from finding the extension, and it is lowercased because the lookup
	 * uses lowercase keys. For example "x-1.PNG" gives "png", then "image/png"; an unknown
	 * extension yields "" instead of null.
	 */
	private static String getMIMEType(String fname) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(URLEncoder
				.encode(fname));

		extension = extension.toLowerCase();

		String MIMEType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				extension);

		if (MIMEType == null) {
			MIMEType = "";
		}
		return MIMEType;
	}

	private static String makeGalleryAddFilePath(long now, String ext)
			throws IOException {
		String extroot = Environment.getExternalStorageDirectory().getPath();
		String path_dcim;
		// DIRECTORY_DCIM exists only from API level 8, so older devices use the literal folder
		// name.
		if (Build.VERSION.SDK_INT >= 8) {
			path_dcim = Environment.DIRECTORY_DCIM;
		} else {
			path_dcim = "DCIM";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(now);
		String timestamp = sdf.format(date);

		String appid = LaunchConfig.getInstance().getAppId();

		String path = extroot + "/" + path_dcim + "/100_GGEE/";
		String fname = appid + "-" + timestamp;

		// Check & create directory
		File folder = new File(path);
		// A failure to create the folder surfaces as IOException, which addGalleryFile turns into
		// -4.
		if (!folder.isDirectory()) {
			if (!folder.mkdirs()) {
				Logger.logError("Can't create output directory.");
				throw new IOException();
			}
		}

		// The timestamp has one-second resolution, so same-second saves are split by suffix. i = 0
		// adds none, and 1 to 99 add "_i"; if "a-T.png" and "a-T_1.png" already exist, "a-T_2.png"
		// is returned. Once all 100 names are taken, it throws.
		for (int i = 0; 100 > i; i++) {
			String tmp = path + fname
					+ (0 == i ? "" : "_" + Integer.toString(i)) + ext;
			File file = new File(tmp);
			if (!file.exists()) {
				Logger.logVerbose("Output path: " + tmp);
				return file.getPath();
			}
		}

		Logger.logError("100 or more files is output in same time.");
		throw new IOException();
	}

    /**
     * Must be called before commonSetProgressVisibility or commonSetValues, which check these
     * static fields.
     */
    public static void setProgress(RelativeLayout relativeLayout, ProgressBar progress) {
        progressLayout = relativeLayout;
        progressBar = progress;
    }

    /**
     * An empty jacketAppId falls back to this app's own id. The id is logged before the Jacket
     * check, and the call returns -8 when no Jacket view has been set.
     */
    public int GgeeJacketDirectSocial(String jacketAppId) {
        // ret(int); // リクエストの結果
        // サービスと連携してソーシャル機能を実行する

        String testString;

        testString = "";
        if (jacketAppId.length() == 0) {
            testString = this.getAppID();
        } else {
            testString = jacketAppId;
        }

        Logger.logVerbose("GgeeJacketDirectSocial id:" + testString);

        if (jacket == null) return -8;

        jacket.openJacketForApp(testString);

        return  0;
    }


    /**
     * Turns pageCode and the JSON in jacketValue into the query string handed to setAddPost, then
     * opens the Jacket for this app. For example, pageCode 1 with {"userNo":"42"} gives
     * "targetPageCode=MINIMAIL&userNo=42". Page 0 passes null, while an unknown pageCode,
     * malformed JSON or a missing required key returns -5.
     */
    public int GgeeJacketRequestNavigateTo(int pageCode, String jacketValue) {
        // ret(int); // リクエストの結果
        // サービスと連携してソーシャル機能のページに遷移

        String testString;
        int result = -5;

        Logger.logVerbose("GgeeJacketRequestNavigateTo:" + pageCode + jacketValue);

        if (jacket == null) return -8;

        testString = "";

        switch(pageCode) {
            case 0:     // トップページ
                testString = null;
                break;
            case 1:     // ミニメール
                try {
                    JSONObject json = new JSONObject(jacketValue);
                    testString = json.getString("userNo");

                     testString = "targetPageCode=MINIMAIL&userNo=" + testString;
                } catch(JSONException e) {
                    return result;
                }
                break;
            case 2:     // ハッシュタグ
                try {
                    JSONObject json = new JSONObject(jacketValue);
                    testString = json.getString("hashId");

                    testString = "targetPageCode=HASHTAG&hashId=" + testString;
                } catch(JSONException e) {
                    return result;
                }
                break;
            case 3:     // マイページ
                testString = "targetPageCode=MYPAGE";
                break;
            case 4:     // ユーザーページ
                // Only the user page tolerates missing input: empty jacketValue or a missing
                // userNo both fall back to MYPAGE, but malformed JSON still reaches the outer
                // catch and returns -5.
                try {
                    if(jacketValue.length() == 0) {
                        testString = "targetPageCode=MYPAGE";
                    } else {
                        JSONObject json = new JSONObject(jacketValue);
                        try {
                             testString = json.getString("userNo");

                           testString = "targetPageCode=USERPAGE&userNo=" + testString;
                        } catch(JSONException e) {
                            // userNoが無い場合はマイページ
                            testString = "targetPageCode=MYPAGE";
                        }
                    }
                } catch(JSONException e) {
                    return result;
                }
                break;
            default:
                return result;
        }

        // The page parameters are set before openJacketForApp is called, and the Jacket always
        // opens for this app's own id, not a passed-in one.
        jacket.setAddPost(testString);
        jacket.openJacketForApp(getAppID());

        return  0;
    }

    /**
     * Dispatches on the runtime type of the view; views of any other type are ignored.
     */
    @Override
    public void SetLocalView(View view) {
        if (view instanceof Jacket) {
            this.setJacketView((Jacket) view);
        } else if (view instanceof AdSense) {
            this.setAdSenseView((AdSense) view);
        } else if (view instanceof AdMobView) {
            this.setAdMobView((AdMobView) view);
        }
    }

    /**
     * Only the banner types (AD_VIEW_AD_VIEW, AD_VIEW_AD_SENSE) can fill ary with a rectangle; any
     * other current type, or a null adView, returns -2.
     */
    public int adViewGetBannerRect(int[] ary) {
        // ret(int); // 実行結果
        // 広告バナーが表示されている矩形を得る

        int result = -2;

        Logger.logVerbose("adViewGetBannerRect");

        switch (adViewType) {
            case AD_VIEW_AD_VIEW:
            case AD_VIEW_AD_SENSE:
                if (adView != null) {
                    result = adView.getAdLayout(ary);
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * The wall and PlayHaven types report 0 because they have no banner to query; AD_VIEW_NONE or
     * a null adView gives -2.
     */
    public int adViewGetVisibility() {
        // ret(int); // 広告バナーの表示状態

        int result = -2;

        Logger.logVerbose("adViewGetVisibility");

        switch (adViewType) {
            case AD_VIEW_AD_VIEW:
            case AD_VIEW_AD_SENSE:
                if (adView != null) {
                    result = adView.getAdVisibility();
                }
                break;
            case AD_VIEW_PLAY_HAVEN:
            case AD_VIEW_AD_WALL:
                result = 0;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * The banner types need an ad view that accepts the type with 0, so a failed call keeps the
     * previous type. The offer wall and PlayHaven need no view.
     */
    public int adViewSetType(int AdViewType) {
        // AdViewType(int); // 広告の種類
        // 広告バナーの種類を設定

        int result = -2;

        Logger.logVerbose("adViewSetType type:" + AdViewType);

        // Any type outside the four constants returns -2 and leaves adViewType unchanged.
        switch (AdViewType) {
            case AD_VIEW_AD_VIEW:
            case AD_VIEW_AD_SENSE:
                if (adView != null) {
                    result = adView.selectAdType(AdViewType);
                    if (result == 0) {
                        adViewType = AdViewType;
                    }
                }
                break;
            case AD_VIEW_AD_WALL:
                adViewType = AdViewType;
                result = 0;
                break;
            case AD_VIEW_PLAY_HAVEN:
                if (adViewHelper == null) {
                    // The adapter is created on first selection only and reused when PlayHaven is
                    // chosen again.
                    adViewHelper = new PlayhavenAdapter(getActivity(), "YOUR_PLAYHAVEN_TOKEN", "YOUR_PLAYHAVEN_SECRET");
                }
                adViewType = AdViewType;
                result = 0;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * The key and value go to whichever object the current adViewType selects; for the wall or no
     * type, nothing is called and -2 is returned.
     */
    public int adViewSetValues(int AdViewValueType, int value) {
        // AdViewValueType(int); // 広告ごとの設定値
        // value(int); // 値
        // 広告表示関連の設定

        int result = -2;

        Logger.logVerbose("adViewSetValues key:" + AdViewValueType + " value:" + value);

        switch (adViewType) {
            case AD_VIEW_AD_VIEW:
            case AD_VIEW_AD_SENSE:
                if (adView != null) {
                    result = adView.setAdValues(AdViewValueType, value);
                }
                break;
            case AD_VIEW_PLAY_HAVEN:
                if (adViewHelper != null) {
                    result = adViewHelper.setAdValues(AdViewValueType, value);
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * For the banner types any visibility value is forwarded. For the wall and PlayHaven, only 1
     * does anything (launching the wall or showing content), and other values return -2.
     */
    public int adViewSetVisibility(int visibility) {
        // visibility(int); // 広告バナーの表示状態
        // 広告バナーの表示状態を切り替え

        int result = -2;

        Logger.logVerbose("adViewSetVisibility visibility:" + visibility);
        switch (adViewType) {
            case AD_VIEW_AD_VIEW:
            case AD_VIEW_AD_SENSE:
                if (adView != null) {
                    result = adView.setAdVisibility(visibility);
                }
                break;
            case AD_VIEW_AD_WALL:
                if (visibility == 1) {
                    String appId = "AdWall.getAppID()=" + this.getAppID();
                    String cookieUrl = "AdWall.getCookieURL()=" + this.getCookieURL();
                    // The wall is started with this app's id and cookie URL.
                    adWall.startAdWall(this.getAppID(), this.getCookieURL());
                    result = 0;
                }
                break;
            case AD_VIEW_PLAY_HAVEN:
                if (visibility == 1) {
                    if (adViewHelper != null) {
                        result = adViewHelper.showContent();
                    }
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * type is passed to addGalleryFile as the file extension, so it needs its leading dot.
     */
    public int commonGalleryAddFile(byte[] image,String type) {
        // ret(int); // リクエストの結果
        // 画像データを画像ギャラリーのジャンケットフォルダに書き込む

        Logger.logVerbose("commonGalleryAddFile :  size:" + image.length + " ext:" + type);

        return addGalleryFile(this.getContext(), image, type);
    }

    /**
     * Reads the build attribute of the application element in <root>/<appid>/config.xml;
     * commonGetAppVersion reads the version attribute from the same file.
     */
    public String commonGetAppBuildNumber() {
        // ret(Array or DataList); // ビルドナンバーを示す文字列
        // アプリ情報を取得。戻り値はstringパラメータに代入される

        return FileUtils.readXmlAttribute(this.getRootDir() + "/" + this.getAppID() + "/config.xml",
                "application", "build");
    }

    public String commonGetAppId() {
        // ret(Array or DataList); // アプリID文字列
        // アプリ情報を取得。戻り値はstringパラメータに代入される


        return this.getAppID();
    }

    public String commonGetAppVersion() {
        // ret(Array or DataList); // バージョンを示す文字列
        // アプリ情報を取得。戻り値はstringパラメータに代入される

        return FileUtils.readXmlAttribute(this.getRootDir() + "/" + this.getAppID() + "/config.xml",
                "application", "version");
    }

    public int commonGetServiceId() {
        // ret(int); // サービスID
        // サービスIDを取得する

        Logger.logVerbose("commonGetServiceId");

        return ServiceProvider.getInstance().getServiceId();
    }

    /**
     * Returns the cached user number if PrefsStore holds one. Otherwise it requests it from the
     * user-number API, checks the JSON reply, and caches the value encrypted before returning it.
     * Any failure returns "" and caches nothing, so the next call tries the network again.
     */
    public String commonGetUserNumber() {

        String userNumber = "";

        try {
            // 記憶済みのユーザーIDを取得
            userNumber = PrefsStore.getDecrypted(this.getContext(), userIdKey, userIdCryptKey);

            if (userNumber.length() == 0) {

                String url = ApiUrls.getUserNoUrl();

                // Cookieをコピー
                SessionCookie.copyKey(ApiUrls.getApiBaseUrl(), this.getCookieURL());

                // With userParam 0, MyHttp sets no context or listener itself, which is why the
                // context is supplied explicitly on the following lines.
                MyHttp http = new MyHttp(0);
                http.setUserPtr(-1);
                http.setContext(this.getContext());
                http.init(url, 0, 2, 0);


                http.connectRun();

                // レスポンスコードを取得
                int responseCode = http.getResponseCode();

                // 合否判定(200番台はHTTP正常)
                if (responseCode / 100 != 2) {
                    Logger.logError("getUserId HTTP request error");
                    // userNumber is still empty at this point, so the caller receives "".
                    return userNumber;
                }

                // レスポンスボディを取得
                byte[] bytes = http.getBody();

                String jsondata = new String(bytes, "UTF-8");
                Logger.logVerbose("jsondata:" + jsondata);
                JSONObject jsonobj = new JSONObject(jsondata);

                String status = jsonobj.getString("stat");

                // userNo is read before stat is checked, so a reply without userNo throws
                // JSONException and ends in the catch with "".
                userNumber = jsonobj.getString("userNo");

                Logger.logVerbose("stat:" + status);
                Logger.logVerbose("userNo:" + userNumber);

                if (!status.equals("ok")) {
                    Logger.logVerbose("stat error");
                    return "";
                }

                if (userNumber.length() == 0) {
                    Logger.logDebug("userNo error");
                    return "";
                }

                // ユーザーIDを記憶
                PrefsStore.putEncrypted(this.getContext(), userIdKey, userNumber, userIdCryptKey);

            }

        } catch (Exception e) {
            // Any exception, including decryption, network or JSON errors, gives "".
            Logger.logError("getUserId e:" + e.toString());
            return "";
        }

        return userNumber;
    }

    /**
     * Returns 1 when the platformversion and sdkversion attributes in config.xml mark the app
     * incompatible, otherwise 0. Integer.decode accepts decimal or 0x-prefixed hex, and unparsable
     * values count as 0.
     */
    public int commonIsSLESCompatibility() {
        // ret(int); // 戻り値

        int ret = 0;

        try {
            String pv = FileUtils.readXmlAttribute(this.getRootDir() + "/" + this.getAppID() + "/config.xml",
                    "application", "platformversion");

            String sv = FileUtils.readXmlAttribute(this.getRootDir() + "/" + this.getAppID() + "/config.xml",
                    "application", "sdkversion");

            int p = 0;
            try { // val が "a"等で変換に失敗する場合もあるので
                p = Integer.decode(pv);
            } catch (Exception e) {
            }

            int s = 0;
            try { // val が "a"等で変換に失敗する場合もあるので
                s = Integer.decode(sv);
            } catch (Exception e) {
            }


            Logger.logDebug("platform version : " + p);
            Logger.logDebug("sdk      version : " + s);

            // Examples: p = 1 with s = 0x200 gives 1, p = 0 with s = 0x201 gives 0, and p = 0 with
            // s = 0x200 gives 1.
            if (p != 0) {
                // platformversionが0以外でsdkversionが0x200の場合は互換性なしとする
                if (s == 0x200) {
                    ret = 1;
                }
            } else {
                // platformversionが0でsdkversionが0x201以外の場合は互換性なしとする
                if (s != 0x201) {
                    ret = 1;
                }
            }


        } catch (Exception e) {
            Logger.logError("commonIsSLESCompatibility error e:" + e.toString());
        }

        Logger.logDebug("commonIsSLESCompatibility ret:" + ret);

        return ret;
    }

    /**
     * Only progressBar is checked. The change is applied later on the handler thread, so 0 means
     * "posted", not "already visible".
     */
    public int commonSetProgressVisibility(int isVisible) {
        // isVisible(int); // 1:表示、0:非表示
        // プログレスバーの表示状態を切り替え


        String testString = "commonSetProgressVisibility isVisible:" + isVisible;

        if(progressBar == null) return -1;  // バーが無効な場合

        handler.post(new GgeeVisibilityRunnable(this,isVisible));


        return 0;
    }

    /**
     * Only key 0x00001000 is handled, and it needs both progress views; other keys return -2.
     */
    public int commonSetValues(int value_type, int value) {
        int result = -2;

        // valueType(int); // 値の種類
        // value(int); // 値
        // プログレスバーの設定を行う

        Logger.logVerbose("commonSetValues key:" + value_type + " value:" + value);

        switch (value_type) {
            case 0x00001000: // プログレスバーの表示変更
                if ((progressLayout == null) || (progressBar == null)) {
                    result = -1;
                } else {
                    handler.post(new GgeeLayoutRunnable(this,value));
                    result = 0;
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Request codes other than 65542 are ignored.
     */
    @Override
    public void extActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 65542:
                purchaseManager.onActivityResult(resultCode, data);
                break;
        }
    }

    public String getItemCode() {
        return purchaseManager.getItemCode();
    }

    public String getPaymentId() {
        return purchaseManager.getPaymentId();
    }

    /**
     * Any nonzero value shows the banner, and 0 hides it.
     */
    public int jacketDrawBanner(int value) {
        int result = 0;

        Logger.logVerbose("jacketDrawBanner value:" + value);

        if (jacket == null) return -8;

        if (value == 0) {
            jacket.drawBanner(false);
        } else {
            jacket.drawBanner(true);
        }

        return result;
    }

    public int jacketGetBannerRect(int[] ary) {
        // ret(int); // 実行結果
        // ゲームに関する情報が表示されているバナーの矩形を得る

        Logger.logVerbose("jacketGetBannerRect");

        if (jacket == null) return -8;

        jacket.getBannerBounds(ary);

        return 0;
    }

    /**
     * The checks run in a fixed order and the first failure wins: -8 for no Jacket, -6 for no
     * network, -7 for no session, and 0 otherwise.
     */
    public int jacketGetSocialStatus() {
        // ret(int); // 実行結果
        // ソーシャル機能のステータスを得る

        Logger.logVerbose("jacketGetSocialStatus");

        if (jacket == null) return -8;

        if (!RequestQuery.isNetworkConnected(this.connectivityManager)) {
            Logger.logVerbose("network connect error");
            return -6;
        }

        if (!jacket.hasSession()) {
            return -7;
        }

        Logger.logVerbose("jacketGetSocialStatus ok");

        return 0;
    }

    public int jacketIsDrawBanner() {
        // ret(int); // 実行結果
        // ソーシャルバナーが表示されているかどうか得る

        Logger.logVerbose("jacketIsDrawBanner");

        if (jacket == null) return -8;

        if (jacket.isDrawing()) return 1;

        return 0;
    }

    /**
     * The Jacket's own result from handleCommand is returned unchanged.
     */
    public int jacketSetValues(int value_type, int value) {
        // valueType(int); // 値の種類
        // value(int); // 値
        // ジャンケットの設定をその都度処理を行う

        Logger.logVerbose("jacketSetValues key:" + value_type + " value:" + value);

        if (jacket == null) return -8;

        return jacket.handleCommand(value_type, value);
    }

    /**
     * Types 0 to 3 select the game, store, jacket or social URL for serviceId from RegionConfig;
     * any other type returns "".
     */
    public String networkGetUri(int serviceId, int type) {

        String ret = "";

        switch (type) {
            case 0:	// game
                ret = RegionConfig.getInstance().getGameWeb(serviceId);
                break;
            case 1:	// store
                ret = RegionConfig.getInstance().getStore(serviceId);
                break;
            case 2:	// jacket
                ret = RegionConfig.getInstance().getJacket(serviceId);
                break;
            case 3:	// social
                ret = RegionConfig.getInstance().getSocial(serviceId);
                break;
            default:
                break;
        }

        Logger.logDebug("networkGetUri ret:" + ret);

        return ret;
    }

    public String purchaseGetItemPaymentHistoryGetXML() {
        return purchaseManager.getResultUrl();
    }

    public int purchaseGetPurchaseHistory(String appId, String itemCode,
                                          String itemInstanceCode, int timeLength) {
        // Each purchase call runs only when checkInAppBilling passes and otherwise returns -8
        // without touching purchaseManager.
        return ( RequirementsUtil.getInstance().checkInAppBilling() ? purchaseManager.fetchResultUrl(appId, itemCode, itemInstanceCode, timeLength) : -8 );
    }

    public int purchaseSetBackgroundImage(byte[] imageData, long imageSize, int displayTime) {
        return ( RequirementsUtil.getInstance().checkInAppBilling() ? purchaseManager.setBackgroundImageBytes(imageData, imageSize, displayTime) : -8 );
    }

    public int purchaseSetBackgroundImageFile(String cachePath, long offset,
                                              long size, String key, int displayTime) {
        return ( RequirementsUtil.getInstance().checkInAppBilling() ? purchaseManager.setBackgroundImageFile(cachePath,offset, size, key, displayTime) : -8 );
    }

    public int purchaseStart(String appId, String cpTransID) {
        return ( RequirementsUtil.getInstance().checkInAppBilling() ? purchaseManager.startPurchase(appId, cpTransID) : -8 );
    }

    public int purchaseStartSetItemCode(String appId, String cpTransID, String itemCode) {
        return ( RequirementsUtil.getInstance().checkInAppBilling() ? purchaseManager.startPurchaseWithItemCode(appId, cpTransID, itemCode) : -8 );
    }

    public int purchaseStartSetItemList(String appId, String cpTransID, String itemList) {
        return ( RequirementsUtil.getInstance().checkInAppBilling() ? purchaseManager.startPurchaseWithItemList(appId, cpTransID, itemList) : -8 );
    }

    public int purchaseisPurchased(String appId, String itemCode) {
        return ( RequirementsUtil.getInstance().checkInAppBilling() ? purchaseManager.verifyAccessToken(appId,itemCode) : -8 );
    }

    /**
     * These getters read the last transaction's state straight from purchaseManager, with no
     * billing check.
     */
    public String purchaseisPurchasedGetItemCode() {
        return purchaseManager.getTransactionDetail();
    }

    public String purchaseisPurchasedGetOrderDate() {
        return purchaseManager.getTransactionId();
    }

    public boolean purchaseisPurchasedGetPurchased() {
        return purchaseManager.isPurchaseSucceeded();
    }

    /**
     * Only the first registered banner view becomes adView; a later one is stored in its own field
     * but does not replace it. The type is reset to AD_VIEW_AD_VIEW.
     */
    public void setAdMobView(AdMobView view) {
        this.adMobView = view;

        if (adView == null)
            adView = view;
        adViewType = AD_VIEW_AD_VIEW;
    }

    /**
     * Follows the same first-view-wins rule as setAdMobView.
     */
    public void setAdSenseView(AdSense view) {
        this.adSenseView = view;

        if (adView == null)
            adView = view;
        adViewType = AD_VIEW_AD_VIEW;
    }

    public void setJacketView(Jacket view) {
        this.jacket = view;
    }

    /**
     * PurchaseHelper.setOrientation is a static call, so the orientation applies at class level
     * rather than to this instance's helper.
     */
    @Override
    public void setOrientation(String arg) {
        this.orientation = arg;
        PurchaseHelper.setOrientation(arg);
    }

    @Override
    public void stop() {
        Logger.logVerbose("stop");
    }

    /**
     * Returns -1 if a resize is already waiting or the game view lookup returns null. Otherwise it
     * posts a cover, posts the resize 1 ms later, holds the caller in
     * awaitResultWithTimeout(500L), and posts CoverHideTask 500 ms after that.
     */
    public int surfaceSetFixedSize(int setW, int setH) {
        // setW(int); // 設定する幅
        // setH(int); // 設定する高さ
        // ゲームの画面サイズを設定する

        int result = -1;

        Logger.logVerbose("surfaceSetFixedSize w:" + setW + " h:" + setH);

        if(delayTimer != null) return result;
        if(GameViewManager.getInstance().getView(6) == null) return result;

        handler.post(new GgeeCoverRunnable(this));
        handler.postDelayed(new SurfaceFixedSizeTask(this,setW,setH),1);

        delayTimer = new ResultLatch();
        delayTimer.awaitResultWithTimeout(500L);
        delayTimer = null;

        handler.postDelayed(new CoverHideTask(this),500);

        result = 0;
        return result;
    }

    /**
     * Records the size in width and height and delegates to surfaceSetFixedSize; option is only
     * logged.
     */
    public int surfaceSetScale(int setW, int setH, int option) {
        // setW(int); // 設定する幅
        // setH(int); // 設定する高さ
        // option(int); // オプション
        // ゲームの画面サイズを設定する

        Logger.logVerbose("ggeeSurfaceSetScale width:" + setW + " height:" + setH + " type:" + option);
        width = setW;
        height = setH;
        return surfaceSetFixedSize(width, height);
    }

    /**
     * Unknown keys return -2 and change nothing.
     */
    public int surfaceSetValues(int key, int value) {
        // key(int); // キー
        // value(int); // 値
        // サーフェスに関する設定を行う

        int result = 0;

        Logger.logVerbose("surfaceSetValues key:" + key + " value:" + value);

        switch (key) {
            case 0x00021000: // CANVAS_FORECOLOR
                surfaceForeColor = value;
                break;
            case 0x00021001: // CANVAS_BACKCOLOR
                surfaceBackColor = value;
                break;
            default:
                result = -2;
                break;
        }
        return result;
    }
}
