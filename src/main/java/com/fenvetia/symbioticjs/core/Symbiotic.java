package com.fenvetia.symbioticjs.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvetia.symbioticjs.scriptable.Audio;
import com.fenvetia.symbioticjs.scriptable.Curtains;
import com.fenvetia.symbioticjs.scriptable.Input;
import com.fenvetia.symbioticjs.scriptable.Physics;
import com.fenvetia.symbioticjs.scriptable.Screen;
import com.fenvetia.symbioticjs.scriptable.Storage;
import com.smaato.soma.BannerView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Symbiotic {
	public static Audio Sound = new Audio();

	public static Screen Screen;
	public static boolean Initialized;
	
	// Public pointer to important Android objects
	public static Activity Activity;
	public static Context Context;
	
	public static BannerView Banner;
	
	public static WebView JSEngine;
	public static boolean Loaded = false;
	
	static String[] Temp;
	
	public static boolean isRunning = false;
	
	public static Physics Physics = new Physics();
	public static Storage Storage = new Storage();
	public static Input Input = new Input();
	
	public static Timer PhysicsUpdateTimer = new Timer();
	public static SpriteFont testFont;
	
	/**
	 * Fires on the timer thread, so the work is posted to the UI thread. Curtains advance before
	 * the physics world on every tick.
	 */
	public static class PhysicsUpdateTask extends TimerTask {
		@Override
		public void run() {
			Activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Curtains.Update();
					Physics.UpdateWorld();
				}
			});
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void Initialize(Context context) {
		Context = context;
		Activity = (Activity) Context;
		
		// Allocates the JS engine
		JSEngine = new WebView(Context);
		
		// Sets some settings to the JS engine
		final WebSettings webSettings = JSEngine.getSettings();
		Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webSettings.setJavaScriptEnabled(true);
			}
		});

		// Creates the screen class
		Screen = new Screen();
		
		// Adds the Java class to the JS engine - NativeStorage is now exposed to javascript!
		JSEngine.addJavascriptInterface(Storage, "NativeStorage");
		// Each object becomes a global that page scripts can reach under the given name.
		JSEngine.addJavascriptInterface(Physics, "NativePhysics");
		JSEngine.addJavascriptInterface(Sound, "NativeSound");
		JSEngine.addJavascriptInterface(Screen, "NativeScreen");
		JSEngine.addJavascriptInterface(Input, "NativeInput");

		// Starts the timer, the banner and the Storage class; the timer it replaces is stopped.
		PhysicsUpdateTimer.cancel();
		PhysicsUpdateTimer = new Timer();
		// The first tick comes after 200 ms, then one every 10 ms until Exit cancels the timer.
		PhysicsUpdateTimer.schedule(new PhysicsUpdateTask(), 200L, 10L);
		Screen.initializeBanner();
		Storage.Initialize();

		// Sets the Initialized and isRunning flags
		Initialized = true;
		isRunning = true;
		
		Log.d("Symbiotic", "Initialized!");
	}

	public static void setRunning(boolean value) {
		isRunning = value;

		// Stopping also clears Loaded and Initialized, so Initialize must run again before reuse.
		// Starting leaves both flags unchanged.
		if (!value) {
			Loaded = false;
			Initialized = false;
		}
	}

	/**
	 * Builds a javascript: URL. For example, ("f", 1, "a") gives javascript:f(1,"a"). Strings are
	 * quoted and escaped as script string literals and other values use toString(), so a null
	 * argument throws.
	 */
	public static void InvokeScript(String methodName, Object... args) {
		String callStr = "javascript:" + methodName + "(";
		for (int i = 0; i < args.length; i++)
			callStr += (args[i] instanceof String ? JSONObject.quote((String) args[i]) : args[i].toString()) + (i < (args.length - 1) ? "," : "");
		callStr += ")";
		JSEngine.loadUrl(callStr);
	}

	/**
	 * The engine is destroyed and the flags cleared before the timer stops, and the Activity is
	 * finished last.
	 */
	public static void Exit() {
		JSEngine.destroy();
		setRunning(false);
		
		PhysicsUpdateTimer.cancel();
		PhysicsUpdateTimer.purge();
		
		Screen.EndDrawing();
		Screen.ClearFonts();
		
		Activity.finish();
	}
	
}
