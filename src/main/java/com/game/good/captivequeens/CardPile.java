/*
 * A card stack backed by an ArrayList, where index 0 is the bottom and the last element is the
 * top. It supports push and pop, bulk reads, deep copying, pairwise comparison, and a ':'-joined
 * text form built from each Card's own sequence string.
 */
package com.game.good.captivequeens;

import java.util.ArrayList;

public class CardPile {
  ArrayList<Card> data = new ArrayList<Card>();
  
  public Card getTopCard() {
    return (data.size() == 0 ? null : data.get(data.size() - 1));
  }
  
  public Card getBottomCard() {
    return (data.size() == 0 ? null : data.get(0));
  }

  /**
   * Returns null on an empty pile instead of throwing, so callers must check the result.
   */
  public Card popCard() {
    Card result = null;
    if (data.size() == 0) {
      result = null;
    } else {
      result = data.get(data.size() - 1);
      data.remove(data.size() - 1);
    }
    return result;
  }
  
  public void pushCard(Card c) {
    data.add(c);
  }
  
  public void pushCardList(Card[] list) {
    for (int i = 0; i < list.length; i++) {
      data.add(list[i]);
    }
  }
  
  public void removeCard(int index) {
    data.remove(index);
  }
  
  public Card[] getAll() {
    return data.toArray(new Card[0]);
  }
  
  public Card[] popAll() {
    Card[] list = data.toArray(new Card[0]);
    data.clear();
    return list;
  }
  
  public int size() {
    return data.size();
  }
  
  public void clear() {
    data.clear();
  }

  /**
   * Appends copies of the other pile's cards on top of whatever this pile already holds; it does
   * not clear first.
   */
  public void copy(CardPile pile) {
    Card[] list = pile.getAll();
    for (int i = 0; i < list.length; i++) {
      Card c = new Card();
      c.copy(list[i]);
      pushCard(c);
    }
  }
  
  /**
   * Checks sizes first so the pairwise loop cannot run past either array, then compares cards from
   * bottom to top and stops at the first mismatch.
   */
  public boolean equal(CardPile pile) {
    boolean result = false;
    if (pile.size() != size()) return result;
    Card[] card1 = pile.getAll();
    Card[] card2 = getAll();
    for (int i = 0; i < card1.length; i++) {
      if (card1[i].equal(card2[i]) == false) return result;
    }
    return true;
  }
  
  /**
   * Three cards give "a:b:c" with no trailing separator; an empty pile gives an empty string.
   */
  public String getSeqString() {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < data.size(); i++) {
      buf.append(data.get(i).getSeqString());
      if (i != (data.size() - 1)) buf.append(":");
    }
    return buf.toString();
  }
  
  /**
   * A blank or whitespace-only string yields an empty pile, matching what getSeqString produces
   * for an empty pile.
   */
  public void setSeqString(String seq) throws NumberFormatException {
    data = new ArrayList<Card>();
    if ("".equals(seq.trim())) return;
    String[] val = seq.split(":");
    for (int i = 0; i < val.length; i++) {
      Card c = new Card();
      c.setSeqString(val[i]);
      data.add(c);
    }
  }
  
}
