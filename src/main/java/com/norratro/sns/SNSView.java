/*
 * Builds a screen that holds a web view, a ticket bar, a five-button footer and a pop-up footer
 * menu grid, and animates the showing, hiding and sliding of each part. init must run first: it
 * picks resolution-specific resources, inflates the footer and menu, wires the ticket bar, seeds
 * the footer-visible URL prefixes, attaches the web view and starts FooterManager's async load
 * with a FooterLoadCallback. Footer sizes are read on the first window focus change, after layout.
 * Callers then drive the view with URLs: checkFooterVisibleUrlPatterns opens or closes the footer,
 * changeFooterImgHighlight marks the matching button, and the slide methods move the whole view.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.AnimationIds;
import com.galsanix.vividruntime.launcher.DrawableIds;
import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.norratro.config.RegionConfig;
import com.norratro.utils.android.Logger;
import com.norratro.utils.noProguardInterface;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SNSView extends RelativeLayout
  implements View.OnClickListener, noProguardInterface
{
  /**
   * prepareFooterMenu uses the literal 4 instead of this constant, so changing it alone leaves the
   * grid at four columns.
   */
  private static final int FOOTER_MENU_COLUMN_NUM = 4;
  static final int FOOTER_BUTTON05_RES_ID = IdRes.footer_button05;
  /**
   * Default prefixes for checkFooterVisibleUrlPatterns, read from RegionConfig once when the class
   * loads; init copies them into mFooterVisibleUrlPatterns.
   */
  private static final String[] FOOTER_VISIBLE_URL_DEFAULT = { RegionConfig.getInstance().getJacket(1), RegionConfig.getInstance().getJacket(2) };
  Activity mActivity;
  private Animation mAnimFooterClose;
  private Animation mAnimFooterMeunClose;
  private Animation mAnimFooterMeunOpen;
  private Animation mAnimFooterOpen;
  private Animation mAnimViewSlideIn;
  private Animation mAnimViewSlideOut;
  SNSEventListener mEventListener;
  LinearLayout mFooter;
  LinearLayout mFooterButtonArea;
  int mFooterButtonWidth;
  /**
   * Holds footer buttons 01 to 04 at indices 0 to 3 and, once prepareFooter has run, the center
   * button 05 at index 4.
   */
  List mFooterButtonList = new ArrayList();
  private View.OnTouchListener mFooterMenuTouchListener = new FooterMenuTouchListener(this);
  /**
   * Menu grid indexed [row][column]; slots past the last item in the final row stay null.
   */
  FooterButton[][] mFooterMenuButtonArray;
  View mFooterMenuDimBg;
  LinearLayout mFooterMenuLayout;
  int mFooterMenuButtonWidth;
  int mFooterMenuRowHeight;
  /**
   * Footer items from FooterManager; list position matches button position only until
   * prepareFooter re-sorts the list.
   */
  private ArrayList mFooterResItemList;
  private View.OnTouchListener mFooterTouchListener = new FooterButtonTouchListener(this);
  FooterButton mLastPressedFooterButton;
  FooterButton mLastPressedFooterMenuButton;
  FooterButton mLastSelectedFooterButton;
  /**
   * True between init and the first window focus change, which triggers the one-time size reading.
   */
  private boolean mIsFirst = false;
  /**
   * These ids start as the smallest resource set; setResourceByResolution may replace them, so it
   * must run before anything reads them.
   */
  private int mResDrawableTicketBg = DrawableIds.ticket_bg;
  private int mResDrawableTicketShareButton = DrawableIds.ticket_share_button;
  private int mResDrawableTicketStartButton = DrawableIds.ticket_start_button;
  int mResDrawableTicketRestartButton = DrawableIds.ticket_restart_button;
  private int mResDrawableTicketUpdateButton = DrawableIds.ticket_update_button;
  private int mResLayoutFooter = LayoutIds.footer;
  private int mResLayoutFooterMenu = LayoutIds.footer_menu;
  private int mResLayoutFooterMenuButton = LayoutIds.footer_menu_button;
  private int mResLayoutFooterMenuRow = LayoutIds.footer_menu_row;
  private Button mShareButton;
  Button mTicketStartButton;
  private Button mUpdateButton;
  View mTicketTitle;
  boolean isTicketStarted = false;
  /**
   * URL prefixes under which the footer stays open.
   */
  ArrayList mFooterVisibleUrlPatterns = new ArrayList();
  Handler mUIHandler = new Handler();
  /**
   * Written only by the String overloads of viewSlideIn and viewSlideOut.
   */
  String mWillLoadUrl;

  public SNSView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  /**
   * Switches the ticket buttons and the menu dim background on or off together; each is
   * null-checked because different prepare steps assign them.
   */
  final void clickableViewsSetEnabled(boolean paramBoolean)
  {
    Logger.logDebug("clickableViewsSetEnabled() enabled:" + paramBoolean);
    if (this.mTicketStartButton != null)
      this.mTicketStartButton.setEnabled(paramBoolean);
    if (this.mShareButton != null)
      this.mShareButton.setEnabled(paramBoolean);
    if (this.mUpdateButton != null)
      this.mUpdateButton.setEnabled(paramBoolean);
    if (this.mFooterMenuDimBg != null)
      this.mFooterMenuDimBg.setEnabled(paramBoolean);
  }

  /**
   * Reads sizes from footer button 01 and a sample menu button; getWidth and getHeight return 0
   * before layout, hence the call from the first onWindowFocusChanged. Sizes must be taken before
   * the sample button, footer and menu are set to GONE below, which also makes footer and menu
   * start hidden.
   */
  private void getFooterViewSize()
  {
    Logger.logDebug("getFooterViewSize()");
    FooterButton localFooterButton1 = (FooterButton)findViewById(IdRes.footer_button01);
    this.mFooterButtonWidth = localFooterButton1.getWidth();
    Logger.logDebug("mFooterButtonWidth:" + this.mFooterButtonWidth);
    FooterButton localFooterButton2 = (FooterButton)findViewById(IdRes.footer_menu_sample_button);
    this.mFooterMenuRowHeight = localFooterButton2.getHeight();
    Logger.logDebug("mFooterMenuRowHeight:" + this.mFooterMenuRowHeight);
    this.mFooterMenuButtonWidth = localFooterButton2.getWidth();
    Logger.logDebug("mFooterMenuButtonWidth:" + this.mFooterMenuButtonWidth);
    localFooterButton2.setVisibility(View.GONE);
    this.mFooter.setVisibility(View.GONE);
    this.mFooterMenuLayout.setVisibility(View.GONE);
  }

  /**
   * Inflates the footer content into the activity's footer container, and inflates the menu
   * layout, which is added to this view, not to the footer.
   */
  private void inflateLayout()
  {
    Logger.logDebug("inflateLayout() start");
    this.mFooter = ((LinearLayout)this.mActivity.findViewById(IdRes.footer));
    LayoutInflater localLayoutInflater = LayoutInflater.from(this.mActivity.getApplicationContext());
    View localView = localLayoutInflater.inflate(this.mResLayoutFooter, null);
    this.mFooterMenuLayout = ((LinearLayout)localLayoutInflater.inflate(this.mResLayoutFooterMenu, null));
    this.mFooter.addView(localView);
    // -2 is WRAP_CONTENT; rules 12 and 14 are ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL, anchoring
    // the menu at the bottom center.
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams.addRule(12);
    localLayoutParams.addRule(14);
    // The footer's index in its own parent becomes the insertion index; when that parent is this
    // view, the menu goes just before the footer, so the footer draws over it.
    int i = ((ViewGroup)this.mFooter.getParent()).indexOfChild(this.mFooter);
    addView(this.mFooterMenuLayout, i, localLayoutParams);
  }

  /**
   * Binds the first four footer items to buttons 01 to 04 by list position, so getPageItems must
   * supply at least four items in display order. The list is then sorted with
   * UrlPatternLengthComparator, which breaks that mapping, so later lookups use each item's order
   * value. Center button 05 gets its own drawables, including an opened-pressed image, and is
   * appended last to mFooterButtonList.
   */
  final void prepareFooter()
  {
    this.mFooterButtonArea = ((LinearLayout)findViewById(IdRes.footer_button_area));
    FooterManager localFooterManager = FooterManager.getInstance(this.mActivity.getApplicationContext());
    this.mFooterResItemList = localFooterManager.getPageItems();
    FooterButton localFooterButton1 = (FooterButton)findViewById(IdRes.footer_button01);
    this.mFooterButtonList.add(localFooterButton1);
    FooterButton localFooterButton2 = (FooterButton)findViewById(IdRes.footer_button02);
    this.mFooterButtonList.add(localFooterButton2);
    FooterButton localFooterButton3 = (FooterButton)findViewById(IdRes.footer_button03);
    this.mFooterButtonList.add(localFooterButton3);
    FooterButton localFooterButton4 = (FooterButton)findViewById(IdRes.footer_button04);
    this.mFooterButtonList.add(localFooterButton4);
    for (int i = 0; i < this.mFooterButtonList.size(); i++)
    {
      FooterButton localFooterButton9 = (FooterButton)this.mFooterButtonList.get(i);
      // The label is stored as the button's URL; changeFooterImgHighlight compares incoming URLs
      // against the same label.
      localFooterButton9.setUrl(((FooterItem)this.mFooterResItemList.get(i)).getLabel());
      localFooterButton9.setImgReleased(((FooterItem)this.mFooterResItemList.get(i)).getReleasedDrawable());
      localFooterButton9.setImgPressed(((FooterItem)this.mFooterResItemList.get(i)).getPressedDrawable());
      localFooterButton9.setImgHighlight(((FooterItem)this.mFooterResItemList.get(i)).getHighlightDrawable());
      localFooterButton9.changeImgReleased();
    }
    Collections.sort(this.mFooterResItemList, new UrlPatternLengthComparator(this));
    ButtonDrawables localButtonDrawables = localFooterManager.getCenterButton();
    FooterButton localFooterButton5 = (FooterButton)findViewById(IdRes.footer_button05);
    localFooterButton5.setImgReleased(localButtonDrawables.getReleasedDrawable());
    localFooterButton5.setImgPressed(localButtonDrawables.getPressedDrawable());
    localFooterButton5.setImgHighlight(localButtonDrawables.getReleasedDrawable2());
    localFooterButton5.setImgOpenedPressed(localButtonDrawables.getPressedDrawable2());
    localFooterButton5.changeImgReleased();
    this.mFooterButtonList.add(localFooterButton5);
    this.mFooterButtonArea = ((LinearLayout)this.mFooter.findViewById(IdRes.footer_button_area));
    this.mFooterButtonArea.setOnTouchListener(this.mFooterTouchListener);
    View localView = this.mFooter.findViewById(IdRes.footer_background);
    Drawable localDrawable = localFooterManager.getFooterBackground();
    localView.setBackgroundDrawable(localDrawable);
    this.mAnimFooterOpen = AnimationUtils.loadAnimation(this.mActivity.getApplicationContext(), AnimationIds.footer_open);
    // Both footer animations last 500 ms and keep their end state through setFillAfter; their
    // listeners receive this view.
    this.mAnimFooterOpen.setDuration(500L);
    this.mAnimFooterOpen.setFillAfter(true);
    this.mAnimFooterOpen.setAnimationListener(new FooterShowAnimationListener(this));
    this.mAnimFooterClose = AnimationUtils.loadAnimation(this.mActivity.getApplicationContext(), AnimationIds.footer_close);
    this.mAnimFooterClose.setDuration(500L);
    this.mAnimFooterClose.setFillAfter(true);
    this.mAnimFooterClose.setAnimationListener(new FooterHideAnimationListener(this));
  }

  /**
   * Lays menu items out row by row, four per row. Example: 10 items give ceil(10 / 4.0) = 3 rows,
   * filled 4, 4 and 2, leaving [2][2] and [2][3] null; 0 items give no rows. The counter j stops
   * both loops once every item is placed.
   */
  final void prepareFooterMenu()
  {
    Logger.logDebug("prepareFooterMenu()");
    FooterManager localFooterManager = FooterManager.getInstance(this.mActivity.getApplicationContext());
    ArrayList localArrayList = localFooterManager.getMenuItems();
    View localView = findViewById(IdRes.footer_menu_title_bar);
    Drawable localDrawable = localFooterManager.getMenuTitleBackground();
    localView.setBackgroundDrawable(localDrawable);
    ((ImageView)findViewById(IdRes.footer_menu_title)).setImageDrawable(localFooterManager.getMenuTitle());
    // Allocates the rows-by-4 grid through Array.newInstance, sized with the same ceiling as the
    // row count below.
    this.mFooterMenuButtonArray = ((FooterButton[][])Array.newInstance(FooterButton.class, new int[] { (int)Math.ceil(localArrayList.size() / 4.0D), 4 }));
    LayoutInflater localLayoutInflater = LayoutInflater.from(this.mActivity);
    int i = (int)Math.ceil(localArrayList.size() / 4.0D);
    int j = 0;
    for (int k = 0; (k < i) && (j != localArrayList.size()); k++)
    {
      LinearLayout localLinearLayout = (LinearLayout)localLayoutInflater.inflate(this.mResLayoutFooterMenuRow, null);
      for (int m = 0; (m < 4) && (j != localArrayList.size()); m++)
      {
        FooterElementRow localFooterElementRow = (FooterElementRow)localArrayList.get(j);
        View localButtonView = localLayoutInflater.inflate(this.mResLayoutFooterMenuButton, null);
        FooterButton localFooterButton = (FooterButton)localButtonView.findViewById(IdRes.footer_menu_button);
        localFooterButton.setImgReleased(localFooterElementRow.getReleasedDrawable());
        localFooterButton.setImgPressed(localFooterElementRow.getPressedDrawable());
        localFooterButton.setUrl(localFooterElementRow.getUrl());
        localFooterButton.changeImgReleased();
        localFooterButton.setVisibility(View.VISIBLE);
        // Item j lands at row k and column m. Example: item 6 goes to [1][2].
        this.mFooterMenuButtonArray[k][m] = localFooterButton;
        localLinearLayout.addView(localButtonView);
        j++;
      }
      this.mFooterMenuLayout.addView(localLinearLayout);
    }
    this.mFooterMenuLayout.setOnTouchListener(this.mFooterMenuTouchListener);
    this.mFooterMenuDimBg = findViewById(IdRes.footer_menu_dim_bg);
    // Taps on the dim background reach onClick, which closes the menu.
    this.mFooterMenuDimBg.setOnClickListener(this);
    this.mAnimFooterMeunOpen = AnimationUtils.loadAnimation(this.mActivity.getApplicationContext(), AnimationIds.footer_menu_open);
    // Menu animations run 200 ms and, unlike the footer ones, do not set fill-after.
    this.mAnimFooterMeunOpen.setDuration(200L);
    this.mAnimFooterMeunOpen.setAnimationListener(new FooterMenuShowAnimationListener(this));
    this.mAnimFooterMeunClose = AnimationUtils.loadAnimation(this.mActivity.getApplicationContext(), AnimationIds.footer_menu_close);
    this.mAnimFooterMeunClose.setDuration(200L);
    this.mAnimFooterMeunClose.setAnimationListener(new FooterMenuHideAnimationListener(this));
  }

  /**
   * Applies the resolution-picked backgrounds to the ticket bar and its three buttons, routes all
   * three to onClick, and loads the whole-view slide animations used by switchView and the
   * viewSlide methods.
   */
  private void prepareTicketBar()
  {
    Logger.logDebug("prepareTicketBar()");
    findViewById(IdRes.ticket_bar).setBackgroundResource(this.mResDrawableTicketBg);
    this.mTicketStartButton = ((Button)findViewById(IdRes.ticket_start_button));
    this.mTicketStartButton.setBackgroundResource(this.mResDrawableTicketStartButton);
    this.mTicketStartButton.setOnClickListener(this);
    this.mShareButton = ((Button)findViewById(IdRes.ticket_share_button));
    this.mShareButton.setBackgroundResource(this.mResDrawableTicketShareButton);
    this.mShareButton.setOnClickListener(this);
    this.mUpdateButton = ((Button)findViewById(IdRes.ticket_update_button));
    this.mUpdateButton.setBackgroundResource(this.mResDrawableTicketUpdateButton);
    this.mUpdateButton.setOnClickListener(this);
    this.mAnimViewSlideIn = AnimationUtils.loadAnimation(this.mActivity.getApplicationContext(), AnimationIds.view_slide_in);
    this.mAnimViewSlideIn.setDuration(500L);
    this.mAnimViewSlideIn.setAnimationListener(new PageLoadAnimationListener(this));
    this.mAnimViewSlideOut = AnimationUtils.loadAnimation(this.mActivity, AnimationIds.view_slide_out);
    this.mAnimViewSlideOut.setDuration(500L);
    this.mAnimViewSlideOut.setAnimationListener(new TicketCloseAnimationListener(this));
  }

  /**
   * Picks layouts and drawables by screen width in pixels: 720 or more selects the _720 set, 540
   * to 719 the _540 set, and narrower screens keep the field defaults. Example: a width of 600
   * fails the first test and takes the _540 set.
   */
  private void setResourceByResolution()
  {
    int i = this.mActivity.getResources().getDisplayMetrics().widthPixels;
    Logger.logDebug("selectResourceByResolution() width:" + i);
    if (720 <= i)
    {
      this.mResLayoutFooter = LayoutIds.footer_720;
      this.mResLayoutFooterMenu = LayoutIds.footer_menu_720;
      this.mResLayoutFooterMenuRow = LayoutIds.footer_menu_row_720;
      this.mResLayoutFooterMenuButton = LayoutIds.footer_menu_button_720;
      this.mResDrawableTicketStartButton = DrawableIds.ticket_start_button_720;
      this.mResDrawableTicketRestartButton = DrawableIds.ticket_restart_button_720;
      this.mResDrawableTicketShareButton = DrawableIds.ticket_share_button_720;
      this.mResDrawableTicketUpdateButton = DrawableIds.ticket_update_button_720;
      this.mResDrawableTicketBg = DrawableIds.ticket_bg_720;
    }
    else if (540 <= i)
    {
      this.mResLayoutFooter = LayoutIds.footer_540;
      this.mResLayoutFooterMenu = LayoutIds.footer_menu_540;
      this.mResLayoutFooterMenuRow = LayoutIds.footer_menu_row_540;
      this.mResLayoutFooterMenuButton = LayoutIds.footer_menu_button_540;
      this.mResDrawableTicketStartButton = DrawableIds.ticket_start_button_540;
      this.mResDrawableTicketRestartButton = DrawableIds.ticket_restart_button_540;
      this.mResDrawableTicketShareButton = DrawableIds.ticket_share_button_540;
      this.mResDrawableTicketUpdateButton = DrawableIds.ticket_update_button_540;
      this.mResDrawableTicketBg = DrawableIds.ticket_bg_540;
    }
  }

  /**
   * Finds the footer item whose label equals the URL, highlights its button, and releases the
   * previous selection unless it is the same button. A null, empty or unmatched URL releases the
   * last selection but leaves mLastSelectedFooterButton pointing at it.
   */
  public void changeFooterImgHighlight(String paramString)
  {
    Logger.logDebug("changeFooterImgHighlight() url:" + paramString);
    if ((paramString != null) && (paramString.length() != 0))
    {
      Iterator localIterator = this.mFooterResItemList.iterator();
      while (localIterator.hasNext())
      {
        FooterItem localFooterItem = (FooterItem)localIterator.next();
        if (!paramString.equals(localFooterItem.getLabel()))
          continue;
        // Item positions are 1-based
        FooterButton localFooterButton = (FooterButton)this.mFooterButtonList.get(-1 + localFooterItem.getOrder());
        localFooterButton.changeImgHighlight();
        if ((this.mLastSelectedFooterButton != null) && (this.mLastSelectedFooterButton != localFooterButton))
          this.mLastSelectedFooterButton.changeImgReleased();
        this.mLastSelectedFooterButton = localFooterButton;
        return;
      }
    }
    if (this.mLastSelectedFooterButton != null)
      this.mLastSelectedFooterButton.changeImgReleased();
  }

  /**
   * Releases every footer button except center button 05, which is matched by resource id and left
   * untouched.
   */
  public void changeFooterImgReleasedAll()
  {
    Logger.logDebug("changeFooterImgReleasedAll()");
    Iterator localIterator = this.mFooterButtonList.iterator();
    while (localIterator.hasNext())
    {
      FooterButton localFooterButton = (FooterButton)localIterator.next();
      if (localFooterButton.getId() == FOOTER_BUTTON05_RES_ID)
        continue;
      localFooterButton.changeImgReleased();
    }
  }

  /**
   * Opens the footer when the URL starts with any stored prefix and closes it otherwise; a null or
   * empty URL changes nothing. Example: with prefix P, P followed by a path opens the footer,
   * while a URL not starting with P closes it.
   */
  public void checkFooterVisibleUrlPatterns(String paramString)
  {
    Logger.logDebug("checkFooterVisibleUrlPatterns() url:" + paramString);
    if ((paramString == null) || (paramString.length() == 0))
      return;
    Iterator localIterator = this.mFooterVisibleUrlPatterns.iterator();
    while (localIterator.hasNext())
    {
      if (paramString.startsWith((String)localIterator.next()))
      {
        footerOpen();
        return;
      }
    }
    footerClose();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // Action 1 is ACTION_UP and key 4 is KEYCODE_BACK: releasing back while the menu is shown
    // closes the menu and consumes the event. The down half of that press, and back with no menu
    // open, fall through to the superclass.
    boolean bool = true;
    if (1 == paramKeyEvent.getAction())
    {
      switch (paramKeyEvent.getKeyCode())
      {
      case 4:
        if (this.mFooterMenuLayout.isShown())
        {
          footerMenuClose();
          return bool;
        }
        break;
      default:
        break;
      }
    }
    bool = super.dispatchKeyEvent(paramKeyEvent);
    return bool;
  }

  /**
   * This and the three methods below check isShown first, so a repeated call does not restart the
   * animation; isShown also requires every ancestor to be visible.
   */
  public void footerClose()
  {
    if (this.mFooter.isShown())
    {
      Logger.logDebug("footerClose()");
      this.mFooter.startAnimation(this.mAnimFooterClose);
    }
  }

  public void footerMenuClose()
  {
    if (this.mFooterMenuLayout.isShown())
    {
      Logger.logDebug("footerMenuClose()");
      this.mFooterMenuLayout.startAnimation(this.mAnimFooterMeunClose);
    }
  }

  public void footerMenuOpen()
  {
    if (!this.mFooterMenuLayout.isShown())
    {
      Logger.logDebug("footerMenuOpen()");
      this.mFooterMenuLayout.startAnimation(this.mAnimFooterMeunOpen);
    }
  }

  public void footerOpen()
  {
    if (!this.mFooter.isShown())
    {
      Logger.logDebug("footerOpen()");
      this.mFooter.startAnimation(this.mAnimFooterOpen);
    }
  }

  /**
   * Resolution resources must be chosen before inflateLayout and prepareTicketBar read them. The
   * web view fills the activity's container, the ticket title takes focus, and footer and menu
   * contents come later through FooterManager.loadAsync with a callback that holds this view and
   * the web view.
   */
  public void init(Activity paramActivity, SNSEventListener paramSNSEventListener, ProgressBar paramProgressBar, WebView paramWebView)
  {
    Logger.logDebug("init()");
    this.mActivity = paramActivity;
    this.mEventListener = paramSNSEventListener;
    this.mIsFirst = true;
    setResourceByResolution();
    inflateLayout();
    prepareTicketBar();
    for (int i = 0; i < FOOTER_VISIBLE_URL_DEFAULT.length; i++)
    {
      this.mFooterVisibleUrlPatterns.add(FOOTER_VISIBLE_URL_DEFAULT[i]);
      Logger.logDebug("init() mFooterVisibleUrlPatterns.add() url:" + FOOTER_VISIBLE_URL_DEFAULT[i]);
    }
    RelativeLayout localRelativeLayout = (RelativeLayout)this.mActivity.findViewById(IdRes.web_view_container);
    // -1 is MATCH_PARENT in both directions.
    localRelativeLayout.addView(paramWebView, new RelativeLayout.LayoutParams(-1, -1));
    this.mTicketTitle = findViewById(IdRes.ticket_title);
    this.mTicketTitle.setOnClickListener(new TicketTitleClickListener(this));
    this.mTicketTitle.requestFocus();
    FooterLoadCallback localFooterLoadCallback = new FooterLoadCallback(this, paramWebView);
    FooterManager.getInstance(this.mActivity.getApplicationContext()).loadAsync(localFooterLoadCallback);
  }

  /**
   * Disables all clickable views before dispatching so a quick second tap cannot start another
   * action; this happens for every view routed here. Start maps to onFooterShown, share to
   * onTicketShown and update to onTicketRestart.
   */
  @Override
  public void onClick(View paramView)
  {
    clickableViewsSetEnabled(false);
    if (paramView == this.mTicketStartButton)
    {
      Logger.logDebug("onClick() mTicketStartButton");
      this.mEventListener.onFooterShown();
    }
    else if (paramView == this.mShareButton)
    {
      Logger.logDebug("onClick() mShareButton");
      this.mEventListener.onTicketShown();
    }
    else if (paramView == this.mUpdateButton)
    {
      Logger.logDebug("onClick() mUpdateButton");
      this.mEventListener.onTicketRestart();
    }
    else if (paramView == this.mFooterMenuDimBg)
    {
      Logger.logDebug("onClick() mFooterMenuDimBg");
      footerMenuClose();
    }
    // Runs ClickableViewsDelayRunnable on a new thread for every click, whichever view was tapped.
    new Thread(new ClickableViewsDelayRunnable(this)).start();
  }

  /**
   * The first call after init measures the footer; any call while this view is shown requests
   * focus so key events, back included, reach dispatchKeyEvent here.
   */
  @Override
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    Logger.logDebug("onWindowFocusChanged() hasFocus:" + paramBoolean);
    if (this.mIsFirst)
    {
      this.mIsFirst = false;
      getFooterViewSize();
    }
    if (isShown())
      requestFocus();
  }

  /**
   * Toggles by current visibility: slides out when shown, otherwise makes the view visible and
   * slides in.
   */
  public void switchView()
  {
    Logger.logDebug("switchView()");
    if (isShown())
    {
      Logger.logDebug("viewSlideOut()");
      startAnimation(this.mAnimViewSlideOut);
    }
    else
    {
      Logger.logDebug("viewSlideIn()");
      setVisibility(View.VISIBLE);
      startAnimation(this.mAnimViewSlideIn);
    }
  }

  public void viewSlideIn()
  {
    Logger.logDebug("viewSlideIn()");
    // Visibility is set first so the slide-in animation has a drawn view to move.
    setVisibility(View.VISIBLE);
    startAnimation(this.mAnimViewSlideIn);
  }

  public void viewSlideIn(String paramString)
  {
    Logger.logDebug("viewSlideIn() url:" + paramString);
    // Records the target URL before animating; otherwise the same as viewSlideIn().
    this.mWillLoadUrl = paramString;
    setVisibility(View.VISIBLE);
    startAnimation(this.mAnimViewSlideIn);
  }

  public void viewSlideOut()
  {
    Logger.logDebug("viewSlideOut()");
    startAnimation(this.mAnimViewSlideOut);
  }

  public void viewSlideOut(String paramString)
  {
    Logger.logDebug("viewSlideOut() url:" + paramString);
    // Records the target URL before animating; otherwise the same as viewSlideOut().
    this.mWillLoadUrl = paramString;
    startAnimation(this.mAnimViewSlideOut);
  }
}
