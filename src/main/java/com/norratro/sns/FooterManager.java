/*
 * Singleton holding the footer bar's parsed resources: page buttons, menu rows, center button,
 * background and menu title images, and visible URL patterns. loadAsync starts a FooterUpdateTask
 * thread that fills these fields through loadFooterZip, plus a DefaultFooterCopier thread that
 * joins it, falls back to the bundled zip when resultCode is not 1, and then notifies the
 * listener. The getters return whatever the last load left, so they hold null until a load has
 * reached that field.
 */
package com.norratro.sns;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.norratro.config.RegionConfig;
import com.norratro.utils.android.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ggeeフットバーの登録リソースを管理するクラスです。
 */
public final class FooterManager {

	/**
	 * Created by the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static FooterManager instance = null;

	/** フットバー用 ZIP取得URL */
	static final String FOOTER_URL;

	/** フットバー用 (M) 用 ZIP取得URL */
    static final String FOOTER_URL_MEDIUM;

    /** フットバー用 (H) 用 ZIP取得URL */
    static final String FOOTER_URL_HIGH;


	static {
		// All three URLs share the prefix from RegionConfig getJacket(1) and differ only in the
		// zip name, which getFooterZipUrl picks by screen width.
		FOOTER_URL = RegionConfig.getInstance().getJacket(1)
					 + "client/android/footer.zip"; //$NON-NLS-1$

		FOOTER_URL_MEDIUM = RegionConfig.getInstance().getJacket(1)
					 + "client/android/footer_m.zip"; //$NON-NLS-1$

		FOOTER_URL_HIGH = RegionConfig.getInstance().getJacket(1)
					 + "client/android/footer_h.zip"; //$NON-NLS-1$
	};

	/**
	 * Context from the first getInstance call, used for the files directory, display metrics and
	 * assets.
	 */
	Context context;

	/**
	 * Current load thread; loadAsync replaces it only once it has ended, and DefaultFooterCopier
	 * joins it.
	 */
	Thread thread;

	/** フットバー取得用リスナ */
	OnFooterReadyListener listener;

	/** 取得結果 (1: 成功, 4: エラー) */
	int resultCode = 2;

	private String footerJson;

	/**
	 * Page buttons as FooterItem, sorted by order once every required image has loaded.
	 */
	private ArrayList pageItems;

	private ArrayList menuItems;

	private ButtonDrawables centerButton;

	private Drawable footerBackground;

	private Drawable menuTitle;

	private Drawable menuTitleBackground;

	/**
	 * Visible URL patterns taken from FooterConfig at the end of a successful load.
	 */
	private ArrayList extras;

	private FooterManager(Context context) {
		this.context = context;
	}

	public static FooterManager getInstance(Context context) {
		if (instance == null) {
			instance = new FooterManager(context);
		}
		return instance;
	}

	/**
	 * ZIP 解凍
	 */
	private static InputStream extractFile2(ZipFile zipFile, String filename) {
		Logger.logDebug("extractFile() targetFilename:" + filename); //$NON-NLS-1$
		InputStream is = null;
		// Returns null for a null zip or a null or empty name; a missing entry or any failure
		// while opening it also yields null, which callers treat as an absent image.
		if (zipFile == null || filename == null || filename.length() == 0) {
			return is;
		}
        try {
            ZipEntry zipEntry = zipFile.getEntry(filename);
            is = zipFile.getInputStream(zipEntry);
        } catch (Exception e) {
            Logger.logError("extractFile() Exception"); //$NON-NLS-1$
        }
        return is;
	}

