/*
 * Robolectric tests that check the built resources against the generated R class and the running
 * app. They check that each R id resolves back to itself by name, and that both themes set the
 * expected attributes. They compare bundled fonts byte for byte with the npm package's files and
 * check that the bundled images decode. They also check that the activity launches under the
 * splash theme and ends up on the app theme.
 */
package com.pelrotia.pelrotia;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * One Resources instance from the Robolectric application, shared by every test.
   */
  private final Resources res = RuntimeEnvironment.getApplication().getResources();

  @Test
  public void everyFieldOfRStandsAtItsOwnId() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        // Style fields replace the dots in resource names with underscores, so
        // Theme_App_SplashScreen is looked up as Theme.App.SplashScreen.
        String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
        // The nested class name, such as drawable, doubles as the resource type; the field name is
        // the failure message.
        assertEquals(name, field.getInt(null), res.getIdentifier(name, type.getSimpleName(), "com.pelrotia.pelrotia"));
      }
    }
  }

  @Test
  public void themesSetTheirAttributes() {
    assertSets(R.style.AppTheme, android.R.attr.colorPrimary, R.color.colorPrimary);
    assertSets(R.style.AppTheme, android.R.attr.colorPrimaryDark, R.color.colorPrimaryDark);
    assertSets(R.style.AppTheme, android.R.attr.editTextBackground, R.drawable.rn_edit_text_material);
    assertSets(R.style.Theme_App_SplashScreen, android.R.attr.colorPrimary, R.color.colorPrimary);
    assertSets(R.style.Theme_App_SplashScreen, android.R.attr.windowSplashScreenBackground, R.color.splashscreen_background);
    assertSets(R.style.Theme_App_SplashScreen, android.R.attr.windowSplashScreenAnimatedIcon, R.drawable.splashscreen_logo);
  }

  private void assertSets(int style, int attr, int resource) {
    // A fresh theme per call keeps one style's attributes from leaking into the next check.
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(style, true);
    // getResourceId falls back to 0 when the style leaves the attribute unset.
    assertEquals(resource, theme.obtainStyledAttributes(new int[] {attr}).getResourceId(0, 0));
  }

  @Test
  public void bundledFontsAndImagesAreThePackagesFiles() throws Exception {
    for (File font : new File("target/npm/node_modules/@expo/vector-icons/build/vendor/react-native-vector-icons/Fonts").listFiles()) {
      // A font file MyIcons.ttf maps to the raw resource ending in _fonts_myicons.
      String name = "node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_" + font.getName().replace(".ttf", "").toLowerCase();
      assertArrayEquals(name, Files.readAllBytes(font.toPath()), res.openRawResource(res.getIdentifier(name, "raw", "com.pelrotia.pelrotia")).readAllBytes());
    }
    for (Field field : R.drawable.class.getFields()) {
      // Only drawables copied from node_modules are checked; each must decode larger than one
      // pixel in both dimensions.
      if (field.getName().startsWith("node_modules_")) {
        var image = BitmapFactory.decodeResource(res, field.getInt(null));
        assertTrue(field.getName(), image.getWidth() > 1 && image.getHeight() > 1);
      }
    }
  }

  @Test
  public void launcherStartsMainActivityFromSplashIntoAppTheme() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(R.style.Theme_App_SplashScreen, activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).theme);
    assertEquals(res.getString(R.string.app_name), activity.getTitle().toString());
    assertEquals(R.style.AppTheme, activity.getThemeResId());
  }
}
