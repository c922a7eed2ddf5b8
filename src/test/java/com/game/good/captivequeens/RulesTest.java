/*
 * Checks the rules the play tests rest on, asking the panel and the engine directly instead of
 * going only through touches. fits clears a pile, sets its top card when one is given, and asks
 * the panel whether a card may go there. redealsAllowed counts how many of four empty-stock taps
 * bring cards back. Other tests set engine fields or write the save and stats files before start,
 * since each start builds a fresh activity that reads settings and files at that point.
 */
package com.game.good.captivequeens;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: building, redeals, the undo history, the saved game and the clock. */
public class RulesTest extends BoardTest {
    @Before
    public void quick() {
        setting("animation", "4");
        setting("confirm", false);
    }

    boolean fits(int pile, Card top, Card c) {
        // Clearing first keeps one check from leaking into the next.
        layout().getPile3()[pile].clear();
        if (top != null) layout().getPile3()[pile].pushCard(top);
        return main.vPanel.checkPile3(pile, c);
    }

    @Test
    public void fivePilesGoDownInSuitAndWrapFromAceToKingSixPilesGoUpToJack() {
        start();
        int s = Card.SUIT_SPADE, h = Card.SUIT_HEART;
        assertTrue(fits(0, null, card(s, 5)));
        assertFalse(fits(0, null, card(s, 6)));
        assertTrue(fits(0, card(s, 5), card(s, 4)));
        assertFalse(fits(0, card(s, 5), card(h, 4)));
        assertFalse(fits(0, card(s, 5), card(s, 6)));
        // An ace on a 5-pile takes a king of the same suit.
        assertTrue(fits(0, card(s, 1), card(s, 13)));

        assertTrue(fits(1, null, card(h, 6)));
        assertFalse(fits(1, null, card(h, 5)));
        assertTrue(fits(1, card(h, 6), card(h, 7)));
        assertFalse(fits(1, card(h, 6), card(s, 7)));
        assertFalse(fits(1, card(h, 6), card(h, 5)));
        assertFalse(fits(1, card(h, 11), card(h, 12)));   // queens never go on a pile
        assertTrue(main.vPanel.checkPile4(card(h, 12)));
        assertFalse(main.vPanel.checkPile4(card(h, 11)));
    }

    /**
     * Each round moves the whole stock to the waste and taps the empty stock; a round counts when
     * cards come back, so at most four are counted.
     */
    int redealsAllowed(String redeals) {
        setting("redeals", redeals);
        start();
        int n = 0;
        for (int i = 0; i < 4; i++) {
            layout().getPile2().pushCardList(layout().getPile1().popAll());
            tap(main.vPanel.bmpPile1);
            if (layout().getPile1().size() > 0) n++;
        }
        return n;
    }

    @Test
    public void theStockIsRedealtAsOftenAsTheSettingSays() {
        // The setting counts deals: "1" allows no redeal and "3" allows two.
        assertEquals(0, redealsAllowed("1"));
        assertEquals(2, redealsAllowed("3"));
    }

    @Test
    public void undoKeepsAsManyMovesAsItsSettingAndNoneWhenOff() {
        setting("undo", "2");
        start();
        // 52 turns leave 51 layouts in the history.
        for (int i = 0; i < 52; i++) tap(main.vPanel.bmpPile1);
        assertEquals(51, main.engine.layoutList.size());
        // Undoing as far as possible stops with 50 cards in the stock, two short of the deal.
        for (int i = 0; i < 60; i++) tap(main.vPanel.bmpBtnUndo);
        assertEquals(50, layout().getPile1().size());   // the two oldest moves fell out

        // "1" keeps no history, so undo leaves the turned card where it is.
        setting("undo", "1");
        start();
        tap(main.vPanel.bmpPile1);
        tap(main.vPanel.bmpBtnUndo);
        assertEquals(51, layout().getPile1().size());
    }

    @Test
    public void aSavedGameIsReadBackWithItsDealMovesHistoryAndTime() {
        start();
        String deal = layout().getSeqString();
        tap(main.vPanel.bmpPile1);
        tap(main.vPanel.bmpPile1);
        main.engine.saveTime = 3000000000L;   // 35 days, past the int range
        main.engine.save();

        start();
        // The reload keeps the move count, the elapsed time even past the int range, and the undo
        // history; restart still deals the saved game's first sequence.
        assertEquals(3, main.engine.getMoves());
        assertTrue(main.engine.saveTime >= 3000000000L);
        assertEquals(50, layout().getPile1().size());
        tap(main.vPanel.bmpBtnUndo);
        assertEquals(51, layout().getPile1().size());
        tap(main.vPanel.bmpBtnRestart);
        assertEquals(deal, layout().getSeqString());
    }

    @Test
    public void aSaveFileThatCannotBeReadGivesANewDeal() throws Exception {
        // A save that cannot be parsed gives a fresh deal with a move count of 1.
        write("save", "not,a number\n");
        start();
        assertEquals(52, layout().getPile1().size());
        assertEquals(1, main.engine.getMoves());
    }

    @Test
    public void theWinsCountIsReadBackAndTheClockShowsHoursMinutesAndSeconds() throws Exception {
        // An empty stats file reads as 0 wins.
        write("stats", "");
        assertEquals(0, start().stats.getWins());
        write("stats", "41");
        start();
        assertEquals(41, main.stats.getWins());
        main.engine.startTime = 0;
        main.engine.endTime = 3723000;
        // The clock is end minus start: 3723000 ms is 1 h 2 min 3 s; a leading unit is not padded,
        // and minutes and seconds after it get two digits.
        assertEquals("1h 02min 03s", main.vPanel.getTime());
        main.engine.endTime = 125000;
        assertEquals("2min 05s", main.vPanel.getTime());
        main.engine.endTime = 45000;
        assertEquals("45s", main.vPanel.getTime());
    }
}
