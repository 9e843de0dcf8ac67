/*
 * Full-screen, centred, untitled dialog whose subclasses build the content through five hooks that
 * onCreate runs in a fixed order. After the view is built, onCreate sizes the window in one of two
 * ways: to the whole screen, or to a box with a 1.2 ratio whose shape depends on orientation. It
 * then sets the "hb_bg" background. show and dismiss keep this dialog's entry in the
 * ShowingDialogs registry in step with whether it is on screen.
 */
package com.cs.csgamesdk.hb;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;

public abstract class BaseTopDialog extends Dialog {
    protected LinearLayout layoutYellow;
    
    /**
     * When true, onCreate gives the window the full screen width and height; when false, the
     * orientation-based 1.2 ratio decides the size.
     */
    private boolean mMatchParent;

    public BaseTopDialog(Context context, boolean matchParent) {  
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mMatchParent = matchParent;
    }  
    
    public BaseTopDialog(Context context, float percent) {  
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
    }  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features and flags have to be set before any content is added, which is why this
    	// comes before super.onCreate and before initView loads the layout.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

    	//(1024,1024),全屏状态下隐藏上方工具栏以及状态栏.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);      
    	
        super.onCreate(savedInstanceState);
        initView();
        
        Window dialogWindow = getWindow();  
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        
    	//横、竖屏，两种模式，针对比例动态计算.
        
        if(mMatchParent){
        	lp.width = CommonUtil.getWidthMetrics(getContext());
    		lp.height = CommonUtil.getHeightMetrics(getContext());
    	}else{
    		// Portrait uses the screen width as width and 1.2 times it as height, e.g. 1080 wide
    		// gives 1296 tall; landscape uses screen height minus the status bar as height and 1.2
    		// times that as width, e.g. 1080 − 60 = 1020 tall and 1224 wide.
    		int screenType = CommonUtil.getScreenDirection(getContext());
    		//竖屏模式，显示宽度等于屏幕宽度，长度=宽度*1.2.
    		if(screenType == Configuration.ORIENTATION_PORTRAIT){
    			lp.width = CommonUtil.getWidthMetrics(getContext());
				lp.height = (int) (lp.width*1.2f);
    		}else{//横屏模式，显示高度等于屏幕高度-状态栏高度，宽度=高度*1.2.
    			lp.height = CommonUtil.getHeightMetrics(getContext()) - CommonUtil.getStatusBarHeight(getContext());
    			lp.width = (int) (lp.height*1.2f);
    		}
    	}
    	
    	dialogWindow.setBackgroundDrawable(getContext().getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), "hb_bg")));

        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        
        setCanceledOnTouchOutside(false);
    } 
    
    /**
     * The layout must be loaded first, so the later hooks find existing views when they look them
     * up, lay them out, fill them and attach listeners.
     */
    private void initView() {  
        loadLayout();  
        findViewById();  
        layoutViews();  
        processLogic();  
        setListener();  
    }  
  
    /**
     * Resolves a layout resource by name, so a subclass can call setContentView with a string
     * inside loadLayout.
     */
    public void setContentView(String resName) {
    	int resId = ResourceUtil.getLayoutId(getContext(), resName); 
        super.setContentView(resId);
    }  
    
    @Override  
    public void setContentView(int layoutResID) {  
        super.setContentView(layoutResID);  
    }  
	     
    /**
     * Same name-based resolution, for view ids.
     */
    public View findViewById(String resName) {
    	int resId = ResourceUtil.getId(getContext(), resName);
    	return super.findViewById(resId);
    }

    protected abstract void findViewById();  
  
    protected abstract void layoutViews();  
  
    protected abstract void loadLayout();  
  
    protected abstract void processLogic();  
  
    protected abstract void setListener();
    
    
    @Override  
    public void show() {  
    	// The real show runs only if the registry does not already hold this dialog, but the
    	// dialog is added to the registry in both cases.
    	if(!ShowingDialogs.getInstance().containsDialog(BaseTopDialog.this)){
    		super.show(); 
    	}
    	
        ShowingDialogs.getInstance().addDialog(BaseTopDialog.this);  
    }  
  
    @Override  
    public void dismiss() {  
    	super.dismiss();
        ShowingDialogs.getInstance().removeDialog(BaseTopDialog.this);  
    }  
    
    /**
     * Returns the pixel size of the dimension resource named "dp_" plus the argument, e.g. dp(30)
     * reads dp_30.
     */
    protected int dp(int id) {
        return (int) getContext().getResources().getDimension(
                ResourceUtil.getDimenId(getContext(), "dp_" + id));
    }

}
