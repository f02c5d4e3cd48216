package com.bratafen.Plugins.zxing.android;

/**
 * The source of the Intent that started the scan.
 */
public enum IntentSource {
  /**
   * Where the scan Intent came from; NONE means no Intent started it.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
