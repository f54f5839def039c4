package indi.shinado.piping.saas;

import java.util.Date;

/**
 * An object the server holds, as a query gives it: its id, its two times and its fields. A field
 * that is missing or of another type reads as null, 0 or false.
 */
public interface ISObject {
    String getObjectId();

    String getString(String key);

    int getInt(String key);

    long getLong(String key);

    boolean getBoolean(String key);

    Date getUpdatedAt();

    Date getCreatedAt();
}
