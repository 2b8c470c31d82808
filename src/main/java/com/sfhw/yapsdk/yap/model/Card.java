/*
 * Gson model of a saved card. addCard is transient, so JSON never sets or writes it. It only marks
 * the add-card row built in code.
 */
package com.sfhw.yapsdk.yap.model;

import com.google.gson.annotations.SerializedName;

/**
 * A saved card as the card list returns it, or the add-card row.
 */
public class Card {
    @SerializedName("card_id")
    public String cardId;
    @SerializedName("card_no")
    public String cardNo;
    @SerializedName("name")
    public String name;
    public transient boolean addCard;

    public Card() {
    }

    /**
     * A field-by-field copy, so the shared cache holds objects separate from the presenter's
     * cards.
     */
    public Card(Card card) {
        this.cardId = card.cardId;
        this.cardNo = card.cardNo;
        this.name = card.name;
        this.addCard = card.addCard;
    }

    public void setAddCard(boolean addCard) {
        this.addCard = addCard;
    }

    public void setName(String name) {
        this.name = name;
    }
}
