/*
 * Stores Employee records in one SQLite table and reads them all back. Each record holds two
 * images as blobs and five strings. The constructor only builds the open helper, and open() must
 * run before insertEmpDetails, retriveEmpDetails or Reset, because all three use mDb and open() is
 * what sets it. Images go into their blob columns through Utility.getBytes and come back out
 * through Utility.getPhoto.
 */
package com.soldevel.vipcallfunmaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

public class DBhelper {
	private static final String DATABASE_NAME = "EmployessDB.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops the table
	 * along with every stored row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String EMPLOYEES_TABLE = "Employees";


	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	private final Context mCtx;

	/**
	 * Column names; several differ from the Employee field they hold, for example the description
	 * goes in column age, the link in dec and install in bec.
	 */
	public static final String EMP_ID = "id";
	public static final String EMP_PHOTO = "photo";
	public static final String EMP_NAME = "name";
	public static final String EMP_DESC = "age";
	public static final String EMP_LINK = "dec";
	public static final String EMP_BG = "bg";
	public static final String EMP_SIZE = "size";
	public static final String EMP_INSTALL = "bec";

	/**
	 * Empties the table by dropping and recreating it through onUpgrade; it needs open() first,
	 * since mDb stays null until then.
	 */
	public void Reset() {

		mDbHelper.onUpgrade(mDb, DATABASE_VERSION, DATABASE_VERSION);

	}



	public DBhelper(Context ctx) {
		mCtx = ctx;
		mDbHelper = new DatabaseHelper(mCtx);
	}

	public DBhelper open() throws SQLException {
		
		// On first use this creates the database file and runs onCreate; every data method reads
		// mDb, so this call must come before them.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {

		mDbHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Every column except id is not null and name is unique, so a null value in any other
		 * column fails the insert.
		 */
		private static final String CREATE_EMPLOYEES_TABLE = "create table "
                + EMPLOYEES_TABLE + " (" + EMP_ID
                + " integer primary key autoincrement, " + EMP_PHOTO + " blob not null, "+ EMP_NAME
                + " text not null unique, " + EMP_DESC + " text not null, "+ EMP_LINK
                + " text not null, " + EMP_INSTALL + " text not null, " + EMP_SIZE + " text not null, " + EMP_BG + " blob not null);";

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_EMPLOYEES_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + EMPLOYEES_TABLE);
			onCreate(db);
		}
	}

	/**
	 * If the name is already stored, the unique constraint stops the row: SQLiteDatabase.insert
	 * adds nothing and returns -1, and no exception reaches the caller.
	 */
	public void insertEmpDetails(Employee emp) {

		ContentValues cv = new ContentValues();
		cv.put(EMP_PHOTO, Utility.getBytes(emp.getBitmap()));
		cv.put(EMP_NAME, emp.getName());
		cv.put(EMP_DESC, emp.getDesc());
		cv.put(EMP_LINK, emp.getLINK());
		cv.put(EMP_INSTALL, emp.getInstall());
		cv.put(EMP_SIZE, emp.getSize());
		cv.put(EMP_BG, Utility.getBytes(emp.getBg1()));
		mDb.insert(EMPLOYEES_TABLE, null, cv);
	}

	public Vector<Employee> retriveEmpDetails() throws SQLException {

		// Distinct is set, but because name is unique no two rows can match, so every stored row
		// comes back; no sort order is requested.
		Cursor cur = mDb.query(true, EMPLOYEES_TABLE, new String[] { EMP_PHOTO,
				EMP_NAME, EMP_DESC, EMP_LINK, EMP_INSTALL, EMP_BG, EMP_SIZE }, null, null, null, null, null,
				null);
		Vector<Employee> employees = new Vector<Employee>();

		while (cur.moveToNext()) {

			// Columns are looked up by name, so the order of the projection above does not matter.
			byte[] b = cur.getBlob(cur.getColumnIndex(EMP_PHOTO));
			byte[] c = cur.getBlob(cur.getColumnIndex(EMP_BG));
			String str_name = cur.getString(cur.getColumnIndex(EMP_NAME));
			String str_desc = cur.getString(cur.getColumnIndex(EMP_DESC));
			String str_LINK = cur.getString(cur.getColumnIndex(EMP_LINK));
			String str_install = cur.getString(cur.getColumnIndex(EMP_INSTALL));
			String str_size = cur.getString(cur.getColumnIndex(EMP_SIZE));

			// The argument order differs from the column order: photo, background, name, description,
			// link, install, then size.
			Employee emp = new Employee(Utility.getPhoto(b),
					Utility.getPhoto(c), str_name, str_desc, str_LINK, str_install,
					str_size);
			employees.add(emp);

		}
		cur.close();

		return employees;

	}

}
