/*
 * Runs one game: it builds and shuffles a 52-card deck, keeps the starting layout, the live layout
 * and a history of layout snapshots, and saves or loads all of them in a private file. initRandom
 * deals the same shuffled list into both the starting and the live layout and records the first
 * snapshot. addLayout records a snapshot after each change and updates the cleared flag and the
 * move count, and undoLayout steps back one snapshot. Elapsed time is startTime to endTime plus
 * saveTime carried over from a loaded save.
 */
package com.game.good.captivequeens;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Random;

public class GameEngine {
  static final int CARD_SUIT_COUNT = 4;
  static final int CARD_SEQ_COUNT = 13;
  static final int CARD_COUNT = (CARD_SUIT_COUNT * CARD_SEQ_COUNT);
  static final int FOUNDATION_COUNT = 8;
  static final String FILENAME = "save";
  /**
   * 60000 random swaps; because the interleave runs whenever count is a multiple of
   * SHUFFLE_COUNT2, including 0, it happens 60 times.
   */
  static final int SHUFFLE_COUNT1 = 60000;
  static final int SHUFFLE_COUNT2 = 1000;
  long moves;
  long startTime;
  long saveTime;
  long endTime;
  boolean clear;
  CardLayout initLayout = new CardLayout();
  CardLayout layout = new CardLayout();
  /**
   * Snapshots from oldest to newest; after addLayout the last entry equals the live layout.
   */
  ArrayList<CardLayout> layoutList = new ArrayList<CardLayout>();
  Random rnd = new Random();
  Main main;

  public GameEngine(Main main) {
    this.main = main;
  }
  
  /**
   * The list must have at least CARD_COUNT slots; card (suit s, number n) lands at index (s-1)*13
   * + (n-1), so index 14 is suit 2, number 2. It also resets history, the clear flag, the timer
   * and the move count.
   */
  public void initCardList(Card[] list) {
    int index = 0;
    for (int i = 0; i < CARD_SUIT_COUNT; i++) {
      for (int j = 0; j < CARD_SEQ_COUNT; j++) {
        Card c = new Card();
        c.setSuit(i + 1);
        c.setNumber(j + 1);
        list[index] = c;
        index++;
      }
    }
    layoutList.clear();
    clear = false;
    startTime = System.currentTimeMillis();
    saveTime = 0L;
    moves = 0;
  }

  /**
   * Both layouts receive the same Card references. Only the history snapshot is a deep copy, and
   * with undo enabled moves becomes 1 after a fresh deal.
   */
  public void initRandom() {
    Card[] list = new Card[CARD_COUNT];
    initCardList(list);
    shuffleCard(list);
    initLayout.setLayout(list);
    layout.setLayout(list);
    addLayout(layout);
  }
  
  /**
   * With 52 cards the interleave moves list[1] to slot 2 and list[26] to slot 1.
   */
  public void shuffleCard(Card[] list) {
    Card[] newList;
    int index, index1, index2;
    for (int count = 0; count < SHUFFLE_COUNT1; count++) {
      index1 = rnd.nextInt(list.length);
      index2 = rnd.nextInt(list.length);
      if (index1 != index2) {
        Card c = list[index1];
        list[index1] = list[index2];
        list[index2] = c;
      }
      // periodically interleave: first half goes to even slots, second half to odd slots
      if (count % SHUFFLE_COUNT2 == 0) {
        newList = new Card[list.length];
        index = 0;
        for (int i = 0; i < newList.length; i += 2, index++) {
          newList[i] = list[index];
        }
        for (int i = 1; i < newList.length; i += 2, index++) {
          newList[i] = list[index];
        }
        for (int i = 0; i < list.length; i++) {
          list[i] = newList[i];
        }
      }
    }
  }
  
  public CardLayout getCardLayout() {
    return layout;
  }
  
  /**
   * The new layout is assigned before addLayout because checkClear reads the layout field, so the
   * cleared flag is recomputed for the restarted position.
   */
  public void restart() {
    layout = new CardLayout();
    layout.copy(initLayout);
    layoutList.clear();
    addLayout(layout);
    startTime = System.currentTimeMillis();
    saveTime = 0L;
    moves = 0;
  }
  
  public void newgame() {
    initRandom();
  }
  
