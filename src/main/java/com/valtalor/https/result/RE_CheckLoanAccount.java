/*
 * Loan account check result holding a list of Card entries. getCards returns the live list, not a
 * copy.
 */
package com.valtalor.https.result;

import com.valtalor.data.domain.Card;

import java.util.ArrayList;

public class RE_CheckLoanAccount extends RE_Common{
	
	private ArrayList<Card> cards = new ArrayList<Card>();

	public ArrayList<Card> getCards() {
		return cards;
	}

	public void addCard(Card card) {
		this.cards.add(card);
	}
}
