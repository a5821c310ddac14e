/*
 * Supplies app icons, preferring a drawable from the selected icon pack and falling back to the
 * app's own activity icon. loadIconPack parses the pack's appfilter.xml into iconResIds, which
 * maps component strings to drawable ids. getIcon looks up its cache key in that map, so
 * loadIconPack must have run for the selected pack first. Both maps and the fallback drawable are
 * static and shared by every caller, and resolved icons stay in iconCache until clearIconCache is
 * called, so a pack change shows only after the cache is cleared.
 */
package common.icons;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;

import com.xoftdesk.L.free.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import common.constants.AppConstants;
import common.cv.ViewHelper;

public class IconPackLoader {

	private static HashMap<String,Drawable> iconCache = new HashMap<String, Drawable>();
	private static HashMap<String,Integer> iconResIds = new HashMap<String, Integer>();
	private static Drawable fallbackIcon=null;
	private static String iconPackPackage="-1";
	
	
	
	
	/**
	 * When either name is zzz, the ic_boy drawable is returned and not cached. Otherwise the key
	 * is built from both names: package a.b with class a.b.Main gives ComponentInfo{a.b/a.b.Main}.
	 * The same string is also the lookup key into iconResIds.
	 */
	public static Drawable getIcon(Context context,PackageManager packageManager,String packageName,String className){
		Drawable icon = null;
		String cacheKey="";
		if(!packageName.equals("zzz") && !className.equals("zzz")){
			cacheKey = "ComponentInfo{" + packageName + "/"
	                + className + "}";
	        if (iconCache.containsKey(cacheKey)) {
	            icon = iconCache.get(cacheKey);
	            if (icon != null)
	                return icon;
	        }
	        
	    	if(isIconPackSelected(context)){
				SharedPreferences sp = context.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
				String selectedPackage = sp.getString("ICON_PACK_PACKAGE", "-1");
				// Any exception here, including a component absent from iconResIds or a pack
				// uninstalled since it was selected, is caught. icon then stays null, so the
				// activity icon is tried next.
				try {
					icon = ResourcesCompat.getDrawable(packageManager
							.getResourcesForApplication(
									selectedPackage),
									iconResIds.get(cacheKey), null);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
	    	if (icon == null) {
				try {
					icon = packageManager.getActivityIcon(
							new ComponentName(packageName, className));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					// Loaded on first need, then shared for every component that cannot be found.
					if (fallbackIcon == null) {
						fallbackIcon = ContextCompat.getDrawable(context,
								R.mipmap.ic_android);
					}
					icon = fallbackIcon;
				}
			}
	    	// The fallback is cached too, so an app that cannot be found is not looked up again
	    	// until the cache is cleared.
	    	iconCache.put(cacheKey, icon);
		}else{
			icon = ContextCompat.getDrawable(context, R.mipmap.ic_boy);
		}
		
		return icon;
	}
	
	public static void clearIconCache(){
		iconCache.clear();
	}
	
	/**
	 * Returns early, with the same message as success, when no usable pack is named, and returns
	 * silently when this pack is already the loaded one.
	 */
	public static void loadIconPack(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName) || packageName.equals("-1") || packageName.equals(AppConstants.downloadIconPacksId) || !AppUtils.isPackageInstalled(context, packageName)) {
			ViewHelper.showMessageWithDuration("Icons loaded", true);
			return;
		}
 
		if (iconPackPackage.equals(packageName) && iconResIds != null) {
			return;
		}
 
		iconPackPackage = packageName;
		PackageManager packageManager = context.getPackageManager();
		XmlPullParser xmlParser = null;
		Resources resources = null;
		InputStream appfilterStream = null;
		try {
			resources = packageManager
					.getResourcesForApplication(iconPackPackage);
			// Uses res/xml/appfilter first. Only when that resource id is absent does it read
			// assets/appfilter.xml through a namespace-aware pull parser. Any failure to find or
			// parse the file leaves xmlParser null and empties iconResIds, so no mappings from an
			// earlier pack remain.
			int resId = resources.getIdentifier("appfilter", "xml",
					iconPackPackage);
			if (resId > 0) {
				xmlParser = resources.getXml(resId);
			} else {
				try {
					appfilterStream = resources.getAssets()
							.open("appfilter.xml");
					XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
							.newInstance();
					xmlPullParserFactory.setNamespaceAware(true);
					xmlParser = xmlPullParserFactory.newPullParser();
					xmlParser.setInput(appfilterStream, "utf-8");
				} catch (IOException e) {
					xmlParser = null;
					Log.e("icon pack", "No appfilter.xml file");
					ViewHelper.showMessageWithDuration("Cannot load icon pack appfilter.xml", true);
					iconResIds.clear();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			xmlParser = null;
			Log.e("icon pack", "Cannot load icon pack");
			ViewHelper.showMessageWithDuration("Cannot load icon pack", true);
			iconResIds.clear();
		} catch (XmlPullParserException e) {
			xmlParser = null;
			Log.e("icon pack", "Cannot parse icon pack appfilter.xml");
			ViewHelper.showMessageWithDuration("Cannot load icon pack appfilter.xml", true);
			iconResIds.clear();
		}
 
		if (xmlParser != null) {
			iconResIds.clear();
			try {
				int eventType = xmlParser.getEventType();
				// Each item tag supplies a component and a drawable attribute, and the drawable
				// name is resolved to an id in the pack. The first mapping for a component wins,
				// and items whose drawable does not resolve (id 0) are skipped.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						if (xmlParser.getName().equals("item")) {
							String componentName = null;
							String drawableName = null;
							for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
								if (xmlParser.getAttributeName(i).equals("component")) {
									componentName = xmlParser.getAttributeValue(i);
								} else if (xmlParser.getAttributeName(i).equals("drawable")) {
									drawableName = xmlParser.getAttributeValue(i);
								}
							}
							int resId = resources
									.getIdentifier(drawableName, "drawable",
											iconPackPackage);
							if (!iconResIds.containsKey(componentName)
									&& resId > 0) {
								iconResIds.put(componentName, resId);
							}
						}
					}
					eventType = xmlParser.next();
				}
				ViewHelper.showMessageWithDuration("Icons has been loaded", true);
			} catch (XmlPullParserException e) {
				Log.e("icon pack", "Cannot parse icon pack appfilter.xml");
				ViewHelper.showMessageWithDuration("Cannot load icon pack appfilter.xml", true);
				iconResIds.clear();
			} catch (IOException e) {
				e.printStackTrace();
				iconResIds.clear();
			}
		}
		// The stream exists only on the assets path and is closed here whether or not parsing
		// succeeded.
		if (appfilterStream != null) {
			try {
				appfilterStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks the same conditions under which loadIconPack returns early. The stored
	 * ICON_PACK_PACKAGE must be non-empty, not -1, not AppConstants.downloadIconPacksId, and
	 * installed.
	 */
	public static boolean isIconPackSelected(Context context){
		SharedPreferences sp = context.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
		String selectedPackage = sp.getString("ICON_PACK_PACKAGE", "-1");
		return ( !TextUtils.isEmpty(selectedPackage) && !selectedPackage.equals("-1") && !selectedPackage.equals(AppConstants.downloadIconPacksId) && AppUtils.isPackageInstalled(context, selectedPackage) );
		
	}
}
