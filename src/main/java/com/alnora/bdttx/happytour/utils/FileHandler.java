/*
 * Collects the text content of every element with a given tag from an XML file or stream, in
 * document order. Any failure is logged and turned into an empty list or "", so callers cannot
 * tell a parse error from a missing tag.
 */
package com.alnora.bdttx.happytour.utils;

import android.util.Log;

import org.w3c.dom.NodeList;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads the text of XML elements by tag name (DOM). */
public class FileHandler {
	private static final String TAG = "FileHandler";

	public static ArrayList<String> parseByTag(String path, String tag) {
		try {
			return parse(new FileInputStream(path), tag);
		} catch (Exception e) {
			Log.w(TAG, "parseByTag " + path + ": " + e);
			return new ArrayList<String>();
		}
	}

	public static String parseByTagSingle(String path, String tag) {
		return first(parseByTag(path, tag));
	}

	public static String parseByTagSingle(InputStream in, String tag) {
		try {
			return first(parse(in, tag));
		} catch (Exception e) {
			Log.w(TAG, "parseByTagSingle " + tag + ": " + e);
			return "";
		}
	}

	private static ArrayList<String> parse(InputStream in, String tag) throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		// The stream is closed here even when the caller passed it in.
		try (InputStream s = in) {
			NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(s).getElementsByTagName(tag);
			for (int i = 0; i < nl.getLength(); i++) {
				// getTextContent joins the text of all descendants, so nested markup is flattened.
				list.add(nl.item(i).getTextContent());
			}
		}
		return list;
	}

	private static String first(ArrayList<String> list) {
		return list.isEmpty() ? "" : list.get(0);
	}
}
