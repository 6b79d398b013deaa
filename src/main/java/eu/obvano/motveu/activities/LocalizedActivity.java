/*
 * Wraps the base context with LocaleManager when the language_change_allowed boolean resource is
 * true, and in that case sets the title again from the activity's manifest label in onCreate, so
 * the label is read through the wrapped resources. When the flag is false, both the context and
 * the framework-set title are left as they are.
 */
package eu.obvano.motveu.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import eu.obvano.motveu.utils.LocaleManager;

import pk.beesports.beesports.R;

// Used for handling activities that allow language change
public abstract class LocalizedActivity extends AppCompatActivity {

  private void applyActivityLabel() {
    try {
      ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
      // labelRes is 0 when the manifest gives this activity no label resource, and then the
      // current title is kept.
      if (info.labelRes != 0) {
        setTitle(info.labelRes);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    if (newBase.getResources().getBoolean(R.bool.language_change_allowed)) {
      super.attachBaseContext(LocaleManager.getInstance().wrap(newBase));
    } else {
      super.attachBaseContext(newBase);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getResources().getBoolean(R.bool.language_change_allowed)) {
      applyActivityLabel();
    }
  }
}
