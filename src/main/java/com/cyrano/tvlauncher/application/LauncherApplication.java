/*
 * Runs once per process before any screen is created. It gives the Universal Image Loader
 * singleton its default configuration, then builds the Volley loader, so both are ready before any
 * activity uses them.
 */
package com.cyrano.tvlauncher.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up the two image loaders that the screens share. */
public class LauncherApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ImageLoaderProvider.init(this);
    }
}
