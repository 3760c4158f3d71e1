/*
 * Bridges script calls to a Box2D world held in static fields. Bodies are built from JSON and
 * stored by id in Entities, while Cache holds per-id draw data whose angle and pixel position are
 * refreshed after each unpaused step. Velocity, activation and impulse requests and body
 * destruction are queued and applied by UpdateWorld after the step, then cleared, so UpdateWorld
 * must keep running for them to take effect. Script positions are pixels that are divided by Scale
 * on the way in and multiplied on the way out. CreateWorld must run before the calls that use
 * World.
 */
package com.fenvetia.symbioticjs.scriptable;

import android.webkit.JavascriptInterface;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.fenvetia.symbioticjs.core.Symbiotic;
import com.fenvetia.symbioticjs.datatypes.CollisionHandler;
import com.fenvetia.symbioticjs.datatypes.PhysicsElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Physics
{
	/**
	 * Null until CreateWorld runs; UpdateWorld checks for null before using it.
	 */
	public static World World;
	public static Map<String, Body> Entities = new HashMap<String, Body>();
	public static boolean Paused = false;
	/**
	 * Ten pixels per world unit: a script x of 250 becomes 25 in the world, and a body at 25 reads
	 * back as 250.
	 */
	public static final float Scale = 10f;

	public static Map<String, PhysicsElement> Cache = new HashMap<String, PhysicsElement>();
	/**
	 * Pending changes keyed by body; a second request for the same body before the next
	 * UpdateWorld replaces the first, since a map keeps one value per key.
	 */
	public static Map<Body, Boolean> ActivationSchedule = new HashMap<Body, Boolean>();
	public static Map<Body, Vector2> LinearVelocitySchedule = new HashMap<Body, Vector2>();
	public static Map<Body, Impulse> LinearImpulseSchedule = new HashMap<Body, Impulse>();
	public static List<Body> DestroyList = new ArrayList<Body>();
	/**
	 * Script text that ProcessCollisions runs in the web view and then empties.
	 */
	public static String CollisionString = "";

	@JavascriptInterface
	public void CreateWorld()
	{
		// Gravity of 9.8 along positive y makes bodies fall toward larger y; the true argument
		// allows bodies to sleep.
		World = new World(new Vector2(0, 9.8f), true);
		World.setContactListener(new CollisionHandler());
		// A new world starts paused, so nothing steps until script calls PauseWorld(false).
		PauseWorld(true);
	}

	@JavascriptInterface
	public void UpdateWorld()
	{
		if(World != null && Symbiotic.isRunning && Symbiotic.Loaded)
		{
			if(!Paused)
			{
				// Fixed step of about 1/45 s with 4 velocity and 4 position iterations,
				// independent of frame time.
				World.step(0.022222223f, 4, 4);

				synchronized(Entities)
				{
					for(Map.Entry<String, Body> entry : Entities.entrySet())
					{
						if(Cache.containsKey(entry.getKey()))
						{
							Cache.get(entry.getKey()).Angle = entry.getValue().getAngle();
							// scl changes its vector in place, so copying first leaves the body's
							// own position vector untouched.
							Cache.get(entry.getKey()).Position = entry.getValue().getPosition().cpy().scl(Scale);
						}
					}
				}
			}

			// This block runs whether or not the world is paused, so queued velocity, activation
			// and impulse requests still reach bodies while stepping is off.
			synchronized(Entities)
			{
				for(Map.Entry<Body, Vector2> pair : LinearVelocitySchedule.entrySet()) pair.getKey().setLinearVelocity(pair.getValue());
				for(Map.Entry<Body, Boolean> pair : ActivationSchedule.entrySet()) pair.getKey().setActive(pair.getValue());
				for(Map.Entry<Body, Impulse> pair : LinearImpulseSchedule.entrySet())
				{
					pair.getKey().applyLinearImpulse(pair.getValue().Value, pair.getValue().Point, false);
				}
			}

			synchronized(DestroyList)
			{
				// Destruction happens here, after World.step has returned, rather than inside
				// DestroyBody.
				for(Body entity : DestroyList)
				{
					try
					{
						World.destroyBody(entity);
					}
					catch(NullPointerException e)
					{
						e.printStackTrace();
					}
				}
			}

			// Clearing after applying means each queued request is applied at most once.
			ActivationSchedule.clear();
			LinearVelocitySchedule.clear();
			LinearImpulseSchedule.clear();
			DestroyList.clear();
		}
	}

	@JavascriptInterface
	public void ClearWorld()
	{
		synchronized(Entities)
		{
			// Bodies are destroyed immediately here rather than through DestroyList.
			for(Body body : Entities.values()) World.destroyBody(body);
			Entities.clear();
			// Queued changes for the destroyed bodies are dropped with them.
			ActivationSchedule.clear();
			LinearVelocitySchedule.clear();
			LinearImpulseSchedule.clear();
		}

		// Clearing Cache makes GetRotation return 0 for every id afterward.
		Cache.clear();
	}

	@JavascriptInterface
	public void PauseWorld(boolean value)
	{
		Paused = value;
	}

	@JavascriptInterface
	public void Explode(final float x, final float y, float radius, float force, float pow)
	{
		// Inputs are pixels; dividing by Scale puts the center and radius in world units.
		final Vector2 center = new Vector2(x / Scale, y / Scale);
		final float scaledRadius = radius / Scale;

		synchronized(Entities)
		{
			Iterator<Body> i = Entities.values().iterator();
			while(i.hasNext())
			{
				Body body = i.next();

				Vector2 vec = body.getWorldCenter().sub(center);

				float distance = vec.len();

				// Bodies whose center lies beyond the radius get nothing.
				if(distance > scaledRadius) continue;

				float distanceRatio = distance / scaledRadius;

				vec.nor();
				// Falloff example: with force 10 and pow 2, a body at half the radius gets |1 -
				// 0.5²| × 10 = 7.5, and one at the edge gets 0. A body exactly at the center has a
				// zero vector, which nor leaves at zero, so it gets no push.
				vec.scl((float) Math.abs(1 - Math.pow(distanceRatio, pow)) * force);
				body.applyLinearImpulse(vec.x, vec.y, body.getWorldCenter().x, body.getWorldCenter().y, false);
			}
		}
	}

	@JavascriptInterface
	public void Update(String json)
	{
		try
		{
			// Expects an array of objects, and missing keys fall back to "" or 0 through optString
			// and optInt. On a parse error the exception is logged, and entries attached before
			// the bad one stay in Cache.
			JSONArray items = new JSONArray(json);
			int numItems = items.length();
			for(int i = 0; i < numItems; i++)
			{
				JSONObject item = items.getJSONObject(i);
				AttachPhysics(item.optString("id"), item.optString("src"), item.optInt("width"), item.optInt("height"), item.optInt("sleft"), item.optInt("stop"), item.optInt("swidth"), item.optInt("sheight"), item.optInt("offsetX"), item.optInt("offsetY"));
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void ProcessCollisions()
	{
		// The script is run on the UI thread because the web view must be driven from there; the
		// string is emptied only after it has been sent.
		if(CollisionString != "") Symbiotic.Activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Symbiotic.JSEngine.loadUrl("javascript: {" + Physics.CollisionString + "}");
				Physics.CollisionString = "";
			}
		});
	}

	@JavascriptInterface
	public void CreateBody(String bodyDefParam) throws Exception
	{
		JSONObject bodyDef = new JSONObject(bodyDefParam);

		JSONArray shapes = bodyDef.getJSONArray("shapes");

		// The first shape alone decides the body type: a missing or zero density makes it static,
		// and density 1 on shape 0 makes it dynamic even if later shapes have 0.
		boolean isStatic = shapes.getJSONObject(0).optDouble("density", 0) == 0;

		BodyDef definition = new BodyDef();

		definition.type = isStatic ? BodyDef.BodyType.StaticBody : BodyDef.BodyType.DynamicBody;
		// Position components are truncated to whole pixels, then divided by Scale.
		definition.position.set(new Vector2((int) bodyDef.getJSONObject("position").getDouble("x") / Scale, (int) bodyDef.getJSONObject("position").getDouble("y") / Scale));
		// linearDamping 2 becomes 0.7 and an absent value gives 0.35; angularDamping 1 becomes
		// 0.85 and an absent value gives 0.1.
		definition.linearDamping = bodyDef.has("linearDamping") ? (float) bodyDef.getDouble("linearDamping") * 0.35f : 0.35f;
		definition.angularDamping = bodyDef.has("angularDamping") ? (float) bodyDef.getDouble("angularDamping") * 0.85f : 0.1f;

		Body body = World.createBody(definition);

		for(int i = 0; i < shapes.length(); i++)
		{
			JSONObject shapeEntry = shapes.getJSONObject(i);

			Shape shape;

			String defType = shapeEntry.getString("defType");

			// An "undefined" or unknown type throws after World.createBody, so the body stays in
			// the world with any fixtures added so far and is never put in Entities.
			if(defType.equals("undefined")) throw new Exception("defType");
			else if(defType.equals("Box"))
			{
				shape = new PolygonShape();

				Vector2 localPos = new Vector2(0, 0);

				// x is scaled by 0.55 and y negated, then scl(-0.1f) flips both and divides by
				// Scale; localPosition (20, 10) becomes (11, -10) and then a box center of (-1.1,
				// 1).
				if(shapeEntry.has("localPosition")) localPos = new Vector2((float) shapeEntry.getJSONObject("localPosition").getDouble("x") * 0.55f, -(float) shapeEntry.getJSONObject("localPosition").getDouble("y"));

				((PolygonShape) shape).setAsBox(((float) shapeEntry.getJSONObject("extents").getDouble("x") / Scale), ((float) shapeEntry.getJSONObject("extents").getDouble("y") / Scale), localPos.scl(-0.1f), 0);
			}
			else if(defType.equals("Circle"))
			{
				// The radius is given in pixels, so 15 becomes 1.5 world units.
				shape = new CircleShape();
				((CircleShape) shape).setRadius((float) shapeEntry.getDouble("radius") / Scale);
			}
			else if(defType.equals("Poly"))
			{
				shape = new PolygonShape();

				JSONArray jVertices = shapeEntry.getJSONArray("vertices");

				int size = jVertices.length();

				Vector2[] vertices = new Vector2[size];

				for(int j = 0; j < size; j++)
				{
					JSONObject vertex = jVertices.getJSONObject(j);
					// Vertices are pixels scaled like positions, so (30, 0) becomes (3, 0).
					vertices[j] = new Vector2((float) vertex.getDouble("x") / Scale, (float) vertex.getDouble("y") / Scale);
				}

				((PolygonShape) shape).set(vertices);
			}
			else throw new Exception("defType");

			FixtureDef fixture = new FixtureDef();
			fixture.shape = shape;
			// Restitution is divided by 6 (0.6 becomes 0.1), friction is multiplied by 3 with 1 as
			// the default, and density is used as given with 0 as the default.
			fixture.restitution = shapeEntry.has("restitution") ? (float) shapeEntry.getDouble("restitution") / 6f : 0f;
			fixture.friction = shapeEntry.has("friction") ? (float) shapeEntry.getDouble("friction") * 3 : 1;
			fixture.density = shapeEntry.has("density") ? (float) shapeEntry.getDouble("density") : 0f;

			body.createFixture(fixture);
			// createFixture copies the shape, so the native shape can be released right away.
			shape.dispose();
		}

		// Storing the id lets code that holds only the Body recover its id.
		body.setUserData(bodyDef.getString("id"));

		synchronized(Entities)
		{
			// A repeated id replaces the map entry, and the earlier body stays in the world with
			// no id pointing to it.
			Entities.put(bodyDef.getString("id"), body);
		}
	}

	@JavascriptInterface
	public void AttachPhysics(String id, String src, float width, float height, float sourceLeft, float sourceTop, float sourceWidth, float sourceHeight, float offsetX, float offsetY)
	{
		PhysicsElement elem = new PhysicsElement();
		// The casts truncate, so 12.9 becomes 12. The offset x is multiplied by 0.55 and y divided
		// by 0.85, so (20, 17) becomes (11, 20). Angle and Position are filled in later by
		// UpdateWorld.
		elem.Width = (int) width;
		elem.Height = (int) height;
		elem.SourceWidth = (int) sourceWidth;
		elem.SourceHeight = (int) sourceHeight;
		elem.Offset = new Vector2(0.55f * offsetX, offsetY / 0.85f);
		elem.id = id;

		Cache.put(id, elem);
	}

	@JavascriptInterface
	public void DestroyBody(String id)
	{
		// The id leaves Entities and Cache at once, so getters return 0 right away, but the body
		// stays in the world until the next UpdateWorld.
		if(Entities.containsKey(id))
		{
			synchronized(DestroyList)
			{
				DestroyList.add(Entities.get(id));
			}

			synchronized(Entities)
			{
				Entities.remove(id);
			}

			Cache.remove(id);
		}
	}

	@JavascriptInterface
	public void SetCenterPosition(String id, float x, float y, float rotation)
	{
		synchronized(Entities)
		{
			if(Entities.containsKey(id))
			{
				// The rotation is passed straight to setTransform, which takes radians.
				Vector2 pos = new Vector2(x / Scale, y / Scale);
				Entities.get(id).setTransform(pos, rotation);
			}
		}
	}

	@JavascriptInterface
	public float GetCenterX(String id)
	{
		// Unknown ids read as 0, which cannot be told apart from a body at 0.
		return Entities.containsKey(id) ? Entities.get(id).getWorldCenter().x * Scale : 0;
	}

	@JavascriptInterface
	public float GetCenterY(String id)
	{
		return Entities.containsKey(id) ? Entities.get(id).getWorldCenter().y * Scale : 0;
	}

	@JavascriptInterface
	public float GetRotation(String id)
	{
		// Reads the angle cached at the last unpaused step, so it lags a SetRotation until the
		// next step and stays frozen while paused.
		return !Cache.containsKey(id) ? 0 : Cache.get(id).Angle;
	}

	@JavascriptInterface
	public void SetRotation(String id, float angle)
	{
		synchronized(Entities)
		{
			if(Entities.containsKey(id))
			{
				Body body = Entities.get(id);
				body.setTransform(body.getPosition(), angle);
			}
		}
	}

	@JavascriptInterface
	public void SetLinearVelocity(String id, float x, float y)
	{
		if(Entities.containsKey(id))
		{
			// The velocity is in world units and is not scaled by Scale, unlike positions; it
			// takes effect at the next UpdateWorld.
			LinearVelocitySchedule.put(Entities.get(id), new Vector2(x, y));
		}
	}

	@JavascriptInterface
	public float GetMaxLinearVelocity()
	{
		float maxV = 0;

		for(Body body : Entities.values())
		{
			// Inactive bodies are skipped, so the result is 0 when none is active.
			if(body.isActive()) maxV = Math.max(maxV, body.getLinearVelocity().len());
		}

		return maxV;
	}

	@JavascriptInterface
	public float GetLinearVelocityX(String id)
	{
		return Entities.containsKey(id) ? Entities.get(id).getLinearVelocity().x : 0;
	}

	@JavascriptInterface
	public float GetLinearVelocityY(String id)
	{
		return Entities.containsKey(id) ? Entities.get(id).getLinearVelocity().y : 0;
	}

	@JavascriptInterface
	public float GetAngularVelocity(String id)
	{
		return Entities.containsKey(id) ? Entities.get(id).getAngularVelocity() : 0;
	}

	@JavascriptInterface
	public float GetMaxAngularVelocity()
	{
		float maxV = 0;

		for(Body body : Entities.values())
		{
			// The absolute value makes clockwise and counter-clockwise spin count the same.
			if(body.isActive()) maxV = Math.max(maxV, Math.abs(body.getAngularVelocity()));
		}

		return maxV;
	}

	@JavascriptInterface
	public void WakeUp(String id)
	{
		synchronized(Entities)
		{
			if(Entities.containsKey(id)) Entities.get(id).setAwake(true);
		}
	}

	@JavascriptInterface
	public void ApplyImpulse(String id, float iX, float iY, float pX, float pY)
	{
		if(Entities.containsKey(id))
		{
			Vector2 impulse = new Vector2(iX, iY);
			Vector2 point = new Vector2(pX, pY);
			// The impulse is multiplied by 0.0004, so 2500 becomes 1. The point is a world point
			// and is used as given, without division by Scale.
			LinearImpulseSchedule.put(Entities.get(id), new Impulse(impulse.scl(4.0E-4f), point));
		}
	}

	@JavascriptInterface
	public void AllowSleep(String id, boolean value)
	{
		synchronized(Entities)
		{
			if(Entities.containsKey(id)) Entities.get(id).setSleepingAllowed(value);
		}
	}

	@JavascriptInterface
	public void SetType(String id, String value)
	{
		synchronized(Entities)
		{
			// Any value other than "dynamic", including "kinematic", makes the body static.
			if(Entities.containsKey(id)) Entities.get(id).setType(value.equals("dynamic") ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody);
		}
	}

	@JavascriptInterface
	public void SetFixedRotation(String id, boolean value)
	{
		synchronized(Entities)
		{
			if(Entities.containsKey(id)) Entities.get(id).setFixedRotation(value);
		}
	}

	@JavascriptInterface
	public void SetActive(String id, boolean value)
	{
		synchronized(Entities)
		{
			if(Entities.containsKey(id))
			{
				// Only queued here; UpdateWorld calls setActive on its next run.
				ActivationSchedule.put(Entities.get(id), value);
			}
		}
	}

	/**
	 * Pairs an impulse with the world point it acts at. It is an inner class, so each instance is
	 * tied to a Physics object.
	 */
	class Impulse
	{
		public Impulse(Vector2 value, Vector2 point)
		{
			Point = point;
			Value = value;
		}

		Vector2 Point;
		Vector2 Value;
	}
}
