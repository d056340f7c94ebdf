/*
 * Full-screen splash drawn above the game. The constructor builds the splash bitmap and a version
 * text, then fades the view in over 400 ms. The bitmap is either the runtime logo resource or the
 * game's own image scaled to fit, with its edge pixels stretched into the margins. onDraw records
 * when drawing first happened, and scheduleHide uses that time to keep the splash up for at least
 * one second before HideSplashTask hides it. In normal mode only the "Now Loading..." text is
 * drawn.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.galsanix.vividruntime.core.RequirementsUtil;
import com.norratro.config.RegionConfig;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.RequestQuery;

/**
 * Vivid Runtime ロゴ表示用View
 */
final class OverlayView extends View {
	//スプラッシュを表示しているかどうか
	boolean		showSplash		= true;
	/**
	 * Set on the first onDraw, which also records startTime for scheduleHide.
	 */
	private boolean		drawStarted		= false;
	/**
	 * Zero until the first onDraw; if scheduleHide runs before then, it sees a huge elapsed time
	 * and hides after 1 ms.
	 */
	private long startTime;
	//スプラッシュ画像
	Bitmap		splashBitmap;
	//テキスト
	String		loadingText;
	//サイズ
	private int			viewWidth 		= 0;
	private int			viewHeight 		= 0;
	/**
	 * Base text size in pixels; onDraw drops it to 10 on small screens.
	 */
	private final int	textSize	= 20;
	private Handler		handler;

	//----------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * @param context Activity
	 */
	public OverlayView(Context context, Handler handler, int view_width, int view_height) {
		super(context);
		this.handler = handler;

		//サイズの設定
		String log = "setViewSize(" + view_width + ", " + view_height + ");";
		viewWidth 	= view_width;
		viewHeight 	= view_height;
		Logger.logDebug("RuntimeLogoView create");
		Logger.logDebug("splash:" + RequirementsUtil.getInstance().getSplashImage());

		// A null or empty splash name selects the bundled logo, which onDraw later centers at its
		// own size.
		if(RequirementsUtil.getInstance().getSplashImage() == null || RequirementsUtil.getInstance().getSplashImage().length() == 0) {
			Logger.logDebug("vividruntime logo splash");
			splashBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.runtimeLogo);
		}
		else {
			Logger.logDebug("game bg splash");
			try {
				// The path is root directory / app id / splash name. If decoding fails, the null
				// result makes getWidth throw, the catch logs it and splashBitmap stays null.
				Bitmap tmpSplash = BitmapFactory.decodeFile(LaunchConfig.getInstance().getRootDirectory() + "/" + LaunchConfig.getInstance().getAppId() + "/" + RequirementsUtil.getInstance().getSplashImage());

				//イメージ情報取得
				int		width		= tmpSplash.getWidth();  //イメージ幅
				int		height		= tmpSplash.getHeight(); //イメージ高さ
				// The smaller of the two ratios fits the image inside the view with its aspect
				// ratio kept; view 800x480 and image 400x300 give 2.0 and 1.6, so 1.6 is used and
				// the image becomes 640x480.
				double	fWidth		= (double)viewWidth / (double)width; 	//View幅／イメージ幅
				double	fHeight		= (double)viewHeight / (double)height; 	//View高さ／イメージ高さ
				int		drawWidth	= 0; 									//描画幅
				int		drawHeight	= 0;									//描画高さ
				int		paddingVertical = 0;
				int		paddingHorizontal = 0;

				// アスペクト比を保持しつつ最大でViewにフィットさせる
				if (fWidth > fHeight) {
					drawWidth		= (int) (width * fHeight);
					drawHeight		= (int) (height * fHeight);
				}
				else {
					drawWidth		= (int) (width * fWidth);
					drawHeight		= (int) (height * fWidth);
				}

				// The margin is split evenly, so 800 wide with 640 drawn leaves 80 px each side.
				// With an odd margin such as 801-640=161, padding is 80 and drawWidth becomes 641,
				// so the far margin is also 80.
				if( viewWidth > drawWidth ) {
					paddingHorizontal = (viewWidth - drawWidth) / 2;
					//マージン幅が奇数なら幅を1ドット広げる
					if( (viewWidth - drawWidth) % 2 == 1 ) drawWidth++;
				}
				if( viewHeight > drawHeight ) {
					paddingVertical = (viewHeight - drawHeight) / 2;
					//マージン高さが奇数なら高さを1ドット広げる
					if( (viewHeight - drawHeight) % 2 == 1 ) drawHeight++;
				}

				Logger.logDebug("w:"+width+" h:"+height);
				Logger.logDebug("fw:"+fWidth+" fh:"+fHeight);
				Logger.logDebug("drawWidth:"+drawWidth+" drawHeight:"+drawHeight);
				Logger.logDebug("paddingVertical:"+paddingVertical+" paddingHorizontal:"+paddingHorizontal);

				// The bitmap is exactly view-sized, so onDraw places it with no centering offset.
				splashBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
				Logger.logDebug("mSplash:"+splashBitmap);
				Canvas canvas = new Canvas(splashBitmap);

				//for clamp
				if( paddingVertical != 0 ) {
					canvas.drawBitmap(tmpSplash, new Rect(0,0,width,1), new Rect(0,0,viewWidth,paddingVertical),null);
					canvas.drawBitmap(tmpSplash, new Rect(0,height-1,width,height), new Rect(0,viewHeight-paddingVertical,viewWidth,viewHeight),null);
				}
				if( paddingHorizontal != 0 ) {
					canvas.drawBitmap(tmpSplash, new Rect(0,0,1,height), new Rect(0,0,paddingHorizontal,viewHeight),null);
					canvas.drawBitmap(tmpSplash, new Rect(width-1,0,width,height), new Rect(viewWidth-paddingHorizontal,0,viewWidth,viewHeight),null);
				}
				// The scaled image goes between the paddings.
				canvas.drawBitmap(tmpSplash, new Rect(0,0,width,height), new Rect(paddingHorizontal,paddingVertical,drawWidth+paddingHorizontal,drawHeight+paddingVertical),null);
			}
			catch(Exception e) {
				Logger.logError("makeGameSplash error:"+e.toString());
			}
		}

