/*
 * Draws a patience table on main's holder canvas: a stock and a waste pile in the top corner, a
 * ring of build piles around a central queens pile, and an optional row of buttons along the
 * bottom. It also turns touches into moves, animates them, and shows a dialog with time, moves and
 * wins once the engine reports the game cleared. initBitmap must run before anything is drawn, and
 * the table must be drawn before touches can hit anything, because drawLayout places the hit-test
 * bitmaps bmpPile1 to bmpPile4. The isSelected, isSelectedPile2 and selectedCard fields carry a
 * waste-pile selection from one touch handler to the next, and drawing reads them to show
 * highlights and guide cursors. Each completed move is passed to engine.addLayout, which is the
 * layout clickUndo later rolls back through engine.undoLayout.
 */
package com.game.good.captivequeens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PanelView {

	//-----------------------------------------------------------------
	// Fields

	static final int MAX_DRAW_PILE = 6 ;

	// Main view.
	Main main ;

	/**
	 * True while the win dialog is open. It stops drawView from opening a second dialog and
	 * counting a second win on each redraw. The close button, clickRestart and clickNewgame clear
	 * it.
	 */
	boolean showDialog ;

	// Position
	int posPile1X, posPile1Y ;	// Stock pile.
	int posPile2X, posPile2Y ;	// Waste pile.
	/**
	 * One {x, y} pair per build pile, in base layout units. drawLayout scales each pair by main's
	 * ratios at draw time.
	 */
	int[][] posPile3 = new int[GameEngine.FOUNDATION_COUNT][2] ;	// Build piles a-h.
	int posPile4X, posPile4Y ;	// Queens pile.

	int posBtnUndoX ;
	int posBtnRestartX ;
	int posBtnNewgameX ;
	int posBtnOptionsX ;
	int posBtnQuitX ;
	/**
	 * Vertical shift in base units that getDiffY adds to every pile when the button row is hidden.
	 */
	int posDiffY ;

	// Bitmap
	DrawBitmap bmpBtnUndo ;
	DrawBitmap bmpBtnRestart ;
	DrawBitmap bmpBtnNewgame ;
	DrawBitmap bmpBtnOptions ;
	DrawBitmap bmpBtnQuit ;
	DrawBitmap bmpCard0 ;
	DrawBitmap bmpCard1 ;
	DrawBitmap bmpCard2 ;
	DrawBitmap bmpCard3 ;
	DrawBitmap bmpCard4 ;
	DrawBitmap bmpCard2q ;
	DrawBitmap bmpCard25 ;
	DrawBitmap bmpCard26 ;
	DrawBitmap bmpCard5 ;
	DrawBitmap bmpCursor ;
	DrawBitmap[][] bmpCard = new DrawBitmap[GameEngine.CARD_SUIT_COUNT][GameEngine.CARD_SEQ_COUNT] ;
	/**
	 * All four are built from the blank card image and are never drawn. drawLayout moves them onto
	 * the piles' screen positions, and they serve as touch areas and as start and end points for
	 * runMotionB.
	 */
	DrawBitmap bmpPile1 ;
	DrawBitmap bmpPile2 ;
	DrawBitmap[] bmpPile3 = new DrawBitmap[GameEngine.FOUNDATION_COUNT] ;
	DrawBitmap bmpPile4 ;

	// Selected
	boolean isSelected ;			// Card selected.
	/**
	 * The waste pile is the only place a selection can start from in this class, so this flag is
	 * set together with isSelected.
	 */
	boolean isSelectedPile2 ;	// Waste pile card selected.
	DrawBitmap selectedBitmap ;	// Bitmap of the selected pile.
	/**
	 * Holds the card only while it is lifted off the waste pile during a drag; it is null
	 * otherwise. selectedDiffX and selectedDiffY keep the finger's offset from the card's corner,
	 * so the card does not jump under the finger.
	 */
	Card selectedCard ;
	int selectedDiffX, selectedDiffY ;

	/**
	 * Width of bmpCard5, taken in initBitmap. runMotionB uses it as its unit of distance.
	 */
	int baseCardWidth, baseCardHeight ;

	/**
	 * Stock-to-waste flip; ratio runs from 0 at the stock to 1 at the waste.
	 */
	class MotionA {
		Card card ;	// Moving card.
		float ratio ;	// Movement ratio.
	}
	/**
	 * Straight slide between two piles; sx, sy, ex and ey are screen positions read from the
	 * hit-test bitmaps.
	 */
	class MotionB {
		Card card ;	// Movement card.
		float ratio ;	// Movement ratio
		int sx, sy, ex, ey ;	// Movement start and end positions.
	}

	/**
	 * Milliseconds set by setMotion: A is the full length of a flip, B is the time per card width
	 * of travel.
	 */
	int motionTimeA, motionTimeB ;




	//-----------------------------------------------------------------
	// Constructor

	/** Constructor. */
	public PanelView(Main main) {
		this.main = main ;
		showDialog = false ;
	}

	/**
	 * Sets the position.
	 */
	public void initPos () {

		// One hard-coded layout per screen size, and any size below SIZE_LARGE falls to the last
		// branch. In each layout the queens pile sits at the centre and the build piles ring it.
		// For example, in the largest layout piles 0 and 4 lie 444 units above and below the
		// centre (639 - 195 and 1083 - 639), and piles 2 and 6 sit level with it on either side.
		if (main.size() == Main.SIZE_XXLARGE) {
			posPile1X = 30 ;
			posPile1Y = 30 ;
			posPile2X = 225 ;
			posPile2Y = 30 ;
			posPile3[0][0] = 520 ;
			posPile3[0][1] = 195 ;
			posPile3[1][0] = 764 ;
			posPile3[1][1] = 323 ;
			posPile3[2][0] = 863 ;
			posPile3[2][1] = 639 ;
			posPile3[3][0] = 764 ;
			posPile3[3][1] = 955 ;
			posPile3[4][0] = 520 ;
			posPile3[4][1] = 1083 ;
			posPile3[5][0] = 276 ;
			posPile3[5][1] = 955 ;
			posPile3[6][0] = 177 ;
			posPile3[6][1] = 639 ;
			posPile3[7][0] = 276 ;
			posPile3[7][1] = 323 ;
			posPile4X = 520 ;
			posPile4Y = 639 ;
			posBtnUndoX = 13 ;
			posBtnRestartX = 251 ;
			posBtnNewgameX = 489 ;
			posBtnOptionsX = 727 ;
			posBtnQuitX = 965 ;
			posDiffY = 124 ;
		}

		else if (main.size() == Main.SIZE_XLARGE) {
			posPile1X = 20 ;
			posPile1Y = 20 ;
			posPile2X = 152 ;
			posPile2Y = 20 ;
			posPile3[0][0] = 345 ;
			posPile3[0][1] = 133 ;
			posPile3[1][0] = 506 ;
			posPile3[1][1] = 212 ;
			posPile3[2][0] = 578 ;
			posPile3[2][1] = 423 ;
			posPile3[3][0] = 506 ;
			posPile3[3][1] = 636 ;
			posPile3[4][0] = 345 ;
			posPile3[4][1] = 713 ;
			posPile3[5][0] = 184 ;
			posPile3[5][1] = 636 ;
			posPile3[6][0] = 112 ;
			posPile3[6][1] = 423 ;
			posPile3[7][0] = 184 ;
			posPile3[7][1] = 212 ;
			posPile4X = 345 ;
			posPile4Y = 423 ;
			posBtnUndoX = 9 ;
			posBtnRestartX = 167 ;
			posBtnNewgameX = 325 ;
			posBtnOptionsX = 483 ;
			posBtnQuitX = 641 ;
			posDiffY = 82 ;
		}

		else if (main.size() == Main.SIZE_LARGE) {
			posPile1X = 11 ;
			posPile1Y = 11 ;
			posPile2X = 90 ;
			posPile2Y = 11 ;
			posPile3[0][0] = 208 ;
			posPile3[0][1] = 96 ;
			posPile3[1][0] = 293 ;
			posPile3[1][1] = 142 ;
			posPile3[2][0] = 344 ;
			posPile3[2][1] = 257 ;
			posPile3[3][0] = 293 ;
			posPile3[3][1] = 372 ;
			posPile3[4][0] = 208 ;
			posPile3[4][1] = 418 ;
			posPile3[5][0] = 123 ;
			posPile3[5][1] = 372 ;
			posPile3[6][0] = 73 ;
			posPile3[6][1] = 257 ;
			posPile3[7][0] = 123 ;
			posPile3[7][1] = 142 ;
			posPile4X = 208 ;
			posPile4Y = 257 ;
			posBtnUndoX = 8 ;
			posBtnRestartX = 102 ;
			posBtnNewgameX = 196 ;
			posBtnOptionsX = 290 ;
			posBtnQuitX = 384 ;
			posDiffY = 52 ;
		}
		else {
			posPile1X = 3 ;
			posPile1Y = 3 ;
			posPile2X = 52 ;
			posPile2Y = 3 ;
			posPile3[0][0] = 139 ;
			posPile3[0][1] = 61 ;
			posPile3[1][0] = 196 ;
			posPile3[1][1] = 75 ;
			posPile3[2][0] = 218 ;
			posPile3[2][1] = 151 ;
			posPile3[3][0] = 196 ;
			posPile3[3][1] = 227 ;
			posPile3[4][0] = 139 ;
			posPile3[4][1] = 241 ;
			posPile3[5][0] = 82 ;
			posPile3[5][1] = 227 ;
			posPile3[6][0] = 60 ;
			posPile3[6][1] = 151 ;
			posPile3[7][0] = 82 ;
			posPile3[7][1] = 75 ;
			posPile4X = 139 ;
			posPile4Y = 151 ;
			posBtnUndoX = 3 ;
			posBtnRestartX = 66 ;
			posBtnNewgameX = 129 ;
			posBtnOptionsX = 192 ;
			posBtnQuitX = 255 ;
			posDiffY = 31 ;
		}
	}

	/**
	 * Sets movement time.
	 */
	void setMotion () {
		// A higher animation setting gives a faster animation. Any value other than slow, medium or
		// fast turns animation off.
		if (main.settings.getAnimation() == GameSettings.ANIMATION_SLOW) {
			motionTimeA = 800 ;
			motionTimeB = 300 ;
		}
		else if (main.settings.getAnimation() == GameSettings.ANIMATION_MEDIUM) {
			motionTimeA = 500 ;
			motionTimeB = 150 ;
		}
		else if (main.settings.getAnimation() == GameSettings.ANIMATION_FAST) {
			motionTimeA = 200 ;
			motionTimeB = 70 ;
		}
		else {
			motionTimeA = 0 ;
			motionTimeB = 0 ;
		}
	}

	/**
	 * Gets the Y offset used when the buttons are hidden.
	 */
	int getDiffY () {
		return (main.settings.getButtons() ? 0 : posDiffY) ;
	}



	//-----------------------------------------------------------------
	// Initialize

	/**
	 * Initializes bitmaps.
	 */
	public void initBitmap () {
		// Positions come first, so the scaled layout is ready before the first draw. Card and
		// button images are then rebuilt from the current settings.
		initPos() ;
		initBitmapCardImages() ;
		initBitmapButtonImages() ;
		BitmapManager bm = main.getBitmapManager() ;
		bmpCard0 = new DrawBitmap(bm.bmpCard0) ;
		bmpCard2 = new DrawBitmap(bm.bmpCard2) ;
		bmpCard3 = new DrawBitmap(bm.bmpCard3) ;
		bmpCard4 = new DrawBitmap(bm.bmpCard4) ;
		bmpCard5 = new DrawBitmap(bm.bmpCard5) ;
		bmpCard2q = new DrawBitmap(bm.bmpCard2q) ;
		bmpCard25 = new DrawBitmap(bm.bmpCard25) ;
		bmpCard26 = new DrawBitmap(bm.bmpCard26) ;
		bmpCursor = new DrawBitmap(bm.bmpCursor) ;
		bmpPile1 = new DrawBitmap(bm.bmpCard0) ;
		bmpPile2 = new DrawBitmap(bm.bmpCard0) ;
		for (int i = 0 ; i < GameEngine.FOUNDATION_COUNT ; i ++) {
			bmpPile3[i] = new DrawBitmap(bm.bmpCard0) ;
		}
		bmpPile4 = new DrawBitmap(bm.bmpCard0) ;
		// Clears any selection or dragged card that still points at images from before a reload.
		selectedBitmap = null ;
		selectedCard = null ;
		baseCardWidth = bmpCard5.getWidth() ;
		baseCardHeight = bmpCard5.getHeight() ;
	}

	/**
	 * Initializes card bitmaps.
	 */
	public void initBitmapCardImages () {
		BitmapManager bm = main.getBitmapManager() ;

		// The manager's card images are released and loaded again, so every bmpCard entry below is
		// rebuilt rather than kept from an earlier call.
		bm.recycleCards() ;
		bm.loadCards() ;

		if (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGES3) {
			for (int i = 0 ; i < GameEngine.CARD_SUIT_COUNT ; i ++) {
				for (int j = 0 ; j < GameEngine.CARD_SEQ_COUNT ; j ++) {
					bmpCard[i][j] = new DrawBitmap(bm.bmpCardBasic[i][j]) ;
				}
			}
		}
		else {
			for (int i = 0 ; i < GameEngine.CARD_SUIT_COUNT ; i ++) {
				for (int j = 0 ; j < GameEngine.CARD_SEQ_COUNT ; j ++) {
					bmpCard[i][j] = new DrawBitmap(bm.bmpCard[i][j]) ;
				}
			}
			BasicBitmap[][] bmp ;
			if (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGES1) {
				bmp = bm.bmpCardFace1 ;
			}
			else {
				bmp = bm.bmpCardFace2 ;
			}
			// Face cards (11 to 13) use the selected face images.
			for (int i = 0 ; i < GameEngine.CARD_SUIT_COUNT ; i ++) {
				for (int j = 11 ; j <= 13 ; j ++) {
					// Card numbers are 1-based and the face arrays start at the jack. Number 11
					// goes to bmpCard[i][10] and comes from bmp[i][0], and number 13 goes to
					// bmpCard[i][12] from bmp[i][2].
					bmpCard[i][j - 1] = new DrawBitmap(bmp[i][j - 11]) ;
				}
			}
		}

		// The card-back setting is 1-based: setting 1 selects bmpCardBack[0].
		int backIndex = main.settings.getCardBack() - 1 ;
		bmpCard1 = new DrawBitmap(bm.bmpCardBack[backIndex]) ;
	}

	/**
	 * Initializes button bitmaps.
	 */
	public void initBitmapButtonImages () {
		BitmapManager bm = main.getBitmapManager() ;

		if (main.settings.getBackgroundColor() == GameSettings.BACKGROUND_DEFAULT) {
			bmpBtnUndo = new DrawBitmap(bm.bmpBtnUndo) ;
			bmpBtnRestart = new DrawBitmap(bm.bmpBtnRestart) ;
			bmpBtnNewgame = new DrawBitmap(bm.bmpBtnNewgame) ;
			bmpBtnOptions = new DrawBitmap(bm.bmpBtnOptions) ;
			bmpBtnQuit = new DrawBitmap(bm.bmpBtnQuit) ;
		}
		else {
			bmpBtnUndo = new DrawBitmap(bm.bmpBtnUndoBk) ;
			bmpBtnRestart = new DrawBitmap(bm.bmpBtnRestartBk) ;
			bmpBtnNewgame = new DrawBitmap(bm.bmpBtnNewgameBk) ;
			bmpBtnOptions = new DrawBitmap(bm.bmpBtnOptionsBk) ;
			bmpBtnQuit = new DrawBitmap(bm.bmpBtnQuitBk) ;
		}
	}




	//-----------------------------------------------------------------
	// Event

	/**
	 * Draw view.
	 */
	public void drawView () {
		// Nothing is drawn until main reports its bitmaps are ready.
		if (main.initBitmap) {
			synchronized (main.getHolder()) {
				Canvas canvas = main.getHolder().lockCanvas() ;
				// lockCanvas can return null when no surface is available. The frame is then
				// skipped, and so is the win check below.
				if (canvas == null) {
					return ;
				}
				drawBackground(canvas) ;
				drawLayout(canvas, true) ;
				drawButton(canvas) ;
				main.getHolder().unlockCanvasAndPost(canvas) ;
			}

			// The win check runs after the frame is posted, so the finished table is visible
			// behind the dialog.
			if (! showDialog) {
				if (main.engine.isCleared()) {
					showMessage() ;
				}
			}
		}
	}

	/**
	 * Each pile is drawn at its scaled position, and then its hit-test bitmap is moved there, so
	 * touch areas always match what is on screen. Animations pass drawCursor as false so guide
	 * cursors do not flicker during a move.
	 */
	void drawLayout (Canvas canvas, boolean drawCursor) {

		CardLayout layout = main.engine.getCardLayout() ;
		int x, y ;

		// Pile 1
		x = (int)(posPile1X * main.getRatioX()) ;
		// The button-hidden shift is added before scaling. For example, in the large layout with
		// buttons hidden the stock sits at (11 + 52) * ratioY.
		y = (int)((posPile1Y + getDiffY()) * main.getRatioY()) ;
		drawCardPileBack(canvas, layout.getPile1(), x, y, false, true) ;
		main.setPositionWithoutRatio(bmpPile1, x, y) ;

		// Cursor pile
		if (drawCursor && drawGuideCursorPile1()) {
			main.drawBitmapWithoutRatio(canvas, bmpCursor, x, y) ;
		}

		// Pile 2
		x = (int)(posPile2X * main.getRatioX()) ;
		y = (int)((posPile2Y + getDiffY()) * main.getRatioY()) ;
		drawCardPile(canvas, layout.getPile2(), x, y, isSelectedPile2, false, 0) ;
		main.setPositionWithoutRatio(bmpPile2, x, y) ;

		// Cursor pile
		if (drawCursor && drawGuideCursorPile2()) {
			main.drawBitmapWithoutRatio(canvas, bmpCursor, x, y) ;
		}
		// Pile 3
		for (int i = 0 ; i < GameEngine.FOUNDATION_COUNT ; i ++) {
			// Base number of this build pile; it chooses the marker drawn when the pile is empty.
			int n = layout.getCheckPile3()[i] ;
			x = (int)(posPile3[i][0] * main.getRatioX()) ;
			y = (int)((posPile3[i][1] + getDiffY()) * main.getRatioY()) ;
			drawCardPile(canvas, layout.getPile3()[i], x, y, false, true, n) ;

			// Cursor pile
			if (drawCursor && drawGuideCursorPile3(i)) {
				main.drawBitmapWithoutRatio(canvas, bmpCursor, x, y) ;
			}

			main.setPositionWithoutRatio(bmpPile3[i], x, y) ;
		}

		// Pile 4
		x = (int)(posPile4X * main.getRatioX()) ;
		y = (int)((posPile4Y + getDiffY()) * main.getRatioY()) ;
		// 12 makes an empty queens pile show the queen marker bmpCard2q.
		drawCardPile(canvas, layout.getPile4(), x, y, false, true, 12) ;
		main.setPositionWithoutRatio(bmpPile4, x, y) ;


		// Cursor pile
		if (drawCursor && drawGuideCursorPile4()) {
			main.drawBitmapWithoutRatio(canvas, bmpCursor, x, y) ;
		}

	}


	void drawCardPileBack (Canvas canvas, CardPile pile, int x, int y,
		boolean isSelected, boolean setZeroFrame) {

		Card[] list = pile.getAll() ;

		int si = 0 ;
		// For a pile of 10 cards, si becomes 4, so indices 4 to 9 are painted.
		if (list.length > MAX_DRAW_PILE) {
			si = list.length - MAX_DRAW_PILE ;
		}

		for (int i = si ; i < list.length ; i ++) {
			main.drawBitmapWithoutRatio(canvas, bmpCard1, x, y) ;
		}

		// If you should mark the empty frame
		if (setZeroFrame && list.length == 0) {
			main.drawBitmapWithoutRatio(canvas, bmpCard2, x, y) ;
		}

	}

	void drawCardPile (Canvas canvas, CardPile pile, int x, int y,
		boolean isSelected, boolean setZeroFrame, int zeroFrameNo) {

		Card[] list = pile.getAll() ;

		int si = 0 ;
		if (list.length > MAX_DRAW_PILE) {
			si = list.length - MAX_DRAW_PILE ;
		}

		for (int i = si ; i < list.length ; i ++) {
			// Only the top card of a selected pile gets the highlight.
			if (isSelected && i == list.length - 1) {
				// Selected card
				drawCard(canvas, list[i], x, y, true) ;
			}
			else {
				// Other than card selected
				drawCard(canvas, list[i], x, y, false) ;
			}
		}

		// If you should mark the empty frame
		if (setZeroFrame && list.length == 0) {
			main.drawBitmapWithoutRatio(canvas, bmpCard2, x, y) ;
			// Only base numbers 5, 6 and 12 have a marker on top of the plain empty frame.
			if (zeroFrameNo == 5) {
				main.drawBitmapWithoutRatio(canvas, bmpCard25, x, y) ;
			}
			else if (zeroFrameNo == 6) {
				main.drawBitmapWithoutRatio(canvas, bmpCard26, x, y) ;
			}
			else if (zeroFrameNo == 12) {
				main.drawBitmapWithoutRatio(canvas, bmpCard2q, x, y) ;
			}
		}
	}

	void drawCard (Canvas canvas, Card c, int x, int y,
		boolean isSelected) {

		// Background first, then the face image on top. The face array is indexed from zero, so
		// suit 2 number 12 uses bmpCard[1][11].
		int s = c.getSuit() ;
		int n = c.getNumber() ;

		// The highlight shows only in tap-tap mode. In drag mode the card follows the finger
		// instead.
		if (isSelected && main.settings.getControl() == GameSettings.CONTROL_TAP_TAP) {
			main.drawBitmapWithoutRatio(canvas, bmpCard3, x, y) ;
		}
		else {
			main.drawBitmapWithoutRatio(canvas, bmpCard0, x, y) ;
		}
		main.drawBitmapWithoutRatio(canvas, bmpCard[s - 1][n - 1], x, y) ;
	}

	void drawButton (Canvas canvas) {

		if (! main.settings.getButtons()) {
			return ;
		}

		// The button row sits on the bottom edge of the canvas and uses the button image height.
		int posBtnY = main.getCanvasHeight() - bmpBtnUndo.getHeight() ;

		// Any background other than the default uses the Bk button images over a black strip.
		if (main.settings.getBackgroundColor() != GameSettings.BACKGROUND_DEFAULT) {
			// A black strip is painted behind the buttons for any non-default background, which is
			// when initBitmapButtonImages picks the Bk images.
			Paint paint = new Paint() ;
			paint.setColor(Color.rgb(0, 0, 0)) ;
			Rect rect = new Rect(0, posBtnY, main.getWidth(), main.getHeight()) ;
			canvas.drawRect(rect, paint) ;
		}

		main.drawBitmapWithoutStartY(canvas, bmpBtnUndo, posBtnUndoX, posBtnY) ;
		main.drawBitmapWithoutStartY(canvas, bmpBtnRestart, posBtnRestartX, posBtnY) ;
		main.drawBitmapWithoutStartY(canvas, bmpBtnNewgame, posBtnNewgameX, posBtnY) ;
		main.drawBitmapWithoutStartY(canvas, bmpBtnOptions, posBtnOptionsX, posBtnY) ;
		main.drawBitmapWithoutStartY(canvas, bmpBtnQuit, posBtnQuitX, posBtnY) ;
	}

	void drawBackground (Canvas canvas) {

		int index = main.settings.getBackgroundColor() ;
		int color ;

		// Custom color
		if (index == GameSettings.BACKGROUND_CUSTOM) {
			int r = main.settings.getBackgroundColorRed() ;
			int g = main.settings.getBackgroundColorGreen() ;
			int b = main.settings.getBackgroundColorBlue() ;
			color = Color.rgb(r, g, b) ;
		}
		else {
			color = BackgroundColor.getColor(index) ;
		}

		canvas.drawColor(color) ;
	}

	boolean drawGuideCursorPile1 () {

		// Guide cursor.
		boolean result = false ;
		if (main.settings.getGuide()) {
			CardLayout layout = main.engine.getCardLayout() ;
			if (! isSelected) {
				// A redeal count of -1 means no limit. The cursor shows while the stock has cards
				// or while a redeal is still allowed. For example, with a limit of 2 and drawCount
				// already 2, an empty stock shows no cursor.
				int maxCount = main.settings.getRedealCount() ;
				if (layout.getPile1().size() != 0
					|| maxCount == -1
					|| layout.getDrawCount() < maxCount) {
					result = true ;
				}
			}
		}
		return result ;
	}

	boolean drawGuideCursorPile2 () {

		// Could place card?
		boolean result = false ;
		// The waste cursor hints that its top card could be played. It is hidden while that card
		// is already selected.
		if (main.settings.getGuide() && ! isSelectedPile2) {
			CardLayout layout = main.engine.getCardLayout() ;
			if (layout.getPile2().size() != 0) {
				Card c = layout.getPile2().getTopCard() ;
				if (! isSelected) {
					// The first build pile or the queens pile that accepts the card is enough to
					// show the cursor.
					for (int i = 0 ; i < GameEngine.FOUNDATION_COUNT ; i ++) {
						if (checkPile3(i, c)) {
							return true ;
						}
						if (checkPile4(c)) {
							return true ;
						}
					}
				}
			}
		}

		return result ;
	}

	boolean drawGuideCursorPile3 (int i) {
		boolean result = false ;
		// Target cursors appear only while a card is selected, on the piles that accept that card.
		if (main.settings.getGuide() && isSelected) {
			Card c = getSelectedCard() ;
			if (checkPile3(i, c)) {
				result = true ;
			}
		}
		return result ;
	}

	boolean drawGuideCursorPile4 () {
		boolean result = false ;
		if (main.settings.getGuide() && isSelected) {
			Card c = getSelectedCard() ;
			if (checkPile4(c)) {
				result = true ;
			}
		}
		return result ;
	}

	/**
	 * Displays the cleared dialog.
	 */
	void showMessage () {
		// Set before anything else, so redraws made while the dialog is open do not open another
		// one or count another win.
		showDialog = true ;

		// Updates the number of wins.
		main.stats.countWins() ;
		main.stats.save() ;

		LayoutInflater factory = LayoutInflater.from(main.context) ;
		View v = factory.inflate(R.layout.dialog,
			(ViewGroup)main.context.findViewById(R.id.layout_root)) ;
		TextView txtTime = (TextView)v.findViewById(R.id.dlg_time) ;
		txtTime.setText(getTime()) ;
		TextView txtMoves = (TextView)v.findViewById(R.id.dlg_moves) ;
		txtMoves.setText(String.valueOf(main.engine.getMoves())) ;
		TextView txtWins = (TextView)v.findViewById(R.id.dlg_wins) ;
		txtWins.setText(String.valueOf(main.stats.getWins())) ;

		AlertDialog.Builder b = new AlertDialog.Builder(main.context) ;
		b.setView(v) ;
		b.setTitle(R.string.str_congratulations) ;
		b.setPositiveButton(R.string.str_close,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The guard makes the close button act only once, even if it is clicked again
					// before the dialog goes away.
					if (showDialog) {
						showDialog = false ;
						// Passing false starts the new game without a confirm dialog.
						clickNewgame(false) ;
						drawView() ;
						dialog.dismiss() ;
					}
				}
			}) ;
		b.show() ;
	}

	/**
	 * Gets time.
	 */
	String getTime () {

		long time = main.engine.getTime() ;
		long h, m, s ;
		String ss, sm, sh, t ;

		// Splits milliseconds into hours, minutes and seconds. For example, 3725000 ms gives h =
		// 1, m = 2 and s = 5.
		h = time / (1000 * 60 * 60) ;
		m = (time - 1000 * h * 60 * 60) / (1000 * 60) ;
		s = (time - 1000 * h * 60 * 60 - 1000 * m * 60) / 1000 ;

		// A unit is padded to two digits only when a larger unit is shown. 65000 ms gives "1"
		// minute "05" second, while 5000 ms gives just "5" second.
		if (m == 0 && h == 0) {
			ss = String.valueOf(s) ;
		}
		else {
			ss = "00" + s ;
			ss = ss.substring(ss.length() - 2, ss.length()) ;
		}

		if (h == 0) {
			sm = String.valueOf(m) ;
		}
		else {
			sm = "00" + m ;
			sm = sm.substring(sm.length() - 2, sm.length()) ;
		}

		sh = String.valueOf(h) ;

		// The string is built from seconds upward, and each larger unit is put in front, so
		// 3725000 ms reads 1 hour 02 minute 05 second.
		t = ss + main.getResources().getString(R.string.str_second) ;
		if (m != 0 || h != 0) {
			t = sm + main.getResources().getString(R.string.str_minute) + t ;
		}
		if (h != 0) {
			t = sh + main.getResources().getString(R.string.str_hour) + t ;
		}

		return t ;
	}



	//-----------------------------------------------------------------
	// Control

	void drawMotionA (MotionA motion) {

		Canvas canvas = main.getHolder().lockCanvas() ;
		if (canvas == null) {
			return ;
		}

		// The flip moves only sideways, from the stock's x to the waste's x in base units. Both
		// piles share the same y.
		int diffx = posPile2X - posPile1X ;

		drawBackground(canvas) ;
		drawLayout(canvas, false) ;

		int sx = posPile1X + (int)(motion.ratio * diffx) ;
		int sy = posPile1Y + getDiffY() ;
		int s = motion.card.getSuit() ;
		int n = motion.card.getNumber() ;
		// For the first half the card back shrinks in width from full to zero, and for the second
		// half the face grows back. For example, ratio 0.25 draws the back at 0.5 width, and ratio
		// 0.75 draws the face at 0.5 width.
		float r = 0.5f ;	// Draw back, face.
		if (r > motion.ratio) {
			main.drawBitmapResize(canvas, bmpCard1, sx, sy,
				(r - motion.ratio) / r, 1.0f) ;
		}
		else {
			main.drawBitmapResize(canvas, bmpCard0, sx, sy,
				(motion.ratio - r) / (1.0f - r), 1.0f) ;
			main.drawBitmapResize(canvas, bmpCard[s - 1][n - 1], sx, sy,
				(motion.ratio - r) / (1.0f - r), 1.0f) ;
		}

		drawButton(canvas) ;
		main.getHolder().unlockCanvasAndPost(canvas) ;

	}

	void drawMotionB (MotionB motion) {

		Canvas canvas = main.getHolder().lockCanvas() ;
		if (canvas == null) {
			return ;
		}

		drawBackground(canvas) ;
		drawLayout(canvas, false) ;

		// Linear interpolation in screen pixels. For example, with ratio 0.5 the card is drawn
		// halfway between the two piles' corners.
		int diffx = (int)((motion.ex - motion.sx) * motion.ratio) ;
		int diffy = (int)((motion.ey - motion.sy) * motion.ratio) ;

		int s = motion.card.getSuit() ;
		int n = motion.card.getNumber() ;

		int x = motion.sx + diffx ;
		int y = motion.sy + diffy ;

		main.drawBitmapWithoutRatio(canvas, bmpCard0, x, y) ;
		main.drawBitmapWithoutRatio(canvas, bmpCard[s - 1][n - 1], x, y) ;

		drawButton(canvas) ;
		main.getHolder().unlockCanvasAndPost(canvas) ;
	}

	/**
	 * Processes touch events.
	 */
	public int touchEvent (int ex, int ey) {

		// Hit order is stock, waste, build piles, queens pile, then buttons. The result is
		// VIEW_NONE except for an immediate quit, which gives VIEW_FINISH, and options, which
		// gives VIEW_SETTINGS.
		int result = Main.VIEW_NONE ;

		if (bmpPile1.containsPos(ex, ey)) {
			clickPile1() ;
		}

		else if (bmpPile2.containsPos(ex, ey)) {
			clickPile2() ;
		}

		else {

			for (int index = 0 ; index < GameEngine.FOUNDATION_COUNT ; index ++) {
				if (bmpPile3[index].containsPos(ex, ey)) {
					clickPile3(index) ;
					return result ;
				}
			}

			if (bmpPile4.containsPos(ex, ey)) {
				clickPile4() ;
				return result ;
			}

			if (main.settings.getButtons()) {
				// With confirmation on, clickQuit only opens a dialog and returns false, so this
				// touch stays VIEW_NONE.
				if (bmpBtnQuit.containsPos(ex, ey) && clickQuit()) {
					return Main.VIEW_FINISH ;
				}
				if (bmpBtnOptions.containsPos(ex, ey)) {
					clickOptions() ;
					return Main.VIEW_SETTINGS ;
				}
				if (bmpBtnNewgame.containsPos(ex, ey) && clickNewgame(true)) {
					return result ;
				}
				if (bmpBtnRestart.containsPos(ex, ey) && clickRestart(true)) {
					return result ;
				}
				if (bmpBtnUndo.containsPos(ex, ey)) {
					clickUndo() ;
				}
			}

		}

		return result ;
	}

	/**
	 * Touch movement
	 */
	public void touchEventMove (int ex, int ey) {

		// Card being dragged?
		if (main.settings.getControl() == GameSettings.CONTROL_TAP_TAP) {
			return ;
		}
		if (! isSelected) {
			return ;
		}

		Canvas canvas = main.getHolder().lockCanvas() ;
		if (canvas == null) {
			return ;
		}

		drawBackground(canvas) ;
		drawLayout(canvas, true) ;

		// Popping first card.
		if (selectedCard == null) {
			selectedCard = popSelectedCard() ;
			selectedDiffX = ex - selectedBitmap.getPosX() ;
			selectedDiffY = ey - selectedBitmap.getPosY() ;
		}

		int s = selectedCard.getSuit() ;
		int n = selectedCard.getNumber() ;

		int x = ex - selectedDiffX ;
		int y = ey - selectedDiffY ;


		main.drawBitmapWithoutRatio(canvas, bmpCard0, x, y) ;
		main.drawBitmapWithoutRatio(canvas, bmpCard[s - 1][n - 1], x, y) ;

		drawButton(canvas) ;
		main.getHolder().unlockCanvasAndPost(canvas) ;
	}

	/**
	 * Touch is over.
	 */
	public void touchEventUp (int ex, int ey) {

		// Card being dragged?
		if (main.settings.getControl() == GameSettings.CONTROL_TAP_TAP) {
			return ;
		}

		if (selectedCard != null) {

			// Returns selected card.
			cancelSelectedCard(selectedCard) ;
			selectedCard = null ;

			if (bmpPile1.containsPos(ex, ey)) {
				clickPile1() ;
			}

			// Dropping back on the waste reaches clickPile2 with the selection active, which
			// cancels it.
			if (bmpPile2.containsPos(ex, ey)) {
				clickPile2() ;
			}

			for (int i = 0 ; i < GameEngine.FOUNDATION_COUNT ; i ++) {
				if (bmpPile3[i].containsPos(ex, ey)) {
					clickPile3(i) ;
					break ;
				}
			}

			if (bmpPile4.containsPos(ex, ey)) {
				clickPile4() ;
			}

			// The selection is always cleared after a drop, whether or not a pile accepted the
			// card.
			initSelect() ;
			drawView() ;
		}

		// Selection cancel
		else {
			initSelect() ;
			drawView() ;
		}
	}


	// Clicked pile 1.
	void clickPile1 () {
		// Any waste selection is dropped, whether the click deals a card or redeals.
		initSelect() ;

		CardLayout layout = main.engine.getCardLayout() ;
		// An empty stock means a redeal, if the limit allows one. A refused redeal returns before
		// addLayout, so nothing is recorded.
		if (layout.getPile1().size() <= 0) {
			int drawCount = main.settings.getRedealCount() ;
			if (drawCount != -1 && layout.getDrawCount() >= drawCount) {
				return ;
			}
			// Popping the waste top first reverses the order back. If the cards were dealt A, B,
			// C, then C is pushed first and A ends on top of the stock again.
			while (layout.getPile2().size() != 0) {
				Card c = layout.getPile2().popCard() ;
				layout.getPile1().pushCard(c) ;
			}
			layout.incrementDrawCount() ;

			// Sound
			main.soundManager.play(SoundManager.SE_CARD1) ;
		}
		else {
			Card c = layout.getPile1().popCard() ;
			// The flip runs after the pop and before the push, so frames drawn during the
			// animation show the card on neither pile.
			runMotionA(c) ;	// Movement
			layout.getPile2().pushCard(c) ;

			// Sound
			main.soundManager.play(SoundManager.SE_CARD1) ;

		}
		main.engine.addLayout(layout) ;
	}

	void clickPile2 () {

		CardLayout layout = main.engine.getCardLayout() ;

		// A first tap selects the waste top if there is one. A second tap on the waste cancels the
		// selection.
		if (! isSelected) {
			if (layout.getPile2().size() > 0) {
				isSelected = true ;
				isSelectedPile2 = true ;
				selectedBitmap = getSelectedBitmap() ;
			}
		}

		else {

			// If the waste pile card is selected, cancel the selection.
			if (isSelectedPile2) {
				initSelect() ;
			}
		}
	}

	void clickPile3 (int i) {

		CardLayout layout = main.engine.getCardLayout() ;

		if (isSelected) {
			Card c = getSelectedCard() ;
			// The card is checked while still on its pile and is popped only once the pile accepts
			// it.
			if (checkPile3(i, c)) {
				Card c1 = popSelectedCard() ;
				// The source bitmap must be read before initSelect, because getSelectedBitmap
				// returns null once the selection is cleared. In drag mode the card has already
				// travelled under the finger, so there is no slide, and touchEventUp clears the
				// selection.
				if (main.settings.getControl() == GameSettings.CONTROL_TAP_TAP)	{
					DrawBitmap bmp = getSelectedBitmap() ;
					initSelect() ;
					runMotionB(c1, bmp, bmpPile3[i]) ;
				}

				layout.getPile3()[i].pushCard(c1) ;

				// Sound
				main.soundManager.play(SoundManager.SE_CARD1) ;

				main.engine.addLayout(layout) ;
			}
		}
	}

	void clickPile4 () {

		CardLayout layout = main.engine.getCardLayout() ;

		if (isSelected) {
			Card c = getSelectedCard() ;
			if (checkPile4(c)) {
				Card c1 = popSelectedCard() ;
				if (main.settings.getControl() == GameSettings.CONTROL_TAP_TAP)	{
					DrawBitmap bmp = getSelectedBitmap() ;
					initSelect() ;
					runMotionB(c1, bmp, bmpPile4) ;
				}
				layout.getPile4().pushCard(c1) ;

				// Sound
				main.soundManager.play(SoundManager.SE_CARD1) ;

				main.engine.addLayout(layout) ;
			}
		}
	}


	// Placement check
	boolean checkPile3 (int idx, Card c1) {

		boolean result = false ;

		// A queen (12) never goes on a build pile.
		if (c1.getNumber() != 12) {
			CardLayout layout = main.engine.getCardLayout() ;
			Card c2 ;
			int n = layout.getCheckPile3()[idx] ;
			// An empty pile accepts only its base number n from getCheckPile3.
			if (layout.getPile3()[idx].size() == 0) {
				if (c1.getNumber() == n) {
					result = true ;
				}
			}
			else {
				c2 = layout.getPile3()[idx].getTopCard() ;
				// Piles based on 5 call isNextNumber in the opposite direction from the other
				// piles. Both cases also require the same suit.
				if (n == 5) {
					if (c2.isNextNumber(c1)
						&& c1.isSameSuit(c2)) {
						result = true ;
					}
				}
				else if (c1.isNextNumber(c2)
					&& c1.isSameSuit(c2)) {
					result = true ;
				}
			}
		}

		return result ;
	}

	boolean checkPile4 (Card c1) {
		// Any queen is accepted, whatever its suit.
		return (c1.getNumber() == 12) ;
	}

	// Selection initialization.
	public void initSelect () {
		isSelected = false ;
		isSelectedPile2 = false ;
	}

	// Select check
	Card getSelectedCard () {
		Card card = null ;
		if (isSelected) {
			// While a card is held in a drag, that card is the selection. Otherwise it is the
			// waste top.
			if (selectedCard != null) {
				card = selectedCard ;
			}
			else {
				CardLayout layout = main.engine.getCardLayout() ;
				if (isSelectedPile2) {
					card = layout.getPile2().getTopCard() ;
				}
			}
		}
		return card ;
	}

	Card popSelectedCard () {
		Card card = null ;
		if (isSelected) {
			CardLayout layout = main.engine.getCardLayout() ;
			if (isSelectedPile2) {
				card = layout.getPile2().popCard() ;
			}
		}
		return card ;
	}

	void cancelSelectedCard (Card c) {
		if (isSelected) {
			CardLayout layout = main.engine.getCardLayout() ;
			if (isSelectedPile2) {
				layout.getPile2().pushCard(c) ;
			}
		}
	}

	DrawBitmap getSelectedBitmap () {
		if (isSelected) {
			if (isSelectedPile2) {
				return bmpPile2 ;
			}
		}
		return null ;
	}


	// Movement
	/** Movement from pile 1 to pile 2. */
	void runMotionA (Card c) {

		// Settings are read again before every move, so a changed animation speed takes effect on
		// the next card.
		setMotion() ;

		if (motionTimeA == 0) {
			return ;
		}

		long t1, t2 ;
		MotionA motion = new MotionA() ;

		motion.card = c ;
		t2 = System.currentTimeMillis() + motionTimeA ;
		// Busy loop on the calling thread. ratio comes from the time left; for example, with 500
		// ms total and 125 ms left, ratio is 0.75. Frames with ratio 1 or more are skipped, and
		// the final table is drawn by the caller's later redraw.
		do {
			t1 = t2 - System.currentTimeMillis() ;
			motion.ratio = 1.0f - (float)t1 / motionTimeA ;
			if (motion.ratio < 1.0f) {
				drawMotionA(motion) ;
			}
		} while (System.currentTimeMillis() <= t2) ;
	}

	/** Movement from the selected pile to a target pile. */
	void runMotionB (Card c, DrawBitmap sbmp, DrawBitmap ebmp) {

		setMotion() ;

		if (motionTimeB == 0) {
			return ;
		}

		long t1, t2 ;
		MotionB motion = new MotionB() ;

		motion.card = c ;
		motion.sx = sbmp.getPosX() ;
		motion.sy = sbmp.getPosY() ;
		motion.ex = ebmp.getPosX() ;
		motion.ey = ebmp.getPosY() ;
		float d = (float)Math.sqrt((motion.sx - motion.ex) * (motion.sx - motion.ex)
				+ (motion.sy - motion.ey) * (motion.sy - motion.ey)) ;
		// Duration grows with distance measured in card widths. For example, motionTimeB 150 over
		// a distance of two card widths gives 300 ms.
		int t = (int)(motionTimeB * (d / baseCardWidth)) ;

		t2 = System.currentTimeMillis() + t ;
		do {
			t1 = t2 - System.currentTimeMillis() ;
			motion.ratio = 1.0f - (float)t1 / t ;
			if (motion.ratio < 1.0f) {
				drawMotionB(motion) ;
			}
		} while (System.currentTimeMillis() <= t2) ;
	}



	//----- Menu button  -----

	public boolean clickQuit () {
		if (main.settings.getConfirm()) {
			// With confirmation on, the app finishes later from the quit dialog, so this returns
			// false.
			main.context.showDialog(R.string.menu_quit, R.string.msg_quit, CaptiveQueens.MENU_QUIT) ;
			return false ;
		}
		else {
			main.finish() ;
			return true ;
		}
	}

	/**
	 * The selection is cleared, so a waste selection made before the undo is not kept.
	 */
	public void clickUndo () {
		main.engine.undoLayout() ;
		initSelect() ;
	}

	public boolean clickRestart (boolean dialog) {
		boolean result = false ;
		// When the dialog argument is true and confirmation is on, only the confirm dialog opens
		// and false is returned. Passing false restarts at once.
		if (dialog && main.settings.getConfirm()) {
			main.context.showDialog(R.string.menu_restart, R.string.msg_restart, CaptiveQueens.MENU_RESTART) ;
		}
		else {
			// Clearing showDialog lets the win check report this game again when it is cleared.
			showDialog = false ;
			main.engine.restart() ;
			initSelect() ;
			result = true ;
		}
		return result ;
	}

	public boolean clickNewgame (boolean dialog) {
		boolean result = false ;
		if (dialog && main.settings.getConfirm()) {
			main.context.showDialog(R.string.menu_newgame, R.string.msg_newgame, CaptiveQueens.MENU_NEWGAME) ;
		}
		else {
			showDialog = false ;
			main.engine.newgame() ;
			initSelect() ;
			// With saving on, the freshly dealt game is saved at once.
			if (main.settings.getSave()) {
				main.engine.save() ;
			}
			result = true ;
		}
		return result ;
	}

	public void clickOptions () {
		main.context.showPreference() ;
	}
}
