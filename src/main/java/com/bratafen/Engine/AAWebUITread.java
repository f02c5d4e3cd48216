/*
 * Shows a WebView inside a FrameLayout laid over the activity content, inset by margins given in
 * Unity screen units, and hides it again. Init must run first: it captures the display size and
 * the logger and creates the Handler that maps message 0 to __Show and message 1 to __Hide. Show
 * and Hide therefore only post messages, and the view work happens when the handler processes
 * them. SetLayout stores the scaled margins in m_rect, which __Show reads to size and place the
 * layout. Show stores the URL in m_strURL before posting. When a page finishes loading, a finish
 * result is sent to Unity over the bridge.
 */
package com.bratafen.Engine;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bratafen.AADriver;

public class AAWebUITread
{
    private Activity 		m_context	                = null;
    private String           		m_strURL            = null;
    private WebView		    m_webView		            = null;
    private FrameLayout	    m_webLayout	                = null;
    private Handler			m_handler			        = null;
    private Rect			m_rect				        = null;
    private Point			m_size		                = null;
    private AALogger        m_pLogger                   = null;

    public void Init(Activity context)
    {
        m_context               = context;
        m_rect                  = new Rect();
        m_size                  = new Point();
        m_context.getWindowManager().getDefaultDisplay().getSize(m_size);
        m_pLogger               = AADriver.GetInstance().GetLogger();
        // 0 = show, 1 = hide
        m_handler               = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // The no-argument Handler runs this on the looper of the thread that called Init;
                // codes other than 0 and 1 fall through and are ignored.
                switch (msg.what)
                {
                    case 0:
                        __Show();
                        break;
                    case 1:
                        __Hide();
                        break;
                }
            }
        };
        return;
    }

    // Margins are given in Unity screen units and scaled to device pixels
    public void SetLayout(int nTop, int nBot, int nLeft, int nRight)
    {
        if (null == m_context)
        {
           m_pLogger.Info("AAWebUITread m_context 为空,是否未初始化");
           return;
        }


        // These factors convert Unity units to device pixels; for example, a display 1080 wide
        // with a Unity width of 720 gives fx = 1.5, so nLeft = 20 becomes 30 px.
        float fx                = ((float)m_size.x / AACommon.M_SCREEN_WIDTH_DEFAULT);
        float fy                = ((float)m_size.y / AACommon.M_SCREEN_HEIGHT_DEFAULT);

        m_rect.top              = (int)(nTop * fy );
        m_rect.bottom           = (int)(nBot * fy );
        m_rect.left             = (int)(nLeft * fx );
        m_rect.right            = (int)(nRight * fx );

        m_pLogger.Info("AAWebUITread m_rect.top = " + m_rect.top);
        m_pLogger.Info("AAWebUITread m_rect.bottom = " + m_rect.bottom);
        m_pLogger.Info("AAWebUITread m_rect.left = " + m_rect.left );
        m_pLogger.Info("AAWebUITread m_rect.right = " + m_rect.right );

        m_pLogger.Info("AAWebUITread m_size.x = " + m_size.x);
        m_pLogger.Info("AAWebUITread m_size.y = " + m_size.y);

        return;
    }

    public void Show(String strURL)
    {
        if (strURL.isEmpty() || null == m_handler)
        {
            m_pLogger.Info("AAWebUITread Show handle未初始化或者 网络地址为空哟!");
            return;
        }
        // Only the URL is stored here; the view is built later, so a second Show before the
        // handler runs overwrites the URL that both posted messages will then load.
        m_strURL                = strURL;
        m_handler.sendEmptyMessage(0);
        return;
    }

    public void Hide()
    {
        if (null == m_handler)
        {
            m_pLogger.Info("AAWebUITread Hide handle 未初始化哟!");
            return;
        }
        m_handler.sendEmptyMessage(1);
        return;
    }

    private void __Show()
    {
        if (m_strURL.isEmpty() || null == m_context)
        {
            m_pLogger.Info("AAWebUITread __Show m_context 未初始化或者 网络地址为空哟!");
            return;
        }
        // Any current web view and its layout are torn down before a new one is built.
        __Hide();
        // A new FrameLayout is added on every Show; Hide removes it again.
        m_webLayout             = new FrameLayout(m_context);
        // The layout fills the display minus the margins; for example, 1080 px wide with left and
        // right margins of 30 gives nW = 1020.
        int nW                  = m_size.x - (m_rect.right + m_rect.left);
        int nH                  = m_size.y - (m_rect.top + m_rect.bottom);
        FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(nW, nH);
        lay.gravity             = Gravity.TOP;
        // Top and left margins become the layout's offset from the top-left corner of the content
        // area.
        m_webLayout.setY(m_rect.top);
        m_webLayout.setX(m_rect.left);
        m_context.addContentView(m_webLayout, lay);
        // runOnUiThread runs the block at once when already on the UI thread and otherwise queues
        // it; m_strURL and m_webLayout are read at that moment.
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                m_webView = new WebView(m_context);
                m_webView.getSettings().setSupportZoom(true);
                m_webView.getSettings().setBuiltInZoomControls(true);
                m_webView.loadUrl(m_strURL);
                m_webView.requestFocus();
                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The new URL is loaded in this same view, which then skips its own load.
                        view.loadUrl(url);
                        return true;
                    }
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        // This fires after each page load in the view, including links followed
                        // through shouldOverrideUrlLoading, so Unity can receive the finish
                        // message more than once.
                        AADriver.GetInstance().GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_TakeoutWebview, AACommon.ENUM_NORMAL_RESULT.eResult_Finish.toString());
                    }
                });
                m_webView.getSettings().setUseWideViewPort(true);
                m_webView.getSettings().setLoadWithOverviewMode(true);
                m_webLayout.addView(m_webView);
            }
        });

        return;
    }

    private void __Hide()
    {
        // Setting m_webView to null at the end makes a repeated call do nothing.
        if (null != m_webView)
        {
            // The web view is detached and destroyed first, then the layout is removed from the
            // parent it was added to in __Show.
            m_webLayout.removeView(m_webView);
            m_webView.destroy();
            m_webLayout.destroyDrawingCache();
            ((ViewGroup) m_webLayout.getParent()).removeView(m_webLayout);
            m_webView = null;
        }
        return;
    }
}
