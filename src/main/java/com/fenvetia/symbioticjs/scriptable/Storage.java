/*
 * Saves and loads script-supplied strings as files in a private app directory named
 * ApplicationData. Initialize must run first to set the shared static directory, and both reads
 * and writes resolve names through resolveInDirectory.
 */
package com.fenvetia.symbioticjs.scriptable;

import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.JavascriptInterface;

import com.fenvetia.symbioticjs.core.Symbiotic;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Storage {
	static ContextWrapper contextWrapper;

	static File directory;

	final static String path = "ApplicationData";

	@JavascriptInterface
	public void Initialize() {
		contextWrapper = new ContextWrapper(Symbiotic.Context.getApplicationContext());

		directory = contextWrapper.getDir(path, Context.MODE_PRIVATE);
	}

	/**
	 * Canonical paths resolve ".." segments, so a name like "../x" fails the prefix test; the
	 * trailing separator stops a sibling such as "ApplicationDataX" from passing.
	 */
	private static File resolveInDirectory(String name) throws IOException {
		File file = new File(directory, name);
		String base = directory.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid storage name: " + name);
		}
		return file;
	}

	@JavascriptInterface
	public void SaveToIsolatedStorage(String name, String Data)
			throws IOException {
		
		File myInternalFile = resolveInDirectory(name);

		FileOutputStream fos = new FileOutputStream(myInternalFile);

		try {
			// Encodes with the platform default charset, which the reader also uses to decode.
			fos.write(Data.getBytes());
		} finally {
			fos.close();
		}
	
	}

	@JavascriptInterface
	public String GetFromIsolatedStorage(String name) throws IOException {
		String myData = "";
		// Any failure, including a rejected name or a missing file, leaves myData empty.
		try {
			
			File myInternalFile = resolveInDirectory(name);
			
		FileInputStream fis = new FileInputStream(myInternalFile);
		
		    DataInputStream in = new DataInputStream(fis);
		    BufferedReader br = new BufferedReader(new InputStreamReader(in));
		    char[] buffer = new char[1024];
		    int count;
		    // Reads in 1024-character chunks until the end of the stream.
		    while ((count = br.read(buffer)) != -1)   {
		      myData+=new String(buffer, 0, count);
		    }
		    //Close the input stream
		    in.close();


		}
		catch (Exception e) {

			myData="";
		}
		// An empty file and a missing one both return the text "null".
		if (myData.isEmpty()) myData="null";
		
		return myData;
	}
}
