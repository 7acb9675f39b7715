// Stand-in for the ActiveAndroid ORM (not served): starts a query that deletes rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
