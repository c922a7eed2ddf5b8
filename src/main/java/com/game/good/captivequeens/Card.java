/*
 * Represents a playing card as a suit code and a number, with the comparisons used by the game's
 * rules. getSeqString and setSeqString convert the card to and from "suit,number" text for saving
 * and restoring.
 */
package com.game.good.captivequeens;

public class Card{
    public static final int SUIT_SPADE = 1;
    public static final int SUIT_HEART = 2;
    public static final int SUIT_DIAMOND = 3;
    public static final int SUIT_CLUB = 4;

    int suit;
    int number;

    public void setSuit(int suit){
        this.suit = suit;
    }

    public void setNumber(int number){
        this.number = number;
    }

    public int getSuit(){
        return suit;
    }

    public int getNumber(){
        return number;
    }

    public void copy(Card card){
        suit = card.getSuit();
        number = card.getNumber();
    }

    public boolean equal(Card card){
        if(card.getSuit() == getSuit() && card.getNumber() == getNumber())
            return true;

        return false;
    }

    public boolean isSameSuit(Card card){
        if(card.getSuit() == getSuit())
            return true;

        return false;
    }

    /**
     * Compares colours: spades and clubs against hearts and diamonds. An argument with any other
     * suit code, including an unset 0, is handled as red.
     */
    public boolean isDiffSuit(Card card){
        if(card.getSuit() == SUIT_SPADE || card.getSuit() == SUIT_CLUB){
            if(getSuit() == SUIT_HEART || getSuit() == SUIT_DIAMOND)
                return true;
        }
        else{
            if(getSuit() == SUIT_SPADE || getSuit() == SUIT_CLUB)
                return true;
        }

        return false;
    }

    public boolean isSameNumber(Card card){
        if(card.getNumber() == getNumber())
            return true;

        return false;
    }

    /**
     * true when this card is one above the argument, with 13 wrapping to 1. An argument of 13 with
     * this card at 1 is true, and 5 followed by 6 is true.
     */
    public boolean isNextNumber(Card card){
        if(card.getNumber() == 13){
            if(getNumber() == 1)
                return true;
        }
        else {
            if(card.getNumber()+1 == getNumber())
                return true;
        }

        return false;
    }

    /**
     * A heart 12 gives "2,12", which setSeqString reads back.
     */
    public String getSeqString(){
        return suit + "," + number;
    }

    /**
     * A text without a comma makes par[1] throw an ArrayIndexOutOfBoundsException, and non-numeric
     * parts throw the declared NumberFormatException.
     */
    public void setSeqString(String seq) throws NumberFormatException{
        String[] par = seq.split(",");
        suit = Integer.parseInt(par[0]);
        number = Integer.parseInt(par[1]);
    }
}
