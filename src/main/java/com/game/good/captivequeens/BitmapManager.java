package com.game.good.captivequeens;

/**
 * Loads the board's images from the set for the base size that main picked (m_, h_, x_, xx_) and
 * scales them by main's ratios.
 */
public class BitmapManager {

	// Image name prefix for each base size, 1 to 4.
	static final String[] SIZE_PREFIX = { "m_", "h_", "x_", "xx_" } ;

	// Suit letters in Card's order: spade, heart, diamond, club.
	static final String[] SUIT_NAME = { "s", "h", "d", "c" } ;

	Main main ;

	BasicBitmap bmpCard0 ;
	BasicBitmap bmpCard2 ;
	BasicBitmap bmpCard3 ;
	BasicBitmap bmpCard4 ;
	BasicBitmap bmpCard5 ;
	BasicBitmap bmpCard2q ;
	BasicBitmap bmpCard25 ;
	BasicBitmap bmpCard26 ;
	BasicBitmap bmpCursor ;
	BasicBitmap bmpBtnUndo ;
	BasicBitmap bmpBtnRestart ;
	BasicBitmap bmpBtnNewgame ;
	BasicBitmap bmpBtnOptions ;
	BasicBitmap bmpBtnQuit ;
	BasicBitmap bmpBtnUndoBk ;
	BasicBitmap bmpBtnRestartBk ;
	BasicBitmap bmpBtnNewgameBk ;
	BasicBitmap bmpBtnOptionsBk ;
	BasicBitmap bmpBtnQuitBk ;
	BasicBitmap[][] bmpCard = new BasicBitmap[GameEngine.CARD_SUIT_COUNT][GameEngine.CARD_SEQ_COUNT] ;
	BasicBitmap[][] bmpCardBasic = new BasicBitmap[GameEngine.CARD_SUIT_COUNT][GameEngine.CARD_SEQ_COUNT] ;
	BasicBitmap[][] bmpCardFace1 = new BasicBitmap[4][3] ;
	BasicBitmap[][] bmpCardFace2 = new BasicBitmap[4][3] ;
	BasicBitmap[] bmpCardBack = new BasicBitmap[16] ;

	/** Loads every image but the cards, which loadCards loads. */
	public BitmapManager(Main main) {
		this.main = main ;
		bmpCard0 = load("card0") ;
		bmpCard2 = load("card2") ;
		bmpCard3 = load("card3") ;
		bmpCard4 = load("card4") ;
		bmpCard5 = load("card5") ;
		bmpCard2q = load("card2_q") ;
		bmpCard25 = load("card2_5") ;
		bmpCard26 = load("card2_6") ;
		bmpCursor = load("cursor") ;
		bmpBtnUndo = load("btn_undo") ;
		bmpBtnRestart = load("btn_restart") ;
		bmpBtnNewgame = load("btn_newgame") ;
		bmpBtnOptions = load("btn_options") ;
		bmpBtnQuit = load("btn_quit") ;
		bmpBtnUndoBk = load("btn_undo_bk") ;
		bmpBtnRestartBk = load("btn_restart_bk") ;
		bmpBtnNewgameBk = load("btn_newgame_bk") ;
		bmpBtnOptionsBk = load("btn_options_bk") ;
		bmpBtnQuitBk = load("btn_quit_bk") ;
	}

	BasicBitmap load (String name) {
		int id = main.getResources().getIdentifier(SIZE_PREFIX[main.size() - 1] + name,
			"drawable", main.getContext().getPackageName()) ;
		return new BasicBitmap(main, id, main.getRatioX(), main.getRatioY()) ;
	}

	/** Loads the card faces and backs. */
	public void loadCards () {
		for (int i = 0 ; i < GameEngine.CARD_SUIT_COUNT ; i ++) {
			String s = SUIT_NAME[i] ;
			for (int j = 0 ; j < GameEngine.CARD_SEQ_COUNT ; j ++) {
				bmpCard[i][j] = load("card" + (j + 1) + s) ;
				bmpCardBasic[i][j] = load("card" + (j + 1) + s + "3") ;
			}
			for (int j = 0 ; j < 3 ; j ++) {
				// The first face set is the plain card images of 11 to 13.
				bmpCardFace1[i][j] = bmpCard[i][j + 10] ;
				bmpCardFace2[i][j] = load("card" + (j + 11) + s + "2") ;
			}
		}
		for (int i = 0 ; i < 16 ; i ++) {
			bmpCardBack[i] = load("back" + (i + 1)) ;
		}
	}

	/**
	 * Releases the card faces and backs; those not loaded yet are skipped. The first face set is
	 * released with bmpCard, whose images it shares.
	 */
	public void recycleCards () {
		recycle(bmpCard) ;
		recycle(bmpCardBasic) ;
		recycle(bmpCardFace2) ;
		recycle(new BasicBitmap[][] { bmpCardBack }) ;
	}

	/** Releases every image. */
	public void recycleAll () {
		recycleCards() ;
		recycle(new BasicBitmap[][] { { bmpCard0, bmpCard2, bmpCard3, bmpCard4, bmpCard5,
			bmpCard2q, bmpCard25, bmpCard26, bmpCursor, bmpBtnUndo, bmpBtnRestart,
			bmpBtnNewgame, bmpBtnOptions, bmpBtnQuit, bmpBtnUndoBk, bmpBtnRestartBk,
			bmpBtnNewgameBk, bmpBtnOptionsBk, bmpBtnQuitBk } }) ;
	}

	void recycle (BasicBitmap[][] list) {
		for (BasicBitmap[] row : list) {
			for (BasicBitmap b : row) {
				if (b != null) {
					b.recycle() ;
				}
			}
		}
	}
}
