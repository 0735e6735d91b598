package com.cyrano.tvlauncher;

/**
 * The account authorisation screen that the home page opens. Here it opens and shows nothing.
 */
public class EmpowerActivity extends BaseActivity {
}