  /**
   * The clear flag comes from the layout field via checkClear, whichever layout is passed. With
   * undo disabled, history is emptied and moves is unchanged. Otherwise a snapshot equal to the
   * last one is skipped without counting a move. Trimming runs before adding, so with UNDO_50 and
   * 50 entries the list grows to 51. UNDO_UNLIMITED and any unknown code never trim.
   */
  public void addLayout(CardLayout layout) {
    clear = checkClear();
    if (main.settings.getUndo() == GameSettings.UNDO_DISABLE) {
      if (layoutList.size() != 0) layoutList.clear();
    } else {
      if (layoutList.size() > 0) {
        CardLayout lastLayout = layoutList.get(layoutList.size() - 1);
        if (layout.equal(lastLayout)) return;
      }
      if (main.settings.getUndo() == GameSettings.UNDO_50) {
        while (layoutList.size() > 50) layoutList.remove(0);
      } else if (main.settings.getUndo() == GameSettings.UNDO_100) {
        while (layoutList.size() > 100) layoutList.remove(0);
      } else if (main.settings.getUndo() == GameSettings.UNDO_200) {
        while (layoutList.size() > 200) layoutList.remove(0);
      }
      // A deep copy, so later changes to the live layout cannot alter the history.
      CardLayout newLayout = new CardLayout();
      newLayout.copy(layout);
      layoutList.add(newLayout);
      moves++;
    }
  }
  
  /**
   * Needs two snapshots because the last one is the current position; with 3 entries the layout
   * becomes a copy of entry 1, entry 2 is dropped, and 2 remain. The layout field gets a new
   * object, so references taken earlier from getCardLayout no longer track the game.
   */
  public void undoLayout() {
    if (main.settings.getUndo() == GameSettings.UNDO_DISABLE) return;
    if (layoutList.size() < 2) return;
    int index = layoutList.size();
    layout = new CardLayout();
    CardLayout lastLayout = layoutList.get(index - 2);
    layout.copy(lastLayout);
    layoutList.remove(index - 1);
    moves--;
  }
  
  /**
   * Cleared means pile1 and pile2 are both empty; each call that finds this overwrites endTime.
   */
  public boolean checkClear() {
    boolean cleared;
    if (layout.getPile1().size() + layout.getPile2().size() <= 0) {
      cleared = true;
      endTime = System.currentTimeMillis();
    } else {
      cleared = false;
    }
    return cleared;
  }
  
  public boolean isCleared() {
    return clear;
  }
  
  public long getStartTime() {
    return startTime;
  }
  
  public long getEndTime() {
    return endTime;
  }
  
  public long getTime() {
    return endTime - startTime + saveTime;
  }
  
  public long getMoves() {
    return moves;
  }
  
  /**
   * Line one is "elapsed,moves", where elapsed includes saveTime: a game started 90000 ms ago with
   * saveTime 30000 and 12 moves writes "120000,12". Then come the starting layout, the live
   * layout, and each snapshot oldest first. An IOException silently abandons the save.
   */
  public void save() {
    PrintWriter output = null;
    try {
      output = new PrintWriter(main.context.openFileOutput(FILENAME, Context.MODE_PRIVATE));
      output.println((System.currentTimeMillis() - startTime + saveTime) + "," + moves);
      output.println(initLayout.getSeqString());
      output.println(layout.getSeqString());
      for (int i = 0; i < layoutList.size(); i++) {
        output.println(layoutList.get(i).getSeqString());
      }
      output.flush();
      output.close();
      output = null;
    } catch (IOException e) {
      return;
    } finally {
      if (output != null) output.close();
    }
  }
  
  /**
   * Reads in save() order.
   */
  public void load() {
    BufferedReader input = null;
    String line;
    String[] val;
    try {
      input = new BufferedReader(new InputStreamReader(main.context.openFileInput(FILENAME)));
      // Each missing line returns early and keeps what has not been read yet; a file holding only
      // the first line updates saveTime and moves but keeps the current layouts.
      line = input.readLine();
      if (line == null) return;
      val = line.split(",");
      saveTime = Long.parseLong(val[0]);
      if (val.length >= 2) moves = Integer.parseInt(val[1]);
      line = input.readLine();
      if (line == null) return;
      initLayout = new CardLayout();
      initLayout.setSeqString(line);
      line = input.readLine();
      if (line == null) return;
      layout = new CardLayout();
      layout.setSeqString(line);
      // Every remaining line becomes one history snapshot, replacing the old list.
      layoutList = new ArrayList<CardLayout>();
      while ((line = input.readLine()) != null) {
        CardLayout loaded = new CardLayout();
        loaded.setSeqString(line);
        layoutList.add(loaded);
      }
      input.close();
      input = null;
    } catch (IOException e) {
      // initRandom resets saveTime and moves to zero, so a missing or unreadable file starts a
      // fresh deal with a fresh timer.
      initRandom();
    } catch (NumberFormatException e) {
      initRandom();
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
        }
      }
    }
  }
  
}
