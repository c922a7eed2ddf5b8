package com.game.good.captivequeens;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Game surface view. viewState decides which view draws and receives touches.
 */
public class Main extends BasicCanvas implements SurfaceHolder.Callback {
		
	CaptiveQueens context;
	
	GameEngine engine;
	
	GameSettings settings;
	
	GameStats stats;
	
	SoundManager soundManager;
	
	BitmapManager bitmapManager;
			
	PanelView vPanel;
	
	int viewState;
	
	boolean initBitmap;
	
	public static final int VIEW_NONE = 0;
	
	public static final int VIEW_PANEL = 1;
	
	public static final int VIEW_SETTINGS = 2;
	
	public static final int VIEW_FINISH = -1;
	
	public Main(Context context, AttributeSet attrs){

		super(context, attrs);
		
		// set context(activity) 
			
		this.context = (CaptiveQueens)context;

		// initialize view objects
		
		viewState = VIEW_PANEL;
		
		vPanel = new PanelView(this);
		
		// initialize game objects
		
		settings = new GameSettings(this);
		// Settings are loaded before the engine, because getSave decides whether a saved game
		// replaces the new one.
		settings.load();		
		
		stats = new GameStats(this);
		stats.load();
		
		engine = new GameEngine(this);
		// A new game is set up first, so the engine has a valid state even when nothing is loaded.
		engine.newgame();
		
		if ( settings.getSave()==true ){
			
			engine.load();
		}
		
		// initialize others
		
		initBitmap = false;
		
		soundManager = new SoundManager(this);
		
		getHolder().addCallback(this);				
	}

	public void createData(int width, int height, int adsize, float zoom){
		
		setSize(width, height, adsize);
		
		resizeBitmap();
		
		initBitmap = true;
				
		drawView();
	}
	
	public void resizeBitmap(){
		
		setZoom();
		
		bitmapManager = new BitmapManager(this);
			
		vPanel.initBitmap();
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
	
		drawView();
	}
	
	public void surfaceCreated(SurfaceHolder holder){
		
		drawView();
	}
	
	public void surfaceDestroyed(SurfaceHolder holder){
		
	}

	public void drawView(){
		
		// Drawing waits for a nonzero size, because surface callbacks can arrive before createData
		// sets one.
		if ( width==0 || height==0 ){
			
			return;
		}
		
		switch(viewState){
		case VIEW_NONE:
			break;
		case VIEW_PANEL:
			vPanel.drawView();
			break;
		}
	}
	
	public boolean onTouchEvent(MotionEvent event){
		
		// Touches that arrive before bitmaps exist are consumed and ignored.
		if ( bitmapManager==null){
			
			return true;
		}
		
		if ( event.getAction() == MotionEvent.ACTION_DOWN ){
			
			if ( width==0 || height==0 ){
				
				return true;
			}
									
			int state = 0;
			
			switch(viewState){
			case VIEW_NONE:
				break;
			case VIEW_PANEL:
				state = vPanel.touchEvent((int)event.getX(), (int)event.getY());
				break;
			}
			
			// VIEW_SETTINGS does not change viewState, so the panel stays the current view.
			if ( state==VIEW_NONE || state==VIEW_SETTINGS ){
				
				// do nothing
			}
			else{
				
				// change view state
				viewState = state;
			}
			
			if ( viewState==VIEW_FINISH || state==VIEW_SETTINGS ){
				
				// do not draw anything
			}
			else{
				
				// View state is the same or changed to other view.
				// In either case, update the view now.
				drawView();
			}
		}
		else if ( event.getAction() == MotionEvent.ACTION_MOVE ){
		
			switch(viewState){
			case VIEW_NONE:
				break;
			case VIEW_PANEL:
				vPanel.touchEventMove((int)event.getX(), (int)event.getY());
				break;
			}			
		}
		else if ( event.getAction() == MotionEvent.ACTION_UP ){
			
			switch(viewState){
			case VIEW_NONE:
				break;
			case VIEW_PANEL:
				vPanel.touchEventUp((int)event.getX(), (int)event.getY());
				break;
			}
		}
		
		// Returning true claims every event, so MOVE and UP keep arriving after DOWN.
		return true;
	}
	
	/**
	 * return bitmap manager
	 * 
	 * @return	bitmap manager of this view
	 */
	public BitmapManager getBitmapManager(){
		
		return bitmapManager;
	}	
		
	/**
	 * finish this view. It saves the game if saving is enabled.
	 */
	public void finish(){
		
		// Saving has to come before clean, because clean drops the engine.
		if ( settings.getSave()==true ){
		
			engine.save();
		}
		
		clean();
		
		context.finish();
	}
	/**
	 * clean everything such as bitmaps, sounds
	 */
	public void clean(){	
		
		if ( bitmapManager!=null ){
			
			bitmapManager.recycleAll();
			
			bitmapManager = null;	
		}
		
		if ( soundManager!=null ){
			
			soundManager.release();
			
			soundManager = null;
		}
			
		// Removing the callback keeps surface events from calling drawView after vPanel is set to
		// null.
		getHolder().removeCallback(this);
		
		engine = null;
		settings = null;
		stats = null;
		
		vPanel = null;		
	}
		
	/**
	 * set zoom and center.
	 * 
	 * The size is set again first, then the zoom ratios and start
	 * positions are adjusted according to the zoom setting.
	 */
	public void setZoom(){
				
		// The multiplications below build on the values setSize leaves, so setSize must run first
		// on every call.
		setSize(width, height, adsize);
		
		int viewType = settings.getZoom();
		
		if ( viewType==GameSettings.ZOOM_DISABLE ){
			
			// do not zoom
		}
		else if ( viewType==GameSettings.ZOOM_STRETCH ){
			
			// zoom with ratio
			
			// zoom on x if necessary
			
			if ( startPosX > 0 ){
								
				// Stretches the board over the margins. For example, width 1000 with startPosX 100
				// gives 1000/800 = 1.25, and the offsets then become 0.
				float ratio = width/(width-startPosX*2.0f);
				
				ratioX *= ratio;
			}

			// zoom on y if necessary
			
			if ( startPosY > 0 ){
				
				float ratio = height/(height-startPosY*2.0f);
				
				ratioY *= ratio;
			}
			
			startPosX = 0;
			startPosY = 0;
		}
		else if ( viewType==GameSettings.ZOOM_CUSTOM ){
			
			// zoom in with ratio
			
			float ratioZoomX = settings.getZoomWidth()/100.0f;
			float ratioZoomY = settings.getZoomHeight()/100.0f;
			
			ratioX *= ratioZoomX;
			ratioY *= ratioZoomY;
			
			startPosX = (int)((width-baseWidth*ratioX)/2.0f);
			startPosY = (int)((height-baseHeight*ratioY)/2.0f);
		}				
	}
	
	/**
	 * reset zoom
	 */
	public void resetZoom(){
		
		// Holds the holder's monitor while bitmaps are recycled and rebuilt, so code synchronized
		// on it never sees a partial set.
		synchronized (getHolder()){
			
			setZoom();
			
			if ( bitmapManager!=null ){
				
				bitmapManager.recycleAll();
			}
			
			bitmapManager = new BitmapManager(this);
				
			vPanel.initBitmap();
		}		
	}
}
