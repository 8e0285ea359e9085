/*
 * Shows a full-screen settings screen with three on/off radio pairs, for sound, back and auto,
 * that display and change the static flags shared through MyApp. onCreate must inflate the layout
 * before it looks up the buttons. It then checks one button of each pair from the flag's current
 * value. Each click handler sets its flag and checks or clears both buttons of its pair by hand.
 * Other handlers close the screen, jump to the home screen, or open a web page and show a dialog
 * if that fails.
 */
package com.almevio.Sharks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

public class settings extends Activity 
{
    /**
     * Each pair is one on and one off button for a flag, and the handlers keep exactly one of the
     * two checked.
     */
    RadioButton sOn,sOff;
    RadioButton bOn,bOff;
    RadioButton aOn,aOff;

    /**
     * Never assigned, so it stays null. The flags are static, so Java reads myapp.soundOn as
     * MyApp.soundOn without dereferencing myapp, and no NullPointerException occurs.
     */
    MyApp myapp;
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
       
        
        setContentView(R.layout.settings);
        
        // These lookups only find the buttons because setContentView has already inflated the
        // layout.
        sOn= (RadioButton)findViewById(R.id.sOn);
        sOff= (RadioButton)findViewById(R.id.sOff);
        
        bOn= (RadioButton)findViewById(R.id.bOn);
        bOff=(RadioButton)findViewById(R.id.bOff);
        
        aOn= (RadioButton)findViewById(R.id.aOn);
        aOff=(RadioButton)findViewById(R.id.aOff);
 
        // With soundOn true, sOn is checked and sOff cleared, and the reverse when it is false.
        // backOn and autoOn follow the same mapping.
        if (myapp.soundOn==true)
            {
            sOn.setChecked(true);
            sOff.setChecked(false);
            }
        else    
            {
            sOn.setChecked(false);
            sOff.setChecked(true);
            }
        
        if (myapp.backOn==true)
            {
            bOn.setChecked(true);
            bOff.setChecked(false);
            }
        else    
            {
            bOn.setChecked(false);
            bOff.setChecked(true);
            }
        
        if (myapp.autoOn==true)
            {
            aOn.setChecked(true);
            aOff.setChecked(false);
            }
        else    
            {
            aOn.setChecked(false);
            aOff.setChecked(true);
            }
    }

    /**
     * Finishes this activity, then starts the home screen as a new task so the user leaves the
     * app. Any exception from starting it is ignored.
     */
    public void onClickExit(View v)
    {
        super.finish();
        
        try{
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        catch (Exception e) {
        }
      
        }

    /**
     * The Ok listener is empty, so the button only dismisses the dialog.
     */
    public void noNetwork() 
        {
        new AlertDialog.Builder(this)
        .setTitle("No Network")
        .setMessage("Sorry cannot compete action, no internet access at this time.")
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
            }).show();
    }
    
    public void onClickB(View v)
    {
        // Only finishes this screen, returning to whichever activity lies beneath it.
        super.finish();
    }
    
    public void onClickMore(View v)
    {
  
        try{
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio"));
            startActivity(i);
        } 
        catch ( Exception e)
        {
            // startActivity throws when no app can handle the view intent, and that failure is
            // reported with this dialog.
            noNetwork();
        }
    }
    
    public void onClickGold5(View v)
    {
  
        try{
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://makerblog.example/app"));
            startActivity(i);
        } 
        catch ( Exception e)
        {
            noNetwork();
        }
    }

    
    public void onClickSoundOn(View v)
    {
        // Other activities see the change at once through the static flag. Nothing here saves it
        // to preferences.
        myapp.soundOn=true;
        sOn.setChecked(true);
        sOff.setChecked(false);
    }
    
    public void onClickSoundOff(View v)
    {
        myapp.soundOn=false;
        sOn.setChecked(false);
        sOff.setChecked(true);
    }   
    
    public void onClickAutoOn(View v)
    {
        myapp.autoOn=true;
        aOn.setChecked(true);
        aOff.setChecked(false);
    }
    
    public void onClickAutoOff(View v)
    {
        myapp.autoOn=false;
        aOn.setChecked(false);
        aOff.setChecked(true);
    }
    
    public void onClickBackOn(View v)
    {
        myapp.backOn=true;
        bOn.setChecked(true);
        bOff.setChecked(false);
    }
    
    public void onClickBackOff(View v)
    {
        myapp.backOn=false;
        bOn.setChecked(false);
        bOff.setChecked(true);
    }   
}
