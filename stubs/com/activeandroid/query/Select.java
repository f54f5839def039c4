// Stand-in for ActiveAndroid's com.activeandroid.query.Select (the library is not served).
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a query that reads whole rows: new Select().from(Type.class)...execute().
 */
public final class Select {

    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
