/*
 * Wraps the HouseData table: each instance opens a writable database in its constructor and keeps
 * that one handle until close(). Save, update and delete all match rows by their QR text, while
 * findAll maps every row back into HouseData through fillFromCursor. Each write runs in its own
 * transaction and reports success as a boolean instead of throwing.
 */
package com.drabenex.securitysystem.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabenex.securitysystem.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库工具类
 * 
 */
public class HouseDataDao {
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase database = null;
	private DebugLog logger = DebugLog.getInstance();
	
	public HouseDataDao(Context context) {
		dbHelper = new DatabaseHelper(context);
		// Opening here makes the DAO usable at once; on first use this also triggers
		// DatabaseHelper.onCreate.
		database = dbHelper.getWritableDatabase();
	}
	

	public boolean isDatabaseOpen() {
		return database.isOpen();
	}
	
	/**
	 * The column name is pasted into the SQL text, while the value is bound as an argument. The
	 * finally block closes the cursor even if getCount throws.
	 */
	public boolean existsByColumn(String columnName, String columnValue) {
		String sql = "SELECT * FROM HouseData WHERE "+columnName+"=?";
		Cursor cur = database.rawQuery(sql, new String[] { columnValue });
		try {
			return cur.getCount() > 0;
		} finally {
			cur.close();
		}
	}
	
  /**
   * 插入或更新，如果记录存在则更新，否则为插入
   * @param houseData 业务实体
   * @return 是否插入或更新成功
   */
	public boolean saveOrUpdate(HouseData houseData, boolean canReplace) {
		boolean result = false;
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("HouseName", houseData.getHouseName());
			values.put("QRInfo", houseData.getQrInfo());
			values.put("Remark", houseData.getRemark());
			// An existing QR row is overwritten only when canReplace is set; otherwise the early
			// return skips setTransactionSuccessful, endTransaction rolls back, and false is
			// returned.
			if (existsByColumn("QRInfo", houseData.getQrInfo())) {
				if (canReplace)
					database.update("HouseData", values, "QRInfo=?", new String[] { houseData.getQrInfo() });
				else
					return result;
			} else {
				database.insert("HouseData", null, values);
			}
			// result becomes true whenever no exception is thrown; the row counts from update and
			// insert are not checked.
			database.setTransactionSuccessful();
			result = true;
			logger.debug("save success!!");
		} catch (Exception e) {
			logger.error("save failed:"+e.toString());
			result = false;
		} finally {
			database.endTransaction();
		}
		return result;
	}
	
  /**
   * 更新已存在的记录，记录不存在则失败
   * @param houseData 业务实体
   * @return 是否更新成功
   */
	public boolean updateHouseData(HouseData houseData) {
		boolean result = false;
		database.beginTransaction();
		try {
			// Only name and remark are written; QRInfo is the lookup key and stays unchanged.
			ContentValues values = new ContentValues();
			values.put("HouseName", houseData.getHouseName());
			values.put("Remark", houseData.getRemark());
			if (existsByColumn("QRInfo", houseData.getQrInfo())) {
				database.update("HouseData", values, "QRInfo=?", new String[] { houseData.getQrInfo() });
			} else {
				logger.error("save failed:Data does not exist");
				return result;
			}
			database.setTransactionSuccessful();
			result = true;
			logger.debug("save success");
		} catch (Exception e) {
			logger.error("save failed:"+e.toString());
			result = false;
		} finally {
			database.endTransaction();
		}
		return result;
	}
	
  /**
   * 查询所有
   */
	public List findAll() {
		List list = new ArrayList();
		database.beginTransaction();
		// An empty table gives an empty list; the cursor is closed before the transaction ends.
		Cursor cursor = database.query("HouseData", null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				HouseData houseData = new HouseData();
				fillFromCursor(houseData, cursor);
				list.add(houseData);
			}
			database.setTransactionSuccessful();
			return list;
		} finally {
			cursor.close();
			database.endTransaction();
		}
	}
	
	public boolean deleteByQrInfo(String qrInfo) {
		boolean result = false;
		database.beginTransaction();
		try {
			//根据QRInfo删除
			database.delete("HouseData", "QRInfo=?",new String[]{qrInfo});
			database.setTransactionSuccessful();
			// True even when no row had this QRInfo, since the deleted count is not read; only an
			// exception gives false.
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			database.endTransaction();
		}
		
		return result;
	}

	public void close() {
		if (isDatabaseOpen())
			database.close();
	}

	private void fillFromCursor(HouseData houseData, Cursor cursor) {
		// AutoID is read as text, so HouseData keeps the integer key as a String.
		houseData.setAutoId(cursor.getString(cursor.getColumnIndex("AutoID")));
		houseData.setHouseName(cursor.getString(cursor.getColumnIndex("HouseName")));
		houseData.setQrInfo(cursor.getString(cursor.getColumnIndex("QRInfo")));
		houseData.setRemark(cursor.getString(cursor.getColumnIndex("Remark")));
	}
	
}
