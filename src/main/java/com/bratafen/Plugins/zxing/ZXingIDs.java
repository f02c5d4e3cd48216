package com.bratafen.Plugins.zxing;

public class ZXingIDs {
	
    // This class provides the constants for use when passing messages
  // between threads.

	  // String that matches exactly
	  public static final String DECODED_CONTENT_KEY = "codedContent";
	  // Bitmap of the decoded image
	  public static final String DECODED_BITMAP_KEY = "codedBitmap";
	  
	  /**
	   * Request code for the scan.
	   */
	  public static final int SCANNING_CODE = 1005;


	  /**
	   * Message "what" codes start at 0x1000 and go up by one; a new code should take the next
	   * free value so none collide.
	   */
	  public static final int decode = 0x1000;
	  public static final int decode_failed = 0x1001;
	  public static final int decode_succeeded = 0x1002;
	  public static final int launch_product_query = 0x1003;
	  public static final int quit = 0x1004;
	  public static final int restart_preview = 0x1005;
	  public static final int return_scan_result = 0x1006;
}
