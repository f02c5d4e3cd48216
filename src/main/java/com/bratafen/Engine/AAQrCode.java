/*
 * Starts the scanning activity for a result and turns its reply into a bridge message on the
 * QR-code channel.
 */
package com.bratafen.Engine;

import android.app.Activity;
import android.content.Intent;

import com.bratafen.AADriver;
import com.bratafen.Plugins.zxing.ZXingIDs;
import com.bratafen.Plugins.zxing.android.CaptureActivity;

public class AAQrCode {

    private Activity m_context = null;
    private AADriver m_AADriver = null;

    public void Init(Activity context , AADriver driver){

        AADriver.GetInstance().GetLogger().Info("AAQrCode - init");

        m_context = context;
        m_AADriver = driver;
    }

    /**
     * Only replies with the scan request code and RESULT_OK are handled, so cancelled scans send
     * nothing.
     */
    public void OnActResult(int requestCode, int resultCode, Intent data)
    {
        // 二维码扫描回调
        if(requestCode == ZXingIDs.SCANNING_CODE){
            if(Activity.RESULT_OK == resultCode ){
                if(data != null){
                    String content = data.getStringExtra("codedContent");
                    m_AADriver.GetLogger().Info("扫描结果： " + content);
                    // A success message is the success result name, then the status separator,
                    // then the scanned text. A null data intent sends the failed result name
                    // alone.
                    m_AADriver.GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_QrCode
                            ,
                              AACommon.ENUM_NORMAL_RESULT.eResult_Success.toString()
                            + AACommon.STATUS_CALLBACKSP
                            + content);
                } else {
                    m_AADriver.GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_QrCode
                            ,
                              AACommon.ENUM_NORMAL_RESULT.eResult_Failed.toString());
                }
            }
        }
    }

    /**
     * 跳转到开始摄像头扫描页面
     */
    public void ScanningMethod() {

        Intent intent = new Intent(m_context, CaptureActivity.class);
        // OnActResult matches on this same request code constant.
        m_context.startActivityForResult(intent, ZXingIDs.SCANNING_CODE);

    }



}
