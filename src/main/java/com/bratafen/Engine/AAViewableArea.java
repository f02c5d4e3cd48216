/*
 * Measures the activity window's visible display frame on every global layout pass and reports it
 * to Unity, scaled from device pixels to the Unity default screen size. Init must run first: it
 * stores the activity and driver and captures the full display size into m_size. AddLinstener then
 * registers the layout callback, which reads m_context, m_size and m_AADriver, so calling it
 * before Init fails on null fields.
 */
package com.bratafen.Engine;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.bratafen.AADriver;

public  class AAViewableArea
{
    private Activity 			m_context			= null;
    private Point 				m_size		        = null;
    private ViewTreeObserver.OnGlobalLayoutListener m_listener           = null;
    private ViewTreeObserver    m_observer          = null;
    private AADriver            m_AADriver          = null;

    public void Init(Activity context,AADriver Driver)
    {
        AADriver.GetInstance().GetLogger().Info("AAViewableArea - init");
        m_context           = context;
        m_AADriver          = Driver;
        m_size              = new Point();
        // The display size is read only once, here; every later layout pass divides by this stored
        // value.
        m_context.getWindowManager().getDefaultDisplay().getSize(m_size);
        m_observer          = m_context.getWindow().getDecorView().getViewTreeObserver();
        return;
    }

    public void AddLinstener()
    {
        __Init();
        return;
    }

    public void RemoveLinstener()
    {
        if (null == m_observer)
        {
           return;
        }
    }

    // Reports the visible display area, scaled to Unity's screen size, on every layout change
    private	void __Init()
    {
        // Each call adds another anonymous listener, so calling AddLinstener twice sends every
        // report twice.
        m_context.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int nUnityH            	= AACommon.M_SCREEN_HEIGHT_DEFAULT;
                int nUnityW            	= AACommon.M_SCREEN_WIDTH_DEFAULT;

                int visibleHeight 		= 0;
                int visibleWidth  		= 0;
                String strRes			    = null;
                Rect r 				    = new Rect();
                m_context.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                visibleHeight			    = r.height();
                m_AADriver.GetLogger().Info("for Device visibleHeight = " + visibleHeight);
                // The float cast keeps the ratio from being truncated by integer division; for
                // example, with a Unity height of 1280 and m_size.y of 1920, a visible height of
                // 1800 becomes 1800 * (1280 / 1920) = 1200.
                visibleHeight			    = (int) (visibleHeight * ((float)nUnityH / m_size.y));
                m_AADriver.GetLogger().Info("for Unity visibleHeight = " + visibleHeight);
                visibleWidth			    = r.width();
                m_AADriver.GetLogger().Info("for Device visibleWidth = " + visibleWidth);
                visibleWidth			    = (int) (visibleWidth * ((float)nUnityW / m_size.x));
                m_AADriver.GetLogger().Info("for Unity visibleWidth = " + visibleWidth);
                // Height comes first, then the separator, then width, and the receiving side must
                // split the string in that order.
                strRes  		            = visibleHeight + AACommon.STATUS_CALLBACKSP+ visibleWidth;
                m_AADriver.GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_ViewableArea, strRes);
            }
        });
        return;
    }
}
