/*
 * Exposes drawing, font, banner-ad, loading and screenshot calls to script running in a WebView,
 * and feeds a shared render queue that Render later draws with a SpriteBatch. Scripts call
 * StartDrawing, then Draw, DrawImage, DrawImageTransformed or DrawText add elements to the static
 * DrawCache, and EndDrawing hands the frame over. DrawingStatus cycles from NotStarted or Finished
 * to Filling, Allowed, Drawing and back to Finished. Each touch of DrawCache sits inside
 * synchronized(DrawCache), so script calls and Render never use it at once. While loadingFLAG is
 * set, image calls add nothing.
 */
package com.fenvetia.symbioticjs.scriptable;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.fenvetia.cannonsandsoldiers.Banner;
import com.fenvetia.cannonsandsoldiers.CannonsAndSoldiers;
import com.fenvetia.symbioticjs.core.SpriteFont;
import com.fenvetia.symbioticjs.core.Symbiotic;
import com.fenvetia.symbioticjs.core.Utils;
import com.fenvetia.symbioticjs.datatypes.DrawCache;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Screen implements AdListenerInterface {
	
	/**
	 * While true, DrawImage and DrawImageTransformed drop every element; StartLoading sets it and
	 * FinishLoading clears it.
	 */
	public static boolean loadingFLAG=false;
	
	public static enum DrawStat 
	{
	    NotStarted, Filling, Allowed,Drawing,Finished
	};
	
	/**
	 * Volatile so a status written by a script call is seen by the thread that calls Render.
	 */
	public static volatile DrawStat DrawingStatus = DrawStat.NotStarted;
	
	public static boolean screenshotFLAG = false;
	public static Texture lastScreenshot = null;

    public static DrawCache DrawCache = new DrawCache();
    public static SpriteFont mainFont;
    
    /**
     * Keyed by point size only; PreloadFont fills it, and RecycleFont and ClearFonts empty it.
     */
    public Map<Float,SpriteFont> Fonts = new HashMap<Float,SpriteFont >();
    
    /**
     * Leaderboard banner size in pixels, passed to the ad settings in initializeBanner.
     */
    public static int bannerWidth=728 , bannerHeight=90;
    
    /**
     * Set together by SetBaseMargins; FinishLoading offsets the loading-message rectangle by the
     * enhanced pair.
     */
    public static float BASE_MARGIN_WIDTH , BASE_MARGIN_HEIGHT , ENHANCED_MARGIN_WIDTH , ENHANCED_MARGIN_HEIGHT  ;
    
    /**
     * Overwritten on every image call with the ratio of texture pixels to the script-side sprite
     * size.
     */
    private float scaleX;
    private float scaleY;
    private Matrix4 transform;

    long elapsed;
    long endTime;
    long startTime;
    long sum;
    long snapshotsCount = 0;
    long avar = 0;
    long min = 99999;
    long max = 0;

    @JavascriptInterface
    public void initializeBanner(){
    	Symbiotic.Banner = new BannerView(Symbiotic.Context);
    	Symbiotic.Banner.getAdSettings().setPublisherId(923866978);
    	Symbiotic.Banner.getAdSettings().setAdspaceId(65775643);
    	Symbiotic.Banner.setLocationUpdateEnabled(true);
    	Symbiotic.Banner.getAdSettings().setbannerWidth(bannerWidth);
    	Symbiotic.Banner.getAdSettings().setbannerHeight(bannerHeight);
    	Symbiotic.Banner.getAdSettings().setAdType(AdType.IMAGE);
    	Symbiotic.Banner.getAdSettings().setAdDimension(AdDimension.LEADERBOARD);
    	Symbiotic.Banner.setAutoReloadFrequency(60);
    	Banner listener=new Banner(Symbiotic.Context);
    	Symbiotic.Banner.addAdListener(listener);
    	Symbiotic.Banner.setBannerStateListener(listener);
    	Symbiotic.Banner.asyncLoadNewBanner();
    }
     @JavascriptInterface
	public void ShowAds(final boolean value) {
		
		// View visibility must change on the view's own thread, so the change is posted to the
		// banner's handler instead of being made on the script thread.
		Symbiotic.Banner.getHandler().post(new Runnable(){

			@Override
			public void run() {			
				if (value)
					Symbiotic.Banner.setVisibility(View.VISIBLE);
				else
					Symbiotic.Banner.setVisibility(View.INVISIBLE);
				
				
			}
			
		});
	}
     
     @JavascriptInterface
    @Override
	public void onReceiveAd(AdDownloaderInterface adDownloaderInterface,
			ReceivedBannerInterface receivedBanner) {
		// Only failed ad loads are reported, and Alert shows them only if the message contains
		// "Error".
		if(receivedBanner.getErrorCode()!=ErrorCode.NO_ERROR) {
				Alert(receivedBanner.getErrorMessage()); }
    }
     
    @JavascriptInterface
    public void TakeScreenshot() {
		// Nothing is captured here. The next frame goes through the frame buffer, whose texture
		// becomes lastScreenshot.
		screenshotFLAG = true ; 
		CannonsAndSoldiers.m_fboEnabled = true;
    }   
       
   @JavascriptInterface
    public void ClearFonts() {
    	// Each font frees its resources before the map is emptied.
    	for (SpriteFont f : Fonts.values())
    		f.releaseResources();
		Fonts.clear();
	}
	
	
    @JavascriptInterface
    public void Alert(final String msg) {
				// Messages without "Error" are dropped without any dialog.
				if (msg.contains("Error")) 
					{
					// Script calls arrive on a WebView thread, so the dialog is shown on the UI thread.
					Symbiotic.Activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(Symbiotic.Activity).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
						}
					});
					}
	}
    
    // True on Android 4.4 (API 19) and later
    @JavascriptInterface
