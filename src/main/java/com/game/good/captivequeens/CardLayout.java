/*
 * Holds one game position as a set of card piles plus a draw counter, and turns it into a single
 * '#'-separated text line and back. A position starts with pile1 holding the whole dealt deck via
 * setLayout, and the other piles start empty. copy and equal walk the piles in the same order, so
 * snapshots can be stored and compared. getSeqString writes pile4, the FOUNDATION_COUNT piles of
 * pile3, pile2, pile1 and then drawCount, and setSeqString reads the fields back in that same
 * order.
 */
package com.game.good.captivequeens;

public class CardLayout {
  CardPile[] pile3 = new CardPile[GameEngine.FOUNDATION_COUNT];
  /**
   * Eight values, one per pile3 pile while FOUNDATION_COUNT is 8; this class only hands them out
   * through getCheckPile3.
   */
  int[] checkPile3 = new int[] { 5, 6, 5, 6, 5, 6, 5, 6 };
  CardPile pile1 = new CardPile();
  CardPile pile2 = new CardPile();
  CardPile pile4;
  int drawCount;

  public CardLayout() {
    for (int i = 0; i < GameEngine.FOUNDATION_COUNT; i++) {
      pile3[i] = new CardPile();
    }
    pile4 = new CardPile();
    drawCount = 0;
  }
  
  /**
   * Clears the existing pile objects rather than replacing them, so references already obtained
   * from the getters stay attached to this layout.
   */
  public void initLayout() {
    pile1.clear();
    pile2.clear();
    for (int i = 0; i < GameEngine.FOUNDATION_COUNT; i++) {
      pile3[i].clear();
    }
    pile4.clear();
    drawCount = 0;
  }
  
  /**
   * Resets first, then pushes in array order, so list[0] ends at the bottom of pile1 and the last
   * element is its top card.
   */
  public void setLayout(Card[] list) {
    initLayout();
    for (int i = 0; i < list.length; i++) {
      pile1.pushCard(list[i]);
    }
  }
  
  public CardPile getPile1() {
    return pile1;
  }

  public CardPile getPile2() {
    return pile2;
  }

  public CardPile[] getPile3() {
    return pile3;
  }

  public CardPile getPile4() {
    return pile4;
  }

  public int[] getCheckPile3 () {
    return checkPile3;
  }

  public int getDrawCount() {
    return drawCount;
  }

  public void incrementDrawCount() {
    drawCount++;
  }

  /**
   * CardPile.copy appends deep copies without clearing, so the target layout must be empty (as a
   * freshly constructed one is) or cards would accumulate.
   */
  public void copy(CardLayout layout) {
    pile1.copy(layout.getPile1());
    pile2.copy(layout.getPile2());
    for (int i = 0; i < GameEngine.FOUNDATION_COUNT; i++) {
      pile3[i].copy(layout.getPile3()[i]);
    }
    pile4.copy(layout.getPile4());
    drawCount = layout.getDrawCount();
  }
  
  public boolean equal(CardLayout layout) {
    boolean result = false;
    if (pile1.equal(layout.pile1) == false) return result;
    if (pile2.equal(layout.pile2) == false) return result;
    for (int i = 0; i < GameEngine.FOUNDATION_COUNT; i++) {
      if (pile3[i].equal(layout.pile3[i]) == false) return result;
    }
    if (pile4.equal(layout.pile4) == false) return result;
    if (drawCount != layout.drawCount) return result;
    result = true;
    return result;
  }
  
  /**
   * Always ends with drawCount, so the last field is never empty; an empty layout with 8
   * foundations gives eleven '#' followed by 0.
   */
  public String getSeqString() {
    StringBuffer buf = new StringBuffer();
    buf.append(pile4.getSeqString());
    buf.append("#");
    for (int i = 0; i < GameEngine.FOUNDATION_COUNT; i++) {
      buf.append(pile3[i].getSeqString());
      buf.append("#");
    }
    buf.append(pile2.getSeqString());
    buf.append("#");
    buf.append(pile1.getSeqString());
    buf.append("#");
    buf.append(drawCount);
    return buf.toString();
  }
  
  /**
   * Fields missing from a short string leave that pile or drawCount unchanged, while each pile
   * that is present is fully replaced; a bad number throws NumberFormatException.
   */
  public void setSeqString(String seq) throws NumberFormatException {
    int i;
    int index = 0;
    String[] val = seq.split("#");
    if (index < val.length) pile4.setSeqString(val[index++]);
    for (i = 0; i < GameEngine.FOUNDATION_COUNT; i++) {
      if (index < val.length) pile3[i].setSeqString(val[index++]);
    }
    if (index < val.length) pile2.setSeqString(val[index++]);
    if (index < val.length) pile1.setSeqString(val[index++]);
    if (index < val.length) drawCount = Integer.parseInt(val[index++]);
  }
  
}
