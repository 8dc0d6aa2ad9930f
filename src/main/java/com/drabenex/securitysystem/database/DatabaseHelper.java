/*
 * Opens the app's SQLite file and, the first time the file is created, builds its single house
 * table, whose AutoID key SQLite fills in on each insert.
 */
package com.drabenex.securitysystem.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Schema version given to SQLiteOpenHelper; onCreate runs only when no database file exists
	 * yet.
	 */
	private static final int VERSION = 1;
	private static final String DATABASE_NAME = "SecuritySystem.db";
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// create HouseData table
		db.execSQL("CREATE TABLE HouseData (" +
					"AutoID INTEGER PRIMARY KEY AUTOINCREMENT," +
					"HouseName nvarchar(50)," +
					"QRInfo nvarchar(50)," +
					"Remark nvarchar(50)) ");  
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
