/*
 * Shows the launcher's settings screen and saves each choice to the "OLPREF" shared preferences,
 * committing synchronously through one shared editor. onCreate calls initViews, which binds views
 * and attaches a click handler to each row; onResume then sets switches and icons from the saved
 * values. Changes that other screens must notice set "MENU_CHANGED" or "FOLDER_CHANGEDn" flags and
 * send a broadcast. Two themes can be locked and are unlocked with coins: a rewarded video adds
 * one coin per reward, and three coins unlock a theme. Location permission for weather is
 * requested with code 109 and handled in onRequestPermissionsResult.
 */
package common.home;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAdsHelper;
import com.xoftdesk.L.free.R;

import common.constants.AppConstants;
import common.cv.ViewHelper;
import common.dialog.IconPackFragment;
import common.dialog.LockScreenDialog;
import common.dialog.PinChangeDialog;
import common.dialog.RatingDialog;
import common.dialog.SearchEngineDialog;
import common.dialog.ThemeDialog;
import common.dialog.ThemeVideoDialog;
import common.icons.AppUtils;
import common.icons.IconPackLoader;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

  private RelativeLayout helpLayout, wallpaperLayout, homeDefaultLayout;

  private RelativeLayout themeLayout, iconPackLayout, searchEngineLayout;

  private RelativeLayout clockLayout, weatherLayout;

  private RelativeLayout gesturesLayout, changePinLayout, shareLayout,
      ratingLayout, devPageLayout, tetraLayout, socialTrackerLayout,hiddenAppsLayout;

  private ImageView themeImage, iconPackImage, searchEngineImage;

  /**
   * Assigned in initViews, so any method that reads it must run after onCreate.
   */
  private SharedPreferences prefs;

  /**
   * One editor is reused for every write, and each group of puts is followed by commit so it is
   * written before the next step runs.
   */
  private SharedPreferences.Editor prefsEditor;

  private Switch homeDefaultSwitch, clockSwitch, weatherSwitch;

  /**
   * Stays null until showRewardedAd runs, so the lifecycle calls on it in onPause, onResume and
   * onDestroy are wrapped in try/catch.
   */
  private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;

  /**
   * The coin count is read once, when the dialog is built, so coins earned while it is open are
   * counted only the next time it opens. Option 0 opens the purchase flow; option 1 either plays
   * another video or spends the coins. Example: "AC" is 2, so a video plays; a reward raises it to
   * 3; on the next attempt "AC" is reset to 0, the enable flag for the chosen theme is set, and
   * the theme is applied.
   */
  private void showVideoUnlockDialog(final int color, final boolean isBlack) {
    final ThemeVideoDialog dialog = new ThemeVideoDialog();
    final int coins = prefs.getInt("AC", 0);
    dialog.setCoins(coins);
    dialog.setVideoListener(new ThemeVideoDialog.VideoOptionListener() {
      @Override public void onOptionSelected(int option) {
        dialog.dismiss();
        if (option == 0) {
          AppUtils.openPurchase(SettingsActivity.this);
        }
        if (option == 1) {
          // Three collected coins unlock the theme, otherwise another video is needed
          if (coins < 3) {
            showRewardedAd();
          } else {
            prefsEditor.putInt("AC", 0);
            if (isBlack) {
              prefsEditor.putBoolean("BLACKENABLE", true);
            } else {
              prefsEditor.putBoolean("CARAENABLE", true);
            }
            prefsEditor.commit();
            applyTheme(color);
          }
        }
      }
    });
    dialog.show(getSupportFragmentManager(), "THEME_VIDEO DIALOG");
  }

  /**
   * The icon cache is cleared before loading so icons from the old pack are not reused, and menu
   * and folders are both flagged so they redraw with the new icons.
   */
  private void loadIconPack(String packId) {
    IconPackLoader.clearIconCache();
    ViewHelper.showMessageWithDuration("Loading icons, Please wait", true);
    IconPackLoader.loadIconPack(this, packId);
    notifyMenuChanged();
    notifyFoldersChanged();
  }

  /**
   * The stored last-update time is reset to 0 every time the flag changes, in either direction.
   * The switch is set from the argument and not read back from prefs.
   */
  private void setWeatherEnabled(boolean isEnabled) {
    prefsEditor.putLong("WEATHER_LAST_UPDATE", 0);
    prefsEditor.putBoolean("WEATHER_ENABLE", isEnabled);
    prefsEditor.commit();
    weatherSwitch.setChecked(isEnabled);
  }

  /**
   * Values 1, 2 and 3 map to their own icons; 0, which onResume uses when nothing is saved, and
   * any unknown value fall back to the Google icon.
   */
  private Drawable getSearchEngineIcon(int engine) {
    switch (engine) {
      case 1:
        return ContextCompat.getDrawable(this, R.mipmap.ic_yahoo);
      case 2:
        return ContextCompat.getDrawable(this, R.mipmap.ic_bing);
      case 3:
        return ContextCompat.getDrawable(this, R.mipmap.ic_duck);
      default:
        return ContextCompat.getDrawable(this, R.mipmap.ic_google);
    }
  }

  /**
   * Stores the colour and updates the preview icon; any colour other than the black one shows the
   * other theme icon. notifyMenuChanged runs after the commit, so listeners of the broadcast read
   * the new colour.
   */
  private void applyTheme(int color) {
    prefsEditor.putInt("THEME_COLOR", color);
    prefsEditor.commit();
    Drawable drawable;
    // -14671315 is the black theme colour
    if (color == -14671315) {
      drawable = ContextCompat.getDrawable(this, R.drawable.ic_theme_black);
    } else {
      drawable = ContextCompat.getDrawable(this, R.drawable.ic_theme_cara);
    }
    themeImage.setImageDrawable(drawable);
    notifyMenuChanged();
    ViewHelper.showMessageWithDuration("Theme has been changed", true);
  }

  /**
   * Called only for non-black colours, so the isBlack argument is always false here and a
   * successful unlock sets "CARAENABLE".
   */
  private void selectCaraTheme(int color) {
    if (prefs.getBoolean("CARAENABLE", false)) {
      applyTheme(color);
    } else {
      showVideoUnlockDialog(color, color == -14671315);
    }
  }

  /**
   * Called only with the black colour, so the isBlack argument is true and a successful unlock
   * sets "BLACKENABLE".
   */
  private void selectBlackTheme(int color) {
    if (prefs.getBoolean("BLACKENABLE", false)) {
      applyTheme(color);
    } else {
      showVideoUnlockDialog(color, color == -14671315);
    }
  }

  /**
   * All findViewById calls must come after setContentView in onCreate, and the listeners below use
   * prefs and prefsEditor assigned at the start of this method.
   */
  private void initViews() {
    prefs = getSharedPreferences("OLPREF", MODE_PRIVATE);
    prefsEditor = prefs.edit();
    themeImage = findViewById(R.id.imgTheme);
    iconPackImage = findViewById(R.id.imgIconPack);
    searchEngineImage = findViewById(R.id.imgSearchEngine);
    homeDefaultSwitch = findViewById(R.id.switchHomeDefault);
    weatherSwitch = findViewById(R.id.switchWeather);
    clockSwitch = findViewById(R.id.switchClock);
    helpLayout = findViewById(R.id.rlHelp);
    wallpaperLayout = findViewById(R.id.rlWallpaper);
    homeDefaultLayout = findViewById(R.id.rlHomeDefault);
    themeLayout = findViewById(R.id.rlTheme);
    iconPackLayout = findViewById(R.id.rlIconPack);
    searchEngineLayout = findViewById(R.id.rlSearchEngine);
    clockLayout = findViewById(R.id.rlClock);
    weatherLayout = findViewById(R.id.rlWeather);
    gesturesLayout = findViewById(R.id.rlGestures);
    hiddenAppsLayout = findViewById(R.id.rlHiddenAppsSettings);
    changePinLayout = findViewById(R.id.rlChangePin);
    shareLayout = findViewById(R.id.rlShare);
    ratingLayout = findViewById(R.id.rlRating);
    devPageLayout = findViewById(R.id.rlDevPage);
    socialTrackerLayout = findViewById(R.id.rlSocialTracker);
    tetraLayout = findViewById(R.id.rlTetra);
    socialTrackerLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AppUtils.openSocialTracker(SettingsActivity.this);
      }
    });
    tetraLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AppUtils.openTetra(SettingsActivity.this);
      }
    });
    wallpaperLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AppUtils.openWallpapers(SettingsActivity.this);
      }
    });
    helpLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
              "https://www.youtube.com/watch?v=Lqotd0eHM4s")));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    homeDefaultLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Briefly enabling the extra home component makes the system show the home chooser
        PackageManager pm = getPackageManager();
        ComponentName homeComponent = new ComponentName(SettingsActivity.this, FHome.class);
        pm.setComponentEnabledSetting(homeComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP);
        SettingsActivity.this.startActivity(
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        pm.setComponentEnabledSetting(homeComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP);
        // The switch is refreshed here at once; onResume checks the default home again after the
        // user returns from the chooser.
        homeDefaultSwitch.setChecked(isDefaultHome());
      }
    });
    themeLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        final ThemeDialog dialog = new ThemeDialog();
        dialog.setThemeListener(new ThemeDialog.ThemeListener() {
          @Override public void onThemeSelected(int color) {
            // -1 means the plain theme, which is never locked. It is stored as -1, and onResume
            // reads that as the white icon.
            if (color != -1) {
              // Under this package name every theme is applied at once; under any other, black and
              // non-black themes each go through their own unlock check.
              if (getPackageName().equals("com.xoftdesk.L")) {
                applyTheme(color);
              } else {
                if (color != -14671315) {
                  selectCaraTheme(color);
                } else {
                  selectBlackTheme(color);
                }
              }
            } else {
              prefsEditor.putInt("THEME_COLOR", color);
              prefsEditor.commit();
              themeImage.setImageDrawable(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.ic_theme_white));
              notifyMenuChanged();
            }
            dialog.dismiss();
          }
        });
        dialog.show(getSupportFragmentManager(), "THEME_COLOR DIALOG");
      }
    });
    iconPackLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        final IconPackFragment dialog = new IconPackFragment();
        dialog.setListener(new IconPackFragment.IconPackListener() {
          @Override public void onIconPackSelected(final String packId, Drawable drawable) {
            // The download entry is not a real pack, so nothing is stored for it.
            if (packId.equals(AppConstants.downloadIconPacksId)) {
              dialog.dismiss();
              AppUtils.downloadIconPacks(SettingsActivity.this);
            } else {
              // "-1" is the default when no pack was saved yet, so the first real selection always
              // differs and triggers a load.
              final String prevPackId = prefs.getString("ICON_PACK_PACKAGE", "-1");
              iconPackImage.setImageDrawable(drawable);
              prefsEditor.putString("ICON_PACK_PACKAGE", packId);
              prefsEditor.commit();
              dialog.dismiss();
              // Picking the same pack again only saves it and updates the image, which avoids a
              // costly reload.
              if (!prevPackId.equals(packId)) {
                loadIconPack(packId);
              }
            }
          }
        });
        dialog.show(getSupportFragmentManager(), "ICON PACK DIALOG");
      }
    });
    searchEngineLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        final SearchEngineDialog dialog = new SearchEngineDialog();
        dialog.setEngineListener(new SearchEngineDialog.EngineListener() {
          @Override public void onEngineSelected(int engine) {
            prefsEditor.putInt("SEARCH_ENGINE", engine);
            prefsEditor.commit();
            searchEngineImage.setImageDrawable(getSearchEngineIcon(engine));
            dialog.dismiss();
          }
        });
        dialog.show(getSupportFragmentManager(), "SEARCH ENGINE DIALOG");
      }
    });
    clockLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The new value is the inverse of the switch, so this relies on onResume having synced the
        // switch with "CLOCK_ENABLE" (default true).
        boolean isEnabled = clockSwitch.isChecked();
        prefsEditor.putBoolean("CLOCK_ENABLE", !isEnabled);
        prefsEditor.commit();
        clockSwitch.setChecked(!isEnabled);
      }
    });
    weatherLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        final boolean isEnabled = weatherSwitch.isChecked();
        // Turning weather off needs no permission, but turning it on may first need location
        // access.
        if (isEnabled) {
          setWeatherEnabled(false);
        } else {
          enableWeather();
        }
      }
    });
    gesturesLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(SettingsActivity.this, GesturesActivity.class);
        startActivity(intent);
      }
    });
    hiddenAppsLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        LockScreenDialog dialog = new LockScreenDialog();
        dialog.show(SettingsActivity.this, new LockScreenDialog.UnlockListener() {
          @Override public void onUnlocked() {
            startActivity(new Intent(SettingsActivity.this, HiddenAppsSettingActivity.class));
          }
        });
      }
    });

    changePinLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        PinChangeDialog.show(SettingsActivity.this);
      }
    });
    shareLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        shareApp();
      }
    });
    ratingLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        final RatingDialog dialog = new RatingDialog();
        dialog.show(getSupportFragmentManager(), "RATING DIALOG");
      }
    });

    devPageLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AppUtils.openDevPage(SettingsActivity.this);
      }
    });
  }

  /**
   * Sets the flag before sending the broadcast, so a receiver that is not registered can still
   * find the flag later. The "THEME_COLOR" extra is always true here, even when only icons
   * changed.
   */
  private void notifyMenuChanged() {
    prefsEditor.putBoolean("MENU_CHANGED", true);
    prefsEditor.commit();
    Intent intent = new Intent("HOME_MENU_BROADCAST");
    intent.putExtra("THEME_COLOR", true);
    sendBroadcast(intent);
  }

  /**
   * Sets ten flags, "FOLDER_CHANGED1" through "FOLDER_CHANGED10", in one commit, then sends a
   * single broadcast.
   */
  private void notifyFoldersChanged() {
    for (int i = 1; i < 11; i++) {
      prefsEditor.putBoolean("FOLDER_CHANGED" + i, true);
    }
    prefsEditor.commit();
    Intent intent = new Intent("HOME_FOLDER_BROADCAST");
    sendBroadcast(intent);
  }

  /**
   * Without permission the switch is left as it was; the result arrives in
   * onRequestPermissionsResult under code 109, which decides the final state.
   */
  private void enableWeather() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      ViewHelper.showMessageWithDuration(
          "Weather needs location access. Please grant permission.", true);
      ActivityCompat.requestPermissions(this, new String[] {
          Manifest.permission.ACCESS_FINE_LOCATION
      }, 109);
    } else {
      setWeatherEnabled(true);
    }
  }

  /**
   * getPreferredActivities fills the list with this package's preferred activities that match the
   * HOME filter. A match means the user chose this app as the default home; with no match, or when
   * "always" was never chosen, this returns false.
   */
  private boolean isDefaultHome() {

    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_HOME);
    List<IntentFilter> filters = new ArrayList<IntentFilter>();
    filters.add(filter);
    final String myPackageName = getPackageName();
    List<ComponentName> activities = new ArrayList<ComponentName>();
    PackageManager packageManager = getPackageManager();
    packageManager.getPreferredActivities(filters, activities, myPackageName);
    for (ComponentName activity : activities) {
      if (myPackageName.equals(activity.getPackageName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * The store link is built from the running package name, so each build shares its own listing.
   */
  private void shareApp() {
    String shareText = "Hey I'm using O Launcher as my default home. It is amazing.\n https://play.google.com/store/apps/details?id="
        + getPackageName();
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
    startActivity(Intent.createChooser(sendIntent, "Share with Friends"));
  }

  /**
   * The SDK is initialised on every call before the shared instance is fetched, and the listener
   * is attached before loading so a quick load still reaches onRewardedVideoAdLoaded.
   */
  private void showRewardedAd() {
    ViewHelper.showMessageWithDuration("Loading Video Ad\nPlease Wait...", true);
    MobileAdsHelper.initialize(getApplicationContext(), getString(R.string.ads_app_id));
    rewardedAd = MobileAdsHelper.getRewardedVideoInstance(this);
    rewardedAd.setRewardedVideoAdListener(rewardedAdListener);
    loadRewardedAd();
  }

  private void loadRewardedAd() {
    rewardedAd.loadAd(getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
  }

  /**
   * Goes back by launching the home activity and finishing, not by the default back behaviour.
   */
  @Override public void onBackPressed() {
    startActivity(new Intent(this, Home.class));
    finish();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    initViews();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    try {
      rewardedAd.destroy(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    try {
      rewardedAd.pause(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
      // 109 matches the request code in enableWeather. If any result is missing or denied, weather
      // is stored as disabled, so the switch never shows on without permission.
      case 109: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          try {
            setWeatherEnabled(true);
          } catch (NullPointerException e) {
            e.printStackTrace();
            setWeatherEnabled(false);
          }
        } else {
          ViewHelper.showMessage("Weather needs location access. Permission denied!");
          setWeatherEnabled(false);
        }
      }
      break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Every time the screen is shown, switches and icons are rebuilt from prefs, so changes made
   * elsewhere appear here.
   */
  @Override protected void onResume() {
    super.onResume();
    try {
      rewardedAd.resume(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The icon is loaded by the saved package name; if that package is gone, the
    // NameNotFoundException leaves the previous image.
    if (IconPackLoader.isIconPackSelected(this)) {
      String packId = prefs.getString("ICON_PACK_PACKAGE", "-1");
      try {
        Drawable drawable = getPackageManager().getApplicationIcon(packId);
        iconPackImage.setImageDrawable(drawable);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    final int engine = prefs.getInt("SEARCH_ENGINE", 0);
    final boolean isWeatherEnabled = prefs.getBoolean("WEATHER_ENABLE", false);
    final boolean isClockEnabled = prefs.getBoolean("CLOCK_ENABLE", true);
    // This re-check picks up a default home chosen in the system chooser opened from this screen.
    homeDefaultSwitch.setChecked(isDefaultHome());
    clockSwitch.setChecked(isClockEnabled);
    weatherSwitch.setChecked(isWeatherEnabled);
    searchEngineImage.setImageDrawable(getSearchEngineIcon(engine));
    final int color = prefs.getInt("THEME_COLOR", -1);
    if (color != -1) {
      if (getPackageName().equals("com.xoftdesk.L")) {
        Drawable drawable;
        if (color == -14671315) {
          drawable = ContextCompat.getDrawable(this, R.drawable.ic_theme_black);
        } else {
          drawable = ContextCompat.getDrawable(this, R.drawable.ic_theme_cara);
        }
        themeImage.setImageDrawable(drawable);
      } else {
        // Under a gated package, the black icon shows only when black is unlocked. Otherwise the
        // other icon shows if "CARAENABLE" is set, even when the stored colour is black. If
        // neither is set, the image from the layout stays.
        if (color == -14671315 && prefs.getBoolean("BLACKENABLE", false)) {
          Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_theme_black);
          themeImage.setImageDrawable(drawable);
        } else {
          if (prefs.getBoolean("CARAENABLE", false)) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_theme_cara);
            themeImage.setImageDrawable(drawable);
          }
        }
      }
    } else {
      themeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_theme_white));
    }
  }

  /**
   * Created when the activity is constructed, so it already exists when showRewardedAd attaches
   * it.
   */
  private com.google.android.gms.ads.reward.RewardedVideoAdListener rewardedAdListener =
      new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
        @Override public void onRewardedVideoAdLoaded() {
          // The ad plays as soon as it loads, with no further user action.
          rewardedAd.show();
        }

        @Override public void onRewardedVideoAdFailedToLoad(int i) {
          ViewHelper.showMessageWithDuration("Failed to load video Ad", true);
        }

        @Override public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
          ViewHelper.showMessageWithDuration("1 Coin added", true);
          // The coin counter rises only for rewards of type "coins", matched without regard to
          // case, and each reward adds exactly one.
          if (rewardItem.getType().equalsIgnoreCase("coins")) {
            prefsEditor.putInt("AC", prefs.getInt("AC", 0) + 1);
            prefsEditor.commit();
          }
        }

        @Override public void onRewardedVideoAdOpened() {

        }

        @Override public void onRewardedVideoStarted() {

        }

        @Override public void onRewardedVideoAdClosed() {
          ViewHelper.showMessageWithDuration("Video Ad closed", true);
        }

        @Override public void onRewardedVideoAdLeftApplication() {

        }
      };
}