	/** フットバー画像リソース取得*/
	boolean loadFooterZip(String fileName) {
		// Stays false unless every required image loads; each early return and any exception, such
		// as a missing file or a missing footer.json, yields false.
		boolean result = false;
		ZipFile zipFile = null;
		try {
            zipFile = new ZipFile(context.getFilesDir().getAbsolutePath() +  "/" + fileName);//$NON-NLS-1$
            // JSON文字列取得
            InputStream is = FooterManager.extractFile2(zipFile, "footer.json"); //$NON-NLS-1$
            // A missing footer.json leaves is null, and building the reader then throws into the
            // catch below.
            InputStreamReader reader = new InputStreamReader(is);
            StringBuilder sb_footerjson = new StringBuilder();

            char[] cbuf = new char[512];
            while (true) {
            	int readCount;
				readCount = reader.read(cbuf);

                // read returns -1 at the end of footer.json; otherwise readCount chars of the
                // 512-char buffer are appended.
                if (0 > readCount) {
                	break;
                }
                sb_footerjson.append(cbuf, 0, readCount);
            }

            footerJson = sb_footerjson.toString();
            Logger.logDebug("setFooterResource() mFooterJson:" + footerJson); //$NON-NLS-1$

            // json解析
            FooterConfig footerConfig = new FooterConfig(footerJson);
            // When parsing fails nothing below runs, and the lists and images from any earlier
            // load stay as they were.
            if (footerConfig.parseJson()) {
                // The lists are replaced before any image is read, so an early false return leaves
                // them partly filled.
                pageItems = new ArrayList();
                menuItems = new ArrayList();

                List footerElements = footerConfig.getFooterElements();
                Iterator it = footerElements.iterator();
                while (it.hasNext()) {
                	FooterElement wk = (FooterElement) it.next();
					if ("footer".equals(wk.getType())) { //$NON-NLS-1$
						// ページ遷移ボタンを取得する
						FooterItem pageItem = new FooterItem(wk);
						// 各ページ遷移ボタンの画像を取得する
						is = extractFile2(zipFile, "images/footer/footer_" + wk.getOrder() + "_released.png"); //$NON-NLS-1$ //$NON-NLS-2$
                        if (is != null) {
                            pageItem.setReleasedDrawable(new BitmapDrawable(is));
                        } else {
                            return result;
                        }
                        is = extractFile2(zipFile, "images/footer/footer_" + wk.getOrder() + "_pressed.png"); //$NON-NLS-1$ //$NON-NLS-2$
                        if (is != null) {
                            pageItem.setPressedDrawable(new BitmapDrawable(is));
                        } else {
                            return result;
                        }
                        is = extractFile2(zipFile, "images/footer/footer_" + wk.getOrder() + "_highlight.png"); //$NON-NLS-1$ //$NON-NLS-2$
                        if (is != null) {
                            pageItem.setHighlightDrawable(new BitmapDrawable(is));
                        } else {
                            return result;
                        }
                        // Inserts at index order - 1, which must not exceed the number of items
                        // added so far or ArrayList throws and the load fails: orders 1, 2, 3
                        // work, but order 2 arriving first on an empty list does not. The sort
                        // below sets the final order.
                        pageItems.add(pageItem.getOrder() - 1, pageItem);
					} else if ("menu".equals(wk.getType())) { //$NON-NLS-1$
						// メニューを取得する
						FooterElementRow menuRow = new FooterElementRow(wk);
						InputStream is1;
						InputStream is2;
						// Rows with a URL use per-order images; rows without one use
						// menu_default.png and, because extractFile2 returns null for an empty
						// name, get no pressed image.
						if ( (menuRow.getUrl() != null) && (menuRow.getUrl().length() != 0) ) {
							is1 = extractFile2(zipFile, "images/menu/menu_" + wk.getOrder() + "_released.png"); //$NON-NLS-1$ //$NON-NLS-2$
							is2 = extractFile2(zipFile, "images/menu/menu_" + wk.getOrder() + "_pressed.png"); //$NON-NLS-1$ //$NON-NLS-2$
						} else {
							is1 = extractFile2(zipFile, "images/menu/menu_default.png"); //$NON-NLS-1$
							is2 = extractFile2(zipFile, ""); //$NON-NLS-1$
						}
						// Unlike page buttons, missing menu images are skipped rather than failing
						// the load.
						if (is1 != null) {
							menuRow.setReleasedDrawable(new BitmapDrawable(is1));
						}
						if (is2 != null) {
							menuRow.setPressedDrawable(new BitmapDrawable(is2));
						}
						menuItems.add(menuRow);
					}
                }
                // フットセンターボタンを取得する
                centerButton = new ButtonDrawables();

                // 通常Released
                is = extractFile2(zipFile, "images/footer/footer_5_released.png"); //$NON-NLS-1$
                // The center button always uses the fixed footer_5 file names, and all four of its
                // images plus the three backgrounds below are required.
                if (is != null) {
                    centerButton.setReleasedDrawable((Drawable) (new BitmapDrawable(is)));
                } else {
                    return result;
                }

                // 通常Pressed
                is = extractFile2(zipFile, "images/footer/footer_5_pressed.png"); //$NON-NLS-1$
                if (is != null) {
                    centerButton.setPressedDrawable((Drawable) (new BitmapDrawable(is)));
                } else {
                    return result;
                }

                // 開いた状態Released
                is = extractFile2(zipFile, "images/footer/footer_5_opened_released.png"); //$NON-NLS-1$
                if (is != null) {
                    centerButton.setReleasedDrawable2((Drawable) (new BitmapDrawable(is)));
                } else {
                    return result;
                }

                // 開いた状態Pressed
                is = extractFile2(zipFile, "images/footer/footer_5_opened_pressed.png"); //$NON-NLS-1$
                if (is != null) {
                    centerButton.setPressedDrawable2((Drawable) (new BitmapDrawable(is)));
                } else {
                    return result;
                }

                // フットバーの背景画像
                is = extractFile2(zipFile, "images/footer/footer_bg.png"); //$NON-NLS-1$
                if (is != null) {
                	footerBackground = new BitmapDrawable(is);
                } else {
                	return result;
                }

                // メニュータイトル画像
                is = extractFile2(zipFile, "images/menu/menu_title.png"); //$NON-NLS-1$
                if (is != null) {
                	menuTitle = new BitmapDrawable(is);
                } else {
                	return result;
                }


                // メニュータイトルの背景画像
                is = extractFile2(zipFile, "images/menu/menu_title_bg.png"); //$NON-NLS-1$
                if (is != null) {
                	menuTitleBackground = new BitmapDrawable(is);
                } else {
                	return result;
                }

                // メニュー、ページボタンリストをソート
                Collections.sort(pageItems, new FooterItemComparator(this));
                Collections.sort(menuItems, new MenuItemComparator(this));

                extras = footerConfig.getVisibleUrlPatterns();

                result = true;
            }
		} catch (Exception e) {
			Logger.logError("setFooterResource() Exception"); //$NON-NLS-1$

		} finally {
			// Each BitmapDrawable has already decoded its stream, so the zip is closed whether the
			// load succeeded or not.
			if ( zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					Logger.logError("setFooterResource() IOException"); //$NON-NLS-1$
				}
			}
		}
		return result;
	}

	/** フットバー用 ZIP取得URL取得 */
	String getFooterZipUrl() {

		String result = "";//$NON-NLS-1$

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;

		// 画面幅に応じてZIPを選ぶ
		if ( 480 >= width ) {
			result = FOOTER_URL;
		} else if ( 540 >= width ) {
			result = FOOTER_URL_MEDIUM; // M
		} else {
			result = FOOTER_URL_HIGH;	// H
		}

		result += "?width=" + width; //$NON-NLS-1$

		Logger.logDebug("getFooterZipUrl() url:" + result); //$NON-NLS-1$

		return result;

	}

	public final ArrayList getPageItems() {
		return pageItems;
	}


	/**
	 * A new load thread starts only if none exists or the last one has ended. A copier thread
	 * starts on every call; each joins the current load thread and then calls whatever listener
	 * was set last.
	 */
	public final synchronized void loadAsync(OnFooterReadyListener listener) {
		Logger.logDebug("setExecutedListenerAndRun()"); //$NON-NLS-1$

		this.listener = listener;

		if ( (thread == null) || ( (thread != null) && !thread.isAlive()) ) {
			thread = new Thread(loadTask);
			thread.start();
		}

		Runnable copyTask = new DefaultFooterCopier(this);
		Thread copierThread = new Thread(copyTask);
		copierThread.start();
	}

	private Runnable loadTask = new FooterUpdateTask(this);

	public final ArrayList getMenuItems() {
		return menuItems;
	}

	public final ButtonDrawables getCenterButton() {
		return centerButton;
	}

	public final Drawable getFooterBackground() {
		return footerBackground;
	}

	public final Drawable getMenuTitle() {
		return menuTitle;
	}

	public final Drawable getMenuTitleBackground() {
		return menuTitleBackground;
	}

	public final ArrayList getExtras() {
		return extras;
	}
}
