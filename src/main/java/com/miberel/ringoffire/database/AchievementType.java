/*
 * Names the achievement kinds. getValue supplies the integer stored in Achievement.mType, and
 * queries match on that number rather than the enum name.
 */
package com.miberel.ringoffire.database;

public enum AchievementType {

    PROFILE_EDIT(0),
    PLAYERS_4(1),
    DECK_WORKOUT(2),
    DECK_DRINK(3),
    DECK_EROTIC(4),
    PLAYERS_10(5),
    CREATE_DECK(6),
    DECK_EROTIC_POP(7);

    private int value;

    private AchievementType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
