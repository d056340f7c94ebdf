/*
 * Hosts a main view plus two WebView slots, indexed 0 and 1, and lets callers open, load, show and
 * close each slot. The slot array, handler, context and back-key state are static, so every call
 * shares the state set by the latest constructor, and calls made before any construction find the
 * slots null. The int-returning methods give -1 for an index outside 0..1 and -2 for a slot that
 * is not open. Most view changes are posted to the handler rather than made on the calling thread.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * WEBVIEW用
 */
public final class WebViewContainer extends RelativeLayout {

	static final String[] blankPages = {
		"file:///android_asset/blank_0.html",
		"file:///android_asset/blank_1.html"
	};
	private static final String[] errorPages = {
		"file:///android_asset/error_0.html",
		"file:///android_asset/error_1.html"
	};

	static Context context;

	private static Handler handler;
	private static View currentView = null;

	// WebViewは2つまで
	static WebViewHolder[] webViews =
	    new WebViewHolder[2];

	/**
	 * Set by a first back-key press and cleared by its release or by any visibility switch. As a
	 * result, only a press and a release both seen while a slot is shown navigate back.
	 */
	private static boolean backKeyArmed = false;

	static ProgressBar progressBar = null;

	/**
	 * コンストラクタ
	 */
	public WebViewContainer(Context context, View view,	Handler handler) {
		super(context);
		WebViewContainer.handler = handler;
		WebViewContainer.context = context;
		currentView = view;
		this.setVisibility(VISIBLE);
		LayoutParams layoutParam =
		    new LayoutParams(
		        LayoutParams.FILL_PARENT,
		        LayoutParams.FILL_PARENT);
		addView(view, layoutParam);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
		LayoutParams progressLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		progressLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(progressLayoutParams);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);

		// populate the webviews
		for (int type = 0; 2 > type; type++) {
			String log = "Init WebView:" + type;
			if (2 <= type || type < 0) {
			    continue;
			}
			LayoutParams layoutParams =
			    new LayoutParams(
			        LayoutParams.FILL_PARENT,
			        LayoutParams.FILL_PARENT);

			// Each slot's WebView fills the container and stays hidden until its show task runs;
			// openWebView later replaces these layout params.
			webViews[type] = new WebViewHolder(this, context);
            WebView webView = webViews[type].getWebView();
			this.addView(webView, layoutParams);
			webView.setVisibility(View.GONE);
			webView.setWebChromeClient(new WebChromeClientImpl(this, type));
			webView.setWebViewClient(new WebViewClientImpl(this, type));
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setPluginsEnabled(true);
			webView.getSettings().setDatabaseEnabled(true);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			log = "Init WebView:" + type + "  end";
		}
		
