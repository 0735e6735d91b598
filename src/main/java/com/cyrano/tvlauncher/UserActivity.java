package com.cyrano.tvlauncher;

/**
 * A screen the home page opens (the login and account screen). Only its
 * opening belongs to this program's jobs.
 */
public class UserActivity extends BaseActivity {
}
