/*
 * Starts the app in a fullscreen window with no title bar and sets static ratios of a 1138 by 640
 * scene against the display. It builds a RelativeLayout holding the libGDX view of
 * CannonsAndSoldiers, with the Symbiotic banner placed over it. It then has Symbiotic.JSEngine
 * load the bundled HTML index and sends back presses to a script.
 */
package com.fenvetia.cannonsandsoldiers;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fenvetia.symbioticjs.core.Symbiotic;
import com.fenvetia.symbioticjs.scriptable.Screen;

public class MainActivity extends AndroidApplication  {	
	
	public static final float  ENHSCENEHEIGHT		= 640f;		
	public static final float  ENHSCENEWIDTH			= 1138f;
	public static float WidthRatio 						= 1.0f;
	public static float HeightRatio 					= 1.0f;
	public static boolean IsScreenLarger 				= false;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which runs last in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);        
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        
        int SceneWidth 							= displayMetrics.widthPixels;
        int SceneHeight 					    = displayMetrics.heightPixels;
        
        // Design size over display pixels: a 1920x1080 display gives about 0.593 for both, so
        // IsScreenLarger is true.
        MainActivity.WidthRatio  = ENHSCENEWIDTH / SceneWidth;
        MainActivity.HeightRatio = ENHSCENEHEIGHT / SceneHeight;
        MainActivity.IsScreenLarger = WidthRatio < 1 || HeightRatio < 1;
    
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        
        RelativeLayout layout = new RelativeLayout(this);
 
        View gameView = initializeForView(new CannonsAndSoldiers(), cfg);
        layout.addView(gameView);
 
        Symbiotic.Initialize(this);
        
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(Screen.bannerWidth, Screen.bannerHeight);
        
        lp.leftMargin = (SceneWidth - Screen.bannerWidth) / 2;
        // Integer arithmetic: with a display height of 720, (640 - 720) / 2 is -40, so the top
        // margin is 240.
        lp.topMargin = 200 - (640 - SceneHeight) / 2;
        layout.addView(Symbiotic.Banner, lp);
        
        Symbiotic.JSEngine.loadUrl("file:///android_asset/HTML/index.html");
        
        setContentView(layout);
    }
	
	@Override
	public void onBackPressed()
	{
		// super is not called, so this method does not close the activity; it only invokes
		// OnBackButtonClick.
		Symbiotic.InvokeScript("OnBackButtonClick");
	}
		
}
