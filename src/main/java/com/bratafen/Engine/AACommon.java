/*
 * Holds the shared constants and enums for the native layer: resource and view names, file paths
 * and formats, request codes, and the enums whose names become message text sent to the engine.
 * Every field is public static and not final, so any code can reassign one at run time, and
 * readers always see the current value.
 */
package com.bratafen.Engine;

public class AACommon {
    public static String PICTURE_CAREMA = "PICTURE_CAREMA"; //照相
    public static String DEFAULT_PICTURE_NAME = "bratafen.jpg";//默认的头像
    public static int DEFAULT_INT_VALUE = 100;
    /**
     * The %s placeholder must be filled in before use, for example with String.format; the result
     * ends with a slash, so a file name can be appended directly.
     */
    public static String PICTURE_FMT = "/mnt/sdcard/Android/data/%s/files/";//存放SD卡里路径
    public static String IMAGE_UNSPECIFIED = "image/*";  //裁切的时候用的

    /**
     * Same "+" that AABridge.InitSpace falls back to when it is given an empty separator.
     */
    public static String STATUS_CALLBACKSP = "+";  //支持游戏那边去做

    public static int M_SCREEN_WIDTH_DEFAULT = 2048;
    public static int M_SCREEN_HEIGHT_DEFAULT = 1536;

    /**
     * A value is appended after the trailing "uin=" to complete the link.
     */
    public static String OICQ_FMT = "mqqwpa://im/chat?chat_type=wpa&uin=";

    /**
     * Four distinct codes, 1101 to 1104, so each result can be matched to the request that raised
     * it.
     */
    public static int AA_PERMISSIONS_CAREMA=1101;//摄像机的权限
    public static int AA_PERMISSIONS_PHOTO=1102;//相册的权限
    public static int AA_PERMISSIONS_OTHER=1103;//其他
    public static int AA_PERMISSIONS_QRCODE=1104;//二维码

    ///R对象的默认的字段
    public static String M_LAUNCH ="activity_bratafen_launch";//闪屏的资源
    public static String M_STRWEBCUSTOM="activity_bratafen_web_view";//带顶栏的网页窗口
    public static String M_STRWEBNEWPEARL="activity_bspace_web_view";//背景透明，无顶栏的
    public static String M_STRFULLWEBVIEW="activity_full_web_view"; //全屏的网页窗口
    public static String M_STRNOTCHWEBVIEW="activity_full_notch_web_view"; //适配刘海屏的网页窗口
    public static String M_STRWEBVIEW="CustomWebView";//网页窗口的控件
    public static String M_STRTOOLBARLINEARLAYOUT="toolbarLinearLayout";//顶栏布局
    public static String M_STRBACKBTN="web_custom_back_image";//返回按钮
    public static String M_STRURLTV="web_custom_url";//地址内容
    public static String M_STRMOREBTN="web_custom_more_btn";//更多按钮
    public static String M_STRCLOSEBTN="web_custom_close_image";//关闭按钮
    public static String M_WEBPROGRESSBAR="web_custom_progressBar";//网页底部进度条
    public static String M_WEBRELOAD="web_custom_reload_image";//刷新控件

    /**
     * The web page side must use this exact name to reach the native object.
     */
    public static String M_JS_CONTROLLER="MFKNativeController";//与JS交互的对象名

    public static String M_QRACTIVITY="activity_bratafen_capture";//二维码扫描界面
    public static String M_CAPTURE_IMAGEVIEW_BACK="capture_imageview_back";//二维码返回按钮
    public static String M_CAPTURE_IMAGEVIEW_PHOTO="capture_imageview_photo";//相册
    public static String M_VIEWFINDER_VIEW="viewfinder_view";//可视区域
    public static String M_PREVIEW_VIEW="preview_view";//预览区域
    public static String M_BEEP="beep";//扫描提示音

    public static String CACHE_eParam_URL="CACHE_eParam_URL";//配置保存的URL
    public static String CACHE_eParam_ShowName="CACHE_eParam_ShowName";//配置保存的窗口名写
    public static boolean CACHE_eParam_Portrait= true;//是否全屏

    /**
     * A URL-style command with a JSON object after the "?", so its quotes are escaped for Java.
     */
    public static String STR_CHANGE_OLD_STORE_CMD="wwebview://PageChange/?{\"pageOrder\":\"NetErrorOldStore\",\"navMenuOrder\":\"Main\"}";//换OldStore换的命令

    public static String STR_CHANGE_COMMAND="";//切换型的命令

    //与JS交互的枚举
    public enum ENUM_MOGO_BRIDGE
    {
        /**
         * Min and Max bracket the real values, so a new value belongs between them to stay inside
         * that range.
         */
        eBridge_Min,
        eBridge_NormalWebview,//重新启动WEB
        eBridge_TakeoutWebview,
        eBridge_PhotoPicture,//从相册选择
        eBridge_CameraPicture,//从相机拍照
        eBridge_ViewableArea,//可视区域
        eBridge_Location,//基础信息
        eBridge_QrCode,//二维码
        eBridge_AASDK,//与AASDK交互的命令
        eBridge_Max
    }

    //获取系统的枚举
    public enum ENUM_NATIVE_SYS
    {
        /**
         * Uses the same Min/Max bracketing as the bridge enum.
         */
        eSys_Min,
        eSys_VersionName,
        eSys_VersionCode,
        eSys_IMSI,
        eSys_IMEI,
        eSys_NetWork,
        eSys_UserMemory,
        eSys_FreeDisk,
        eSys_FreeMemory,
        eSys_DeviceMemory,
        eSys_Max
    }
    //SDK初始化的回调信息
    public enum ENUM_SDK_MSG
    {
        eShow,//显示打开窗口的按钮
        eHide,//隐藏窗口打开按钮
        eClose,//关闭窗口
        eMessage,//输出日志
    }


    //回调信息的返回枚举
    public enum ENUM_NORMAL_RESULT
    {
        /**
         * ENUM_NORMAL_RESULT and ENUM_PICTURE_RESULT share names such as eResult_Success but list
         * them in different orders, so their ordinals differ: eResult_Success is 2 here and 4 in
         * ENUM_PICTURE_RESULT.
         */
        eResult_Failed,
        eResult_Cancel,
        eResult_Success,
        eResult_Back,//返回按钮（可能要业务那边截取）
        eResult_Finish,//页面正常关闭
    }

    public enum ENUM_PICTURE_RESULT
    {
        eResult_Failed,
        eResult_Camera,
        eResult_Picture,
        eResult_Cancel,
        eResult_Success,
        eResult_Finish,//页面正常关闭
    }

    //WEB传递参数的枚举
    public enum ENUM_PARAM_JS
    {
        /**
         * eParam_URL, eParam_ShowName and eParam_Portrait match the CACHE_eParam_ fields above by
         * name.
         */
        eParam_Param,
        eParam_URL,//打开URL
        eParam_RequestStr,//请求内容
        eParam_ShowName,//显示方式
        eParam_Portrait//是否全屏
    }
}
