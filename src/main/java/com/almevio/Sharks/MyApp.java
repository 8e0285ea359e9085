package com.almevio.Sharks;

import android.app.Application;

/**
 * The flags are static, so every activity sees the same values. The game panel loads them from its
 * preferences, and the settings handlers change them.
 */
class MyApp extends Application 
{
    static boolean soundOn;
    static boolean backOn;
    static boolean autoOn;
    
}
