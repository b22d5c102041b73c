/*
 * Draws a touch control panel on a SurfaceView and turns finger input into public state fields:
 * button toggles, a channel number 1 to 3, and the numeric codes codeMarst, codeFront, codeTurn
 * and codeSmall. The constructor decodes every source bitmap. surfaceCreated starts the draw
 * thread, and surfaceChanged records the size and scales and places each control. The thread spins
 * until both steps are done, shows a splash image for 1.5 s, then loops over Draw or DrawHelp
 * while holding the mSurfaceHolder lock. onTouchEvent runs on the UI thread and fills two pointer
 * slots; the draw thread reads the action and help-scroll fields under the same lock.
 */
package weltenix.udirc_camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Acts as its own surface callback and as the Runnable of the draw thread that surfaceCreated
 * starts.
 */
public class TopView extends SurfaceView implements
SurfaceHolder.Callback, Runnable{

	private static final String TAG = "UDIRCTopView";
	/**
	 * Gates every Log.v call in the class.
	 */
	private boolean debuge = true;
	
	/**
	 * Holder taken in the constructor; it also serves as the monitor that guards action and the
	 * help scroll fields between the UI thread and the draw thread.
	 */
	SurfaceHolder  mSurfaceHolder = null;
    /**
     * Surface size in pixels, written by surfaceChanged; screen-dependent layout and the help
     * scroll limits derive from these.
     */
    public int width,height;
    public int screenWidth,screenHeight;
    /**
     * Set at the end of surfaceChanged; run() spins until both this and bGetPicSource are true.
     */
    volatile boolean bGetScreenSize = false;
    boolean bViewUptEnb = false;
    boolean bGetPicSource = false;
	/**
	 * Raised by the rotate button in uptBtn; this class only ever sets it to true.
	 */
	boolean bSendBroad = false;
    
	/**
	 * Gates bitmap loading, bitmap scaling and the start of the draw thread.
	 */
	boolean bThreadNew = true;
	
    /**
     * Longer surface side divided by 480, used to scale the slider grab tolerances; for an 800x480
     * surface it is about 1.667, so the 80 px tolerance becomes about 133 px.
     */
    private float scale = 1;
	
	float x[] =new float[10];
	float y[] =new float[10];
	int id[] =new int[10];
	/**
	 * Pointer count of the latest touch event; chooses between the one-finger and multi-finger
	 * paths.
	 */
	int touchNum=0;
    
    /**
     * When true the draw loop sleeps 800 ms per pass instead of drawing; surfaceDestroyed sets it,
     * and init and surfaceChanged clear it.
     */
    boolean bThreadIdle = false;
    /**
     * One-shot request from surfaceDestroyed, consumed by the idle branch of run(), which then
     * calls picRecycle.
     */
    boolean bPicRecycle = false;
    
    /**
     * Registers itself for surface callbacks and decodes all bitmaps on the constructing thread,
     * so bGetPicSource is already true when the draw thread starts.
     */
    public TopView(Context context){
		super(context);
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		init();
		if(bThreadNew)getPicResource(this);
		if(debuge) Log.v(TAG, "TopView");
   	}
    
    //************View Initiate**************//
    private void init(){
    	// smallVal starts at 31, inside the 0..63 range that uptBtn clamps to; Draw then reports
    	// codeSmall = |31 - 63| = 32.
    	smallVal = 31;
    	// A new view starts with every toggle off, no pointer slot claimed, the help screen closed
    	// and the thread not idle.
    	on = false;
    	mode = false;
    	light = true;
    	acc = false;
    	bTurnScreen = false;
    	bLeftFire = false;
    	bRightFire = false;
    	bTouch1Eft = false;
    	bTouch2Eft = false;
    	bInfo = false;
    	bHelpBack = false;
        bThreadIdle = false;
        bThreadCteated = false;
    }
    
    //************View source**************//
    boolean bBkReday = false;
    /**
     * Set once the draw thread has been started.
     */
    boolean bThreadCteated = false;
    /**
     * Set by getPicResource. getScreenPic clears it on entry, so its scaling, which recycles most
     * source bitmaps, runs at most once per load even if surfaceChanged fires again.
     */
    boolean bPicSourceEnb = false;


	/**
	 * Runs on every size change. Layout must be computed before bGetScreenSize is raised, because
	 * that flag releases the draw thread.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	this.width = width;
    	this.height = height;
    	// For example, 1920x1080 gives 1920/480 = 4.
    	if(width > height) scale = width/480.f;
    	else scale = height/480.f;
    	// getScreenPic runs before the volatile flag is written, so the draw thread sees scaled
    	// bitmaps and positions once it leaves its spin loop.
    	if(bThreadNew)getScreenPic();
    	bGetScreenSize = true;
        // Resumes drawing after a destroy and recreate cycle.
        bThreadIdle = false;
    	if(debuge) Log.v(TAG, "surfaceChg");
   	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        // The thread blocks in run() until size and bitmaps are ready, so starting it before
        // surfaceChanged is harmless.
        if(bThreadNew){
            new Thread(this).start();
            bThreadCteated = true;
        }
    	if(debuge) Log.v(TAG, "surfaceCteated");
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
       	// Once the surface is gone lockCanvas cannot succeed, so the loop is switched to idle and
       	// bitmap release is handed to the draw thread.
       	bGetPicSource = false;
    	bThreadIdle = true;
    	bPicRecycle = true;
    	if(debuge) Log.v(TAG, "surfaceDestroyed");
	}
	
    //******************触摸********************//
    public volatile boolean on,mode,light,bTurnScreen,bLeftFire,bRightFire,acc;
    /**
     * Stepped by buttons 9 and 10 and clamped to 0..63; Draw inverts it into codeSmall.
     */
    private int smallVal;
    
	/**
	 * Pointer ids owned by the two touch slots.
	 */
	private int touch1Id,touch2Id;
	/**
	 * Control code a slot's pointer landed on, from getTouchPro: 0 means no button, so the finger
	 * drags the sliders; 1..13 are buttons.
	 */
	private byte touch1Pro,touch2Pro;
    /**
     * True while a slot holds a pointer.
     */
    private boolean bTouch1Eft,bTouch2Eft;
	/**
	 * True while a slot's finger is still inside its button; only then does releasing it call
	 * uptBtn.
	 */
	private boolean bTouch1Upt,bTouch2Upt;
	/**
	 * True while one pointer is tracked for scrolling the help image.
	 */
	private boolean bHelpPointEft;

    public float sensorX,sensorY;
    /**
     * Current slider centers in pixels. The left slider moves only vertically (sliderY1); the
     * right one moves in both axes.
     */
    public float sliderX1,sliderY1,sliderX2,sliderY2;
    /**
     * Box the right slider center is clamped into.
     */
    public float rightSliderLeft,rightSliderTop,rightSliderRight,rightSliderBelow;
    /**
     * Larger grab box; a touch inside it moves the right slider, clamped into the inner box.
     */
    public float rightSliderLeftEft,rightSliderTopEft,rightSliderRightEft,rightSliderBelowEft;
    /**
     * Vertical travel limits of the left slider; Draw measures codeMarst from marstSliderBelow.
     */
    private float marstSliderTop,marstSliderBelow;
    /**
     * Offsets that center the unscaled background: (screen - background) / 2, negative when the
     * background is larger.
     */
    public int overWidth,overHeight;
    
    /**
     * Recomputed on every Draw frame: codeMarst 0..100, codeFront 0..63, codeTurn 0..31, codeSmall
     * 0..63; these initial values hold until the first frame.
     */
    public int codeMarst = 0;
    public int codeFront = 31;
    public int codeTurn = 15;
    public int codeSmall = 31;
    /**
     * Selected by buttons 4..6; Draw resets any value outside 1..3 back to 1.
     */
    public int channal = 1;

    /**
     * bInfo shows the help screen and makes uptBtn ignore every code except 13; bHelpBack is a
     * request the draw thread consumes to close help.
     */
    public boolean bInfo,bHelpBack;
    

	/**
	 * Tracks at most two pointers in two slots. Each slot remembers its pointer id and the control
	 * under the first contact. Slots are refreshed on every event and freed when their pointer
	 * disappears; a button fires on release only if the finger is still on it. Returns true so
	 * later moves of the gesture keep arriving.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchNum = event.getPointerCount();
		
		// Stored under the lock because the draw thread branches on it in the help scroll step.
		synchronized (mSurfaceHolder) {action = event.getAction();}
		// getAction() is compared unmasked, so only the last finger lifting matches ACTION_UP; a
		// secondary finger lifting carries a pointer index and goes through the pointer-count
		// branches.
		if((event.getAction() == MotionEvent.ACTION_UP)){
            if(bTouch1Eft){
            	if(bTouch1Upt && touch1Pro!=0)uptBtn(touch1Pro);
            	bTouch1Eft = false;
            }
            if(bTouch2Eft){
            	if(bTouch2Upt && touch2Pro!=0)uptBtn(touch2Pro);
            	bTouch2Eft = false;
            }
            // With acc off, the right slider springs back to its rest center on release; the left
            // slider keeps its place.
            if(!acc){
                sliderX2 = sliderX2Focx;
                sliderY2 = sliderY2Focx;
            }
            
            // The fire flags are set by clickEftCk only while a finger is on the button, and every
            // full release clears them.
            bLeftFire = false;
			bRightFire = false;
			
			bHelpPointEft = false;
        } else if(touchNum==1){
        	int id1 = event.getPointerId(0);
        	float x1 = event.getX(0);
        	float y1 = event.getY(0);
        	
        	// In help mode one finger's y is tracked for scrolling. helpFirstPoint is reset
        	// whenever a new pointer id takes over. The draw thread reads them under the same lock.
        	if(bInfo)synchronized (mSurfaceHolder){
        		if(bHelpPointEft){
        			if(helpPointId==id1){
                        helpLastPoint = y1;
        	        }else{
        	        	helpPointId = id1;
                        helpFirstPoint = y1;
                		helpLastPoint = y1;
        	        }
        		}
        		else{
        			bHelpPointEft = true;
        			helpPointId = id1;
        			helpFirstPoint = y1;
            		helpLastPoint = y1;
        		}
        		
        	}
			
        	// Code 0 drags through sliderUptSP, which springs the right slider back when the
        	// finger is outside its grab box; a button code only rechecks whether the finger is
        	// still inside.
        	if(bTouch1Eft){
            	if(id1 == touch1Id){
            		if(touch1Pro==0)sliderUptSP(x1,y1);
            		else bTouch1Upt = clickEftCk(x1,y1,touch1Pro);
            	}else{
            		if(bTouch1Upt && touch1Pro!=0)uptBtn(touch1Pro);
            		bTouch1Eft = false;
            	}
            }
            if(bTouch2Eft){
            	if(id1 == touch2Id){
            		if(touch2Pro==0)sliderUptSP(x1,y1);
            		else bTouch2Upt = clickEftCk(x1,y1,touch2Pro);
            	}else{
            		if(bTouch2Upt && touch2Pro!=0)uptBtn(touch2Pro);
            		bTouch2Eft = false;
            	}
            }
            // Both slots still held means both followed this one id; they are dropped without
            // firing so the pointer is claimed afresh.
            if(bTouch1Eft && bTouch2Eft){bTouch1Eft = false;bTouch2Eft = false;}
            // With both slots free, slot 1 takes this pointer and classifies the spot it touches
            // now.
            if(!bTouch1Eft && !bTouch2Eft){
    			bTouch1Eft = true;
    			bTouch1Upt = true;
    			touch1Id = id1;
    			touch1Pro = getTouchPro(x1,y1);
    		}
        }
        else{
        	// Only the two highest pointer indices are used, so with three fingers indices 1 and 2
        	// are read and index 0 is ignored.
        	int id1 = event.getPointerId(touchNum-2);
        	float x1 = event.getX(touchNum-2);
        	float y1 = event.getY(touchNum-2); 
        	int id2 = event.getPointerId(touchNum-1);
        	float x2 = event.getX(touchNum-1);
        	float y2 = event.getY(touchNum-1);

        	// Follows the tracked help pointer's y among all pointers; if no pointer matches its
        	// id, tracking moves to pointer id1 and restarts from its y.
        	if(bInfo)synchronized (mSurfaceHolder){
        		if(bHelpPointEft){
        			for(int i=0;i<touchNum;i++){
            			if(helpPointId==event.getPointerId(i)){
                    		helpLastPoint = event.getY(i);
            				break;
            			}else if(i==(touchNum-1))bHelpPointEft = false;
            		}
        		}
        		if(!bHelpPointEft){
        			bHelpPointEft = true;
        			helpPointId = id1;
        			helpFirstPoint = y1;
            		helpLastPoint = y1;
        		}
            }
            // Each slot follows whichever of id1 or id2 carries its id. Sliders go through
            // sliderUpt, which leaves the right slider in place when the finger is outside the
            // grab box.
            if(bTouch1Eft){
            	if(id1 == touch1Id){
            		if(touch1Pro==0)sliderUpt(x1,y1);
            		else bTouch1Upt = clickEftCk(x1,y1,touch1Pro);
            	}else if(id2 == touch1Id){
            		if(touch1Pro==0)sliderUpt(x2,y2);
            		else bTouch1Upt = clickEftCk(x2,y2,touch1Pro);
            	}else {
            		if(bTouch1Upt && touch1Pro!=0)uptBtn(touch1Pro);
            		bTouch1Eft = false;
            	}
            }
            if(bTouch2Eft){
            	if(id1 == touch2Id){
            		if(touch2Pro==0)sliderUpt(x1,y1);
            		else bTouch2Upt = clickEftCk(x1,y1,touch2Pro);
            	}else if(id2 == touch2Id){
            		if(touch2Pro==0)sliderUpt(x2,y2);
            		else bTouch2Upt = clickEftCk(x2,y2,touch2Pro);
            	}else {
            		if(bTouch2Upt && touch2Pro!=0)uptBtn(touch2Pro);
            		bTouch2Eft = false;
            	}
            }
            // A slot whose finger slid off its button is freed without firing. The reassignment
            // below then reclassifies it from the current spot, so sliding onto the slider area
            // turns that finger into a drag.
            if(!bTouch1Upt)bTouch1Eft = false;
            if(!bTouch2Upt)bTouch2Eft = false;
            
    		// Two slots on one id would both follow one finger; clearing both lets the code below
    		// split id1 and id2 between them.
    		if(touch1Id==touch2Id){bTouch1Eft = false;bTouch2Eft = false;}
            
            // Slot 1 takes whichever of id1 or id2 slot 2 does not hold. For example, if slot 2
            // holds id1, slot 1 takes id2.
            if(!bTouch1Eft){
            	bTouch1Eft = true;
            	bTouch1Upt = true;
            	if(!bTouch2Eft){
			        touch1Id = id1;touch1Pro = getTouchPro(x1,y1);
            	}else if(touch2Id == id2){
            		touch1Id = id1;touch1Pro = getTouchPro(x1, y1);
            	}else {
            		touch1Id = id2;touch1Pro = getTouchPro(x2,y2);
            	}
            }
            // Slot 2 takes the id slot 1 did not take.
            if(!bTouch2Eft){
            	bTouch2Eft = true;
            	bTouch2Upt = true;
            	if(touch1Id==id1){
            		touch2Id = id2;touch2Pro = getTouchPro(x2,y2);
            	}else{
            		touch2Id = id1;touch2Pro = getTouchPro(x1,y1);
            	}
            }
			
        }
        
        return true;
	}
	//////////////////////active///////////////////////////
	private byte getTouchPro(float x,float y){
		// Tests run in order and a later match overwrites an earlier one, so the last listed area
		// wins where areas overlap; 0 means no button. Round buttons compare squared distance with
		// w*h/4, which for a 60x60 image is a radius of 30 px. The info and help-back tests use
		// /2, which widens the radius to about 42 px. The left and right step buttons accept |dx|
		// up to the full width, a box twice the image size.
		byte pro=0;
		if((Math.abs(x-smallLeftXFocx)<=smallLeftWidth) && (Math.abs(y-smallLeftYFocx)<=smallLeftHeight))pro=9;
		if((Math.abs(x-smallRightXFocx)<=smallRightWidth) && (Math.abs(y-smallRightYFocx)<=smallRightHeight))pro=10;
		if((Math.abs(x-onXFocx)*Math.abs(x-onXFocx) + Math.abs(y-onYFocx)*Math.abs(y-onYFocx))<=(onMapWidth*onMapHeight/4))pro=3;
		if((Math.abs(x-modeXFocx)*Math.abs(x-modeXFocx) + Math.abs(y-modeYFocx)*Math.abs(y-modeYFocx))<=(modeMapWidth*modeMapHeight/4))pro=2;
		if((Math.abs(x-rotateXFocx)*Math.abs(x-rotateXFocx) + Math.abs(y-rotateYFocx)*Math.abs(y-rotateYFocx))<=(turnScreenWidth*turnScreenHeight/4))pro=1;
		if((Math.abs(x-channalAxFocx)<=(channalAWidth/2)) && ((y-height*0.11f)<=(channalAHeight/2)))pro=4;
		if((Math.abs(x-channalBxFocx)<=(channalBWidth/2)) && (Math.abs(y-channalByFocx)<=(channalBHeight/2)))pro=5;
		if((Math.abs(x-channalCxFocx)<=(channalCWidth/2)) && (Math.abs(y-channalCyFocx)<=(channalCHeight/2)))pro=6;
		if((Math.abs(x-leftFireXFocx)*Math.abs(x-leftFireXFocx) + Math.abs(y-leftFireYFocx)*Math.abs(y-leftFireYFocx))<=(leftFireWidth*leftFireHeight/4))pro=7;
		if((Math.abs(x-rightFireXFocx)*Math.abs(x-rightFireXFocx) + Math.abs(y-rightFireYFocx)*Math.abs(y-rightFireYFocx))<=(rightFireWidth*rightFireHeight/4))pro=8;
		if((Math.abs(x-infoXFocx)*Math.abs(x-infoXFocx) + Math.abs(y-infoYFocx)*Math.abs(y-infoYFocx))<=(infoMapWidth*infoMapHeight/2))pro=12;
		if((Math.abs(x-gyrXFocx)*Math.abs(x-gyrXFocx) + Math.abs(y-gyrYFocx)*Math.abs(y-gyrYFocx))<=(gyrWidth*gyrHeight/4))pro=11;
		// The help-back area only counts while help is shown.
		if(bInfo)if((Math.abs(x-helpBackXFocx)*Math.abs(x-helpBackXFocx) + Math.abs(y-helpBackYFocx)*Math.abs(y-helpBackYFocx))<=(helpBackWidth*helpBackHeight/2))pro=13;
		
		return pro;
	}
	/**
	 * Applies a button's effect once its finger is released while still inside it. Codes: 1 rotate
	 * toggle, 2 mode, 3 on, 4..6 channel, 7..8 fire release, 9..10 smallVal down/up, 11 acc, 12
	 * open help, 13 close help.
	 */
	private void uptBtn(byte proNum){
		// While help is shown, taps on controls hidden under it do nothing; only its back button
		// acts.
		if(!bInfo || proNum==13)switch (proNum){
		case 1:
			if(bTurnScreen)bTurnScreen = false;
			else bTurnScreen = true;
        	bSendBroad = true;
			break;
		case 2:
			if(mode)mode = false;
			else mode = true;
			break;
		case 3:
			if(on)on = false;
			else {
				on = true;
                // Switching on also drops the left slider to the bottom of its travel, which Draw
                // maps to codeMarst 0.
                sliderY1 = marstSliderBelow;
            }
			break;
		case 4:
			channal = 1;
			break;
		case 5:
			channal = 2;
			break;
		case 6:
			channal = 3;
			break;
		case 7:
			bLeftFire = false;
			break;
		case 8:
			bRightFire = false;
			break;
		case 9:
			// Clamped so smallVal stays in 0..63; pressing down at 0 keeps it at 0.
			smallVal-- ;
			if(smallVal<0)smallVal = 0;
			break;
		case 10:
			smallVal++;
			if(smallVal>63)smallVal = 63;
			break;
		case 11:
			if(acc)acc = false;
			else acc = true;
			break;
		case 12:
			// Help opens only while on is false; opening it resets the scroll origin and the
			// averaged fling speed.
			if(!on){
                bInfo = true;
				helpOrgPoint = 0;
                helpAvrV = 0;
			}
            break;
		case 13:
			bHelpBack = true;
			break;
		default :break;
		}
	}

	/**
	 * Multi-finger slider drag. The left slider responds to x from 80*scale left of sliderX1 to
	 * 30*scale right of it (with scale 2, from sliderX1-160 to sliderX1+60), and to y up to
	 * 40*scale beyond its travel. The right slider, when acc is off, follows a touch inside the
	 * grab box, clamped to the inner box; outside the grab box it stays where it is.
	 */
	private void sliderUpt(float x,float y){
        if(Math.abs(x -sliderX1) <= 80*scale){
            if(x<sliderX1+30*scale){
                if((y>=marstSliderTop-40*scale)&&(y<=marstSliderBelow+40*scale))sliderY1 = y;
                // The clamp runs even when y was rejected, so sliderY1 always lies within the
                // travel limits.
                if(sliderY1<marstSliderTop)sliderY1 = marstSliderTop;
                else if(sliderY1>marstSliderBelow)sliderY1 = marstSliderBelow;
            }
        }

        if(!acc){
            if(x>rightSliderLeftEft && x<rightSliderRightEft && y>rightSliderTopEft && y<rightSliderBelowEft){
    		    float temp_x = x;
                float temp_y = y;

                if(temp_x<rightSliderLeft)temp_x = rightSliderLeft;
                else if(temp_x>rightSliderRight)temp_x = rightSliderRight;
                
                if(temp_y<rightSliderTop)temp_y = rightSliderTop;
                else if(temp_y>rightSliderBelow)temp_y = rightSliderBelow;

                sliderX2 = temp_x;
                sliderY2 = temp_y;
            }
        }
	}


	/**
	 * One-finger variant of sliderUpt. The right slider starts from its rest center, so a finger
	 * outside the grab box snaps it back to rest while acc is off; the left slider behaves as in
	 * sliderUpt.
	 */
	private void sliderUptSP(float x,float y){
        float temp_x = sliderX2Focx;
        float temp_y = sliderY2Focx;
        if(Math.abs(x -sliderX1) <= 80*scale){
            if(x<sliderX1+30*scale){
                if((y>=marstSliderTop-40*scale)&&(y<=marstSliderBelow+40*scale))sliderY1 = y;
                if(sliderY1<marstSliderTop)sliderY1 = marstSliderTop;
                else if(sliderY1>marstSliderBelow)sliderY1 = marstSliderBelow;
            }
        }

        if(!acc){
            if(x>rightSliderLeftEft && x<rightSliderRightEft && y>rightSliderTopEft && y<rightSliderBelowEft){
                temp_x = x;
                temp_y = y;

                if(temp_x<rightSliderLeft)temp_x = rightSliderLeft;
                else if(temp_x>rightSliderRight)temp_x = rightSliderRight;
                
                if(temp_y<rightSliderTop)temp_y = rightSliderTop;
                else if(temp_y>rightSliderBelow)temp_y = rightSliderBelow;
            }

            sliderX2 = temp_x;
            sliderY2 = temp_y;
        }
	}
	/**
	 * Rechecks only the area of the given code, with the same geometry as getTouchPro, so a finger
	 * that slides off a button disarms it. Codes 7 and 8 also set their fire flag while the finger
	 * is inside; uptBtn or ACTION_UP clears it.
	 */
	private boolean clickEftCk(float x,float y,byte touchPro){//根据坐标点击事件生效检测
		boolean bUpt=false;
		switch (touchPro) {
		case 12:
			if((Math.abs(x-infoXFocx)*Math.abs(x-infoXFocx) + Math.abs(y-infoYFocx)*Math.abs(y-infoYFocx))<=(infoMapWidth*infoMapHeight/2))bUpt=true;
			break;
		case 13:
			if((Math.abs(x-helpBackXFocx)*Math.abs(x-helpBackXFocx) + Math.abs(y-helpBackYFocx)*Math.abs(y-helpBackYFocx))<=(helpBackWidth*helpBackHeight/2))bUpt=true;
			break;
		case 1:
			if((Math.abs(x-rotateXFocx)*Math.abs(x-rotateXFocx) + Math.abs(y-rotateYFocx)*Math.abs(y-rotateYFocx))<=(turnScreenWidth*turnScreenHeight/4))bUpt=true;
			break;
		case 2:
			if((Math.abs(x-modeXFocx)*Math.abs(x-modeXFocx) + Math.abs(y-modeYFocx)*Math.abs(y-modeYFocx))<=(modeMapWidth*modeMapHeight/4))bUpt=true;
			break;
		case 3:
			if((Math.abs(x-onXFocx)*Math.abs(x-onXFocx) + Math.abs(y-onYFocx)*Math.abs(y-onYFocx))<=(onMapWidth*onMapHeight/4))bUpt=true;
			break;
		case 4:
			if((Math.abs(x-channalAxFocx)<=(channalAWidth/2)) && ((y-height*0.11f)<=(channalAHeight/2)))bUpt=true;
			break;
		case 5:
			if((Math.abs(x-channalBxFocx)<=(channalBWidth/2)) && (Math.abs(y-channalByFocx)<=(channalBHeight/2)))bUpt=true;
			break;
		case 6:
			if((Math.abs(x-channalCxFocx)<=(channalCWidth/2)) && (Math.abs(y-channalCyFocx)<=(channalCHeight/2)))bUpt=true;
			break;
		case 7:
			if((Math.abs(x-leftFireXFocx)*Math.abs(x-leftFireXFocx) + Math.abs(y-leftFireYFocx)*Math.abs(y-leftFireYFocx))<=(leftFireWidth*leftFireHeight/4)){
				bUpt=true;
				bLeftFire = true;
			}
			break;
		case 8:
			if((Math.abs(x-rightFireXFocx)*Math.abs(x-rightFireXFocx) + Math.abs(y-rightFireYFocx)*Math.abs(y-rightFireYFocx))<=(rightFireWidth*rightFireHeight/4)){
				bUpt=true;
				bRightFire = true;
			}
			break;
		case 9:
			if((Math.abs(x-smallLeftXFocx)<=smallLeftWidth) && (Math.abs(y-smallLeftYFocx)<=smallLeftHeight))bUpt=true;
			break;
		case 10:
			if((Math.abs(x-smallRightXFocx)<=smallRightWidth) && (Math.abs(y-smallRightYFocx)<=smallRightHeight))bUpt=true;
			break;
		case 11:
			if((Math.abs(x-gyrXFocx)*Math.abs(x-gyrXFocx) + Math.abs(y-gyrYFocx)*Math.abs(y-gyrYFocx))<=(gyrWidth*gyrHeight/4))bUpt=true;
			break;
		default:
			break;
		}
		
		return bUpt;
	}
	
    //************Run**************//
	@Override
	public void run() {
		// Busy-waits without sleeping until surfaceChanged and getPicResource have both finished.
		while(true){
			if(bGetScreenSize && bGetPicSource)break;
		}
		// The splash image is drawn once, centered, then recycled and held on screen for 1.5 s.
		Canvas canvas = mSurfaceHolder.lockCanvas();
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(firstMap, width/2-firstMapWidth/2, height/2-firstMapHeight/2, null);
		firstMap.recycle();
		mSurfaceHolder.unlockCanvasAndPost(canvas);
		try {
			Thread.sleep(1500);
		} catch (Exception e) {}
		while(true){
			
			// Each frame runs under the holder lock, so action and the help points cannot change
			// mid-frame.
			if(!bThreadIdle){
				synchronized (mSurfaceHolder) {
                    // Help is closed here, on the draw thread, rather than in uptBtn.
                    if(bHelpBack){
                        bHelpBack = false;
                        bInfo = false;
                    }
					if(bInfo){
						// Integer division: height 1080 gives a deceleration of 2 px per frame,
						// and any height under 480 gives 0.
						helpSpeedAcc = height/480;
						// Finger travel since the previous frame, because the branches below reset
						// helpFirstPoint to helpLastPoint.
						float tempV = helpLastPoint-helpFirstPoint;
						if(action==MotionEvent.ACTION_MOVE){
							// Running average of move deltas: an average of 10 and a delta of 6
							// give 8. The first sample after a reset equals the sum and is kept
							// unhalved.
							helpAvrV += tempV;
							if(helpAvrV!=tempV)
								helpAvrV /=2;
						}
						// After release the averaged speed becomes a fling. helpFirstPoint is
						// moved to sit helpAvrV behind the last point, and each frame that gap
						// shrinks by helpSpeedAcc without crossing zero. With a speed of 12 and a
						// step of 2, the offsets are 12, 10, 8, 6, 4, 2, 0.
						if(action==MotionEvent.ACTION_UP){
							if(helpAvrV!=0){
								tempV = helpAvrV;
								helpFirstPoint = helpLastPoint-helpAvrV;
								helpAvrV = 0;
							}
                            if(tempV>0){
								helpFirstPoint+=helpSpeedAcc;
								if(helpFirstPoint>helpLastPoint)
									helpFirstPoint = helpLastPoint;
							}else{
								helpFirstPoint-=helpSpeedAcc;
								if(helpFirstPoint<helpLastPoint)
									helpFirstPoint = helpLastPoint;
							}
							// At rest, an image whose top is below the screen top, or whose bottom
							// is above the screen bottom, gets a pull of height/32 (33 px at
							// height 1080) toward the edge. That pull then decays like a fling,
							// and DrawHelp stops it at the edge.
							if(tempV==0){
								if(helpOrgPoint>0){
									helpLastPoint = helpOrgPoint - height/32;
									helpFirstPoint = helpOrgPoint;
								}else if(helpOrgPoint<height-helpHeight){
									helpLastPoint = helpOrgPoint+height/32;
									helpFirstPoint = helpOrgPoint;
								}
							}
						}else {
							// While the finger is down, the reference follows the finger, so the
							// next delta counts only new movement.
							helpFirstPoint = helpLastPoint;
						}
						DrawHelp(tempV);
					}else{
							Draw();
					}
						
				}
				
			}else {
				// Idle pass: nothing is drawn while the surface is gone.
				try {
					Thread.sleep(800);
				} catch (Exception e) {}
				
				if(bPicRecycle){
					bPicRecycle = false;
					picRecycle();
				}
				
				if(debuge) Log.v(TAG, "thread idle");
			}
		}
	}
	
	/**
	 * Draws the main panel and recomputes the public codes from the slider positions, so the codes
	 * change only while frames are drawn.
	 */
	public void Draw(){
		Canvas canvas = mSurfaceHolder.lockCanvas();
		// lockCanvas can return null when the surface is not valid; the frame is then skipped and
		// no unlock is needed.
		if(mSurfaceHolder!=null && canvas != null){
            
            canvas.drawColor(Color.BLACK);//清除上一次绘制的内容
            // backGround is the unscaled source, drawn centered at its own size.
            canvas.drawBitmap(backGround, bkMapXFocx-bkMapWidth/2, bkMapYFocx-bkMapHeight/2, null);//绘制背景
            canvas.drawBitmap(marstSlider, sliderX1-marstSliderWidth/2, sliderY1-marstSliderHeight/2, null);
            canvas.drawBitmap(rightSlider, sliderX2-rightSliderWidth/2, sliderY2-rightSliderHeight/2, null);
            // This marker is drawn at a fixed x, 76.5% across the background.
            float smallSlider = bkMapWidth * 0.765f;
            smallSlider += overWidth;
            canvas.drawBitmap(point, smallSlider-pointWidth/2, pointYFocx-pointHeight/2, null);

            // Travel is split into 105 steps counted up from the bottom and capped at 100. For a
            // 420 px travel each step is 4 px, and a slider 100 px above the bottom gives 25.
            float marstScale = (marstSliderBelow - marstSliderTop)/105.f;
            codeMarst = (int)((marstSliderBelow - sliderY1)/marstScale);
            if(codeMarst>100)codeMarst = 100;
            else if(codeMarst<0)codeMarst = 0;

            // Travel is split into 80 steps from the bottom, then shifted by 9, clamped to 0..63
            // and inverted. For a 400 px box each step is 5 px, and a slider 100 px above the
            // bottom gives 20 - 9 = 11, which inverts to 52.
            float frontScale = (rightSliderBelow - rightSliderTop)/80.f;
            codeFront = (int)((rightSliderBelow - sliderY2)/frontScale);
            codeFront -= 9;
            if(codeFront < 0)codeFront = 0;
            if(codeFront>63)codeFront = 63;
            codeFront = Math.abs(codeFront-63);

            // Width is split into 42 steps from the right edge, shifted by 6 and clamped to 0..31,
            // with no inversion. For a 210 px box each step is 5 px, and a slider 80 px left of
            // the right edge gives 16 - 6 = 10.
            float turnScale = (rightSliderRight-rightSliderLeft)/42.f;
            codeTurn = (int)((rightSliderRight - sliderX2)/turnScale);
            codeTurn -= 6;
            if(codeTurn < 0)codeTurn = 0;
            if(codeTurn>31)codeTurn = 31;

            // Inverted: smallVal 0 gives 63, and smallVal 63 gives 0.
            codeSmall = Math.abs(smallVal - 63);

            if(bTurnScreen)canvas.drawBitmap(rotater, rotateXFocx-turnScreenWidth/2.0f, rotateYFocx-turnScreenHeight/2.0f, null);
			else canvas.drawBitmap(turnScreen, rotateXFocx-turnScreenWidth/2.0f, rotateYFocx-turnScreenHeight/2.0f, null);
                
            if(mode)canvas.drawBitmap(moderOn, modeXFocx-modeMapWidth/2.0f, modeYFocx-modeMapHeight/2.0f, null);
            else canvas.drawBitmap(modeOff, modeXFocx-modeMapWidth/2.0f, modeYFocx-modeMapHeight/2.0f, null);

            if(on)canvas.drawBitmap(onMap, onXFocx-onMapWidth/2.0f, onYFocx-onMapHeight/2.0f, null);
            else canvas.drawBitmap(off, onXFocx-onMapWidth/2.0f, onYFocx-onMapHeight/2.0f, null);

            canvas.drawBitmap(leftFire, leftFireXFocx-leftFireWidth/2.0f, leftFireYFocx-leftFireHeight/2.0f, null);
            canvas.drawBitmap(rightFire, rightFireXFocx-rightFireWidth/2.0f, rightFireYFocx-rightFireHeight/2.0f, null);
            canvas.drawBitmap(smallLeft, smallLeftXFocx-smallLeftWidth/2.0f, smallLeftYFocx-smallLeftHeight/2.0f, null);
            canvas.drawBitmap(smallRight, smallRightXFocx-smallRightWidth/2.0f, smallRightYFocx-smallRightHeight/2.0f, null);
            
            canvas.drawBitmap(infoMap, infoXFocx-infoMapWidth/2.0f, infoYFocx-infoMapHeight/2.0f, null);

            canvas.drawBitmap(channalA, channalAxFocx-channalAWidth/2.0f, channalAyFocx-channalAHeight/2.0f, null);
            canvas.drawBitmap(channalB, channalBxFocx-channalBWidth/2.0f, channalByFocx-channalBHeight/2.0f, null);
            canvas.drawBitmap(channalC, channalCxFocx-channalCWidth/2.0f, channalCyFocx-channalCHeight/2.0f, null);
            // The highlight bitmap is drawn over the base image of the selected channel.
            switch (channal) {
            	case 1:
            		canvas.drawBitmap(ar, channalAxFocx-channalAWidth/2.0f, channalAyFocx-channalAHeight/2.0f, null);
            		break;
            	case 2:
            		canvas.drawBitmap(br, channalBxFocx-channalBWidth/2.0f, channalByFocx-channalBHeight/2.0f, null);
            		break;
            	case 3:
            		canvas.drawBitmap(cr, channalCxFocx-channalCWidth/2.0f, channalCyFocx-channalCHeight/2.0f, null);
            		break;
            	default:
            		channal = 1;
            		canvas.drawBitmap(ar, channalAxFocx-channalAWidth/2.0f, channalAyFocx-channalAHeight/2.0f, null);
            		break;
            }

            if(acc){
            	canvas.drawBitmap(gyrOn, gyrXFocx-gyrWidth/2.0f, gyrYFocx-gyrHeight/2.0f, null);
            }else canvas.drawBitmap(gyrOff, gyrXFocx-gyrWidth/2.0f, gyrYFocx-gyrHeight/2.0f, null);

			// Posts the frame; every successful lockCanvas must be paired with this call.
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Draws the help image with its top at helpOrgPoint + off, clamped. Whenever a clamp applies,
	 * helpFirstPoint is set to helpLastPoint, which cancels the remaining fling or pull.
	 */
	private void DrawHelp(float off){
		Canvas canvas = mSurfaceHolder.lockCanvas();
		if(mSurfaceHolder!=null && canvas != null){
            
            canvas.drawColor(Color.BLACK);//清除上一次绘制的内容
            
            boolean bUpEdg=false,bDownEdg=false;

            // During a fling or pull back toward an edge the image stops exactly at it. Moving
            // down stops with its bottom on the screen bottom; moving up stops with its top at 0.
            if(action==MotionEvent.ACTION_UP){
            	if(off>0){
                    if(helpOrgPoint<=height-helpHeight)bDownEdg = true;
                }else if(off<0){
                    if(helpOrgPoint>=0)bUpEdg = true;
                }
            }

            float temp = helpOrgPoint+off;

            if(bUpEdg)if(temp<0){
                temp = 0;
                helpFirstPoint = helpLastPoint;
            }
            if(bDownEdg)if(temp>(height-helpHeight)){
                temp = height-helpHeight;
                helpFirstPoint = helpLastPoint;
            }

            // Otherwise overscroll is allowed up to a third of the screen. With height 900 the top
            // may sink to 300, and the bottom may rise to 600.
            if(!bUpEdg && !bDownEdg){
                if(temp>(height/3)){
                    temp = height/3;
                    helpFirstPoint = helpLastPoint;
                }
                else if(temp<((height*2)/3-helpHeight)){
                    temp = (height*2)/3-helpHeight;
                    helpFirstPoint = helpLastPoint;
                }
            }
            // Kept for the next frame and for the spring-back test in run().
            helpOrgPoint = temp;

            // The help image is drawn unscaled and centered horizontally.
            canvas.drawBitmap(help, width/2-helpWidth/2.0f, temp, null);
            canvas.drawBitmap(helpBack, helpBackXFocx-helpBackWidth/2.0f, helpBackYFocx-helpBackHeight/2.0f, null);

			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

    
    //************************First/BackGround Pic Initiate********************//
	private void getPicResource(TopView topView){
		// Decodes each source bitmap once at construction. Only the splash, background and help
		// sizes are recorded here; the other controls are measured when getScreenPic scales them.
		firstMapOrg = BitmapFactory.decodeResource(topView.getResources(), R.drawable.second_pic);
		firstMapHeight = firstMapOrg.getHeight();
		firstMapWidth = firstMapOrg.getWidth();
		backGroundOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.background);
		bkMapHeight = backGroundOrg.getHeight();
		bkMapWidth = backGroundOrg.getWidth();
		marstSliderOrg = BitmapFactory.decodeResource(topView.getResources(), R.drawable.uj_l);
		rightSliderOrg = BitmapFactory.decodeResource(topView.getResources(), R.drawable.u);
		turnScreenOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.rotate);
		rotaterOrg = BitmapFactory.decodeResource(topView.getResources(), R.drawable.rotate);
		modeMapOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.mode_off);
		moderOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.mode_on);
		onMapOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.on);
		offOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.off);
		leftFireOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.fire_l);
		rightFireOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.fire_r);
		smallLeftOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.w_l);
		smallRightOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.w_r);
		pointOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.w_point);
		infoMapOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.help_i);
		channalAOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.a_off);
		channalBOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.b_off);
		channalCOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.c_off);
		arOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.a_on);
		brOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.b_on);
		crOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.c_on);
		gyrOnOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.gyr_on);
		gyrOffOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.gyr_off);
		helpOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.help);
		helpHeight = helpOrg.getHeight();
		helpWidth = helpOrg.getWidth();
		helpBackOrg=BitmapFactory.decodeResource(topView.getResources(), R.drawable.help_back);

		// bGetPicSource releases the draw thread; bPicSourceEnb allows one pass of getScreenPic.
		bGetPicSource = true;
		bPicSourceEnb = true;
	}
	
	/**
	 * Unscaled background size. Control positions are fractions of this size, not of the screen
	 * size.
	 */
	private float bkMapHeight,bkMapWidth;
	/**
	 * Uniform fit scale, the smaller of the two screen/background ratios. A 1280x800 screen with a
	 * 960x540 background gives 1.333 on x and 1.481 on y, so both become 1.333.
	 */
	private float bkMapScaleX,bkMapScaleY;
	
	private Bitmap firstMapOrg = null;
	private int firstMapHeight,firstMapWidth;
	/**
	 * Alias of the splash source, drawn once by run() and then recycled.
	 */
	private Bitmap firstMap = null;
	
	/**
	 * Scaled bitmaps drawn every frame.
	 */
	private Bitmap backGround = null;
	private Bitmap marstSlider = null;
	private Bitmap rightSlider = null;
	private Bitmap turnScreen = null;
	private Bitmap rotater = null;
	private Bitmap modeOff = null;
	private Bitmap moderOn = null;
	private Bitmap onMap = null;
	private Bitmap off = null;
	private Bitmap leftFire = null;
	private Bitmap rightFire = null;
	private Bitmap smallLeft = null;
	private Bitmap smallRight = null;
	private Bitmap point = null;
	private Bitmap infoMap = null;
	private Bitmap channalA = null;
	private Bitmap ar = null;
	private Bitmap channalB = null;
	private Bitmap br = null;
	private Bitmap channalC = null;
	private Bitmap cr = null;
	//gyr
	private Bitmap gyrOn = null;
	private Bitmap gyrOff = null;
	
	//help
	private Bitmap help = null;
	private Bitmap helpBack = null;
	
	/**
	 * Decoded sources; getScreenPic recycles most of them after scaling.
	 */
	private Bitmap backGroundOrg=null;
	private Bitmap marstSliderOrg=null;
	private Bitmap rightSliderOrg = null;
	private Bitmap turnScreenOrg=null;
	private Bitmap rotaterOrg = null;
	private Bitmap modeMapOrg=null;
	private Bitmap moderOrg=null;
	private Bitmap onMapOrg=null;
	private Bitmap offOrg=null;
	private Bitmap leftFireOrg=null;
	private Bitmap rightFireOrg=null;
	private Bitmap smallLeftOrg=null;
	private Bitmap smallRightOrg=null;
	private Bitmap pointOrg=null;
	private Bitmap infoMapOrg=null;
	private Bitmap channalAOrg=null;
	private Bitmap arOrg = null;
	private Bitmap channalBOrg=null;
	private Bitmap brOrg = null;
	private Bitmap channalCOrg=null;
	private Bitmap crOrg = null;
	//gyr
	private Bitmap gyrOnOrg = null;
	private Bitmap gyrOffOrg = null;
	
	//help
	private Bitmap helpOrg=null;
	private Bitmap helpBackOrg=null;
	
	/**
	 * Control centers in screen pixels, each a fraction of the background size plus overWidth or
	 * overHeight.
	 */
	private float bkMapXFocx,bkMapYFocx;
	private float marstSliderHeight,marstSliderWidth;
	/**
	 * Rest centers of the two sliders; the right slider returns to sliderX2Focx, sliderY2Focx on
	 * release.
	 */
	public float sliderX1Focx,sliderY1Focx,sliderX2Focx,sliderY2Focx;
	private float rightSliderHeight,rightSliderWidth;
	private float turnScreenHeight,turnScreenWidth;
	private float rotateXFocx,rotateYFocx;
	private float modeMapHeight,modeMapWidth;
	private float modeXFocx,modeYFocx;
	private float onMapHeight,onMapWidth;
	private float onXFocx,onYFocx;
	private float leftFireHeight,leftFireWidth;
	private float leftFireXFocx,leftFireYFocx;
	private float rightFireHeight,rightFireWidth;
	private float rightFireXFocx,rightFireYFocx;
	private float smallLeftHeight,smallLeftWidth;
	private float smallLeftXFocx,smallLeftYFocx;
	private float smallRightHeight,smallRightWidth;
	private float smallRightXFocx,smallRightYFocx;
	private float pointHeight,pointWidth;
	private float pointYFocx;
	private float infoMapHeight,infoMapWidth;
	private float infoXFocx,infoYFocx;
	//channel
	private float channalAHeight,channalAWidth;
	private float channalAxFocx,channalAyFocx;
	private float channalBHeight,channalBWidth;
	private float channalBxFocx,channalByFocx;
	private float channalCHeight,channalCWidth;
	private float channalCxFocx,channalCyFocx;
	
	//gyr
	private float gyrHeight,gyrWidth;
	private float gyrXFocx,gyrYFocx;
	
	//help
	private float helpHeight,helpWidth;
	private float helpBackHeight,helpBackWidth;
    private float helpBackXFocx,helpBackYFocx;
	/**
	 * Scroll reference pair; their difference is the offset DrawHelp applies in one frame.
	 */
	private float helpFirstPoint,helpLastPoint;
	/**
	 * Current top y of the help image; it can go negative when the image is taller than the
	 * screen.
	 */
	private float helpOrgPoint;
	private int helpPointId;
	/**
	 * Last raw MotionEvent action, read by the draw thread to choose between tracking and fling.
	 */
	private int action;
	/**
	 * Amount the fling gap shrinks per frame.
	 */
	private float helpSpeedAcc;
	/**
	 * Averaged per-frame finger travel while moving; it becomes the fling speed on release.
	 */
	private float helpAvrV;
	
	/**
	 * Runs on the UI thread from surfaceChanged. It fits each control with the fit scale, places
	 * it as a fraction of the background, and recycles most of the sources it scales.
	 */
	private void getScreenPic(){
		while (bPicSourceEnb) {
			bPicSourceEnb = false;
			bkMapScaleX = width/bkMapWidth;
			bkMapScaleY = height/bkMapHeight;
			if(bkMapScaleX>bkMapScaleY)bkMapScaleX = bkMapScaleY;
			else bkMapScaleY = bkMapScaleX;

			float newScale;
			int tempHeight,tempWidth;
			
			Matrix tMatrix = new Matrix();
			
			//Second Pic
			tMatrix.reset();
			backGround = backGroundOrg;
			bkMapXFocx = width/2;
			bkMapYFocx = height/2;
			if(debuge) Log.v(TAG, "Start Draw First Pic");
			// With a 1280-pixel-wide screen and a 960-pixel-wide background, overWidth is 160.
			overHeight = (int)((height-bkMapHeight)/2.0f);
			overWidth = (int)((width-bkMapWidth)/2.0f);
			firstMap = firstMapOrg;
			
			//marstSlider
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = marstSliderOrg.getWidth();
			tempHeight = marstSliderOrg.getHeight();
			// Scaled with filtering; for this slider and the next, and for the rotate button, the
			// recorded size is truncated to whole pixels.
			marstSlider=Bitmap.createBitmap(marstSliderOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			marstSliderOrg.recycle();
			marstSliderWidth = (int)(tempWidth*bkMapScaleX*newScale);
			marstSliderHeight = (int)(tempHeight*bkMapScaleY*newScale);
			// The left slider travels between 20.9% and 84.4% of the background height, and starts
			// at the bottom.
			marstSliderTop = bkMapHeight*0.209f+overHeight;
			marstSliderBelow = bkMapHeight*0.844f+overHeight;

			sliderX1Focx = bkMapWidth*0.11f+overWidth;
            sliderY1Focx = marstSliderBelow;
			
			sliderX1 = sliderX1Focx;
			sliderY1 = marstSliderBelow;
			
			//rightSlider
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = rightSliderOrg.getWidth();
			tempHeight = rightSliderOrg.getHeight();
			rightSlider=Bitmap.createBitmap(rightSliderOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			rightSliderOrg.recycle();
			rightSliderWidth = (int)(tempWidth*bkMapScaleX*newScale);
			rightSliderHeight = (int)(tempHeight*bkMapScaleY*newScale);
			// The rest center sits near the middle of the clamp box set below.
			sliderX2Focx = bkMapWidth*0.76f+overWidth;
            sliderY2Focx = bkMapHeight*0.503f+overHeight;
			sliderX2 = sliderX2Focx;
			sliderY2 = sliderY2Focx;

            rightSliderTop = 0.3f*bkMapHeight + overHeight;
            rightSliderBelow = 0.706f*bkMapHeight + overHeight;
            rightSliderLeft = 0.627f*bkMapWidth + overWidth;
            rightSliderRight = 0.894f*bkMapWidth + overWidth;

            // The grab box reaches the full background width on the right, so touches beyond the
            // inner clamp box still move the slider.
            rightSliderTopEft = 0.178f*bkMapHeight + overHeight;
            rightSliderBelowEft = 0.828f*bkMapHeight + overHeight;
            rightSliderLeftEft = 0.544f*bkMapWidth + overWidth;
            rightSliderRightEft = 1.f*bkMapWidth + overWidth;
			
			//turnScreen
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = turnScreenOrg.getWidth();
			tempHeight = turnScreenOrg.getHeight();
			turnScreen = Bitmap.createBitmap(turnScreenOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			turnScreenOrg.recycle();
			turnScreenWidth = (int)(tempWidth*bkMapScaleX*newScale);
			turnScreenHeight = (int)(tempHeight*bkMapScaleY*newScale);
			
			// Built from its own source with the rotate button's size and matrix.
			rotater = Bitmap.createBitmap(rotaterOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			rotateXFocx = bkMapWidth*0.375f+overWidth;
			rotateYFocx = bkMapHeight*0.888f+overHeight;
			
			//modeMap
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = modeMapOrg.getWidth();
			tempHeight = modeMapOrg.getHeight();
			modeOff = Bitmap.createBitmap(modeMapOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			modeMapOrg.recycle();
			modeMapWidth = tempWidth*bkMapScaleX*newScale;
			modeMapHeight = tempHeight*bkMapScaleY*newScale;
			
			moderOn = Bitmap.createBitmap(moderOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			moderOrg.recycle();
			modeXFocx = bkMapWidth*0.375f+overWidth;
			modeYFocx = bkMapHeight*0.672f+overHeight;
			//onMap
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = onMapOrg.getWidth();
			tempHeight = onMapOrg.getHeight();
			onMap = Bitmap.createBitmap(onMapOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			onMapOrg.recycle();
			onMapWidth = tempWidth*bkMapScaleX*newScale;
			onMapHeight = tempHeight*bkMapScaleY*newScale;
			
			off = Bitmap.createBitmap(offOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			offOrg.recycle();
			onXFocx = bkMapWidth*0.375f+overWidth;
			onYFocx = bkMapHeight*0.466f+overHeight;
			
			//leftFire
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = leftFireOrg.getWidth();
			tempHeight = leftFireOrg.getHeight();
			leftFire = Bitmap.createBitmap(leftFireOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			leftFireOrg.recycle();
			leftFireWidth = tempWidth*bkMapScaleX*newScale;
			leftFireHeight = tempHeight*bkMapScaleY*newScale;
			
			leftFireXFocx = bkMapWidth*0.648f+overWidth;
			leftFireYFocx = bkMapHeight*0.897f+overHeight;
			
			//rightFire
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = rightFireOrg.getWidth();
			tempHeight = rightFireOrg.getHeight();
			rightFire = Bitmap.createBitmap(rightFireOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			rightFireOrg.recycle();
			rightFireWidth = tempWidth*bkMapScaleX*newScale;
			rightFireHeight = tempHeight*bkMapScaleY*newScale;
			
			rightFireXFocx = bkMapWidth*0.883f+overWidth;
			rightFireYFocx = bkMapHeight*0.897f+overHeight;
			
			//smallLeft
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = smallLeftOrg.getWidth();
			tempHeight = smallLeftOrg.getHeight();
			smallLeft = Bitmap.createBitmap(smallLeftOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			smallLeftOrg.recycle();
			smallLeftWidth = tempWidth*bkMapScaleX*newScale;
			smallLeftHeight = tempHeight*bkMapScaleY*newScale;
			
			smallLeftXFocx = bkMapWidth*0.625f+overWidth;
			smallLeftYFocx = bkMapHeight*0.106f+overHeight;
			
			//smallRight
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = smallRightOrg.getWidth();
			tempHeight = smallRightOrg.getHeight();
			smallRight = Bitmap.createBitmap(smallRightOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			smallRightOrg.recycle();
			smallRightWidth = tempWidth*bkMapScaleX*newScale;
			smallRightHeight = tempHeight*bkMapScaleY*newScale;
			
			smallRightXFocx = bkMapWidth*0.902f+overWidth;
			smallRightYFocx = bkMapHeight*0.106f+overHeight;
			
			//point
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = pointOrg.getWidth();
			tempHeight = pointOrg.getHeight();
			point = Bitmap.createBitmap(pointOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			pointOrg.recycle();
			pointWidth = tempWidth*bkMapScaleX*newScale;
			pointHeight = tempHeight*bkMapScaleY*newScale;
			
			pointYFocx = bkMapHeight*0.056f+overHeight;
			
			//infoMap
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = infoMapOrg.getWidth();
			tempHeight = infoMapOrg.getHeight();
			infoMap = Bitmap.createBitmap(infoMapOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			infoMapOrg.recycle();
			infoMapWidth = tempWidth*bkMapScaleX*newScale;
			infoMapHeight = tempHeight*bkMapScaleY*newScale;
			
			infoXFocx = bkMapWidth*0.09f+overWidth;
			infoYFocx = bkMapHeight*0.06f+overHeight;
			
			//channal
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = channalAOrg.getWidth();
			tempHeight = channalAOrg.getHeight();
			channalA=Bitmap.createBitmap(channalAOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			channalAOrg.recycle();
			channalAWidth = tempWidth*bkMapScaleX*newScale;
			channalAHeight = tempHeight*bkMapScaleY*newScale;
			
			ar = Bitmap.createBitmap(arOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			arOrg.recycle();
			
			channalAxFocx = bkMapWidth*0.231f+overWidth;
			channalAyFocx = bkMapHeight*0.07f+overHeight;
			
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = channalBOrg.getWidth();
			tempHeight = channalBOrg.getHeight();
			channalB=Bitmap.createBitmap(channalBOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			channalBOrg.recycle();
			channalBWidth = tempWidth*bkMapScaleX*newScale;
			channalBHeight = tempHeight*bkMapScaleY*newScale;
			
			br = Bitmap.createBitmap(brOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			brOrg.recycle();
			
			channalBxFocx = bkMapWidth*0.354f+overWidth;
			channalByFocx = bkMapHeight*0.07f+overHeight;
			
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = channalCOrg.getWidth();
			tempHeight = channalCOrg.getHeight();
			channalC=Bitmap.createBitmap(channalCOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			channalCOrg.recycle();
			channalCWidth = tempWidth*bkMapScaleX*newScale;
			channalCHeight = tempHeight*bkMapScaleY*newScale;
			
			cr = Bitmap.createBitmap(crOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			crOrg.recycle();
			
			channalCxFocx = bkMapWidth*0.469f+overWidth;
			channalCyFocx = bkMapHeight*0.07f+overHeight;
			
			//gyr
			newScale = 1;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = gyrOnOrg.getWidth();
			tempHeight = gyrOnOrg.getHeight();
			gyrOn=Bitmap.createBitmap(gyrOnOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			gyrOnOrg.recycle();
			gyrWidth = tempWidth*bkMapScaleX*newScale;
			gyrHeight = tempHeight*bkMapScaleY*newScale;
			
			gyrOff = Bitmap.createBitmap(gyrOffOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			gyrOffOrg.recycle();
			gyrXFocx = bkMapWidth*0.375f+overWidth;
			gyrYFocx = bkMapHeight*0.25f+overHeight;
			
			//help
			help = helpOrg;
			helpWidth = helpOrg.getWidth();
			helpHeight = helpOrg.getHeight();
			
			// The help back button is drawn at 0.8 of the fit scale.
			newScale = 0.8f;
			tMatrix.reset();
			tMatrix.postScale(bkMapScaleX*newScale, bkMapScaleY*newScale);
			tempWidth = helpBackOrg.getWidth();
			tempHeight = helpBackOrg.getHeight();
			helpBack=Bitmap.createBitmap(helpBackOrg, 0, 0, tempWidth, tempHeight,tMatrix, true);
			helpBackOrg.recycle();
			helpBackWidth = tempWidth*bkMapScaleX*newScale;
			helpBackHeight = tempHeight*bkMapScaleY*newScale;

            helpBackXFocx = bkMapWidth*0.081f+overWidth;
            helpBackYFocx = bkMapHeight*0.14f+overHeight;

		}
	}
	//*********************view recycle***********************//
	private void picRecycle(){
		
	}
}
