/*
 * Keeps the word list and the user's records in one SQLite database, created on first open from
 * assets/words.json and opened again whenever the application context changes. The words table
 * holds two category columns and a working category that regroup copies from one of them, so every
 * category query follows the current CategoryTypeManager choice. User actions live in separate
 * tables keyed by word id, or by key_no for memos. Every word list except the deleted one filters
 * through the deleted table.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ko.toeic.categoryword.common.TEApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import helper.CategoryTypeManager;

/**
 * The words, read from assets/words.json into SQLite on first use, and what the user did with them.
 * Words marked deleted are left out of every list but the deleted one.
 */
public class WordRepository {
	private static final String WORD_COLUMNS = "w.id, w.number, w.word, w.meaning, w.example, w.unit, w.product, w.word_key, w.key_no";
	/**
	 * Starts with a space so it can follow WHERE or AND directly; ids in the deleted table drop
	 * out of every query that appends it.
	 */
	private static final String NOT_DELETED = " w.id NOT IN (SELECT word_id FROM deleted)";
	private static WordRepository instance;

	private final Context context;
	private final SQLiteDatabase db;

	/** Opened again when the application context changes (a new process, or a new test's application). */
	public static synchronized WordRepository getInstance() {
		if (instance == null || instance.context != TEApplication.ApplicationContext) {
			// The old connection is closed before a new one opens on the new context.
			if (instance != null) {
				instance.db.close();
			}
			instance = new WordRepository(TEApplication.ApplicationContext);
		}
		return instance;
	}

	private WordRepository(Context context) {
		this.context = context;
		// On the first open, getWritableDatabase runs Helper.onCreate, which fills and groups the
		// words before the constructor returns.
		db = new Helper(context).getWritableDatabase();
	}

