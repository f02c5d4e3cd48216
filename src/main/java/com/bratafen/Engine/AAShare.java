/*
 * Opens the ShareSDK one-key share panel with a title, text, image, links and a target platform.
 * Both ShowShare overloads fill an OnekeyShare the same way and differ only in which context shows
 * the panel: the one stored by Init or one passed in. The platform index is turned into a name by
 * __GetPlatform, and the source name is the app's label from __GetApplicationName. Init must run
 * first, since the logger, package manager and label come from the stored driver and context.
 */
package com.bratafen.Engine;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bratafen.AADriver;
import com.bratafen.Plugins.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

public class AAShare {

    private Context m_context = null;
    private AADriver m_AADriver = null;

    public void Init(Context context, AADriver driver){
        m_context = context;
        m_AADriver = driver;

        m_AADriver.GetLogger().Info("AAShare - init");
    }

    /**
     * 显示分享平台
     * @param nPlatform 平台
     * @param shareTitle 分享标题
     * @param shareContent 分享内容
     * @param imagePath 图片路径
     * @param titleUrl 标题链接
     * @param siteUrl 社交媒体链接
     */
    public void ShowShare(  int nPlatform    ,
                            String shareTitle,
                            String shareContent,
                            String imagePath ,
                            String titleUrl,
                            String siteUrl )
    {
        m_AADriver.GetLogger().Info("AAShare - ShowShare shareTitle:" + shareTitle);
        m_AADriver.GetLogger().Info("AAShare - ShowShare shareContent:" + shareContent);
        m_AADriver.GetLogger().Info("AAShare - ShowShare imagePath:" + imagePath);
        m_AADriver.GetLogger().Info("AAShare - ShowShare titleUrl:" + titleUrl);
        m_AADriver.GetLogger().Info("AAShare - ShowShare siteUrl:" + siteUrl);

        // A new share object is built per call, so no settings carry over between shares.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(shareTitle);
        // text是分享文本
        oks.setText(shareContent);

        // titleUrl serves as both the shared link and the title link, and shareContent serves as
        // both the text and the comment.
        oks.setUrl(titleUrl);
        oks.setComment(shareContent);
        // imageUrl是图片的网络路径
        oks.setImageUrl(imagePath);
        oks.setTitleUrl(titleUrl);
        oks.setSiteUrl(siteUrl);

        // 设置平台
        oks.setPlatform(__GetPlatform(nPlatform));

        // setSite分享内容来源的名称
        oks.setSite(__GetApplicationName());

        // The callbacks only read the platform name and report nothing back to the caller.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                platform.getName();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                platform.getName();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                platform.getName();
            }
        });

        oks.show(m_context);
    }

    /**
     * 显示分享平台
     * @param nPlatform 平台
     * @param shareTitle 分享标题
     * @param shareContent 分享内容
     * @param imagePath 图片路径
     * @param titleUrl 标题链接
     * @param siteUrl 社交媒体链接
     * @param context 显示分享界面所用的上下文
     */
    public void ShowShare(  int nPlatform    ,
                            String shareTitle,
                            String shareContent,
                            String imagePath ,
                            String titleUrl,
                            String siteUrl ,
                            Context context)
    {
        m_AADriver.GetLogger().Info("AAShare - ShowShare shareTitle:" + shareTitle);
        m_AADriver.GetLogger().Info("AAShare - ShowShare shareContent:" + shareContent);
        m_AADriver.GetLogger().Info("AAShare - ShowShare imagePath:" + imagePath);
        m_AADriver.GetLogger().Info("AAShare - ShowShare titleUrl:" + titleUrl);
        m_AADriver.GetLogger().Info("AAShare - ShowShare siteUrl:" + siteUrl);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(shareTitle);
        // text是分享文本
        oks.setText(shareContent);

        oks.setUrl(titleUrl);
        oks.setComment(shareContent);
        // imageUrl是图片的网络路径
        oks.setImageUrl(imagePath);
        oks.setTitleUrl(titleUrl);
        oks.setSiteUrl(siteUrl);

        // 设置平台
        oks.setPlatform(__GetPlatform(nPlatform));

        // setSite分享内容来源的名称
        oks.setSite(__GetApplicationName());

        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                platform.getName();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                platform.getName();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                platform.getName();
            }
        });

        // Shown with the given context, while the site name still comes from the stored context.
        oks.show(context);
    }

    private String __GetApplicationName() {

        try {
            // Uses the app's label. If loading it throws, a fixed fallback label is returned.
            return m_context.getApplicationInfo().loadLabel( m_context.getPackageManager() ).toString();
        } catch (Exception e){
            return "快绘";
        }

    }

    /**
     * Maps indexes 0 to 5 to ShareSDK platform names. Any other index, negative or above 5, keeps
     * the initial default, which is the same name as index 1.
     */
    private String __GetPlatform(int position){
        String platform = "QQ";
        switch ( position ){
            case 0:{ // 微信
                platform = "Wechat"; // cn.sharesdk.wechat.friends.Wechat
            }break;
            case 1:{ // QQ
                platform = "QQ";
            }break;
            case 2:{ // 新浪
                platform = "SinaWeibo";
            }break;
            case 3:{ // 朋友圈
                platform = "WechatMoments"; // cn.sharesdk.wechat.moments.WechatMoments
            }break;
            case 4:{ // QQ空间
                platform = "QZone";
            }break;
            case 5:{ // 短信
                platform = "ShortMessage";
            }break;
        }

        return platform;
    }
}
