package com.almevio.Sharks;

import android.app.Application;

/**
 * The flags are static, so every activity sees the same values. They start false until a settings
 * handler sets them.
 */
class MyApp extends Application 
{
    static boolean soundOn;
    static boolean backOn;
    static boolean autoOn;
    
}
