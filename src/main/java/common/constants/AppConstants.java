/*
 * Holds a static id that IconPackLoader treats as not being a usable icon pack.
 */
package common.constants;

public class AppConstants {
	
	public static String downloadIconPacksId = "DOWNLOAD_IC_PACKS_PLAY";
	
}
