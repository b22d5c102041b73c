/*
 * Shows a full-screen, title-less, landscape screen from the main layout, then switches to the
 * UDIRC activity on a background thread. onCreate starts that thread. onDestroy interrupts it,
 * which ends either the first wait or the idle loop that follows. The debuge flag, when true, logs
 * each step under TAG.
 */
package weltenix.udirc_camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class Udirc_cameraActivity extends Activity {
	TopView topView;
	// For Debuge
    private boolean debuge = false;
    private static final String TAG = "UDIRC_IRActivity";
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws, so this
		// order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.main);
        if(debuge)
        	Log.v(TAG, "Before Creat Thread");
		// Switch to the main UDIRC activity after a short delay
		screenThread = new Thread(screenRunnable);
		screenThread.start();

		if(debuge)
			Log.v(TAG, "Creaded Thread");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        }
        else{
        }
	}

	
	


	public Thread screenThread = null;
	private Runnable screenRunnable = new Runnable(){
		@Override
		public void run() {
			try{
				// The splash stays up for 800 ms; an interrupt from onDestroy cancels the switch.
				Thread.sleep(800);
			}catch(Exception e){
				// Catching the interrupt here returns before any Intent is built, so UDIRC is
				// never started.
				return;
			}
			if(debuge)
				Log.v(TAG, "Before Creat Intent");
			Intent intent = new Intent();
			intent.setClass(Udirc_cameraActivity.this,UDIRC.class);
			// The thread calls startActivity and finish directly, off the UI thread.
			Udirc_cameraActivity.this.startActivity(intent);
            if(debuge)
            	Log.v(TAG, "Created Intent");
			// Finishing removes this screen, so pressing Back in UDIRC does not return to it.
			Udirc_cameraActivity.this.finish();	
			if(debuge)
            	Log.v(TAG, "ChgActivity Finish");
            // This thread keeps sleeping after the switch until onDestroy interrupts it.
            while(true){
            try {
				Thread.sleep(65535);
			} catch (InterruptedException e) {
				return;
			}
            }
		}
	};

	
	protected void onPause()
	{
		super.onPause();
		if(debuge)
	  		Log.v(TAG, "onPause");
	}
	
	protected void onStop()
	{

		super.onStop();
		if(debuge)
	  		Log.v(TAG, "onStop");
	}
	
	protected void onDestroy()
	{

		super.onDestroy();
		// screenThread is set in onCreate, so it is non-null here once onCreate has run.
		screenThread.interrupt();
		if(debuge)
	  		Log.v(TAG, "onDestroy");
	}
	
}