public boolean IsAndroid44(){
	return Build.VERSION.SDK_INT>=19; 
    }
   

    @JavascriptInterface
    public boolean StartDrawing() 
    {
                          
        // A new frame starts only when none has begun or the last one was drawn; while Filling,
        // Allowed or Drawing it returns false and the script must retry later.
        if (DrawingStatus == DrawStat.NotStarted || DrawingStatus == DrawStat.Finished)      
        {
        	DrawingStatus = DrawStat.Filling;
        	synchronized(DrawCache)
        	{
        		// Clearing under the lock keeps Render from drawing a half-emptied cache.
        		DrawCache.clear();        	
        		return true;
        	}
        	
        }
        return false;
    }
    
    @JavascriptInterface
    public void EndDrawing()
    {
        // Only a frame being filled can be released, so a second call or one without StartDrawing
        // does nothing.
        if (DrawingStatus == DrawStat.Filling) 
        {
        	DrawingStatus = DrawStat.Allowed;
        	// Asks libGDX for a frame, which is what makes Render run and see Allowed when
        	// continuous rendering is off.
        	Gdx.graphics.requestRendering();
        }
                
        
        
    }
            
    @JavascriptInterface
    public void Draw(String commands)
    {
       
    	try 
		{

  		  // commands is a JSON array of element objects; isText sends an entry to DrawText,
  		  // otherwise to DrawImage.
  		  JSONArray jsonMainArr = new JSONArray(commands);

  		  for (int i = 0; i < jsonMainArr.length(); i++) 
			{

  			JSONObject childJSONObject = jsonMainArr.getJSONObject(i);
  			
  			if (!childJSONObject.optBoolean("isText"))
  			DrawImage(childJSONObject.optString("pID","none"),childJSONObject.getInt("rectLeft"),childJSONObject.getInt("rectTop"),childJSONObject.getInt("rectWidth"),childJSONObject.getInt("rectHeight"),childJSONObject.getInt("bckLeft"),childJSONObject.getInt("bckTop"),childJSONObject.getInt("bckWigth"),childJSONObject.getInt("bckHeight"),childJSONObject.getInt("x"),childJSONObject.getInt("y"),childJSONObject.getInt("angle"),childJSONObject.optString("src","none"));
  			else
  				DrawText(childJSONObject.optString("fontName"),childJSONObject.optString("text"),childJSONObject.getInt("fontSize"),childJSONObject.getInt("left"),childJSONObject.getInt("top"),childJSONObject.getInt("width"),childJSONObject.getInt("height"));
  			
			}

  		} 
		catch (JSONException e) 
		{

		// A malformed entry stops the rest of the array, but elements already added stay and
		// EndDrawing still runs.
		e.printStackTrace();

		}
    	
    	// Draw ends the frame itself, so scripts using it need only call StartDrawing first.
    	EndDrawing();
    	
    	
    }    
    @JavascriptInterface
    public void SetBaseMargins(float bmW , float bmH , float emW , float emH){
    	BASE_MARGIN_WIDTH = bmW;
    	BASE_MARGIN_HEIGHT =bmH;
    	ENHANCED_MARGIN_WIDTH=emW;
    	ENHANCED_MARGIN_HEIGHT=emH;
    }
    
    @JavascriptInterface
    public void DrawImageTransformed(String pID, float dx, float dy,float dWidth,float dHeight,float x,float y , float sWidth , float sHeight ,float originX,float originY,float css_m0 , float css_m1 , float css_m2 , float css_m3 , float css_m4 , float css_m5,String src)
    {
    	  if (!Symbiotic.isRunning) return;
          

    	  if (DrawingStatus == DrawStat.Filling && !loadingFLAG) 
          {
       
		  // An unknown texture key skips the element without notice.
		  if ( !CannonsAndSoldiers.Textures.containsKey(src)) return;
		
		// Example: a 512-pixel-wide texture shown at sWidth 256 gives scaleX 2, so x -10 becomes
		// source x 20 and dWidth 64 a source width of 128.
		this.scaleX = CannonsAndSoldiers.Textures.get(src).getWidth() / sWidth;
		this.scaleY = CannonsAndSoldiers.Textures.get(src).getHeight() /  sHeight;
		
		// Source rectangle in texture pixels
		x =-x * scaleX;
		y =-y * scaleY;
		float srcWidth=dWidth*scaleX;
		float srcHeight=dHeight*scaleY;
		

		
		// pID "none" draws the element directly; any other pID hands the source region to the
		// Physics entry cached under it, and an unknown pID draws nothing.
		if (pID.equals("none")) 
		{
			// The six CSS matrix values and the origin become a Matrix4 for this element only.
			transform = Utils.convertCssToMatrix(css_m0,css_m1,css_m2,css_m3,css_m4,css_m5,originX,originY);
			
			synchronized(DrawCache)
        	{
        		DrawCache.addBitmapElement(CannonsAndSoldiers.Textures.get(src),(int)x,(int)y,(int)srcWidth,(int)srcHeight,dx,dy,dWidth,dHeight,transform);
        	}
			
		}
		else if (Physics.Cache.containsKey(pID))
		{
					synchronized(DrawCache)
		        	{
						Physics.Cache.get(pID).appendToDraw(CannonsAndSoldiers.Textures.get(src),(int)x,(int)y,(int)srcWidth,(int)srcHeight);
		        	}
		}		
           } 	
    }
    
    @JavascriptInterface
    public void DrawImage(String pID, float dx, float dy,float dWidth,float dHeight,float x,float y , float sWidth , float sHeight ,float originX,float originY,float angle,String src)
    {
    	 if (!Symbiotic.isRunning){ 
    		 return;
    	 }
		 // Same gates as DrawImageTransformed, but the element is placed with an origin and angle
		 // instead of a matrix.
		 if (DrawingStatus!=DrawStat.Filling || loadingFLAG) return;
			
			if (src.contains("cannonball"))
			{scaleX=0;}
			if ( !CannonsAndSoldiers.Textures.containsKey(src)) 
			{
				
				return;
			}
			this.scaleX = CannonsAndSoldiers.Textures.get(src).getWidth() / sWidth;
			this.scaleY = CannonsAndSoldiers.Textures.get(src).getHeight() /  sHeight;
			
			// Source rectangle in texture pixels
			x =-x * scaleX;
			y =-y * scaleY;
			float srcWidth=dWidth*scaleX;
			float srcHeight=dHeight*scaleY;
			
			if (src.equals("images/FinalArt/CannonBalls/cannonball"))
				scaleX=0;
			
			if (pID.equals("none")) 
			{
				
				
					synchronized(DrawCache)
		        	{
	        			DrawCache.addBitmapElement(CannonsAndSoldiers.Textures.get(src),(int)x,(int)y,(int)srcWidth,(int)srcHeight,dx,dy,dWidth,dHeight,originX,originY,angle);
		        	}
				
				return;
			}
			else if (Physics.Cache.containsKey(pID))
			{
						synchronized(DrawCache)
			        	{
							Physics.Cache.get(pID).appendToDraw(CannonsAndSoldiers.Textures.get(src),(int)x,(int)y,(int)srcWidth,(int)srcHeight);
			        	}
			}

        
		
    }
    
    @JavascriptInterface
    public void DrawText(String fontName, String text, float fontSize, float dx, float dy, float width, float height)
    {
    	
        // fontName is ignored; every text is drawn with mainFont at the given fontSize.
        if (mainFont==null) return;
		 if (text==null ||text.equals("") ||DrawingStatus!=DrawStat.Filling) return;

                
    	
        synchronized(DrawCache)
    	{
        // Anchors the text at the centre of its box: dx 100 with width 50 gives x 125.
        DrawCache.addTextElement(mainFont, text, (int)(dx+width/2), (int)(dy+height/2), fontSize);
    	}
    }
    @JavascriptInterface
    public int GetWidth()
    {
    	return CannonsAndSoldiers.FullScreenWidth;
    }
    @JavascriptInterface
    public int GetHeight()
    {
    	return CannonsAndSoldiers.FullScreenHeight;
    }
    
    @JavascriptInterface
	public long getTime() {
    	// Wall-clock milliseconds since the epoch, so it jumps if the device clock changes.
    	return System.currentTimeMillis();
    }
    

    
    @JavascriptInterface
	public void RecycleFont(String font, float size) {
		// The font name plays no part; any font at this size is released.
		if (Fonts.containsKey(size)){
		Fonts.get(size).releaseResources();
		Fonts.remove(size);
		}
	}
    @JavascriptInterface
	public void PreloadFont(String font, float size) {
		// Like RecycleFont, keyed by size only: fonts/Metrics.xml is the one font shipped.
		if (!Fonts.containsKey(size))
			Fonts.put(size, new SpriteFont(Utils.getStringDataFromAsset("fonts/Metrics.xml"), size));
	}
    
    @JavascriptInterface
	public void StartLoading(String imageSrc) {
    	// Each loading screen also requests a new banner through the banner's handler, while
    	// loadingFLAG is set at once on the script thread rather than when the post runs.
    	Symbiotic.Banner.getHandler().post(new Runnable(){

    		@Override
    		public void run() {			
    			Symbiotic.Banner.asyncLoadNewBanner();
    		}    		
    	});
	    loadingFLAG = true;
		
	}
    
    @JavascriptInterface
	public void FinishLoading() {
	    // The rectangle is the screen shifted by the enhanced margins: margins 20 and 10 on an
	    // 800×480 screen give (20,10)-(820,490).
	    Curtains.Play(CannonsAndSoldiers.Textures.get("images/LoadingMsg"), 0, -0.035f,new Rect((int)ENHANCED_MARGIN_WIDTH,(int)ENHANCED_MARGIN_HEIGHT,GetWidth()+(int)ENHANCED_MARGIN_WIDTH,GetHeight()+(int)ENHANCED_MARGIN_HEIGHT));
	    // Clearing the flag lets image calls add elements again.
	    loadingFLAG = false;
	}
    
    @JavascriptInterface
	public void PlayCurtains(String src, float dx , float da)
	{
    	// null, an empty string and the text "null" all play the curtains without a texture; any
    	// other value is looked up in the texture map.
    	if (src == null){
			Curtains.Play(dx,da);
		}
		else if ((src != null) && (src.length() == 0 || src.equalsIgnoreCase("null"))){
			Curtains.Play(dx,da);
		}
		else{
			Curtains.Play(CannonsAndSoldiers.Textures.get(src), dx , da);
		}
	    
	}
    
    @JavascriptInterface
	public void Loaded() {
		Symbiotic.Loaded=true;
		// The banner is hidden once the script reports it has loaded.
		ShowAds(false);
		
	}
    
    
  
	@JavascriptInterface
	public void Render(SpriteBatch batch)
	{
		// Only a released frame is drawn, so a frame still filling is never shown and a finished
		// one is not drawn twice.
		if (DrawingStatus == DrawStat.Allowed)
        {
			// While Drawing, StartDrawing returns false, so the cache cannot be cleared mid-draw.
			DrawingStatus = Screen.DrawStat.Drawing;
			
			synchronized(DrawCache){
			DrawCache.Draw(batch);
			}
			
			// Finished lets the next StartDrawing begin a new frame.
			DrawingStatus = Screen.DrawStat.Finished;
			

        }        
	}
}
