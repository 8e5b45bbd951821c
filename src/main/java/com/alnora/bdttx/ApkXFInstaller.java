/*
 * Holds the preference key under which the play mode is stored as an int.
 */
package com.alnora.bdttx;

/**
 * Installer for an online TTS engine apk; the installer itself is not rebuilt here, only its
 * play-mode preference key (read with {@link PreferencesUtils#getInt}) remains.
 */
public class ApkXFInstaller {
	public static String PlayModeKey = "PlayModeKey";
}
