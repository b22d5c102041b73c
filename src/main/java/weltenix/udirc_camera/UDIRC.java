/*
 * Turns the phone's audio output into a control signal, with all control state read from topView.
 * codeThread streams PCM frames on one AudioTrack: an idle clip repeated, then a start sequence,
 * then 33-bit data frames built from topView's code fields, channel, mode and fire flags, with
 * idle frames once codeMarst and both fire flags stay clear. zbThread streams a fixed raw clip on
 * a second AudioTrack; both run only while topView.on and pluged are true, and release their
 * tracks when either drops. screenThread and zbThread reach the UI thread through broadcasts whose
 * receivers, registered in onResume and removed in onPause, track plug state, show toasts and set
 * the orientation, while accelerometer pairs move topView's second slider.
 */
package weltenix.udirc_camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.InputStream;
import java.util.List;

public class UDIRC extends Activity implements SensorEventListener {
	private static final String TAG="UDIRC";
	/**
	 * Gates every Log.v call in the lifecycle methods.
	 */
	private boolean debuge=true;//供调试使用
	
	private SensorManager sensorManager;
	private AudioManager  audio;//音频服务
	
	/**
	 * Running sums of accelerometer x and y, with sensorSunCnt counting samples; onSensorChanged
	 * averages them and clears all three after every second sample.
	 */
	private float 	sensorSumX;
	private float 	sensorSumY;
	private int 	sensorSunCnt=0;
	
	public  Thread  zbThread=null;			//震动线程
	public  Thread  codeThread=null;		//红外线程
	public  Thread  screenThread=null;		//自动旋转屏幕线程 
	private int     zbBufSize;				//震动Buffer的大小
	private AudioTrack zbAudioTrack = null;	//震动转换器
	private byte[]	zbBuf=null;	//震动数据Buffer[]	 	    
    TopView topView;						//布局实例
    /**
     * Countdown of data frames left before codeThread falls back to idle frames; set to 25
     * whenever codeMarst is nonzero or a fire flag is up, and lowered by one per data frame.
     */
    private int codeTranlCnt;
    /**
     * SDK_INT, set in onCreate; compared with FROYO so the orientation flip and its reversed
     * slider mapping apply only from API 9 on.
     */
    private int edition;
    
    protected int m_out_buf_size;			//红外信号Buffer的大小
    protected AudioTrack m_out_trk = null;	//红外转换器
    protected byte[] m_out_bytes=null;		//红外数据Buffer[]
    /**
     * True until codeThread has sent the start sequence; set back to true whenever output stops,
     * so each switch-on starts over.
     */
    protected boolean bStartCode=true;		//开始码标志位
    /**
     * Written by PlugReceiver on the UI thread and polled by both audio threads, hence volatile so
     * they see each change.
     */
    protected volatile boolean pluged=false;			//检测手机电话口插入xFaceRc标志位
    /**
     * Set by zbThread when the music stream is below maximum; checked and cleared only after its
     * inner loop exits, then turned into the MAXVLUM broadcast.
     */
    protected boolean bSetMaxVlum=false;	//音量未调到最大时置位，用于发出提示广播
    
    /**
     * These action strings serve both as the sent intent actions and as the IntentFilter actions
     * in onResume, so any change must keep both sides equal.
     */
    public final String NPLUG="please input translate";		
    public final String MAXVLUM="please max valum";
	private final String turnScreen="turn screen";
    private final PlugReceiver mPlugReceive = new PlugReceiver();
	private final PlugInNote mPlugInNote=new PlugInNote();
	private final MaxValumNote mMaxValumNote=new MaxValumNote();
	private final TurnScreen mTurnScreen=new TurnScreen();
	
    /**
     * Maps the headset-plug extra "state" to pluged: only 0 clears it; any other value, including
     * -1 when the extra is absent, sets it.
     */
    public class PlugReceiver extends BroadcastReceiver {//监听xFaceRc插拔事件
    	@Override
    	public void onReceive(Context context, Intent intent) {

    		if (intent.getAction().equalsIgnoreCase(
    				Intent.ACTION_HEADSET_PLUG)) {

    			int st = intent.getIntExtra("state", -1);

    			if(st==0)
    			{
    				pluged=false;
    			}
    			else
    			{ 
    				pluged=true;
    			}
    			
    		}
    	}
    }        
    
