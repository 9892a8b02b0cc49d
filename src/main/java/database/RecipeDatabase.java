/*
 * Reads the bundled recipes from a local SQLite file that is built once from an asset script.
 * createDatabase writes recipes.db into the app's database folder and closes it again.
 * openDatabase then keeps one read-only handle in a field, which searchRecipes and getRecipeDetail
 * share through query, and close releases it. Every column comes back as a string inside a list,
 * so callers pick values by position.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The bundled recipes. createDatabase builds the app's database from assets/recipes.sql the first
 * time; openDatabase must run before the queries, and close ends them.
 */
public class RecipeDatabase {
	private static final String DB_NAME = "recipes.db";

	private final Context context;
	private SQLiteDatabase database;

	public RecipeDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Runs assets/recipes.sql, whose statements each end a line with ';', into a new database.
	 * A database that already exists is left alone.
	 */
	public void createDatabase() throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		if (file.exists()) {
			return;
		}
		// openOrCreateDatabase needs the databases folder to exist, and on a fresh install it may
		// not.
		file.getParentFile().mkdirs();
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		try (InputStream in = context.getAssets().open("recipes.sql")) {
			byte[] buffer = new byte[8192];
			// read gives -1 at the end of the stream, which ends the loop; each chunk is appended
			// whole, so a multi-byte character split across two reads is rejoined before decoding.
			for (int n; (n = in.read(buffer)) > 0; ) {
				script.write(buffer, 0, n);
			}
		}
		// All statements run in one transaction: if any of them throws, setTransactionSuccessful
		// is skipped and endTransaction rolls back every statement.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.beginTransaction();
		try {
			// Decoded as UTF-8 so the Arabic text survives. The split removes the ';', any spaces
			// and the newline that end a statement, so a ';' in the middle of a line stays put;
			// for example "A;\nB;\n" gives "A" and "B", and split drops the empty trailing piece.
			for (String statement : script.toString("UTF-8").split(";\\s*\n")) {
				db.execSQL(statement);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Keeps a handle that is still open, so a load started while another runs shares it.
	 */
	public void openDatabase() {
		if (database != null && database.isOpen()) {
			return;
		}
		// Opened read-only, since every query here only reads.
		database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * Rows [id, name, image name, cook time] of the recipes whose names contain text, all of them
	 * for "".
	 */
	public ArrayList<ArrayList<Object>> searchRecipes(String text) {
		// The % on both sides makes LIKE match the text anywhere in the name. The text is bound as
		// an argument, so quotes in it need no escaping, but a % or _ that the user types still
		// acts as a wildcard.
		return query("SELECT id, name, image, cook_time FROM recipes WHERE name LIKE ? ORDER BY id",
				"%" + text + "%");
	}

	/**
	 * [name, image name, prep time, cook time, serves, summary, ingredients, directions] of one
	 * recipe, the last three as HTML; empty when no recipe has that id.
	 */
	public ArrayList<Object> getRecipeDetail(int id) {
		ArrayList<ArrayList<Object>> rows = query("SELECT name, image, prep_time, cook_time, serves,"
				+ " summary, ingredients, directions FROM recipes WHERE id = ?", String.valueOf(id));
		return rows.isEmpty() ? new ArrayList<Object>() : rows.get(0);
	}

	/**
	 * Needs an earlier openDatabase, because database is null until then.
	 */
	public void close() {
		database.close();
	}

	/**
	 * Runs one query with a single bound argument on the shared handle and copies each row into a
	 * list. Every column is read with getString, so numbers such as cook times come back as text.
	 * The cursor is closed even if reading throws.
	 */
	private ArrayList<ArrayList<Object>> query(String sql, String argument) {
		ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
		Cursor cursor = database.rawQuery(sql, new String[]{argument});
		try {
			while (cursor.moveToNext()) {
				ArrayList<Object> row = new ArrayList<Object>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.add(cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
