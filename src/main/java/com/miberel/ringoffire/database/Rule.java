/*
 * Stores per-language rule text as ActiveAndroid rows tied to a Card, and deletes all rules of one
 * card in a single statement.
 */
package com.miberel.ringoffire.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

@Table(name = "Rule")
public class Rule extends Model {

    @SuppressWarnings("WeakerAccess")
    @Column(name = "mDescription")
    public String mDescription;

    @SuppressWarnings("WeakerAccess")
    @Column(name = "mLanguage")
    public String mLanguage;

    @SuppressWarnings("WeakerAccess")
    @Column(name = "mCard")
    public Card mCard;

    public Rule() {
        super();
    }

    /**
     * The card link stays null here, so mCard has to be set before saving for deleteByCard to
     * reach this rule.
     */
    public Rule(String pLang, String pDesc) {
        super();
        mDescription = pDesc;
        mLanguage = pLang;
    }

    public static void deleteByCard(Card card) {
        new Delete().from(Rule.class).where("mCard = ?", card.getId()).execute();
    }

}
