/*
 * Plays the game through the same inputs a user gives: taps and drags on Main's drawn bitmaps,
 * menu items sent straight to the activity, the back key, and dialog buttons. Each test sets its
 * preferences and calls start, then checks the card layout, the engine, the saved files or the
 * sound pool. The before step sets animation to the value Options shows as "Off" and turns
 * confirmation off; tests that check a question turn it back on first. draw puts a chosen card on
 * top of the stock so that one tap turns that exact card, which builds positions without depending
 * on the shuffle.
 */
package com.game.good.captivequeens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 11, played through touches on Main, menu items, the back key and dialog buttons. */
public class PlayTest extends BoardTest {
    @Before
    public void quick() {
        setting("animation", "4");
        setting("confirm", false);
    }

    /** Puts c on top of the stock, turns it onto the waste and chooses it. */
    void draw(Card c) {
        // The card goes on top of the stock, so the next stock tap turns exactly this card.
        layout().getPile1().pushCard(c);
        tap(main.vPanel.bmpPile1);
    }

    void menu(int id) {
        // The activity handles the item as if the user had picked it from the menu.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    @Test
    public void stockTurnsACardAtTheSetSpeedAndRedealsWithinTheLimit() {
        // At this speed a single turn takes at least 200 ms, and the tap returns only once it is
        // done; redeals "2" allows one redeal.
        setting("animation", "3");
        setting("redeals", "2");
        start();
        long t = System.currentTimeMillis();
        tap(main.vPanel.bmpPile1);
        assertTrue(System.currentTimeMillis() - t >= 200);
        assertEquals(51, layout().getPile1().size());
        assertEquals(1, layout().getPile2().size());
        assertTrue(shadowOf(main.soundManager.pool).wasResourcePlayed(R.raw.se_card1));

        Card first = layout().getPile2().getTopCard();
        // Moving the whole stock to the waste leaves it empty, so the next tap redeals.
        layout().getPile2().pushCardList(layout().getPile1().popAll());
        tap(main.vPanel.bmpPile1);
        assertEquals(52, layout().getPile1().size());
        // The redeal puts back the card that was turned first, on top again, and counts one
        // redeal.
        assertSame(first, layout().getPile1().getTopCard());
        assertEquals(1, layout().getDrawCount());

        // One redeal is used up: the next empty stock stays empty.
        layout().getPile2().pushCardList(layout().getPile1().popAll());
        tap(main.vPanel.bmpPile1);
        assertEquals(0, layout().getPile1().size());
        assertEquals(52, layout().getPile2().size());
    }

    @Test
    public void wasteCardGoesOnlyToAPileThatTakesIt() {
        start();
        draw(card(Card.SUIT_HEART, 7));
        // Tapping the waste chooses its top card, and tapping a pile then tries to move it there.
        tap(main.vPanel.bmpPile2);
        tap(main.vPanel.bmpPile3[0]);   // an empty 5-pile
        assertEquals(0, layout().getPile3()[0].size());
        tap(main.vPanel.bmpPile2);       // a second tap cancels the choice
        assertFalse(main.vPanel.isSelected);

        // This 6 now covers the 7 on the waste.
        draw(card(Card.SUIT_HEART, 6));
        tap(main.vPanel.bmpPile2);
        tap(main.vPanel.bmpPile3[1]);   // an empty 6-pile
        assertEquals(6, layout().getPile3()[1].getTopCard().getNumber());
        assertTrue(shadowOf(main.soundManager.pool).wasResourcePlayed(R.raw.se_card1));

        tap(main.vPanel.bmpPile2);
        tap(main.vPanel.bmpPile3[1]);   // the 7 of hearts goes up on the 6
        assertEquals(2, layout().getPile3()[1].size());
    }

    @Test
    public void queenGoesToTheQueensPile() {
        start();
        // A queen is refused by a 6-pile but taken by the queens' pile, which leaves the waste
        // empty.
        draw(card(Card.SUIT_CLUB, 12));
        tap(main.vPanel.bmpPile2);
        tap(main.vPanel.bmpPile3[1]);
        assertEquals(0, layout().getPile3()[1].size());
        tap(main.vPanel.bmpPile4);
        assertEquals(12, layout().getPile4().getTopCard().getNumber());
        assertEquals(0, layout().getPile2().size());
    }

    @Test
    public void dragDropsTheWasteCardOnThePileUnderTheFingerOrTakesItBack() {
        // Control "2" moves cards by dragging.
        setting("control", "2");
        start();
        draw(card(Card.SUIT_SPADE, 5));
        DrawBitmap waste = main.vPanel.bmpPile2, pile = main.vPanel.bmpPile3[1];
        touch(MotionEvent.ACTION_DOWN, centerX(waste), centerY(waste));
        // Moving the finger lifts the card off the waste.
        touch(MotionEvent.ACTION_MOVE, centerX(pile), centerY(pile));
        assertEquals(0, layout().getPile2().size());    // the card is in the finger
        // Letting go over a pile that refuses the card puts it back on the waste.
        touch(MotionEvent.ACTION_UP, centerX(pile), centerY(pile));
        assertEquals(1, layout().getPile2().size());    // a 6-pile does not take a 5

        pile = main.vPanel.bmpPile3[0];
        touch(MotionEvent.ACTION_DOWN, centerX(waste), centerY(waste));
        touch(MotionEvent.ACTION_MOVE, centerX(pile), centerY(pile));
        // Dropping on the empty 5-pile places the 5 and clears the choice.
        touch(MotionEvent.ACTION_UP, centerX(pile), centerY(pile));
        assertEquals(5, layout().getPile3()[0].getTopCard().getNumber());
        assertFalse(main.vPanel.isSelected);
    }

    @Test
    public void guideMarksTheStockTheWasteAndEachPileTheChosenCardFits() {
        // With redeals "1" no redeal is allowed, which the last checks rely on.
        setting("guide", true);
        setting("redeals", "1");
        start();
        // The stock is marked while it still holds cards.
        assertTrue(main.vPanel.drawGuideCursorPile1());
        draw(card(Card.SUIT_DIAMOND, 6));
        assertTrue(main.vPanel.drawGuideCursorPile2());
        tap(main.vPanel.bmpPile2);
        // Piles alternate 5 and 6 starting from index 0, so a chosen 6 marks only the odd piles,
        // and the queens' pile is not marked.
        for (int i = 0; i < 8; i++)
            assertEquals(i % 2 == 1, main.vPanel.drawGuideCursorPile3(i));
        assertFalse(main.vPanel.drawGuideCursorPile4());
        tap(main.vPanel.bmpPile2);

        // Once the stock is empty the stock mark goes, and a 9 fits none of the empty piles.
        layout().getPile2().pushCardList(layout().getPile1().popAll());
        layout().getPile2().pushCard(card(Card.SUIT_DIAMOND, 9));
        assertFalse(main.vPanel.drawGuideCursorPile1());    // no redeal left
        assertFalse(main.vPanel.drawGuideCursorPile2());    // a 9 fits nowhere yet
    }

    @Test
    public void undoTakesOneMoveBackFromTheButtonAndTheMenu() {
        start();
        tap(main.vPanel.bmpPile1);
        tap(main.vPanel.bmpPile1);
        // Undo from the button and from the menu each takes back one turn; the move count after
        // both is the same as right after the deal.
        tap(main.vPanel.bmpBtnUndo);
        assertEquals(51, layout().getPile1().size());
        menu(CaptiveQueens.MENU_UNDO);
        assertEquals(52, layout().getPile1().size());
        assertEquals(1, main.engine.getMoves());
    }

    @Test
    public void restartAsksThenDealsTheSameCardsAgain() {
        setting("confirm", true);
        start();
        String deal = layout().getSeqString();
        tap(main.vPanel.bmpPile1);
        // With confirmation on, restart only asks at first.
        tap(main.vPanel.bmpBtnRestart);
        assertEquals(51, layout().getPile1().size());   // nothing happens before the answer
        answer(DialogInterface.BUTTON_POSITIVE);
        // Yes deals the same sequence again, and no leaves the turned card where it is.
        assertEquals(deal, layout().getSeqString());

        tap(main.vPanel.bmpPile1);
        menu(CaptiveQueens.MENU_RESTART);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(51, layout().getPile1().size());
    }

    @Test
    public void newGameAsksThenDealsAfreshAndSavesIt() throws Exception {
        setting("confirm", true);
        start();
        String deal = layout().getSeqString();
        tap(main.vPanel.bmpBtnNewgame);
        // Yes deals a different sequence and writes it to the save file straight away.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNotEquals(deal, layout().getSeqString());
        assertEquals(52, layout().getPile1().size());
        assertTrue(read("save").contains(layout().getSeqString()));
    }

    @Test
    public void quitAsksSavesAndTheNextStartResumes() {
        setting("confirm", true);
        start();
        tap(main.vPanel.bmpPile1);
        String played = layout().getSeqString();
        // Quit first asks; yes finishes the activity, and the next start shows the same position.
        tap(main.vPanel.bmpBtnQuit);
        assertFalse(finished());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(finished());
        controller.destroy();

        // With confirmation off, the back key finishes without asking and also saves.
        setting("confirm", false);
        start();
        assertEquals(played, layout().getSeqString());
        tap(main.vPanel.bmpPile1);
        played = layout().getSeqString();
        back();
        assertTrue(finished());
        controller.destroy();
        start();
        assertEquals(played, layout().getSeqString());
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void winShowsTimeMovesAndWinsCountsItAndCloseDealsAgain() throws Exception {
        start();
        // With the stock emptied, playing one queen from it leaves no other card in play.
        layout().getPile1().clear();
        draw(card(Card.SUIT_SPADE, 12));
        tap(main.vPanel.bmpPile2);
        tap(main.vPanel.bmpPile4);

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Three moves: the deal, the turn and the move to the queens' pile; the dialog shows one
        // win, and the stats file stores the count.
        assertEquals("3", ((TextView) dialog.getView().findViewById(R.id.dlg_moves)).getText().toString());
        assertEquals("1", ((TextView) dialog.getView().findViewById(R.id.dlg_wins)).getText().toString());
        assertTrue(((TextView) dialog.getView().findViewById(R.id.dlg_time)).getText().toString().endsWith("s"));
        assertEquals("1", read("stats"));

        // Closing the dialog deals a new game with a full stock.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(52, layout().getPile1().size());
    }
}
