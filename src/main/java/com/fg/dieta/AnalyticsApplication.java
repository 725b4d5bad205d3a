/*
 * At process start, after base setup, passes this application and a new a instance to c_2.a.
 */
package com.fg.dieta;

import android.app.Application;

import com.crashlytics.android.a;

import e.a.a.a.c_2;

public class AnalyticsApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    c_2.a(this, new a());
  }
}
