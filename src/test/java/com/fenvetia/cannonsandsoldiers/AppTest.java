package com.fenvetia.cannonsandsoldiers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.fenvetia.symbioticjs.core.Symbiotic;
import com.fenvetia.symbioticjs.scriptable.Curtains;
import com.fenvetia.symbioticjs.scriptable.Physics;
import com.fenvetia.symbioticjs.scriptable.Screen;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app as the host does, then plays the host's part. The engine keeps its state in
 * statics, which outlive a test, so each start begins from a fresh process's values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected MainActivity activity;
	protected ShadowWebView page;
	protected Screen screen;
	protected Physics physics;
	protected CannonsAndSoldiers game;
	protected final List<String> glCalls = new ArrayList<String>();
	private int glHandles;

	@Before
	public void start() throws ReflectiveOperationException {
		Field curtains = Curtains.class.getDeclaredField("curtains");
		curtains.setAccessible(true);
		((List<?>) curtains.get(null)).clear();
		Symbiotic.Loaded = false;
		Physics.World = null;
		Physics.Entities.clear();
		Physics.Cache.clear();
		Physics.DestroyList.clear();
		Physics.ActivationSchedule.clear();
		Physics.LinearVelocitySchedule.clear();
		Physics.LinearImpulseSchedule.clear();
		Physics.CollisionString = "";
		Screen.DrawingStatus = Screen.DrawStat.NotStarted;
		Screen.loadingFLAG = false;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		page = shadowOf(Symbiotic.JSEngine);
		screen = bridge("NativeScreen");
		physics = bridge("NativePhysics");
	}

	@After
	public void stop() {
		Symbiotic.PhysicsUpdateTimer.cancel();
	}

	/**
	 * Stands in for the GL thread, which Robolectric lacks: a GL20 that records each call and
	 * answers as a working device would, then the game view's surface appears.
	 */
	protected void startRenderer(int width, int height) {
		Object gl = Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class}, (proxy, method, args) -> {
			String name = method.getName();
			glCalls.add(name);
			if (name.startsWith("glGen") || name.startsWith("glCreate")) return ++glHandles;
			if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) ((IntBuffer) args[2]).put(0, 1);
			Class<?> type = method.getReturnType();
			return type == int.class ? 0 : type == boolean.class ? false : type == String.class ? "" : null;
		});
		Gdx.gl = Gdx.gl20 = (GL20) gl;
		((AndroidGraphics) Gdx.graphics).onSurfaceChanged((GL10) gl, width, height);
		game = (CannonsAndSoldiers) activity.getApplicationListener();
	}

	/** Draws one frame through the app's renderer, recording what it draws. */
	protected List<RecordingBatch.Drawn> frame() {
		RecordingBatch batch = new RecordingBatch();
		game.render(batch);
		return batch.drawn;
	}

	/** A SpriteBatch that records what it is asked to draw, in place of the GL device. */
	public static class RecordingBatch extends SpriteBatch {
		public final List<Drawn> drawn = new ArrayList<Drawn>();

		public class Drawn {
			public final Texture texture;
			public final float x, y, width, height, originX, originY, rotation, alpha;
			public final int srcX, srcY, srcWidth, srcHeight;
			public final Matrix4 transform = getTransformMatrix().cpy();

			Drawn(Texture texture, float x, float y, float originX, float originY, float width, float height, float rotation, int srcX, int srcY, int srcWidth, int srcHeight) {
				this.texture = texture;
				this.x = x;
				this.y = y;
				this.originX = originX;
				this.originY = originY;
				this.width = width;
				this.height = height;
				this.rotation = rotation;
				this.alpha = getColor().a;
				this.srcX = srcX;
				this.srcY = srcY;
				this.srcWidth = srcWidth;
				this.srcHeight = srcHeight;
			}
		}

		@Override
		public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
			drawn.add(new Drawn(texture, x, y, originX, originY, width, height, rotation, srcX, srcY, srcWidth, srcHeight));
		}

		@Override
		public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
			drawn.add(new Drawn(texture, x, y, 0, 0, width, height, 0, srcX, srcY, srcWidth, srcHeight));
		}

		@Override
		public void draw(TextureRegion region, float x, float y, float width, float height) {
			drawn.add(new Drawn(region.getTexture(), x, y, 0, 0, width, height, 0, region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight()));
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> T bridge(String name) {
		return (T) page.getJavascriptInterface(name);
	}

	/** Runs what was posted to the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the physics timer to fire, then runs what it posted to the main thread. */
	protected static void ticks(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			do Thread.sleep(5); while (shadowOf(Looper.getMainLooper()).isIdle());
			idle();
		}
	}
}
