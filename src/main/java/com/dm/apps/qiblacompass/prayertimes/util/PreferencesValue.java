/*
 * Saves and reads single typed values in the app's default shared preferences, each call opening
 * that store again from the given context. Each setter starts an edit, puts one value under the
 * caller's key and commits it. Each getter returns the stored value or a fixed default when the
 * key is absent. All methods share one store, so the same key written by one setter is seen by
 * every getter of that type.
 */
package com.dm.apps.qiblacompass.prayertimes.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferencesValue {
	public static final int MODE = 0;
	public static final String PREF_NAME = "MConnect";
	public static final String AUDIO = "AUDIO";
	public static final String AUDIO_POS = "AUDIO_POS";
	
	/**
	 * The boxed Float is unboxed by putFloat, so passing null throws a NullPointerException.
	 */
	public static void setSelectItem (String strKey, Float e, Context cxt)
	{				
		Editor editor = PreferenceManager.getDefaultSharedPreferences(cxt).edit();	
		editor.putFloat(strKey, e);
		// commit writes to disk before returning, so a getter called right after sees the value,
		// but it blocks the calling thread.
		editor.commit();	
	}
	
	public static void setSelectInt (String strKey, int e, Context cxt)
	{				
		Editor editor = PreferenceManager.getDefaultSharedPreferences(cxt).edit();	
		editor.putInt(strKey, e);
		editor.commit();	
	}
	
	public static void setradioItem (String strKey, String e, Context cxt)
	{				
		Editor editor = PreferenceManager.getDefaultSharedPreferences(cxt).edit();	
		editor.putString(strKey, e);
		editor.commit();	
	}
	
	public static String getradioItem (String strKey,Context cxt)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cxt);
		// An absent key reads as an empty string.
		return pref.getString(strKey, "");
	}
	
	
	public static void setbooleanItem (String strKey, boolean e, Context cxt)
	{				
		Editor editor = PreferenceManager.getDefaultSharedPreferences(cxt).edit();	
		editor.putBoolean(strKey, e);
		editor.commit();	
	}
	
	/**
	 * Stores exactly as setbooleanItem does, so any of the three boolean getters reads the value.
	 */
	public static void setbooleanOff (String strKey, boolean e, Context cxt)
	{				
		Editor editor = PreferenceManager.getDefaultSharedPreferences(cxt).edit();	
		editor.putBoolean(strKey, e);
		editor.commit();	
	}
	
	public static void setbooleanOn (String strKey, boolean e, Context cxt)
	{				
		Editor editor = PreferenceManager.getDefaultSharedPreferences(cxt).edit();	
		editor.putBoolean(strKey, e);
		editor.commit();	
	}
	
	
	public static boolean getbooleanItem (String strKey,Context cxt)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cxt);
		// An absent key reads as true, not false.
		return pref.getBoolean(strKey, true);
	}
	
	public static boolean getbooleanOff (String strKey,Context cxt)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cxt);
		return pref.getBoolean(strKey, true);
	}
	
	public static boolean getbooleanOn (String strKey,Context cxt)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cxt);
		return pref.getBoolean(strKey, true);
	}
	
	public static float getSelectItem (String strKey,Context cxt)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cxt);
		// An absent key reads as 0; a key holding another type, such as an int from setSelectInt,
		// throws ClassCastException.
		return pref.getFloat(strKey, 0);
	}
	
	public static int getSelectInt (String strKey,Context cxt)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cxt);
		return pref.getInt(strKey, 0);
	}
	
	public static void setSelectItemName (String strKey, String e, Context cxt)
	{				
		Editor editor = PreferenceManager.getDefaultSharedPreferences(cxt).edit();	
		editor.putString(strKey, e);
		editor.commit();	
	}
	
	public static String getSelectItemName (String strKey,Context cxt)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cxt);
		return pref.getString(strKey, "");
	}

}
