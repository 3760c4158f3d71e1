package com.fenvetia.cannonsandsoldiers;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.fenvetia.symbioticjs.core.SpriteFont;
import com.fenvetia.symbioticjs.core.Symbiotic;
import com.fenvetia.symbioticjs.core.Utils;
import com.fenvetia.symbioticjs.scriptable.Curtains;
import com.fenvetia.symbioticjs.scriptable.Screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Rendering entry point. It loads every texture once at startup and draws the script-driven
 * screen, through an offscreen frame buffer for a screenshot.
 */
public class CannonsAndSoldiers implements ApplicationListener {
	
	public static int FullScreenWidth;
	public static int FullScreenHeight;
	
	public static Map<String, Texture> Textures = new HashMap<String, Texture>();
	private OrthographicCamera camera;	
	private SpriteBatch spriteBatch;
	
	// This is a cap to the size of our FBO
	public static int MaxWidth = 1136;
	public static int MaxHeight = 640;
	
	float aspectRatio;
	
	private float m_fboScaler = 1f;
	private FrameBuffer m_fbo = null;
	private TextureRegion m_fboRegion = null;
	
	public static boolean m_fboEnabled = false;
	
	
	@Override
	public void create() {
		FullScreenWidth = Gdx.graphics.getWidth();
		FullScreenHeight = Gdx.graphics.getHeight();
		
		aspectRatio = (FullScreenWidth * 1f) / FullScreenHeight;
				
	    // Ensure that our backbuffer is no larger that our desired size
		FullScreenWidth = Math.min(MaxWidth, FullScreenWidth);
		FullScreenHeight = Math.min(MaxHeight, FullScreenHeight);
				
		// The camera uses the capped size, so on a 1920x1080 display the scene is laid out in
		// 1136x640 units and stretched to fill the screen. setToOrtho(true, ...) makes y grow
		// downward, which is why SpriteFont draws its glyphs flipped.
		camera = new OrthographicCamera(FullScreenWidth, FullScreenHeight);
        camera.setToOrtho(true, FullScreenWidth, FullScreenHeight);
	    spriteBatch = new SpriteBatch();			
	    
	    ArrayList<String> resList = new ArrayList<String>(Arrays.asList(
	    	"images/FinalArt/Backgrounds/background_new.png",
	    	"images/FinalArt/Cannon/BackWheel001.png",
	    	"images/FinalArt/Cannon/BarrelBigSheet.png",
	    	"images/FinalArt/Cannon/BodyWheel.png",
	    	"images/FinalArt/Cannon/Grid001.png",
	    	"images/FinalArt/Cannon/Power001.png",
	    	"images/FinalArt/CannonBalls/cannonball.png",
	    	"images/FinalArt/CannonBalls/PointCloud001.png",
	    	"images/FinalArt/CannonBalls/PointCloud002.png",
	    	"images/FinalArt/CannonBalls/PointCloud003.png",
	    	"images/FinalArt/Castles/Brick001.png",
	    	"images/FinalArt/Castles/Brick004.png",
	    	"images/FinalArt/Castles/BricksBreak.png",
	    	"images/FinalArt/Castles/BrickSmall001.png",
	    	"images/FinalArt/Castles/BricksSmallBreak.png",
	    	"images/FinalArt/Castles/CastleBack_001.png",
	    	"images/FinalArt/Castles/ColumnBig.png",
	    	"images/FinalArt/Castles/ColumnSmall.png",
	    	"images/FinalArt/Castles/RedRoof.png",
	    	"images/FinalArt/Castles/WoodBox.png",
	    	"images/FinalArt/Castles/WoodPlankBig.png",
	    	"images/FinalArt/Castles/WoodPlankSmall.png",
	    	"images/FinalArt/Castles/WoodPlankThin.png",
	    	"images/FinalArt/Castles/WoodRoof.png",
	    	"images/FinalArt/Explosion/ExplosionHit.png",
	    	"images/FinalArt/Menu/LevelSelect/arrowLeft.png",
	    	"images/FinalArt/Menu/LevelSelect/arrowRight.png",
	    	"images/FinalArt/Menu/LevelSelect/Balls.png",
	    	"images/FinalArt/Menu/LevelSelect/clock.png",
	    	"images/FinalArt/Menu/LevelSelect/FailureShit.png",
	    	"images/FinalArt/Menu/LevelSelect/Level_Locked.png",
	    	"images/FinalArt/Menu/LevelSelect/NumberCell001.png",
	    	"images/FinalArt/Menu/LevelSelect/ScoreCell002.png",
	    	"images/FinalArt/Menu/LevelSelect/Sheet2.png",
	    	"images/FinalArt/Menu/LevelSelect/Sheet3.png",
	    	"images/FinalArt/Menu/LevelSelect/VictoryShit.png",
	    	"images/FinalArt/Menu/Main/Button1.png",
	    	"images/FinalArt/Menu/Main/Button2.png",
	    	"images/FinalArt/Menu/Main/circle.png",
	    	"images/FinalArt/Menu/Main/Credits.png",
	    	"images/FinalArt/Menu/Main/FAQ.png",
	    	"images/FinalArt/Menu/Main/fenvetia.png",
	    	"images/FinalArt/Menu/Main/SoundOff.png",
	    	"images/FinalArt/Menu/Main/SoundOn.png",
	    	"images/FinalArt/Menu/Main/zastavka.png",
	    	"images/FinalArt/Menu/Main/zastavka2.png",
	    	"images/FinalArt/Menu/Pause/ok.png",
	    	"images/FinalArt/Menu/Pause/Pause1.png",
	    	"images/FinalArt/Menu/Pause/return_L.png",
	    	"images/FinalArt/Menu/Pause/select_level_L.png",
	    	"images/FinalArt/Menu/Pause/shadow.png",
	    	"images/FinalArt/Menu/Pause/shadowed.png",
	    	"images/FinalArt/Menu/Pause/Sheet1.png",
	    	"images/FinalArt/Menu/Tutorial/tutorial.png",
	    	"images/FinalArt/Soldiers/Cannonier_new.png",
	    	"images/FinalArt/Soldiers/EnemySheet.png",
	    	"images/FinalArt/Soldiers/Prisoner.png",
	    	"images/FinalArt/Tutorial/captive.png",
	    	"images/FinalArt/Tutorial/enemy.png",
	    	"images/FinalArt/Tutorial/enemy_Old.png",
	    	"images/LoadingMsg.png",
	    	"fonts/VictorianaBtn1.png"
	    	));
	    
	    // Keys drop the .png extension, so "fonts/VictorianaBtn1.png" is stored as
	    // "fonts/VictorianaBtn1", and SpriteFont looks up its bitmap by that key. replace removes
	    // every ".png" in the path, not only the suffix.
	    for (String texturePath : resList)
	    {
	    	 Texture texture = new Texture(Gdx.files.internal(texturePath));
	    	 texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	    	 Textures.put(texturePath.replace(".png", ""), texture);
	    }
	    
	    Gdx.input.setInputProcessor(Symbiotic.Input);
	    // Frames are drawn only on request, so anything that changes the screen must call
	    // requestRendering. This first call produces the initial frame.
	    Gdx.graphics.setContinuousRendering(false);
	    Gdx.graphics.requestRendering();
	    
	    // Must run after the texture loop, because the font constructor finds its bitmap in
	    // Textures. Without it the font is left with no bitmap and no glyphs.
	    Screen.mainFont = new SpriteFont(Utils.getStringDataFromAsset("fonts/Metrics.xml"), 30);	    
	}

