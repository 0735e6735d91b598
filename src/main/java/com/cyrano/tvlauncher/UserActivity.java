package com.cyrano.tvlauncher;

/**
 * The login and account screen that the home page opens. Here it opens and shows nothing.
 */
public class UserActivity extends BaseActivity {
}