    /**
     * Receives NPLUG, which zbThread sends when switched on with nothing plugged; the toast is
     * shown here because receivers registered in onResume run on the main thread.
     */
    public class PlugInNote extends BroadcastReceiver 	//响应通知广播
    {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Toast.makeText(context,"Please plug in Transmitter!", Toast.LENGTH_SHORT).show();
		}
    	
    }
    
	/**
	 * Receives MAXVLUM, sent by zbThread after it has switched output off for low volume.
	 */
	public class MaxValumNote extends BroadcastReceiver //响应通知广播
    {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Toast.makeText(context, "Please maximize the volume!", Toast.LENGTH_SHORT).show();

		}
    	
    }
    
    /**
     * Receives the turn-screen broadcast from screenThread so setRequestedOrientation runs on the
     * main thread; bTurnScreen true selects reverse landscape, false plain landscape. FROYO is API
     * 8, so the check admits API 9 and up, and older systems get only a toast.
     */
    public class TurnScreen extends BroadcastReceiver  
    {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(edition>android.os.Build.VERSION_CODES.FROYO)//SDK2.3(API 9)及以上才启用自动旋转屏幕
			{
				if(topView.bTurnScreen) 
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);     
				}
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);   
				}
			}			
			else
			{
				Toast.makeText(context,"Need Android SDK2.3 Or Above!", Toast.LENGTH_SHORT).show();
			}
		}
	    	
	 }
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any setContentView call, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
                WindowManager.LayoutParams.FLAG_FULLSCREEN);     
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);     
        
        // main2 is set and then at once replaced by topView, which is what the activity shows.
        setContentView(R.layout.main2);
        topView=new TopView(this);
        setContentView(topView);//设置当前的layout
        
        edition=android.os.Build.VERSION.SDK_INT;//系统SDK版本      

        // The three loops run while(true) and read topView, so they start only after topView
        // exists.
        zbThread=new Thread(zbRunnable);		//构建三个线程
        zbThread.start();
        
        codeThread=new Thread(codeRunnable);
        codeThread.start();
        
        screenThread=new Thread(screenRunnable);
        screenThread.start();
        
        sensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);//加载传感器服务
        audio=(AudioManager)getSystemService(Context.AUDIO_SERVICE);//加载AUDIO_SERVICE

        // onStop clears bThreadNew again when topView.bThreadCteated is set.
        topView.bThreadNew=true;
        if (debuge){    
            Log.v(TAG,"onCreat");
       }
    }
    @Override
	public void onSensorChanged(SensorEvent event) {//传感器事件
		
		// Sums build up until two samples are in; then the mean of each axis is used and the sums
		// reset.
		sensorSumX+=event.values[0];
		sensorSumY+=event.values[1];
		sensorSunCnt++;
		
		if(sensorSunCnt>=2)//取二次数据，取均值
		{
		
			float sx=sensorSumX/sensorSunCnt;
			float sy=sensorSumY/sensorSunCnt;
			
			
			float tempy=topView.rightSliderBelow-topView.rightSliderTop;
			float tempx=topView.rightSliderRight-topView.rightSliderLeft;
			
			float sliderX2Focx=topView.sliderX2Focx;
			float sliderY2Focx=topView.sliderY2Focx;
			
			// Axes are swapped for landscape: device y drives the slider's x and device x its y,
			// each scaled by 17.
			float sx2=sy*17;
			float sy2=sx*17;
			
			// The dead zone is a quarter of the slider area's width and height, and both scaled
			// values must fall inside it to be zeroed. Example: an area of 200 by 160 gives 50 by
			// 40; means sx=1, sy=2 give sx2=34, sy2=17, both inside, so the slider sits at its
			// focus point; sy=4 gives sx2=68, outside, so both values are kept.
			tempx=tempx/4f;//可以调整，0的范围
			tempy=tempy/4f;
			
			if((Math.abs(sx2)<tempx)&&(Math.abs(sy2)<tempy))
			{
				sx2=0;
				sy2=0;
			}
			
			// On a flipped screen the tilt offset is subtracted from the focus point so motion
			// still follows the device; otherwise it is added.
			if(topView.bTurnScreen&&(edition>android.os.Build.VERSION_CODES.FROYO))//屏幕已翻转（SDK2.3及以上）时反向计算
			{
				sx2=sliderX2Focx-sx2;
				sy2=sliderY2Focx-sy2;
			}
			else
			{
				sx2=sx2+sliderX2Focx;
				sy2=sy2+sliderY2Focx;
			}
			
			// Clamps the point to the slider rectangle's edges on each axis.
			if(sx2<topView.rightSliderLeft)
			{
				sx2=topView.rightSliderLeft;
			}
			else
			{
				if(sx2>topView.rightSliderRight)
				{
					sx2=topView.rightSliderRight;
				}
			}
			
			if(sy2<topView.rightSliderTop)
			{
				sy2=topView.rightSliderTop;
			}
			else
			{
				if(sy2>topView.rightSliderBelow)
				{
					sy2=topView.rightSliderBelow;
				}
			}
			
			// The point is always computed but only written when topView.acc is set; the sums
			// reset either way.
			if(topView.acc)
			{
				topView.sliderX2=sx2;
				topView.sliderY2=sy2;
			}
			sensorSunCnt=0;
			sensorSumX=0;
			sensorSumY=0;
		}

	}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
 
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);
    	if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){    	}
    	else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){ }
    	}
    
    @Override
    protected void onStart() {
         super.onStart();
//         if调试
         if (debuge){    
             Log.v(TAG,"onStart");
         }
    }

    @Override
    protected void onRestart() {
         super.onRestart();
//         if调试
         if (debuge){    
             Log.v(TAG,"onRestart");
         }
    }

    @Override
    protected void onResume() {
         super.onResume();
         // Uses the first accelerometer only if one exists; onPause unregisters this listener and
         // the four receivers below, so each resume and pause stay paired.
         List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
         if(sensors.size()>0)
         {
        	 sensorManager.registerListener(this,sensors.get(0), SensorManager.SENSOR_DELAY_FASTEST);
         }
         
         IntentFilter filter=new IntentFilter(Intent.ACTION_HEADSET_PLUG); 
           
         registerReceiver(mPlugReceive, filter);
         
         IntentFilter plugfilter=new IntentFilter(NPLUG);
         
         registerReceiver(mPlugInNote, plugfilter);
         
         IntentFilter maxValumfilter=new IntentFilter(MAXVLUM);
         
         registerReceiver(mMaxValumNote, maxValumfilter);
         
         IntentFilter turnScreenfilter=new IntentFilter(turnScreen);
         
         registerReceiver(mTurnScreen, turnScreenfilter);
         
//         if调试
         if (debuge){    
             Log.v(TAG,"onResume");
         }
    }
    
    /**
     * Polls topView.bSendBroad every 200 ms; the flag is cleared before broadcasting so one
     * request gives one orientation change. An interrupted sleep is ignored and the loop goes on.
     */
    Runnable screenRunnable=new Runnable()//screenThread
	{
		@Override
		public void run() {
			while(true)//用于检测是否旋转屏幕
			{
				try
				{
					Thread.sleep(200);//每200ms检测一次
				}
				catch(Exception  e )
				{
					
				}
				if(topView.bSendBroad)
				{
					
					topView.bSendBroad=false;
					sendBroadcast(new Intent(turnScreen));//发出广播
				}

			}
		}
		
	};
    
    Runnable zbRunnable=new Runnable()//zbThread
	{
    	// Reset to true on each outer pass and cleared once a plug is seen, so NPLUG goes out only
    	// if no plug was seen since output was switched on.
    	boolean broadcaseEnb=true;
    	
		@Override
		public void run() {
			while(true)
			{
				broadcaseEnb=true;
				while(topView.on)//该变量用于控制遥控器开关
				{
					if(pluged)//检测手机电话口是否插入了xFaceRc接头
					{
					    broadcaseEnb=false;
					    
						if(zbAudioTrack==null)//zb数据初始化
						{
							// When the volume is below maximum the switch is turned off and
							// flagged; the track is still built here, is released after the inner
							// loop ends, and then MAXVLUM is sent.
							int max=audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
							int current=audio.getStreamVolume(AudioManager.STREAM_MUSIC);
							
							if(max>current)
							{
								topView.on=false;
								bSetMaxVlum=true;
							}
							
							try
							{
								int frequency = 44100;
								int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
								int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;//PCM编码
								zbBufSize=AudioTrack.getMinBufferSize(frequency,
										channelConfiguration, audioEncoding);//得到最小缓冲区大小
								zbAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
										frequency, channelConfiguration, audioEncoding,
										zbBufSize, AudioTrack.MODE_STREAM);
								zbBuf= new byte[zbBufSize];//分配正确的缓冲区域
							}
							catch (Exception e){
								e.printStackTrace();
							}
							zbAudioTrack.play();//开始播放								
						}
						if(topView.on)//开关打开 
						{
							try
							{
								// Each pass rereads the whole clip from resources and writes it; a
								// write in stream mode blocks until the data is queued, which
								// paces this loop.
								zbBuf=getZbData();//获取数据
								zbAudioTrack.flush();
								zbAudioTrack.write(zbBuf,0,zbBuf.length);//写数据
							}
							catch (Exception e){
								e.printStackTrace();
							}
						}
					}
					else
					{		
						// Unplugged: switching off ends the inner loop after this pass.
						topView.on=false;
						if(broadcaseEnb)
						{
							sendBroadcast(new Intent(NPLUG));//发出通知广播
						}
					}

				}
				if(bSetMaxVlum)
				{
					bSetMaxVlum=false;
					sendBroadcast(new Intent(MAXVLUM));//发出通知广播
				}
				
				// Runs whenever the inner loop is left, so a fresh track and a fresh volume check
				// follow the next switch-on.
				if(zbAudioTrack!=null)
				{
					zbAudioTrack.stop();
					zbAudioTrack.release();
					zbBuf=null;
					zbAudioTrack=null;//同时将所有的空间都置空，释放内存空间
				}

			}
		}
		
		// Sizes the array by available() and fills it with one read; returns null if opening or
		// reading throws.
		private byte[] getZbData()//读取zb20ms原始数据
		{
	    	byte[] codeBuf=null;
	    	try{//以打开raw资源的形式打开AS文件
		    	InputStream in =  getResources().openRawResource(R.raw.zb20ms);
				int length;
				length= in.available();
				codeBuf = new byte[length]; 
		         in.read(codeBuf, 0, length);//向数组中写入长度为length的数据length是数组codeBuf最大长度。
		         in.close();
	    	}
	    	
	    	catch (Exception e)
	    	{ e.printStackTrace();
	       } 
	    	 return codeBuf;
		}
 
	};
    
    Runnable codeRunnable=new Runnable()//codeThread
	{
		// Counts idle frames sent while bStartCode is set; reset when output stops.
		int delay=0;
		
		@Override
		public void run() {
			while(true)
			{
				if(topView.on&&pluged)
				{
				 	if(m_out_trk==null)
					{												
										    
			            try
			            {
			                int frequency = 44100;
			                int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			                int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
			                m_out_buf_size = AudioTrack.getMinBufferSize(frequency,
			                                channelConfiguration, audioEncoding);//获取播放时最小Buffer的大小
			    
			                m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC,
			                                frequency, channelConfiguration, audioEncoding,
			                                m_out_buf_size, AudioTrack.MODE_STREAM);
			                m_out_bytes = new byte[m_out_buf_size];//分配正确的大小
			            }
			            catch (Exception e){
			                e.printStackTrace();
			            }
			            m_out_trk.play();
					}
					try
					{					
						// The post-increment compares the old value: passes with delay 0 to 20
						// send the idle frame, the 22nd pass sends the start code instead, and
						// data frames follow from then on.
						if(bStartCode)//先发送空闲信号，再发送开始码
					    {
						    m_out_bytes = getPCMStartIdle();//获得空闲信号
						    
						    if(delay++>20)//空闲信号发送20次以上后产生开始码
						    {
						    	bStartCode=false;
						    	m_out_bytes = getPCMStartCode();
						    }
						    
						    codeTranlCnt=25;
						    
					    }
					    else 
					    {
							// At zero an idle frame goes out, and codeMarst or a fire flag
							// restarts the count. Otherwise getPCMData, which itself sets 25 when
							// active, is sent and the count drops by one, so while active it holds
							// at 24; once all are clear, 25 more data frames go out before idle
							// frames start.
							if(codeTranlCnt==0)
							{
								m_out_bytes = getPCMStartIdle();//实现间隔诱导码的发送
						    	if(topView.codeMarst!=0)
						    	{
						    		codeTranlCnt=25;
						    	}
						    	
						    	if(topView.bLeftFire)//有α开火
						    	{
						    		codeTranlCnt=25;
						    	}
						    	
						    	if(topView.bRightFire)//有β开火
						    	{
						    		codeTranlCnt=25;
						    	}
								
							}
							else
							{
						    	m_out_bytes = getPCMData();//获取有效码
						    	codeTranlCnt--;//实现间隔插入诱导码
						    	if(codeTranlCnt<0)
						    	{
						    		codeTranlCnt=0;
						    	}
							}

					    }

					    m_out_trk.flush();
				        m_out_trk.write(m_out_bytes, 0, m_out_bytes.length);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Output off or unplugged: releases the track and resets the start state, so
					// the idle and start sequence repeat on the next switch-on.
					if(m_out_trk!=null)
					{
						m_out_trk.stop();
						m_out_trk.release();
						m_out_bytes=null;//释放内存
						m_out_trk=null;
						
					}
					bStartCode=true;//下次打开时重新发送开始码
					delay=0;
				}
			}
		}
		
		// Same one-read loading as getZbData, for the i20ms clip; returns null on failure.
		private byte[] getPCMStartIdle()
	    {//读取i20ms原始数据
	    	byte[] codeBuf=null;
	    	try{
		    	InputStream in =  getResources().openRawResource(R.raw.i20ms);
				int length;
				length= in.available();
				codeBuf = new byte[length]; 
		         in.read(codeBuf, 0, length);//向数组中写入长度为length的数据length是数组codeBuf最大长度。
		         in.close();
	    	}
	    	
	    	catch (Exception e)
	    	{ e.printStackTrace();
	       } 
	    	 return codeBuf;
	    }
		
		private byte[] getPCMData()//获取红外数据函数，
		{
			// Layout of the 33 bits, index 0 sent first: 0-6 codeMarst, 7-12 codeFront, 13-17
			// codeTurn, 18-23 codeSmall, 24-25 channel, 26 mode, 27-28 fire flags, 29-31 check
			// bits; index 32 stays 0.
			byte []code=new byte[33];
			
			int tmp;

			tmp=topView.codeMarst;
	    	if(tmp!=0)
	    	{
	    		codeTranlCnt=25;
	    	}
	    	
			// Takes the low bit each step while i counts down, so the value lands most significant
			// bit first and bits above the field width are dropped. Example: codeMarst 5 gives
			// code[4]=1 and code[6]=1, with the rest of 0-6 zero.
			for(int i=6;i>=0;i--)//codeMarst写入第0~6位
			{
				if((tmp&0x1)==1)
				{
					code[i]=1;
				}
				else
				{
					code[i]=0;
				}
				
				tmp=tmp>>1;
			}
			
			tmp=topView.codeFront;//此处是马达向前值
			for(int i=12;i>=7;i--)
			{
				if((tmp&0x1)==1)
				{
					code[i]=1;
				}
				else
				{
					code[i]=0;
				}
				tmp=tmp>>1;
			}
			
			tmp=topView.codeTurn;//获取马达转向值
			for(int i=17;i>=13;i--)
			{
				if((tmp&0x1)==1)
				{
					code[i]=1;
				}
				else
				{
					code[i]=0;
				}
				tmp=tmp>>1;
			}
			
			tmp=topView.codeSmall;//获取codeSmall值
			for(int i=23;i>=18;i--)
			{
				if((tmp&0x1)==1)
				{
					code[i]=1;
					
				}
				else
				{
					code[i]=0;
				}
				tmp=tmp>>1;
			}
			
			for(int i=31;i>=24;i--)//第24~31位清零
			{
				code[i]=0;
			}
	    	
			// Channel 1 sets bit 25 and channel 2 bit 24; any other channel leaves both clear.
			switch(topView.channal)//按通道设置第24/25位
			{
				case 1:
					code[25]=1;
					break;
				case 2:
					code[24]=1;
					break;
				default:
					
					break;	
			}
			
			// Bit 26 is 1 unless topView.mode is true.
			code[26]=1;//模式位
			if(topView.mode)
			{
				code[26]=0;						
			}
				
			
			if(topView.bLeftFire)//α开火
			{
				code[27]=1;
				codeTranlCnt=25;
			}
			
			
			if(topView.bRightFire)//β开火
			{
				code[28]=1;
				codeTranlCnt=25;
			}

			
			// Check bits are computed on a copy: scanning j from 0 to 28, each 1 flips positions
			// j+1 and j+3, and those flips feed later steps; what ends up in 29-31 is copied back.
			// Example: mode on, channel 0, all fields zero and only bRightFire set: bit 28 flips
			// 29 and 31, giving 1,0,1.
			byte []codeTemp=new byte[33];//计算末尾三位校验位
			for(int i=0;i<33;i++)
			{
				codeTemp[i]=code[i];
			}

			for(int j=0;j<29;j++)
			{
				if(codeTemp[j]==1)
				{
					if(codeTemp[j+1]==1)
					{
						codeTemp[j+1]=0;
					}
					else 
					{
						codeTemp[j+1]=1;
					}
					if(codeTemp[j+3]==1)
					{
						codeTemp[j+3]=0;
					}
					else
					{
						codeTemp[j+3]=1;
					}	
				}
			}

			for(int i=29;i<32;i++)
			{
				code[i]=codeTemp[i];//写回第29~31位
			}
			
	    	byte[] codeBuf=null;
	    	int i=0;
	    	// reverse is fixed true here, so only t1870us_turn and the _turn bit clips are used;
	    	// getPCMStartCode takes it from topView.light instead.
	    	boolean reverse=true;
			InputStream in2 =null;
			try{//头部信号
				if(reverse)
				{
					in2=  getResources().openRawResource(R.raw.t1870us_turn);
				}
				else
				{
					in2=  getResources().openRawResource(R.raw.t1600us);
				}


			         	// The frame buffer is a multiple of the header clip length chosen by
			         	// channel: 53, 75, 97, or 70 for any other channel. The header, 33 gaps
			         	// and 33 bit clips must fit inside it; bytes past the last clip stay zero,
			         	// so the channel also sets the length of the silent tail.
			         	int length2=in2.available();
			         	switch(topView.channal)
			         	{	
			         		case 1:
			         			codeBuf=new byte[length2*53];
			         			break;
			         		case 2:
			         			codeBuf=new byte[length2*75];
			         			break;
			         		case 3:
			         			codeBuf=new byte[length2*97];
			         			break;
			         		default:
			         			codeBuf=new byte[length2*70];
			         			break;
			         	}


						in2.read(codeBuf, 0, length2);
						in2.close();
						
					// i is the write offset: each clip is appended at i, and i then advances by
					// that clip's length.
					i=i+length2;
			
			} catch (Exception e) { 
				e.printStackTrace();
		 } 
			   	
			
			// Each of the 33 bits is an i400us gap followed by the t800us clip for a 1 or the
			// t400us clip for a 0.
			for(int j=0;j<33;j++)//每位先写i400us，再按位值写t800us或t400us
			{
		    	try { 
			    		InputStream in7 = getResources().openRawResource(R.raw.i400us);//该值是固定的间隔

			    		     int length7=in7.available();
			         	
			    		
								 	in7.read(codeBuf, i, length7);
								 	in7.close();
									i=i+length7;
			         			
			         	

				} 
			    	catch (Exception e) {
					
					e.printStackTrace();
			}
		
		    	try { 
			    		if(code[j]==1)
		         		{
			    			   if(reverse)
			    			   {
			    				   in2 = getResources().openRawResource(R.raw.t800us_turn);		    			   
			    			   }
			    			   else
			    			   {
			    				   in2 = getResources().openRawResource(R.raw.t800us);		    			   
			    			   }

		         		}
			    		else
			    		{
			    			   if(reverse)
			    			   {
			    				   in2 = getResources().openRawResource(R.raw.t400us_turn);		    			   
			    			   }
			    			   else
			    			   {
			    				   in2 = getResources().openRawResource(R.raw.t400us);		    			   
			    			   }

			    		}
		         		
			         	int length2=in2.available();
						
								 	in2.read(codeBuf, i, length2);
								 	in2.close();
									i=i+length2;

				} 
			    	catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			
			return codeBuf;

		}
	    
		// The buffer is twice the i20ms length. Into it go i20ms, two pairs of st200us and
		// si2800us, one st200us and si440us, then six pairs of st200us and si200us, and all of
		// these must fit after the first clip. reverse, taken from topView.light, picks the _turn
		// variant of st200us.
		private byte[] getPCMStartCode()
	    {
	    	byte[] codeBuf=null;
	    	int i=0;
	    	boolean reverse=topView.light;
			try 
			{ 
		    		InputStream in = getResources().openRawResource(R.raw.i20ms);
		         	int length=in.available();
		         	codeBuf=new byte[length*2]; 
					in.read(codeBuf, i, length);
					in.close();
					i=i+length;
			} 	
		     	catch (Exception e) 
		     	{
				e.printStackTrace();
			}
			

			InputStream in2 = null;
			for(int j=0;j<2;j++)
			{
    				 try {
    					 	if(reverse)
    					 	{
    					 		in2 = getResources().openRawResource(R.raw.st200us_turn);
    					 	}
    					 	else
    					 	{
    					 		in2 = getResources().openRawResource(R.raw.st200us);
    					 	}

		    		     int length2=in2.available();
						 	in2.read(codeBuf, i, length2);
						 	in2.close();
							i=i+length2;
					} 
		    	catch (Exception e) 
		    	{
						e.printStackTrace();
			}
			
					try {
						in2 = getResources().openRawResource(R.raw.si2800us);//2.8ms
		    		     	 int length2=in2.available();
						 	in2.read(codeBuf, i, length2);
						 	in2.close();
							i=i+length2;
					} 
		    	catch (Exception e) {
						e.printStackTrace();
					}
			}
			 try {
				 	if(reverse)
				 	{
				 		in2 = getResources().openRawResource(R.raw.st200us_turn);
				 	}
				 	else
				 	{
				 		in2 = getResources().openRawResource(R.raw.st200us);
				 	}
	    		     int length2=in2.available();
					 	in2.read(codeBuf, i, length2);
					 	in2.close();
						i=i+length2;
			} 
	    	catch (Exception e) {
				e.printStackTrace();
				}

					try {
		    			in2 = getResources().openRawResource(R.raw.si440us);//440us
		    		     int length2=in2.available();
						 	in2.read(codeBuf, i, length2);
						 	in2.close();
							i=i+length2;
							
					} 
		    	catch (Exception e) {
						e.printStackTrace();
					}


			for(int j=0;j<6;j++)
			{
				try {
					 	if(reverse)
					 	{
					 		in2 = getResources().openRawResource(R.raw.st200us_turn);
					 	}
					 	else
					 	{
					 		in2 = getResources().openRawResource(R.raw.st200us);
					 	}
		    		     int length2=in2.available();
						 	in2.read(codeBuf, i, length2);
						 	in2.close();
							i=i+length2;
				} 
				catch (Exception e) {
					e.printStackTrace();
					}

						try {
		    
		    			in2 = getResources().openRawResource(R.raw.si200us);//200us
		    		     int length2=in2.available();
						 	in2.read(codeBuf, i, length2);
						 	in2.close();
							i=i+length2;
					} 
		    	catch (Exception e) {
						e.printStackTrace();
					}
			}

	    	 return codeBuf;
	    }
	};
    @Override
    protected void onPause() {
         super.onPause();
//         if调试
         if (debuge){    
             Log.v(TAG,"onPauseBegin");
       }
         // Clearing topView.on makes both audio threads release their tracks and resets
         // codeThread's start sequence.
         topView.on=false;//停止红外信号的循环发送

         sensorManager.unregisterListener(this);
		 unregisterReceiver(mPlugReceive);
		 unregisterReceiver(mPlugInNote);
		 unregisterReceiver(mMaxValumNote);
         unregisterReceiver(mTurnScreen);

//         if调试
         if (debuge){    
             Log.v(TAG,"onPause");
        }
    }
    
    @Override
    protected void onStop() {
         super.onStop();
         // bThreadNew is cleared only when topView.bThreadCteated is set.
         if(topView.bThreadCteated)
         {
        	 topView.bThreadNew=false;
         }
//         if调试
         if (debuge){    
             Log.v(TAG,"onStop");
        }
    }

    @Override
    protected void onDestroy() {
         super.onDestroy();
         // Ends the whole process, including the three while(true) worker threads, which have no
         // other exit.
         System.exit(0);
//         if调试
         if (debuge){    
             Log.v(TAG,"onDestroy");
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//音量键调节媒体音量
		// Volume keys change STREAM_MUSIC, the stream both tracks play on, and the event is
		// consumed; other keys go to the default handling.
		boolean bFlag = true; 
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				                         AudioManager.ADJUST_RAISE,
				                      AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;	
		default:
			bFlag = super.onKeyDown(keyCode, event);
		}
		return bFlag;

	}

}
