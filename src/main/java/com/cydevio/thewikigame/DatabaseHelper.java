/*
 * Keeps won games in one SQLite table, one row per game, holding its start and target topics,
 * time, step count, score, record flag and its steps as JSON text. toValues maps a Game to a row
 * for insertGame and updateGame, and query maps rows back to Games for both getAllGames methods.
 * insertGame writes the new row id back into the game, and updateGame and deleteGame find the row
 * by that id, so a game must be inserted or read back before it is updated or deleted. isRecord
 * compares against the stored games of the same route, so a game already stored with the top score
 * is compared with itself and is not a record.
 */
package com.cydevio.thewikigame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the won games, one row each, with their steps as JSON.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "thewikigame.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops every stored game.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_GAMES = "games";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_GAMES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "start_value TEXT, start_alias TEXT, target_value TEXT, target_alias TEXT, "
                + "timestamp INTEGER, numsteps INTEGER, score INTEGER, is_record INTEGER, steps TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades do not migrate: the old table and all its rows are discarded, and onCreate
        // builds an empty one.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAMES);
        onCreate(db);
    }

    public void insertGame(Game game) {
        // insert returns the new row id, or -1 when the insert fails, in which case the game's id
        // becomes -1.
        game.setId((int) getWritableDatabase().insert(TABLE_GAMES, null, toValues(game)));
    }

    public void updateGame(Game game) {
        getWritableDatabase().update(TABLE_GAMES, toValues(game), "_id = ?",
                new String[]{String.valueOf(game.getId())});
    }

    public void deleteGame(Game game) {
        getWritableDatabase().delete(TABLE_GAMES, "_id = ?", new String[]{String.valueOf(game.getId())});
    }

    /**
     * Every stored game, oldest first.
     */
    public List<Game> getAllGames() {
        return query(null, null, "_id ASC");
    }

    /**
     * The games from start to target, best score first.
     */
    public List<Game> getAllGames(String start, String target) {
        // A route is matched on the topic values only, not their aliases. The best score comes
        // first, and equal scores are ordered by insertion, so index 0 is what isRecord compares
        // with.
        return query("start_value = ? AND target_value = ?", new String[]{start, target}, "score DESC, _id ASC");
    }

    /**
     * True when the game's score beats every stored game of its route, so the first game of a
     * route is its record.
     */
    public boolean isRecord(Game game) {
        List<Game> route = getAllGames(game.getStart().getValue(), game.getTarget().getValue());
        // The comparison is strict: with a stored best of 900, a game scoring 900 is not a record,
        // but one scoring 901 is.
        return route.isEmpty() || game.getScore() > route.get(0).getScore();
    }

    private List<Game> query(String selection, String[] selectionArgs, String orderBy) {
        List<Game> games = new ArrayList<>();
        // A null column list selects every column, and each field below is read by column name, so
        // the column order in the table does not matter.
        Cursor cursor = getReadableDatabase().query(TABLE_GAMES, null, selection, selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            Game game = new Game(cursor.getInt(cursor.getColumnIndex("_id")),
                    new Topic(cursor.getString(cursor.getColumnIndex("start_value")), cursor.getString(cursor.getColumnIndex("start_alias"))),
                    new Topic(cursor.getString(cursor.getColumnIndex("target_value")), cursor.getString(cursor.getColumnIndex("target_alias"))),
                    cursor.getLong(cursor.getColumnIndex("timestamp")),
                    cursor.getInt(cursor.getColumnIndex("numsteps")),
                    cursor.getInt(cursor.getColumnIndex("is_record")) != 0);
            // The constructor used above takes no score or steps, so these are set afterwards.
            game.setScore(cursor.getInt(cursor.getColumnIndex("score")));
            game.setSteps(Game.getStepsFromJson(cursor.getString(cursor.getColumnIndex("steps"))));
            games.add(game);
        }
        cursor.close();
        return games;
    }

    private ContentValues toValues(Game game) {
        ContentValues values = new ContentValues();
        values.put("start_value", game.getStart().getValue());
        values.put("start_alias", game.getStart().getAlias());
        values.put("target_value", game.getTarget().getValue());
        values.put("target_alias", game.getTarget().getAlias());
        values.put("timestamp", game.getTimestamp());
        values.put("numsteps", game.getNumsteps());
        values.put("score", game.getScore());
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and query reads it back with
        // != 0.
        values.put("is_record", game.isRecord() ? 1 : 0);
        values.put("steps", game.getStepsAsJson());
        return values;
    }
}