		// プログレスバーを最前面に追加する
		addView(progressBar);
	}

	/**
	 * 確保したWebViewに情報をセットする
	 */
	public static int setPageInfo(int type, String url, String title) {
		int result = 0;
		if (2 > type && type >= 0) {
			// A slot counts as open while its failed flag is true: openWebView sets the flag and
			// closeWebView clears it.
			if (false == webViews[type].failed) {
				result = -2;
			} else {
				webViews[type].url = url;
				webViews[type].title = title;
				result = 0;
			}
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * 確保したWebViewの読込完了フラグを有効にする
	 */
	public static void setPageFlag(int type, boolean pageLoaded) {
		if (2 <= type || type < 0) {
			// 領域外アクセス防止だけをしておく
			return;
		}
		webViews[type].loaded = true;
	}

	/**
	 * 確保したWebViewアクセスでの状況を返す
	 */
	public static int consumeStatus(int type) {
		int result = 0;
		if (2 > type && type >= 0) {
			if (false == webViews[type].failed) {
				result = -2;
			} else {
				// Reports progress offset by 2 and then clears it, so each value is read once. For
				// example, progress 5 returns 3, and the next call returns -2 until progress
				// changes.
				result = webViews[type].progress
				         - 2;
				webViews[type].progress = 0;
			}
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * 確保したWebViewをリロードする
	 */
	public static void reloadPage(int type) {
		if (2 <= type || type < 0) {
			// 領域外アクセス防止だけをしておく
			return;
		}
	    // Reloads the URL last passed to loadPage, and does so directly instead of posting to the
	    // handler.
	    webViews[type].getWebView().loadUrl(webViews[type].lastUrl);
	}

	/**
	 * 確保したWebViewが表示中かを返す
	 */
	public static boolean isPageVisible(int type) {
		if (2 <= type || type < 0) {
			// 領域外アクセス防止だけをしておく
			return false;
		}
	    // The ready flag, not the Android visibility, tells whether the slot is shown.
	    return webViews[type].ready;
	}

	/**
	 * 確保したWebViewが表示完了かを返す
	 */
	public static boolean isPageFinished(int type) {
		if (2 <= type || type < 0) {
			// 領域外アクセス防止だけをしておく
			return false;
		}
		return webViews[type].loaded;
	}

	/**
	 * 確保したWebViewの表示状態を変更する
	 */
	public final int setWebViewVisibility(int type, int mVisible) {
		int result = 0;
		String log = "SetVisibility:" + mVisible;
		if (2 > type && type >= 0) {
			if (false == webViews[type].failed) {
			    result = -2;
			} else {
				// Any switch between shown and hidden disarms the back key, so a press begun
				// before the switch cannot trigger goBack on release. Only 1 counts as visible in
				// this test, although any nonzero value posts the show task.
				if (webViews[type].ready
				    != (1 == mVisible)) {
					// 可視と不可視が切り替わった場合は
					// 強制的にバックキーを受け付けなくする。
					backKeyArmed = false;
				}
				if (0 == mVisible) {
					handler.post(new ResetSlotTask(this, type));
				} else {
				    handler.post(new ViewShowTask(this, type));
				}
			}
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * 確保したWebViewへURLをロードする
	 */
	public final int loadPage(int type, String uri) {
		int result = 0;
		String log = "loadUrl:" + uri;
		if (2 > type && type >= 0) {
			if (false == webViews[type].failed) {
				result = -2;
			} else {
				// Progress, lastUrl and loaded are reset at once, so status calls made before the
				// posted load runs already see the new page as not loaded.
				webViews[type].progress = 0;
				webViews[type].lastUrl = uri;
				webViews[type].loaded = false;
			    handler.post(new LoadUrlTask(this, uri, type));
			}
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * 確保したWebViewが表示中ならば閉じる
	 */
	public final void closeWebView(int type) {
	    if (2 <= type || type < 0) {
	        // 領域外アクセス防止だけをしておく
	        return;
	    }
	    if (webViews[type] == null) {
	        return;
	    }

	    // The slot is hidden before its flag is cleared, because setWebViewVisibility returns -2
	    // without acting once the slot is no longer open.
	    setWebViewVisibility(type, 0);
		webViews[type].failed = false;
	}

	/**
	 * 確保したWebViewを使用状態にする
	 */
	public final void openWebView(int type, final int x, final int y,
			final int w, final int h) {
		if (2 <= type || type < 0) {
			// 領域外アクセス防止だけをしておく
			return;
		}
		
		// The body runs only for a slot that is not already open, so a second open keeps the first
		// position and size.
		if( webViews[ type ] == null || ! webViews[ type ].failed )
		{
			webViews[ type ].failed = true;

			webViews[ type ].loaded = false;
			webViews[ type ].errorCount = 0;
			// the slot takes the given place and size; without a size it fills the container
			final WebView webView = webViews[ type ].getWebView();
			handler.post(new Runnable() {
				public void run() {
					// When both w and h are above 0 the slot gets a fixed size; otherwise it fills
					// the container, still shifted by the x and y margins. For example, w of 0
					// with x of 10 gives a full-size view moved 10 pixels right.
					LayoutParams lp = (w > 0 && h > 0) ? new LayoutParams(w, h)
					        : new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					lp.leftMargin = x;
					lp.topMargin = y;
					webView.setLayoutParams(lp);
				}
			});
		}
	}

	/**
	 * 確保したWebViewのJavascriptInterfaceを設定する
	 */
	public final void addJsInterface(int type, String JsInterfaceId,
			Object JsInterface) {
		// The interface is added only to an open slot; for a closed slot or a bad index, the call
		// silently does nothing.
		if (2 > type && type >= 0
		    && true == webViews[type].failed) {
			String log = "addJavascriptInterface type:"
			             + type
			             + " If:"
			             + JsInterfaceId;
			webViews[type].getWebView().addJavascriptInterface(
			    JsInterface,
			    JsInterfaceId);
		}
	}

    /*
     * キーイベント発生時のメソッドです。
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean flg = true;
    	String log = "dispatchKeyEvent" + event.getAction();
        switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
		    {
		    	// The back key is withheld from the parent only while some open slot is shown.
		    	boolean isOpen = false;
		    	for (int index = 0; index < 2; index++) {
		    	    if (null == webViews[index]) {
		    	        continue;
		    	    }
		    		if (false == webViews[index].failed) {
		    			continue;
		    		}
		    		if (true == webViews[index].ready) {
		    			isOpen = true;
		    		}
		    	}
		    	if (false == isOpen) {
		    		flg = super.dispatchKeyEvent(event);
		    	} else if (KeyEvent.ACTION_UP == event.getAction() && true == backKeyArmed) {
                    // 押下後のリリース指示を受けたときに各WebViewを検査
			        for (int index = 0; index < 2; index++) {
			    	    if (null == webViews[index]) {
			    	        continue;
			    	    }
			    		if (false == webViews[index].failed) {
			    			continue;
			    		}
			    		if (false == webViews[index].ready) {
			    			continue;
			    		}
			    		// Each open, shown slot with history goes back one page and is marked not
			    		// loaded. A slot without history is left as it is, and the key is still
			    		// consumed.
			    		if (webViews[index].getWebView().canGoBack()) {
			    			String gurgur = "goBack:" + index + " " + webViews[index].failed + " " + webViews[index].ready;
			    			webViews[index].getWebView().goBack();
			    			webViews[index].loaded = false;
			    		}
			        }
			        // Disarmed after the release, so the next navigation needs a new press.
			        backKeyArmed = false;
				} else if (KeyEvent.ACTION_DOWN == event.getAction()
				               && 0 == event.getRepeatCount()) {
					// バック指示を受け付ける
					backKeyArmed = true;
				}
            }
            break;
        default:
            flg = super.dispatchKeyEvent(event);
        }
        return flg;
    }

    @Override
    public final void finalize() {
    }
}
