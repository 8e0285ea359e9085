/*
 * Runs a full-screen arcade game in which a boat drops bombs on fish that swim across the screen,
 * while fish fire torpedoes back at the boat. The activity stacks a banner ad over the game view
 * and keeps one interstitial ad loaded. The Panel view owns a render thread that repeatedly calls
 * onDraw, which advances all game state and paints one frame into a fixed 480x800 offscreen bitmap
 * before scaling it to the screen. Touch events arrive on the UI thread and only set shared fields
 * (blaster_dir, newbomb, game_status) that the next frame reads. onResume must start the render
 * thread through Panel.resume, and onPause stops it through Panel.pause before the surface goes
 * away. game_status is 0 for the start or game-over screen, 1 while playing and 2 while paused.
 */
package com.almevio.Sharks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class SubAttack extends Activity {
	/**
	 * Loaded in onCreate and loaded again each time one is closed, because a shown interstitial
	 * must be reloaded before it can be shown again.
	 */
	private InterstitialAd interstitial;
	RelativeLayout rl;
	private AdView ad;
	/**
	 * Game view; its soundPool is released in onDestroy, so it must not play sounds after that.
	 */
	private Panel _panel;
	MyApp myapp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		_panel = new Panel(this);
		
		rl=new RelativeLayout(this);
		// The panel is added before the banner, so the banner is drawn on top of the game.
		rl.addView(_panel);
		
		ad=new AdView(this);
        ad.setAdSize(AdSize.SMART_BANNER);
        ad.setAdUnitId("ca-app-pub-0000000000000000/BANNER_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
     	rl.addView(ad);
		
		interstitial = new InterstitialAd(this);
    	interstitial.setAdUnitId("ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID");
   
    	  AdRequest interstitialRequest = new AdRequest.Builder().build();
          interstitial.setAdListener(new AdListener() {
              public void onAdClosed() {
                  AdRequest interstitialRequest2 = new AdRequest.Builder().build();
                  interstitial.loadAd(interstitialRequest2);
              }                
          });
          interstitial.loadAd(interstitialRequest);
     	
		setContentView(rl);
	}	
	/**
	 * Resumes the banner and starts a fresh render thread; Panel.resume also sends the game back
	 * to the start screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (ad != null)
			ad.resume();
		_panel.resume();
	}
	@Override
	public void onBackPressed() {
		// Posts the ad display to the UI thread, then lets the default handling finish the
		// activity.
		showInterstitial();
		super.onBackPressed();
	}	
	/**
	 * Posted with runOnUiThread because onDraw calls this from the render thread. It does nothing
	 * when no ad has finished loading.
	 */
	private void showInterstitial() {
		    
    	    runOnUiThread(new Runnable() {
    	        @Override
    	        public void run() {
    	        	 if (interstitial.isLoaded()) {
    	                 interstitial.show();
    	             }
    	        }
    	      });
    	    
    }
	
    /** Called when leaving the activity */
    protected void onPause() {
    	// Panel.pause saves the settings and blocks until the render thread ends, so no frame is
    	// drawn after the activity pauses.
    	super.onPause();
    	ad.pause();
    	_panel.pause();
    }
    @Override
	public void onDestroy() {
		if (ad != null) {
			ad.destroy();
		}	
		_panel.soundPool.release();
		super.onDestroy();
	}
    
    
    /**
     * Game view that draws from its own thread and handles touch input on the UI thread.
     */
    class Panel extends SurfaceView implements Runnable, SurfaceHolder.Callback {
    	/**
    	 * Written by resume and pause on the UI thread and read on every pass of the render loop,
    	 * so it must stay volatile.
    	 */
    	volatile boolean running = false;
    	private Paint paint;
    	private Rect fromrec;
    	private Rect torec;
    	private Bitmap seabed;
    	private Bitmap sky;
    	private Bitmap[] fish;
    	private Bitmap[] torp;
    	private Bitmap[] bang;
    	Matrix matrix;
     	private Bitmap boat;
    	private Bitmap boathit;
    	private Bitmap boatsmall1;
    	private Bitmap boatsmall2;
    	private Bitmap bomb;
    	private Bitmap left;
    	private Bitmap right;
    	private Bitmap fire;
    	/**
    	 * Slot i of the fish, torpedo and bang arrays belongs to the same fish: a torpedo launches
    	 * from fish i, and bang i is drawn where fish i was hit.
    	 */
    	private int fishx[];
    	private int fishy[];
    	private int bombx[];
    	private int bomby[];
    	private int torpx[];
    	private int torpy[];
    	private int bangx[];
    	private int bangy[];
    	private int bang_timer[];
    	private int game_status;
    	private int blasterx;
    	private int score;
    	private int highscore;
    	/**
    	 * Sinking speed in pixels per frame: 0 while afloat and 5 after a torpedo hit. A nonzero
    	 * value also blocks firing.
    	 */
    	private int boathity;
    	private int boaty;
    	private int fishspeed[];
    	private int newbomb;
    	private int lives;
    	/**
    	 * Frames of protection left after a respawn or a new game; torpedoes cannot hit while it
    	 * is above zero.
    	 */
    	private int hits_dont_count;
    	private int bubbles;
    	private int main_loop;
    	private int loopa;
    	private int loopb;
    	private int loopc;
    	private int hit;
    	private int maxBits;
    	private int nextBit;
    	Random rand;
    	private int action;
    	private int actionCode;
    	private int pointerIndex;
    	private int pointerId;
		private int pointerCount;
		private int tempX;
		private int tempY;
		private int game_speed;
		private int blaster_dir;
		/**
		 * Id of the finger holding a direction button, or -1 when no finger holds one; lifting
		 * that finger stops the boat.
		 */
		private int blaster_pointerId;
		private int shot_count;
		private int hit_count;
		/**
		 * Counts frames spent on the game-over screen, to time the interstitial.
		 */
		private int interstitial_delay;
		/**
		 * Converts screen pixels to frame pixels so that touch zones can be written in 480x800
		 * coordinates.
		 */
		float scaleX;
		float scaleY;
		SurfaceHolder holder;
		private Thread _thread;
		/**
		 * Every draw call targets this bitmap through canvas1; it reaches the screen only at the
		 * end of onDraw.
		 */
		private Bitmap frame1;
		private Canvas canvas1;
		private int depth_charge;
		private int boat_hit;
		private int fish_hit;
		
		SoundPool soundPool;
    	public static final String PREFS_NAME = "subattack";
    	
    	
    	public Panel(Context context) {
    		super(context);
    		frame1=Bitmap.createBitmap(480, 800, Bitmap.Config.RGB_565);
    		fish=new Bitmap[10];
    		torp=new Bitmap[10];
    		bang=new Bitmap[10];
    		paint = new Paint();
    		fromrec= new Rect();
			torec= new Rect();
			// Both rectangles start at 1, so the stretch maps the frame from (1,1) onto the screen
			// from (1,1).
			fromrec.left=1;
			fromrec.top=1;
			fromrec.right=frame1.getWidth();
			fromrec.bottom=frame1.getHeight();
			torec.left=1;
			torec.top=1;
			torec.right=this.getContext().getResources().getDisplayMetrics().widthPixels;
			torec.bottom=this.getContext().getResources().getDisplayMetrics().heightPixels;
			// For example, on a 1080-pixel-wide screen scaleX is 480/1080, about 0.444, so a touch
			// at x=540 maps to x=240.
			scaleX=(float) frame1.getWidth()/(float) this.getContext().getResources().getDisplayMetrics().widthPixels;
			scaleY=(float) frame1.getHeight()/(float) this.getResources().getDisplayMetrics().heightPixels;
			
			canvas1=new Canvas(frame1);
			paint.setStrokeWidth(3);
			paint.setTextSize(30);
			paint.setColor(Color.DKGRAY);
    		matrix = new Matrix();
    		rand = new Random();
    		seabed = BitmapFactory.decodeResource(getResources(), R.drawable.seabed2);
    		sky = BitmapFactory.decodeResource(getResources(), R.drawable.sky2);
    		boat = BitmapFactory.decodeResource(getResources(), R.drawable.speedboat2);
    		boathit = BitmapFactory.decodeResource(getResources(), R.drawable.speedboat3);
    		boatsmall1 = BitmapFactory.decodeResource(getResources(), R.drawable.speedboatsmall);
    		boatsmall2 = BitmapFactory.decodeResource(getResources(), R.drawable.speedboatsmall);
    		bomb = BitmapFactory.decodeResource(getResources(), R.drawable.bomb2);
    		left = BitmapFactory.decodeResource(getResources(), R.drawable.left);
    		right = BitmapFactory.decodeResource(getResources(), R.drawable.right);
    		fire = BitmapFactory.decodeResource(getResources(), R.drawable.fire);
    		// The fish start at staggered positions, several of them off screen, so they enter at
    		// different times.
    		fishx = new int[] {1000,-200,1200,-300,-10,-50,1300,1400,9,10 };
    		fishy = new int[] {600,650,700,525,330,350,400,450,500,550};
    		bombx = new int[10];
    		bomby = new int[10];
    		torpx = new int[10];
    		torpy = new int[10];
    		bangx = new int[10];
    		bangy = new int[10];
    		bang_timer = new int[10];
    		game_status=0;
    		blasterx = 200;
    		score = 0;
    		highscore = 0;    		
    		boathity = 0;
    		boaty = 170;
    		// Slots 0 to 4 start moving left and slots 5 to 9 move right, at 5 to 25 pixels per
    		// frame. Respawns later replace these speeds with 5 to 14.
    		fishspeed = new int[] {-5,-10,-15,-20,-25,5,10,15,20,25};
    		newbomb = 0;
    		lives = 3;
    		hits_dont_count = 0;
    		main_loop = 0;
    		loopb = 0;
    		loopc = 0;
    		hit = 0;
    		maxBits = 15;
    		nextBit = 0;    		
    		action = 0;
    		actionCode = 0;
    		pointerIndex = 0;
    		pointerId = 0;
    		pointerCount = 0;
    		tempX = 0;
    		tempY= 0;
    		game_speed = 10;
    		blaster_dir = 0;
    		blaster_pointerId = -1;
    		shot_count = 0;
    		hit_count = 0;
    		interstitial_delay=0;   
    		
    		// Slots 0 to 4 use one fish image and the small hit box in onDraw; slots 5 to 9 use
    		// another image and the larger hit box.
    		for (int loop=0;loop<5;loop++) {
    			fish[loop]=BitmapFactory.decodeResource(getResources(), R.drawable.killer2);
    		}
    		for (int loop=5;loop<10;loop++) {
    			fish[loop]=BitmapFactory.decodeResource(getResources(), R.drawable.megladon2);
    		}
    		
    		for (int loop=0;loop<5;loop++) {
        			torp[loop]=BitmapFactory.decodeResource(getResources(), R.drawable.killertorp);
        		}
    		for (int loop=5;loop<10;loop++) {
        		torp[loop]=BitmapFactory.decodeResource(getResources(), R.drawable.megladontorp);
        	}
    		bang[0]=BitmapFactory.decodeResource(getResources(), R.drawable.bang1);
    		bang[1]=BitmapFactory.decodeResource(getResources(), R.drawable.bang2);
    		bang[2]=BitmapFactory.decodeResource(getResources(), R.drawable.bang3);
    		bang[3]=BitmapFactory.decodeResource(getResources(), R.drawable.bang4);
    		bang[4]=BitmapFactory.decodeResource(getResources(), R.drawable.bang5);
    		bang[5]=BitmapFactory.decodeResource(getResources(), R.drawable.bang6);
    		bang[6]=BitmapFactory.decodeResource(getResources(), R.drawable.bang5);
    		bang[7]=BitmapFactory.decodeResource(getResources(), R.drawable.bang8);
    		bang[8]=BitmapFactory.decodeResource(getResources(), R.drawable.bang8);
    		bang[9]=BitmapFactory.decodeResource(getResources(), R.drawable.bang9);   
    		
    		// Loads the saved switches into static MyApp flags, which onDraw and onTouchEvent
    		// read. pause writes them back.
    		SharedPreferences settings= getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    		MyApp.soundOn=settings.getBoolean("sound", true);
    		MyApp.backOn=settings.getBoolean("back", true);
    		MyApp.autoOn=settings.getBoolean("auto", true);
    		
    		
    		paint.setColor(Color.WHITE); 
    		// At most five sounds play at once.
    		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);   
    		depth_charge=soundPool.load(context, R.raw.depth_charge, 0);
    		boat_hit=soundPool.load(context, R.raw.boat_hit, 0);
    		fish_hit=soundPool.load(context, R.raw.fish_hit, 0);
    		
    		holder = getHolder();
    		// Only resume starts a thread, and it creates a new one first.
    		_thread = new Thread(this);
    		
    		setFocusable(true);
    		
    	}
    	
    	/**
    	 * Render loop: while running, it locks the canvas, lets onDraw advance and paint one frame
    	 * under the holder lock, and always posts the canvas. There is no sleep, so the pace is
    	 * set by how quickly lockCanvas returns. When the surface is not valid, the loop spins
    	 * without drawing.
    	 */
    	@Override
    	public void run() {
    		while (running) {
    			if (_panel.holder.getSurface().isValid()) {
        			Canvas c = null;
        	   		try
        	   		{
        	   			c = holder.lockCanvas(null);
        	   			synchronized (holder) {
        	   				_panel.onDraw(c);
        	   			}
        	   		}
        	   		catch (Exception e)
        	   		{  
        	   			e.printStackTrace();
        	   		}
        	   		finally
        	   		{    	   				
        	   			// do this in a finally so that if an exception is thrown
        	   			// during the above, we don't leave the Surface in an
        	   			// inconsistent state
        	   			if (c != null)
        	   			{
        	   				holder.unlockCanvasAndPost(c);
        	   			}
        	   		}			
        		}
    		} 		
    	}
    	
    	@Override
    	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,int height) {
    	}

    	@Override
    	public void surfaceCreated(SurfaceHolder surfaceHolder) {
    		}
    	
    	@Override
    	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    	}
    	
    	/**
    	 * Called from the activity's onResume. It shows the start screen with three lives and 100
    	 * frames of protection and reloads the saved high score. The score is kept until Start is
    	 * tapped.
    	 */
    	public void resume() {
    		running = true;
    		// A Thread can be started only once, so each resume needs a new one.
    		_thread = new Thread(this);
    		game_status=0;
    		lives = 3;
    		boathity = 0;
    		boaty = 170;
    		hits_dont_count = 100;
    		boat = BitmapFactory.decodeResource(getResources(), R.drawable.speedboat2);
    		SharedPreferences settings= getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    		
    		highscore=settings.getInt("hs",0);
    		
    		if (MyApp.soundOn) {
    			soundPool.play(bubbles, 1, 1, 0, -1, 1.0f);
    		}
    		
        	_thread.start();
    	}
    	
    	/**
    	 * Saves the flags and the high score, then stops the render loop and waits for the thread
    	 * to end. Any failure while saving is ignored so that the thread is still stopped.
    	 */
    	public void pause() {
    		try {
    			SharedPreferences settings= getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor=settings.edit();
    			editor.putBoolean("sound", MyApp.soundOn);
    			editor.putBoolean("auto", MyApp.autoOn);
    			editor.putBoolean("back", MyApp.backOn);
    			editor.putInt("hs", highscore);
    			editor.commit();
    		}
    		catch (Exception e) {}
    		// running must be cleared before the join; otherwise the loop never exits and join
    		// never returns.
    		running = false;
    		// Retries the join after an interrupt, so pause returns only once the thread has
    		// finished.
    		while (true) {
    			try {
    				_thread.join();
    				break;
    			} catch (InterruptedException e) {
    			}
    		}
    	}

    	/**
    	 * Maps each touch to frame coordinates and sets fields that the render thread reads on its
    	 * next frame. It always returns true, so the view receives the whole gesture.
    	 */
    	@Override
    	public boolean onTouchEvent(MotionEvent event) {
    		// Blocks the UI thread for 16 ms on every touch event.
    		try { Thread.sleep(16); } catch (InterruptedException e) {}
    		action = event.getAction() & MotionEvent.ACTION_MASK;
			// For ACTION_POINTER_DOWN and ACTION_POINTER_UP this is the index of the finger that
			// changed; for other actions it is 0.
			pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			pointerCount = event.getPointerCount();
			pointerId = event.getPointerId(pointerIndex);
			tempX = (int)(event.getX(pointerIndex)*scaleX);
			tempY = (int)(event.getY(pointerIndex)*scaleY);
            
				switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						//blaster left
						if (game_status==1 & tempX>1 & tempX<120 & tempY>680){
							blaster_dir=-game_speed;
							// game_speed is 10, so the cap always applies and the boat moves 8
							// pixels per frame.
							if (blaster_dir<-8) {blaster_dir=-8;}
							blaster_pointerId=pointerId;
						}
						//blaster right
						if (game_status==1 & tempX>121 & tempX<210 & tempY>680){
							blaster_dir=game_speed;
							if (blaster_dir>8) {blaster_dir=8;}
							blaster_pointerId=pointerId;
						}
						//bomb fire
						if (game_status==1 & tempX>350 & tempX<450 & tempY>680 & boathity==0){
							newbomb=1;
							if (MyApp.soundOn) {soundPool.play(depth_charge,1.0f, 1.0f, 0, 0, 1.0f);}
							// Bombs appear at y=220 and fall 3 pixels per frame, so a new one is
							// refused until the last has fallen past 250, about 10 frames later.
							// Only slots 0 to 8 are checked.
							for (loopc=0;loopc<9;loopc++) {
								if (bomby[loopc]>0 & bomby[loopc]<250) {newbomb=0;}
							}
						}
						// A tap in the middle band of the start screen resets everything for a new
						// game. The high score is kept.
						if (game_status==0 & tempY>150 & tempY<450) {
							game_status=1;
							lives = 3;
				     		boathity = 0;
				     		boaty = 170;
				     		score = 0;
				     		hits_dont_count = 100;
				     		boat = BitmapFactory.decodeResource(getResources(), R.drawable.speedboat2);
				     		shot_count = 0;
				     		hit_count = 0;
				     		interstitial_delay=0;
			    		}
						// Compares the full action with ACTION_DOWN, so only the first finger
						// counts. This works on the start screen and while paused.
						if (event.getAction()==MotionEvent.ACTION_DOWN & 
		    					game_status!=1 & tempY>550 & tempY<630) {
		    				showInterstitial();
		    				Intent settingsIntent = new Intent(getApplicationContext(),settings.class);
							startActivity(settingsIntent);
		    			}
						
						break;	
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
				      // Lifting the finger that holds a direction button stops the boat; lifting
				      // any other finger leaves it moving.
				      if (pointerId==blaster_pointerId) {blaster_dir=0;blaster_pointerId=-1;}						
						// Tapping the top right toggles status 1 and 2; status 2 disables the
						// controls and blaster movement and stops fish, bombs and torpedoes.
						if ((game_status==1 | game_status==2) & tempX>350 & tempY<120) {
							if (game_status==1){game_status=2;}
							else {game_status=1;}
						}
						break;
					// Any finger that slides onto a direction button takes control of the boat,
					// and the last such finger in the list wins. Sliding off a button does not
					// stop the boat.
					case MotionEvent.ACTION_MOVE:
						for (loopa=0;loopa<pointerCount;loopa++) {
							int tmp_pointerId = event.getPointerId(loopa);
							tempX = (int)(event.getX(loopa)*scaleX);
							tempY = (int)(event.getY(loopa)*scaleY);
							if (tempX>1 & tempX<120 & tempY>680){
								blaster_dir=-game_speed;
								if (blaster_dir<-8) {blaster_dir=-8;}
								blaster_pointerId=tmp_pointerId;
							}
							if (tempX>121 & tempX<210 & tempY>680){
								blaster_dir=game_speed;
								if (blaster_dir>8) {blaster_dir=8;}
								blaster_pointerId=tmp_pointerId;
							}
										
						}
						break;
				}
				
				return true;
    	}
    		    			   
    	/**
    	 * Runs on the render thread and advances the game by one step per call. For each fish slot
    	 * it moves the fish, bombs and torpedoes and tests for hits; then it applies sinking and
    	 * lives and draws the controls and the text.
    	 */
    	@Override
        public void onDraw(Canvas canvas) {    		
    		
    		canvas1.drawColor(Color.BLACK);
    		

    		
    		if(MyApp.backOn){
    			// The sky starts at y=120, and the seabed is placed so that its bottom edge sits
    			// at y=820.
    			canvas1.drawBitmap(sky,1,120,null);    		
    			canvas1.drawBitmap(seabed,1,820-seabed.getHeight(),null);
    		}
    		
    		//blaster move
    		
    		if (game_status==1 & !(blaster_dir<0 & blasterx<=2) & !(blaster_dir>0 & blasterx>=420)) {blasterx+=blaster_dir;}
    		
    		// Only slots 1 to 8 are moved, drawn and given bombs or torpedoes.
    		for (main_loop=1;main_loop<9;main_loop++) {
    			
    		if (game_status!=2){fishx[main_loop]+=fishspeed[main_loop];}
			
			//create a new fish 
			if (fishx[main_loop]>1500) {
				fishx[main_loop]=-400;
				fishy[main_loop]=rand.nextInt(550)+250;
				fishspeed[main_loop]=rand.nextInt(10)+5;
			}
			if (fishx[main_loop]<-400) {
				fishx[main_loop]=1200;
				fishy[main_loop]=rand.nextInt(550)+250;
				fishspeed[main_loop]=-(rand.nextInt(10)+5);
			}
			canvas1.drawBitmap(fish[main_loop], fishx[main_loop], fishy[main_loop], null);  
			
			//print bangs
			if (bang_timer[main_loop]>0) {
				canvas1.drawBitmap(bang[main_loop],bangx[main_loop],bangy[main_loop],null);
				bang_timer[main_loop]--;
			}
			
			//generate bomb
			if (bomby[main_loop]==0 & newbomb==1) {
				bombx[main_loop]=blasterx;
				// 220 is just below the boat, which is drawn at y=170.
				bomby[main_loop]=190+30;
				newbomb=0;
				shot_count++;
			}
			if (bomby[main_loop]>0) {
				if (game_status!=2){bomby[main_loop]+=3;}
				canvas1.drawBitmap(bomb, bombx[main_loop],bomby[main_loop],null);
				// A bomb that falls past 800 frees its slot.
				if (bomby[main_loop]>800) {bomby[main_loop]=0;}
				for (loopb=0;loopb<9;loopb++) {
					hit=0;
					// Small hit box: the bomb must be 0 to 20 pixels below the fish's top, and its
					// x minus 10 must fall within the fish's first 100 pixels.
					if (loopb<5 & bomby[main_loop]>fishy[loopb]&
							bomby[main_loop]<fishy[loopb]+20&
						bombx[main_loop]-10>fishx[loopb] & bombx[main_loop]<fishx[loopb]+100) {
						hit=1;
						bangx[loopb]=fishx[loopb];
					}
					// Large hit box for slots 5 to 8: 17 to 25 pixels below the top and within 140
					// pixels across.
					if (loopb>4 & bomby[main_loop]>fishy[loopb]+17&
							bomby[main_loop]<fishy[loopb]+25&
							bombx[main_loop]>fishx[loopb] & bombx[main_loop]<fishx[loopb]+140) {
							hit=1;
						}
					if (hit==1) {
						score+=10;
						bangx[loopb]=bombx[main_loop]+10;
						bangy[loopb]=fishy[loopb];
						bang_timer[loopb]=9;
						hit_count++;
						if (MyApp.soundOn) {soundPool.play(fish_hit,1.0f, 1.0f, 0, 0, 2.0f);}
						
						if (score>highscore) {
						    highscore=score;
						 }
						canvas1.drawText("Score ", 450, 50, paint);
						// Sends a hit fish far off screen so that it respawns on the next frame.
						// For example, at speed -10 its x drops by 10000, goes below -400, and it
						// comes back at x=1200.
						fishx[loopb]+=fishspeed[loopb]*1000;
						// Moves the bomb down out of the hit fish's row; at 3 pixels per frame it
						// passes 800 about 34 frames later.
						bomby[main_loop]=700;
					}
				}
			}
			//boat hitty
			if (torpy[main_loop]<201 & rand.nextInt(30000)<score) {				
				torpy[main_loop]=fishy[main_loop];
				torpx[main_loop]=fishx[main_loop];					
			}
			// A torpedo is active while its y is above 200; once it rises to 200 it is no longer
			// drawn or tested.
			if (torpy[main_loop]>200) {
				// Slot i rises i pixels per frame, so higher slots fire faster torpedoes.
				if (game_status!=2){torpy[main_loop]-=main_loop;}
				canvas1.drawBitmap(torp[main_loop], torpx[main_loop],torpy[main_loop],null);
				// A hit needs the torpedo near the surface, within the boat's 140-pixel width,
				// while the boat is not protected and not already sinking.
				if (boathity!=5 & torpy[main_loop]<210 & torpx[main_loop]>blasterx & torpx[main_loop]<blasterx+140 
						& hits_dont_count<1) {
					boat = BitmapFactory.decodeResource(getResources(), R.drawable.speedboat3);
					boathity=5;
					if (MyApp.soundOn) {soundPool.play(boat_hit,1.0f, 1.0f, 0, 0, 1.0f);}
				}
			}
			
    		}
			if (hits_dont_count>0){hits_dont_count--;}
			// A sinking boat drops 5 pixels per frame; from 170 it takes 127 frames to pass 800.
			if (boathity>0 & game_status!=2) {
				boaty+=boathity;
				// On the last life the boat stops at 630 and the game ends. boathity stays at 5
				// until a new game resets it.
				if (lives<2 & boaty>630) {
					lives = 0;
		     		boaty = 630;
		     		game_status = 0;
				}
				
				// With lives to spare, the boat respawns afloat at 170 with 100 frames of
				// protection once it sinks past 800.
				if (lives>1 & boaty>800) {
					boathity=0;
					lives--;
		     		boaty = 170;
		     		boat = BitmapFactory.decodeResource(getResources(), R.drawable.speedboat2);		     		
					hits_dont_count = 100;
				}
			}
    		
    		
    		canvas1.drawBitmap(left,10,690,null); 
    		canvas1.drawBitmap(right,90,690,null);  
    		canvas1.drawBitmap(fire,350,680,null);  
    		// The boat is drawn at alpha 100 just after a respawn and fades in to 200 as the
    		// protection runs out.
    		paint.setAlpha(200-hits_dont_count);
    		canvas1.drawBitmap(boat, blasterx, boaty, paint);
			paint.setAlpha(100);
			
			// Shows one icon for each spare life.
			if (lives>1) {
    			canvas1.drawBitmap(boatsmall1, 350, 770, null);
    		}
    		if (lives>2) {
    			canvas1.drawBitmap(boatsmall2, 400, 770, null);
    		}
    		// setColor replaces the alpha as well, so the text is drawn fully opaque.
    		paint.setColor(Color.RED);    	
    		paint.setTextSize(20);
    		canvas1.drawText("Score", 10, 100, paint);
    		canvas1.drawText("High Score", 160,100, paint);    
    		canvas1.drawText("PAUSE GAME", 330, 100, paint);
    		
			canvas1.drawText(""+ score, 10, 120, paint);
			canvas1.drawText(""+ highscore, 170, 120, paint);
			       
			// Start or game-over screen with accuracy figures and the Start and Settings labels,
			// whose positions match the touch bands in onTouchEvent.
			if (game_status==0) {
				paint.setTextSize(30);
				canvas1.drawText("GAME OVER", 140, 350, paint);
				
				canvas1.drawText("Bombs Dropped", 100,460,paint);
				canvas1.drawText("" + shot_count,380,460,paint);
				canvas1.drawText("Sharks & Whales Hit", 100,500,paint);
				canvas1.drawText("" + hit_count,380,500,paint);
				canvas1.drawText("Percentage", 100,540,paint);
				// Uses integer percent: for example, 7 hits from 20 bombs shows 35%. Zero bombs is
				// handled separately to avoid dividing by zero.
				if (shot_count!=0)
					canvas1.drawText("" + (hit_count*100/shot_count)+"%",380,540,paint);
				else
					canvas1.drawText("0%",380,540,paint);
				
				
				
				paint.setTextSize(40);
				canvas1.drawText("Start", 184, 400, paint);
				paint.setTextSize(30);
				canvas1.drawText("SETTINGS", 157, 600, paint); 
				
				// Writes the high score to preferences on every frame that this screen shows a new
				// record.
				if (score==highscore & score>0) {
					canvas1.drawText("CONGRATULATIONS", 100, 450, paint);
					canvas1.drawText("New High Score", 127, 500, paint);
					SharedPreferences settings= getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    			SharedPreferences.Editor editor=settings.edit();
	    			editor.putInt("hs", highscore);
	    			editor.commit();
				}
				interstitial_delay++;
				
				// Shows the interstitial once, on the 230th frame of the game-over screen, and
				// only if at least one bomb was dropped.
				if (shot_count>0 & interstitial_delay==230) {
					showInterstitial();		    		
		    		}
			}
			// Stretches the 480x800 frame onto the whole screen.
			canvas.drawBitmap(frame1, fromrec, torec, null);
        }
    }
}
