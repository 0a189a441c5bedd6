// Stands in for play-services-oss-licenses' OssLicensesMenuActivity: lists the app's libraries.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OssLicensesMenuActivity extends Activity {
  /**
   * These are fixed names without license texts, while the library lists what its build plugin
   * collected.
   */
  private static final String[] LIBRARIES = {
      "AndroidX", "Material Components for Android", "ExoPlayer", "Glide", "OkHttp", "RxJava",
      "RxAndroid", "RxKotlin", "Dagger", "Timber", "Google API Client Library for Java",
      "YouTube Data API v3 client", "Guava", "Kotlin", "kotlinx.coroutines"
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("Open source licenses");
    ListView listView = new ListView(this);
    listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
    setContentView(listView);
  }
}
