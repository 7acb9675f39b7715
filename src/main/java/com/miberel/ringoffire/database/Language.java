/*
 * Stores selectable languages as ActiveAndroid rows, each holding a code, an image string and a
 * display name, and looks a language up by its code.
 */
package com.miberel.ringoffire.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Language")
public class Language extends Model {

    @Column(name = "mCode")
    public String mCode;
    @Column(name = "mImage")
    public String mImage;
    @Column(name = "mName")
    public String mName;

    public Language(String pCode, String pImage, String pName) {
        super();
        mCode = pCode;
        mImage = pImage;
        mName = pName;
    }

    public Language() {
        super();
    }

    /**
     * Sorted by code, not by display name.
     */
    public static List<Language> getAll() {
        return new Select().from(Language.class).orderBy("mCode ASC").execute();
    }

    /**
     * Matches mCode exactly. executeSingle yields the first matching row, or null when no language
     * has that code.
     */
    public static Language getLanguageByIso(String mLanguageCode) {
        return new Select().from(Language.class)
                .where("mCode = ?", mLanguageCode)
                .executeSingle();
    }

}
