/*
 * Reports whether a database file with the given name already exists in the app's database
 * directory, without opening it.
 */
package cn.garteno.acg.base.util;

import android.content.Context;

import java.io.File;

public class DatabaseChecker {
    public static boolean databaseExists(Context context, String database) {
        File dbFile = context.getDatabasePath(database);
        return dbFile.exists();
    }
}
