package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: to be written
public class PhotoView extends ImageView {
    public PhotoView(Context context) { super(context); }
    public PhotoView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void enable() { }
    public Info getInfo() { return new Info(); }
    public void animaFrom(Info info) { }
    public void animaTo(Info info, Runnable completeCallBack) { }
    public void setAnimaDuring(int during) { }
    public int getAnimaDuring() { return 0; }
}