	@Override
	public void resize(int width, int height) {
		
	}
	
	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		spriteBatch.dispose();
		if (m_fbo != null) m_fbo.dispose();
		
		// The static map is not cleared, so its entries must not be used after this.
		for (Texture t : Textures.values()) {
		    t.dispose();
		}
	}

	@Override
	public void render() {		 
		spriteBatch.setProjectionMatrix(camera.combined);		
	    render(spriteBatch);	    
	}
	
	
	/**
	 * Draws the screen straight to the back buffer, with the curtains over it. After TakeScreenshot
	 * one frame goes into the frame buffer, which is copied to the back buffer and whose texture
	 * becomes Screen.lastScreenshot.
	 */
	public void render(SpriteBatch spriteBatch) {
	    int width = FullScreenWidth;
	    int height = FullScreenHeight;
			    			
	    // If we have enabled FBO support create the FBO and bind to it.
		if (m_fboEnabled)
		{
			// The buffer is created on the first screenshot and reused. Its size is fixed then, so
			// later changes to FullScreenWidth, FullScreenHeight or m_fboScaler do not resize it.
			// RGB565 keeps no alpha.
			if(m_fbo == null)
			{
				m_fbo = new FrameBuffer(Pixmap.Format.RGB565,
									    							(int)(width * m_fboScaler),
									    							(int)(height * m_fboScaler),
									    							false);
				m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture());
				m_fboRegion.flip(false, false);
			}
			
			m_fbo.begin();
		}
	    
		spriteBatch.begin();
		
		// The lock is held for the whole screen pass, so code synchronizing on DrawCache cannot
		// change it mid-frame.
		synchronized(Screen.DrawCache) {
			
	    Symbiotic.Screen.Render(spriteBatch);
		}
	    
	    // Curtains are drawn over direct frames and kept out of a screenshot.
	    if (!m_fboEnabled) {
	    	Curtains.Draw(spriteBatch);	  
	    }
	    
	    spriteBatch.end();	    
	    	    
	    // If we are using a FBO then we need to un-bind it and then render the
	    // texture to the back-buffer. 
	    if (m_fboEnabled)
	    {
			// The buffer must be ended before its texture is drawn. The region is then stretched
			// to width x height on the back buffer.
			m_fbo.end();
	    	spriteBatch.begin();
	    	spriteBatch.draw(m_fboRegion, 0, 0, width, height);
	    	spriteBatch.end();
	    	Screen.lastScreenshot = m_fbo.getColorBufferTexture();
	    	Screen.screenshotFLAG = m_fboEnabled = false;
	    }
	}
	
}
