package com.cyrano.tvlauncher;

/**
 * A screen the home page opens (the account authorisation screen). Only its
 * opening belongs to this program's jobs.
 */
public class EmpowerActivity extends BaseActivity {
}
