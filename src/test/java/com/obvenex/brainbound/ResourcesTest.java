/*
 * Robolectric tests check the app's generated resource table, manifest, themes, strings and
 * packaged images and fonts against expected values. Every test reads through one shared
 * application context and its Resources. Theme checks go through resolve, which builds a fresh
 * theme for each lookup.
 */
package com.obvenex.brainbound;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes BitmapFactory decode the real image bytes, so a null bitmap means the
 * file could not be read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final Resources res = context.getResources();

  @Test
  public void everyIdOfRIsItsResource() throws Exception {
    for (Class<?> type : R.class.getClasses()) {
      for (Field f : type.getFields()) {
        // Style fields in R replace dots with underscores, so R.style.Theme_App_SplashScreen must
        // map back to the name Theme.App.SplashScreen.
        String name = type == R.style.class ? f.getName().replace('_', '.') : f.getName();
        // getResourceName returns "package:type/name"; the part after the colon, such as
        // "style/AppTheme", must match the R nested class and field the id came from.
        assertEquals(type.getSimpleName() + "/" + name, res.getResourceName(f.getInt(null)).split(":")[1]);
      }
    }
  }

  @Test
  public void manifestNamesTheApp() {
    var app = context.getApplicationInfo();
    assertEquals("brainbound", context.getString(app.labelRes));
    assertEquals(R.mipmap.ic_launcher, app.icon);
    assertEquals(R.mipmap.ic_launcher_round, app.roundIconRes);
    assertEquals(R.style.AppTheme, app.theme);
  }

  @Test
  public void appTheme() {
    assertEquals(0xff023c69, resolve(R.style.AppTheme, android.R.attr.colorPrimary).data);
    assertEquals(0xffffffff, resolve(R.style.AppTheme, android.R.attr.colorPrimaryDark).data);
    // A true boolean attribute resolves to nonzero data, so this only checks that the flag is set.
    assertNotEquals(0, resolve(R.style.AppTheme, android.R.attr.windowNoTitle).data);
    // With references resolved, resourceId keeps the drawable the attribute points to; the next
    // line checks that it also loads.
    assertEquals(R.drawable.rn_edit_text_material, resolve(R.style.AppTheme, android.R.attr.editTextBackground).resourceId);
    assertNotNull(res.getDrawable(R.drawable.rn_edit_text_material, null));
  }

  @Test
  public void splashScreen() {
    // The window background refers to a color resource, so resourceId names that color and data
    // holds its value.
    TypedValue background = resolve(R.style.Theme_App_SplashScreen, android.R.attr.windowBackground);
    assertEquals(R.color.splashscreen_background, background.resourceId);
    assertEquals(0xffffffff, background.data);
    assertEquals(R.drawable.splashscreen_logo, resolve(R.style.Theme_App_SplashScreen, android.R.attr.windowSplashscreenContent).resourceId);
    assertEquals(0xff023c69, resolve(R.style.Theme_App_SplashScreen, android.R.attr.colorPrimary).data);
    assertEquals("contain", context.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", context.getString(R.string.expo_splash_screen_status_bar_translucent));
  }

  @Test
  public void devServerIsThisMachine() {
    assertEquals("localhost", context.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void navigationImagesDecode() throws Exception {
    for (Field f : R.drawable.class.getFields()) {
      if (f.getName().startsWith("node_modules_")) assertNotNull(BitmapFactory.decodeResource(res, f.getInt(null)));
    }
  }

  @Test
  public void fontsAreTrueType() throws Exception {
    for (Field f : R.raw.class.getFields()) {
      if (f.getName().startsWith("node_modules_")) {
        try (InputStream in = res.openRawResource(f.getInt(null))) {
          // TrueType files begin with the version tag 00 01 00 00; a file shorter than four bytes
          // returns fewer bytes and fails the comparison.
          assertArrayEquals(new byte[] {0, 1, 0, 0}, in.readNBytes(4));
        }
      }
    }
  }

  @Test
  public void placeholderArtDecodes() {
    for (int id : new int[] {R.mipmap.ic_launcher, R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_foreground,
        R.drawable.ic_launcher_background, R.drawable.splashscreen_logo}) {
      assertNotNull(BitmapFactory.decodeResource(res, id));
    }
  }

  /**
   * A new theme on each call keeps styles applied by earlier lookups from stacking, and the
   * assertion fails the test when the attribute is absent.
   */
  private TypedValue resolve(int style, int attr) {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(style, true);
    TypedValue value = new TypedValue();
    assertTrue(theme.resolveAttribute(attr, value, true));
    return value;
  }
}
