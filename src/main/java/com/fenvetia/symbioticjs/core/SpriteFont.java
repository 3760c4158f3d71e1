/*
 * Bitmap font built from an XML metrics string. The constructor fills a key-code table, then
 * parses the metrics: the named texture is looked up in CannonsAndSoldiers.Textures, so textures
 * must be loaded first, and each character element becomes a source rectangle in that texture.
 * measureString scales glyph sizes so that 'A' matches a line height. drawString centres text on a
 * point using that measurement and draws each glyph region from the shared texture.
 */
package com.fenvetia.symbioticjs.core;

import android.annotation.TargetApi;
import android.graphics.Rect;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenvetia.cannonsandsoldiers.CannonsAndSoldiers;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jbox2d.common.Vec2;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SpriteFont
{
	/**
	 * Taken from CannonsAndSoldiers.Textures; releaseResources clears the maps but does not
	 * dispose this texture.
	 */
	private Texture bitmap;
	/**
	 * Source rectangles in texture pixels: left and top are the x and y from the metrics, right
	 * and bottom add width and height.
	 */
	private Map<Character, Rect> glyphs = new HashMap<Character, Rect>(62);
	/**
	 * Maps the decimal strings used in the metrics' key attribute to characters.
	 */
	private Map<String, Character> KeyCodes = new HashMap<String, Character>();
	float size = 12;
	float scale = 0;
	float originalScale;	
	private String fontName;
	
	
	public String GetName()
    {
		return this.fontName;
    }
	
	
	public SpriteFont(String XMLMetrics)
	{
		this(XMLMetrics, 12);		
	}
	
	public SpriteFont(String XMLMetrics, float size)
	{
		this.size = size;
		// With size 30, scale is 30/36, about 0.833, and originalScale is 30/68, about 0.441.
		this.scale = size /36;
		this.originalScale = size /68;
		// Must run before parseMetrics, which looks every key up in this table.
		this.getKeyCodes();
		
		try
		{
			// If the texture is missing, the exception is only printed, leaving bitmap null and
			// glyphs empty.
			this.parseMetrics(XMLMetrics);
		}
		catch(FileNotFoundException ex)
		{
		    ex.printStackTrace();
		}
	}
	
	
	public Texture getBitmap()
	{
		return this.bitmap;
	}
	
	
	void getKeyCodes()
	{
		this.KeyCodes.put("32",' ');
		this.KeyCodes.put("33",'!');
		this.KeyCodes.put("34",'"');
		this.KeyCodes.put("35",'#');
		this.KeyCodes.put("36",'$');
		this.KeyCodes.put("37",'%');
		this.KeyCodes.put("38",'&');
		this.KeyCodes.put("39",'\'');
		this.KeyCodes.put("40",'(');
		this.KeyCodes.put("41",')');
		this.KeyCodes.put("42",'*');
		this.KeyCodes.put("43",'+');
		this.KeyCodes.put("44",',');
		this.KeyCodes.put("45",'-');
		this.KeyCodes.put("46",'.');
		this.KeyCodes.put("47",'/');
		this.KeyCodes.put("48",'0');
		this.KeyCodes.put("49", '1');
		this.KeyCodes.put("50", '2');
		this.KeyCodes.put("51", '3');
		this.KeyCodes.put("52", '4');
		this.KeyCodes.put("53", '5');
		this.KeyCodes.put("54", '6');
		this.KeyCodes.put("55", '7');
		this.KeyCodes.put("56", '8');
		this.KeyCodes.put("57", '9');
		this.KeyCodes.put("58", ':');
		this.KeyCodes.put("59", ';');
		this.KeyCodes.put("60", '<');
		this.KeyCodes.put("61", '=');
		this.KeyCodes.put("62", '>');
		this.KeyCodes.put("63", '?');
		this.KeyCodes.put("64", '@');
		this.KeyCodes.put("65", 'A');
		this.KeyCodes.put("66", 'B');
		this.KeyCodes.put("67", 'C');
		this.KeyCodes.put("68", 'D');
		this.KeyCodes.put("69", 'E');
		this.KeyCodes.put("70", 'F');
		this.KeyCodes.put("71", 'G');
		this.KeyCodes.put("72", 'H');
		this.KeyCodes.put("73", 'I');
		this.KeyCodes.put("74", 'J');
		this.KeyCodes.put("75", 'K');
		this.KeyCodes.put("76", 'L');
		this.KeyCodes.put("77", 'M');
		this.KeyCodes.put("78", 'N');
		this.KeyCodes.put("79", 'O');
		this.KeyCodes.put("80", 'P');
		this.KeyCodes.put("81", 'Q');
		this.KeyCodes.put("82", 'R');
		this.KeyCodes.put("83", 'S');
		this.KeyCodes.put("84", 'T');
		this.KeyCodes.put("85", 'U');
		this.KeyCodes.put("86", 'V');
		this.KeyCodes.put("87", 'W');
		this.KeyCodes.put("88", 'X');
		this.KeyCodes.put("89", 'Y');
		this.KeyCodes.put("90", 'Z');
		this.KeyCodes.put("91", '{');
		this.KeyCodes.put("92", '\\');
		this.KeyCodes.put("93", '}');
		this.KeyCodes.put("94", '^');
		this.KeyCodes.put("95", '_');
		this.KeyCodes.put("96", '`');
		this.KeyCodes.put("97", 'a');
		this.KeyCodes.put("98", 'b');
		this.KeyCodes.put("99", 'c');
		this.KeyCodes.put("100", 'd');
		this.KeyCodes.put("101", 'e');
		this.KeyCodes.put("102", 'f');
		this.KeyCodes.put("103", 'g');
		this.KeyCodes.put("104", 'h');
		this.KeyCodes.put("105", 'i');
		this.KeyCodes.put("106", 'j');
		this.KeyCodes.put("107", 'k');
		this.KeyCodes.put("108", 'l');
		this.KeyCodes.put("109", 'm');
		this.KeyCodes.put("110", 'n');
		this.KeyCodes.put("111", 'o');
		this.KeyCodes.put("112", 'p');
		this.KeyCodes.put("113", 'q');
		this.KeyCodes.put("114", 'r');
		this.KeyCodes.put("115", 's');
		this.KeyCodes.put("116", 't');
		this.KeyCodes.put("117", 'u');
		this.KeyCodes.put("118", 'v');
		this.KeyCodes.put("119", 'w');
		this.KeyCodes.put("120", 'x');
		this.KeyCodes.put("121", 'y');
		this.KeyCodes.put("122", 'z');
		this.KeyCodes.put("123", '[');
		this.KeyCodes.put("124", '|');
		this.KeyCodes.put("125", ']');
		this.KeyCodes.put("126", '~');
		this.KeyCodes.put("127", '\u201e');
	}
	
	    
	/**
	 * Sizes are scaled so that a capital 'A' is lineHeight tall. For example, with a 40-pixel 'A'
	 * and lineHeight 20, every glyph width is halved. Height is lineHeight per line and width is
	 * the widest line.
	 * Characters with no glyph add nothing, and an 'A' glyph is required.
	 */
	public Vec2 measureString(String str, float lineHeight) // Returns the string size depending on "lineHeight" param
    {
        // Returns before the 'A' lookup, so an empty string needs no glyphs.
        if (str == null || str.equals(""))
            return new Vec2(0, 0);

        float sH = (lineHeight / this.glyphs.get('A').height());
        float width = 0;
        // split drops trailing empty strings, so "ab\n" counts as one line while "\nab" counts as
        // two.
        String lines[] = str.split("\r\n|\r|\n");
        float height = lines.length * lineHeight;

        for (String line : lines)
        {
	        // w is an int, so each += truncates: three glyphs of scaled width 7.5 give 7, 14, 21
	        // rather than 22.5.
	        int w = 0;
	
	        for (int i = 0; i < line.length(); i++)
	        {
	            char c = line.charAt(i);
	            
	            // Define size of each letter and the Font
	            if (this.glyphs.containsKey(c))
	            {
	                w += (this.glyphs.get(c).width() *sH);
	            }
	        }
	        
	        width = Math.max(width, w);
        }
                    
        return new Vec2(width, height);
    }
		
		public int linesCount(String s)
		{
			// Same pattern as measureString, but an empty string still yields one element, so this
			// returns 1 where measureString reports zero height.
			String lines[] = s.split("\r\n|\r|\n");
			return lines.length;
		}

    public void drawString(SpriteBatch batch, String text, int x, int y, float height)
    {
        if (batch == null || this.glyphs == null)
            return;
        // Taken before height is enlarged; e.g. height 20 and size 30 give 0.667, so glyphs are
        // drawn 3 pixels below the top.
        float scaleF = height / this.size;
        
        // Glyphs are drawn 1.85 times the requested height: 20 becomes 37.
        height *= 1.85f;
        Vec2 fullSize = measureString(text, height);
        
        // Centres on (x, y) with a 3-pixel shift left: x 100 and measured width 60 give left 67.
        float left = (x - 3 - fullSize.x / 2);
        float top = (y - fullSize.y / 2);
        
        
        Vec2 leftTop = new Vec2(left, top);
        
        float sH = (height / this.glyphs.get('A').height());
        int w = 0;
        
        // All characters go on one row. Line breaks have no glyph and are skipped, although the
        // measured height counted every line.
        for (int i = 0; i < text.length(); i++)
        {
        	Character ch = text.charAt(i);
        
        	if(this.glyphs.get(ch) != null)
        	{                
                // Draws the glyph's source rectangle scaled by sH, with flipY true; the camera in
                // CannonsAndSoldiers is set up with y pointing down.
                batch.draw(this.bitmap, 
                        w + leftTop.x,
                        2/scaleF + leftTop.y, 
                        this.glyphs.get(ch).width() * sH, 
                        this.glyphs.get(ch).height() * sH, 
                        this.glyphs.get(ch).left, 
                        this.glyphs.get(ch).top, 
                        this.glyphs.get(ch).width(), 
                        this.glyphs.get(ch).height(), 
                        false, true);
                
                // Truncates to int exactly as measureString does, so the drawn width matches the
                // measured width.
                w += (this.glyphs.get(ch).width() * sH);
        	}
            
        }
    }

    /**
     * Returns null after printing the message on a parser-configuration, SAX or I/O error.
     */
    Document XMLfromString(String xml){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
 
        try {
 
            DocumentBuilder db = dbf.newDocumentBuilder();
 
            // getBytes uses the platform default charset.
            doc = db.parse(new ByteArrayInputStream(xml.getBytes()));
 
        } catch (ParserConfigurationException e) {
            System.out.println("XML parse error: " + e.getMessage());
            return null;
        } catch (SAXException e) {
            System.out.println("Wrong XML file structure: " + e.getMessage());
            return null;
        } catch (IOException e) {
            System.out.println("I/O exeption: " + e.getMessage());
            return null;
        }
 
        return doc;
 
    }
		
		/**
		 * After this the glyph map is empty, so drawString skips every character.
		 */
		public void releaseResources()
		{
			this.glyphs.clear();
			this.KeyCodes.clear();
		}
		
		/**
		 * getTextContent, used below, is a DOM Level 3 method; the annotation marks this method as
		 * targeting API level 8.
		 */
		@TargetApi(8)
		public void parseMetrics(String xmlMetrics) throws FileNotFoundException
		{
			Document xml = XMLfromString(xmlMetrics);
			Node metrics = xml.getElementsByTagName("fontMetrics").item(0);
			NamedNodeMap mAttrs = metrics.getAttributes();
			Node mFile = mAttrs.getNamedItem("file");
			String fileName = mFile.getNodeValue();
					
			// A file attribute of "VictorianaBtn1.png" gives the path "fonts/VictorianaBtn1". This
			// matches the key CannonsAndSoldiers.create stores after stripping ".png".
			this.fontName = fileName.replace(".png", ""); 			
			String filePath = "fonts/" + fontName;	
			
			if (!CannonsAndSoldiers.Textures.containsKey(filePath))
				throw new FileNotFoundException(filePath);
						
			this.bitmap = CannonsAndSoldiers.Textures.get(filePath);
			
			// Lists are matched by index: the i-th character pairs with the i-th x, y, width and
			// height element in the whole document. Each character therefore needs exactly one of
			// each, in order.
			NodeList keyNodes = xml.getElementsByTagName("character"); 
			NodeList xs = xml.getElementsByTagName("x");
			NodeList ys = xml.getElementsByTagName("y");
			NodeList ws = xml.getElementsByTagName("width");
			NodeList hs = xml.getElementsByTagName("height");
			
			for (int i=0; i < keyNodes.getLength(); i++)
			{
				Node keyMetrics = keyNodes.item(i);	
				// A key missing from KeyCodes returns null, and unboxing it to char throws
				// NullPointerException.
				char key = this.KeyCodes.get(keyMetrics
                            .getAttributes()
                            .getNamedItem("key")
                            .getNodeValue()
                                    );
				
				int x = Integer.parseInt(xs
										.item(i)
										.getTextContent());
				
				int y = Integer.parseInt(ys
						.item(i)
						.getTextContent());
				
				int width = Integer.parseInt(ws
						.item(i)
						.getTextContent());
				
				int height = Integer.parseInt(hs
						.item(i)
						.getTextContent());
				
				// x 10, y 20, width 15 and height 30 give Rect(10, 20, 25, 50). A repeated key
				// replaces the earlier glyph.
				this.glyphs.put(key,  new Rect(x, y, x + width, y + height));
			}
		}
}
