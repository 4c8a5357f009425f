package com.cymeto.tiktolikes.Kalika_karishnatags;

import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_AppSplashActivity;

/**
 * The main entry that the splash and Start open: it leads into the Mahakal screens as
 * Mahakal_AppSplashActivity does.
 */
public class Kalika_MainActivity extends Mahakal_AppSplashActivity {
}