		//テキストの設定
		loadingText = getVersionText(context);
		// Normal mode discards any splash built above and shows only the loading text.
		if(LaunchConfig.getInstance().isNormalMode()) {
			loadingText = "Now Loading...";
			splashBitmap = null;
		}

		//アニメーション処理
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(400);
		startAnimation(anim);
	}

	//----------------------------------------------------------------------
	/**
	 * バージョン情報取得
	 * @return String バージョンテキスト
	 */
	private static String getVersionText(Context context) {
		// Starts as release with "undefined"; if the package lookup fails, the result is
		// " Version undefined REL".
		boolean isDebug 	= false;
		String versionName 	= "undefined";
		try {
			//バージョン情報取得
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			versionName = packageInfo.versionName;

			//デバッグが可能かどうか
			isDebug = ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		}
		catch (Exception e) {
			//エラーの場合はバージョン未設定とする
			versionName = "undefined";
		}

		versionName = " Version " + versionName;
		if(isDebug) {
			versionName += " DBG";
		}
		else {
			versionName += " REL";
		}

		// When RequestQuery.checkKeyMatch is false, a market label and SERVER are appended;
		// version 1.2 on a debuggable build gives " Version 1.2 DBG" plus that suffix.
		if(!RequestQuery.checkKeyMatch()) {
			versionName += " "+RegionConfig.getInstance().getMarket(0)+" SERVER";
		}

		return versionName;
	}

	//----------------------------------------------------------------------
	/**
	 * このViewを隠す
	 */
	public final void scheduleHide() {
		// Keeps the splash up for at least 1000 ms after the first draw: a call 300 ms after it
		// waits 700 ms, and once a second has passed the delay is 1 ms, never zero.
		long delay = 1;
		long current = System.currentTimeMillis();
		if (current - startTime < 1000) {
			// 1秒経っていない場合には、差分だけ待つようにする
			delay = 1000 - (current - startTime);
		}
		Logger.logDebug("invisibleView delayed:" + delay);

		// ロゴ非表示
		handler.postDelayed(new HideSplashTask(this), delay);
	}

	//----------------------------------------------------------------------
	/**
	 * @see android.view.View#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Back is reported as handled and goes no further; other keys take the normal dispatch
		// path.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// 戻るキーは無効
			result = true;
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}

	//----------------------------------------------------------------------
	/**
	 * 描画処理
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		// 描画開始時間の設定
		if(!drawStarted) {
			drawStarted = true;
			startTime = System.currentTimeMillis();
		}

		// スプラッシュを表示しない場合は、背景まで透明にするため
		// 何も描画しない
		if ( !showSplash ) {
			return ;
		}

		// スプラッシュの描画
		try {
			// Only a present bitmap gets the black fill; without one just the text is drawn.
			if (splashBitmap != null) {
					// 画面情報の取得
					int	surfaceW = viewWidth;
					int	surfaceH = viewHeight;

					// イメージ情報の取得
					int	imageW = splashBitmap.getWidth();
					int	imageH = splashBitmap.getHeight();

					//Tablet向け対応追加
					int configOffsetX=0;
					int configOffsetY=0;
					Configuration config = this.getResources().getConfiguration();
					// On one specific device model with a width of 960 or more, the image is
					// shifted by a quarter of the view, left in portrait and up in landscape.
					if(android.os.Build.MODEL.equals("Sony Tablet P") && surfaceW>=960) {
						if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
							configOffsetX=(0 - (surfaceW/4));
						}
						else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
							configOffsetY=(0 - (surfaceH/4));
						}
					}

					// ロゴ情報を求める (真ん中に配置)
					Rect	rectLogoSrc		= new Rect(0, 0, imageW, imageH);
					// Centers the bitmap at its own size, so a 200x100 logo in 800x480 lands at
					// (300,190)-(500,290).
					Rect	rectLogoDest	= new Rect(configOffsetX+(surfaceW - imageW) / 2, configOffsetY+(surfaceH - imageH) / 2, configOffsetX+(surfaceW - imageW) / 2 + imageW, configOffsetY+(surfaceH - imageH) / 2 + imageH);

					// 画面塗り潰し
					int backgroundColor =  Color.BLACK;
					canvas.drawColor(backgroundColor);

					// スプラッシュ描画
					canvas.drawBitmap(splashBitmap, rectLogoSrc, rectLogoDest, null);
			}
		}
		catch (Exception e) {
			Logger.logError("error: e" + e.toString());
		}

		// テキストの描画
		try {
			int surfaceW = viewWidth;
			int surfaceH = viewHeight;

			// テキストサイズの調整
			int drawTextSize = textSize;
			// The shorter side decides: 320 px or less gives size 10, otherwise 20.
			if( surfaceW < surfaceH ){
				if( surfaceW <= 320 ) drawTextSize = 10;
			}
			else {
				if( surfaceH <= 320 ) drawTextSize = 10;
			}

			//テキストの設定
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setAntiAlias(true);
			paint.setTextSize(drawTextSize);
			paint.setShadowLayer(2.0f, 1.0f, 2.0f, Color.GRAY);
			// Red marks the same key-mismatch case that getVersionText labels with SERVER;
			// otherwise the text is grey.
			if(!RequestQuery.checkKeyMatch()) {
				paint.setColor(0xFFFF0000);	//テスト用色
			}
			else {
				paint.setColor(0xFFa0a0a0);
			}

			// テキスト描画位置計算
			int textX = surfaceW - drawTextSize;
			int textY = surfaceH - drawTextSize;

			// 描画
			canvas.drawText(this.loadingText, textX, textY, paint);
		}
		catch (Exception e) {
		}
	}
}