	/**
	 * Schema version 1 with an empty onUpgrade: the tables are created once and kept as they are.
	 */
	private class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "words.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY, number INTEGER, word TEXT, meaning TEXT, example TEXT, unit INTEGER,"
					+ " category1 INTEGER, category2 INTEGER, category INTEGER, product INTEGER, word_key TEXT, key_no TEXT)");
			db.execSQL("CREATE TABLE favorites (word_id INTEGER PRIMARY KEY)");
			db.execSQL("CREATE TABLE memos (key_no TEXT PRIMARY KEY, memo TEXT)");
			db.execSQL("CREATE TABLE learned (word_id INTEGER PRIMARY KEY, viewed_at INTEGER)");
			db.execSQL("CREATE TABLE tests (id INTEGER PRIMARY KEY AUTOINCREMENT, word_id INTEGER, correct INTEGER)");
			db.execSQL("CREATE TABLE reviews (word_id INTEGER PRIMARY KEY)");
			db.execSQL("CREATE TABLE deleted (word_id INTEGER PRIMARY KEY)");
			// fill must run before regroup, which copies category1 or category2 into category for
			// the rows fill inserted.
			fill(db);
			regroup(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private void fill(SQLiteDatabase db) {
		try (InputStream in = context.getAssets().open("words.json")) {
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
			JSONArray columns = json.getJSONArray("columns");
			JSONArray words = json.getJSONArray("words");
			int lastUnit = -1;
			int number = 0;
			for (int i = 0; i < words.length(); i++) {
				JSONArray row = words.getJSONArray(i);
				ContentValues values = new ContentValues();
				for (int c = 0; c < columns.length(); c++) {
					// Each row is read by position against the columns list, every value as a
					// string, and stored under the table column that column() maps it to.
					values.put(column(columns.getString(c)), row.getString(c));
				}
				int unit = values.getAsInteger("unit");
				// Numbers restart at 1 whenever the unit differs from the previous row, so units
				// must be grouped in file order: units 3, 3, 3, 4 give 1, 2, 3, 1.
				number = unit == lastUnit ? number + 1 : 1;
				lastUnit = unit;
				values.put("number", number);
				db.insert("words", null, values);
			}
		} catch (Exception e) {
			// Thrown out of onCreate, so the database open fails.
			throw new IllegalStateException("words.json can't be read", e);
		}
	}

	private static String column(String field) {
		// Maps the JSON keys key and keyNo to their column names; any other key must already equal
		// a column name.
		return field.equals("key") ? "word_key" : field.equals("keyNo") ? "key_no" : field;
	}

	/** Puts each word in its category under the category type CategoryTypeManager has chosen. */
	public void regroup() {
		regroup(db);
	}

	private static void regroup(SQLiteDatabase db) {
		int type = CategoryTypeManager.getInstance().getSelectedIndex();
		// Type 0 takes category1 and any other type takes category2. Callers must call regroup
		// after the selected type changes, or category queries keep the old grouping.
		db.execSQL("UPDATE words SET category = CASE WHEN ? = 0 THEN category1 ELSE category2 END", new Object[] { type });
	}

	/**
	 * Each query must select WORD_COLUMNS in that order, since rows are read by position.
	 */
	private List<WordData.WordEntry> query(String sql, String... args) {
		List<WordData.WordEntry> entries = new ArrayList<WordData.WordEntry>();
		try (Cursor c = db.rawQuery(sql, args)) {
			while (c.moveToNext()) {
				entries.add(new WordData.WordEntry(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4),
						c.getInt(5), c.getInt(6), c.getString(7), c.getString(8)));
			}
		}
		return entries;
	}

	public WordData.WordEntry getEntry(int wordId) {
		List<WordData.WordEntry> entries = query("SELECT " + WORD_COLUMNS + " FROM words w WHERE w.id = ?", String.valueOf(wordId));
		return entries.isEmpty() ? null : entries.get(0);
	}

	/** The entries of the ids, in the order of the ids. */
	public List<WordData.WordEntry> findEntries(List<Integer> ids) {
		List<WordData.WordEntry> entries = new ArrayList<WordData.WordEntry>();
		for (Integer id : ids) {
			// One query per id. Ids without a row are skipped, and deleted words are kept, since
			// getEntry does not filter them.
			WordData.WordEntry entry = getEntry(id);
			if (entry != null) {
				entries.add(entry);
			}
		}
		return entries;
	}

	public List<WordData.WordEntry> getAllEntries() {
		return query("SELECT " + WORD_COLUMNS + " FROM words w WHERE" + NOT_DELETED + " ORDER BY w.id");
	}

	/** The entry of a word, whatever its case, or null. */
	public WordData.WordEntry lookup(String word) {
		// Deleted words are also matched; with several case variants, the first row SQLite returns
		// wins.
		List<WordData.WordEntry> entries = query("SELECT " + WORD_COLUMNS + " FROM words w WHERE w.word = ? COLLATE NOCASE", word);
		return entries.isEmpty() ? null : entries.get(0);
	}

	/** The units of a category (-1: of all), in order. */
	public List<Integer> getUnits(int categoryId) {
		List<Integer> units = new ArrayList<Integer>();
		String sql = "SELECT DISTINCT w.unit FROM words w WHERE" + NOT_DELETED;
		String[] args = new String[0];
		// -1 drops the category filter; any other id matches the working category set by regroup.
		if (categoryId != -1) {
			sql += " AND w.category = ?";
			args = new String[] { String.valueOf(categoryId) };
		}
		try (Cursor c = db.rawQuery(sql + " ORDER BY w.unit", args)) {
			while (c.moveToNext()) {
				units.add(c.getInt(0));
			}
		}
		return units;
	}

	/** The words of a unit within a category (-1: within all). */
	public List<WordData.WordEntry> getUnitEntries(int unit, int categoryId) {
		String sql = "SELECT " + WORD_COLUMNS + " FROM words w WHERE w.unit = ? AND" + NOT_DELETED;
		if (categoryId == -1) {
			return query(sql + " ORDER BY w.number", String.valueOf(unit));
		}
		return query(sql + " AND w.category = ? ORDER BY w.number", String.valueOf(unit), String.valueOf(categoryId));
	}

	/** Marks the word learned: its card was shown. */
	public void recordView(WordData.WordEntry entry) {
		ContentValues values = new ContentValues();
		values.put("word_id", entry.getId());
		values.put("viewed_at", System.currentTimeMillis());
		// Replacing keeps one row per word and moves viewed_at to the latest view.
		db.insertWithOnConflict("learned", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean isFavorite(int wordId) {
		return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM favorites WHERE word_id = ?", new String[] { String.valueOf(wordId) }) > 0;
	}

	public void setFavorite(int wordId, boolean favorite) {
		if (favorite) {
			ContentValues values = new ContentValues();
			values.put("word_id", wordId);
			// Ignoring the conflict makes a repeat favorite a no-op.
			db.insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		} else {
			db.delete("favorites", "word_id = ?", new String[] { String.valueOf(wordId) });
		}
	}

	public String getMemo(String keyNo) {
		try (Cursor c = db.rawQuery("SELECT memo FROM memos WHERE key_no = ?", new String[] { keyNo })) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** An empty memo removes it. */
	public void setMemo(String keyNo, String memo) {
		// Whitespace-only text also counts as empty.
		if (memo == null || memo.trim().isEmpty()) {
			db.delete("memos", "key_no = ?", new String[] { keyNo });
			return;
		}
		ContentValues values = new ContentValues();
		values.put("key_no", keyNo);
		values.put("memo", memo);
		db.insertWithOnConflict("memos", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Keeps a quiz answer; a word answered wrong goes on the review list. */
	public void addTest(WordData.WordEntry entry, boolean correct) {
		ContentValues values = new ContentValues();
		values.put("word_id", entry.getId());
		values.put("correct", correct ? 1 : 0);
		// Every answer adds a tests row, so one word can have many.
		db.insert("tests", null, values);
		if (!correct) {
			ContentValues review = new ContentValues();
			review.put("word_id", entry.getId());
			// Only wrong answers add a review row, and ignoring the conflict keeps one per word;
			// right answers never remove it.
			db.insertWithOnConflict("reviews", null, review, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	public List<WordData.WordEntry> getReviewEntries() {
		return query("SELECT " + WORD_COLUMNS + " FROM words w JOIN reviews r ON r.word_id = w.id WHERE" + NOT_DELETED + " ORDER BY w.id");
	}

	public List<WordData.WordEntry> getDeletedEntries() {
		return query("SELECT " + WORD_COLUMNS + " FROM words w JOIN deleted d ON d.word_id = w.id ORDER BY w.id");
	}

	public void clearLearned() {
		db.delete("learned", null, null);
	}

	public void clearTests() {
		db.delete("tests", null, null);
	}

	public void clearReviews() {
		db.delete("reviews", null, null);
	}

	public void clearMemos() {
		db.delete("memos", null, null);
	}

	public void clearFavorites() {
		db.delete("favorites", null, null);
	}

	public int countLearned() {
		return count("SELECT COUNT(*) FROM learned");
	}

	/** Words answered at least once. */
	public int countTested() {
		// Distinct ids count a word once however often it was answered, while countCorrect counts
		// every right answer.
		return count("SELECT COUNT(DISTINCT word_id) FROM tests");
	}

	public int countCorrect() {
		return count("SELECT COUNT(*) FROM tests WHERE correct = 1");
	}

	public int countFavorites() {
		return count("SELECT COUNT(*) FROM favorites");
	}

	public int countMemos() {
		return count("SELECT COUNT(*) FROM memos");
	}

	private int count(String sql) {
		// Reads the first column of the first row as a long and narrows it to int.
		return (int) DatabaseUtils.longForQuery(db, sql, null);
	}
}
