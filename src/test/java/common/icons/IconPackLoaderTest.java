/*
 * Checks IconPackLoader against fake icon packs. Each pack is an installed app whose resources,
 * placed in the package-manager shadow's resources map, answer identifier lookups from a fixed
 * table and parse an appfilter XML string. A test selects a pack through ICON_PACK_PACKAGE, clears
 * the loader's icon cache, loads the pack, then asks for icons by package and Main activity.
 * Mapped icons come back as ColorDrawables whose colour is the resource id, so the chosen drawable
 * can be read back.
 */
package common.icons;

import static common.home.HomeRunner.install;
import static common.home.HomeRunner.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.xoftdesk.L.free.R;

import common.constants.AppConstants;
import common.home.HomeRunner;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class IconPackLoaderTest {
	/**
	 * Mail is mapped twice, and camera's first mapping names a drawable the pack lacks. The tests
	 * expect mail_a (11) and cam (13), so the first mapping that resolves wins.
	 */
	private static final String APPFILTER = "<resources>"
			+ "<item component=\"ComponentInfo{app.mail/app.mail.Main}\" drawable=\"mail_a\"/>"
			+ "<item component=\"ComponentInfo{app.mail/app.mail.Main}\" drawable=\"mail_b\"/>"
			+ "<item component=\"ComponentInfo{app.camera/app.camera.Main}\" drawable=\"missing\"/>"
			+ "<item component=\"ComponentInfo{app.camera/app.camera.Main}\" drawable=\"cam\"/></resources>";

	/** An icon pack's resources: the appfilter in res/xml, if given, and drawables by name. */
	static class PackResources extends Resources {
		/**
		 * Null for a pack without appfilter, so getIdentifier finds no xml resource.
		 */
		private final String appfilter;
		/**
		 * Drawable names mapped to made-up ids; any other name gets 0, the platform's not-found
		 * id.
		 */
		private final Map<String, Integer> drawables = new HashMap<String, Integer>();

		PackResources(Resources base, String appfilter) {
			super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
			this.appfilter = appfilter;
			drawables.put("mail_a", 11);
			drawables.put("mail_b", 12);
			drawables.put("cam", 13);
		}

		@Override
		public int getIdentifier(String name, String type, String pkg) {
			// Only appfilter of type xml resolves, to id 1, and getXml ignores the id it is given.
			if (type.equals("xml")) {
				return appfilter != null && name.equals("appfilter") ? 1 : 0;
			}
			return drawables.containsKey(name) ? drawables.get(name) : 0;
		}

		@Override
		public XmlResourceParser getXml(int id) {
			try {
				final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new StringReader(appfilter));
				// XmlResourceParser is an interface, so a dynamic proxy forwards each call by name
				// and parameter types to a plain pull parser; only methods that parser's class has
				// can be called.
				return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { XmlResourceParser.class }, new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								return parser.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args);
							}
						});
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}

		@Override
		public Drawable getDrawable(int id, Theme theme) {
			// The colour is the requested id, which is how the tests see which drawable was
			// chosen.
			return new ColorDrawable(id);
		}
	}

	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
		install("Mail");
		install("camera");
		install("Notes");
	}

	private void usePack(String label, String appfilter) {
		String pkg = install(label).getPackageName();
		// The pack's resources are registered before loading, so lookups of this package's
		// resources get the fake table.
		ShadowPackageManager.resources.put(pkg, new PackResources(context.getResources(), appfilter));
		prefs.edit().putString("ICON_PACK_PACKAGE", pkg).commit();
		// The cache is cleared so icons from an earlier pack do not answer.
		IconPackLoader.clearIconCache();
		IconPackLoader.loadIconPack(context, pkg);
	}

	private Drawable icon(String pkg) {
		// The activity name is the package plus .Main, matching the component names the appfilter
		// lists.
		return IconPackLoader.getIcon(context, context.getPackageManager(), pkg, pkg + ".Main");
	}

	@Test
	public void appfilterMapsTheMenuIconsFirstMappingWinning() {
		usePack("Pack", APPFILTER);
		assertEquals("Icons has been loaded", toast());
		// Camera gets 13 because missing resolves to 0 and is passed over; Notes has no mapping,
		// so it keeps a system icon that is not a ColorDrawable.
		assertEquals(13, ((ColorDrawable) icon("app.camera")).getColor());
		assertFalse(icon("app.notes") instanceof ColorDrawable);
		GridView menu = (GridView) HomeRunner.startHome().findViewById(R.id.gridMenu);
		// The menu's Mail icon comes from the first of its two mappings, id 11.
		ImageView mail = menu.getAdapter().getView(1, null, menu).findViewById(R.id.imgAppIcon);
		assertEquals(11, ((ColorDrawable) mail.getDrawable()).getColor());
	}

	@Test
	public void noPackOrAFailedLoadMeansSystemIcons() {
		// The values -1, empty, the download-packs id and an uninstalled package all count as no
		// pack selected.
		for (String none : new String[] { "-1", "", AppConstants.downloadIconPacksId, "not.installed" }) {
			prefs.edit().putString("ICON_PACK_PACKAGE", none).commit();
			assertFalse(none, IconPackLoader.isIconPackSelected(context));
		}
		IconPackLoader.loadIconPack(context, "not.installed");
		assertEquals("Icons loaded", toast());
		usePack("Old Pack", APPFILTER);
		assertTrue(IconPackLoader.isIconPackSelected(context));
		usePack("Assets Pack", null);
		// A pack without appfilter fails to load with a toast, and Mail falls back to its system
		// icon right after a working pack was in use.
		assertEquals("Cannot load icon pack appfilter.xml", toast());
		assertFalse(icon("app.mail") instanceof ColorDrawable);
	}
}
