/*
 * Keeps a local SQLite database named "ksSdk" with three tables: one row of client config, one row
 * of app info, and a chat message log kept per visitor. Config and app info are replaced as a
 * whole on each save (delete, then insert) and read back into model objects; when no row exists,
 * the model comes back with its fields unset. Before a message is inserted, checkDialogRecord
 * looks for a matching row, so duplicates are skipped. Messages are saved one at a time or in
 * transactional batches, read back 20 at a time going backward in time, and found, updated or
 * deleted by local message id.
 */
package cn.jalsavel.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jalsavel.model.ModelAppInfo;
import cn.jalsavel.model.ModelConfig;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库：客户端配置、应用信息、消息记录
 */
public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Holds the table and column names for the config table; the private constructor blocks
	 * instances. The CREATE statement in onCreate spells these names as literals, so renaming a
	 * constant needs a matching edit there.
	 */
	public static final class SdkConfig{
		
		private SdkConfig(){}
		
		//表名
		public final static String TABLENAME = "sdkConfig";
		//编号
		public final static String ID = "id";
		//核心地址
		public final static String COREPATH = "corePath";
		//工作台地址
		public final static String BSPATH = "bsPath";
		//文件服务器
		public final static String FILEPATH = "filePath";
	}
	
	/**
	 * Holds the table and column names for the single-row app info table; the CREATE statement
	 * repeats them as literals.
	 */
	public static final class AppInfo{
		
		private AppInfo(){}
		
		//表名
		public final static String TABLENAME = "appInfo";
		//编号
		public final static String ID = "id";
		//企业编号
		public final static String COMPID = "compId";
		//应用编号
		public final static String APPID = "appId";
		//应用名称
		public final static String APPNAME = "appName";
		//AppKey
		public final static String APPKEY = "appKey";
		//AppSecret
		public final static String APPSECRET = "appSecret";
		//应用图标
		public final static String APPICON = "appIcon";
	}
	
	/**
	 * Holds the table and column names for the message log; the positional cursor reads below
	 * depend on the column order in its CREATE statement.
	 */
	public static final class DialogRecord{
		
		private DialogRecord(){}
		
		//表名
		public final static String TABLENAME = "dialogRecord";
		//编号
		public final static String ID = "id";
		//消息编号
		public final static String RECID = "recId";
		//访客编号
		public final static String VISITORID = "visitorId";
		//企业编号
		public final static String COMPID = "compId";
		//客服编号
		public final static String CUSTOMERID = "customerId";
		//发送名称
		public final static String SENDERNAME = "senderName";
		//消息类型
		public final static String RECTYPE = "recType";
		//消息内容
		public final static String RECCONTENT = "recContent";
		//消息时间
		public final static String ADDTIME = "addTime";
		//本地消息编号
		public final static String LOCALID = "localId";
	}
	
	/**
	 * Opens the database file "ksSdk" at schema version 1 with the default cursor factory;
	 * onCreate runs only when the file does not yet exist.
	 */
	public DBHelper(Context context) {
		super(context, "ksSdk", null,1);
	}

	/**
     * 首次创建表结构
     */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("======aaa");
		//客户端配置信息
		db.execSQL("CREATE TABLE "+SdkConfig.TABLENAME+" ("
				+"id INTEGER PRIMARY KEY,"
				+"corePath VARCHAR(100),"
				+"bsPath VARCHAR(100),"
				+"filePath VARCHAR(100)"
				+");");
		//应用信息
		db.execSQL("CREATE TABLE "+AppInfo.TABLENAME+" ("
				+"id INTEGER PRIMARY KEY,"
				+"compId INTEGER,"
				+"appId VARCHAR(100),"
				+"appName VARCHAR(100),"
				+"appKey VARCHAR(100),"
				+"appSecret VARCHAR(100),"
				+"appIcon VARCHAR(100)"
				+");");
		//消息记录
		db.execSQL("CREATE TABLE "+DialogRecord.TABLENAME+" ("
				+"id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"recId NUMERIC(16),"
				+"visitorId VARCHAR(100),"
				+"compId INTEGER,"
				+"customerId INTEGER,"
				+"senderName VARCHAR(100),"
				+"recType INTEGER,"
				+"recContent TEXT,"
				+"addTime DATETIME,"
				+"localId VARCHAR(50)"
				+");");
	}
	
	/**
	 * The body is empty, so raising the version number leaves existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * The map must contain corePath, bsPath and filePath; if any is missing, toString throws after
	 * the delete has already run outside a transaction, so the table is left empty.
	 */
	public void saveConfig(Map map){
		SQLiteDatabase db = this.getWritableDatabase();
		// Clearing the table first keeps it at no more than one row, and getConfig reads that row.
		db.delete(SdkConfig.TABLENAME, null, null);
		ContentValues values = new ContentValues();
		values.put(SdkConfig.COREPATH, map.get("corePath").toString());
		values.put(SdkConfig.BSPATH, map.get("bsPath").toString());
		values.put(SdkConfig.FILEPATH, map.get("filePath").toString());
		db.insert(SdkConfig.TABLENAME, null, values);
	}
	
	public ModelConfig getConfig(){
		SQLiteDatabase db = this.getReadableDatabase();
		ModelConfig config = new ModelConfig();
		Cursor cursor = db.rawQuery("SELECT corePath,bsPath,filePath FROM sdkConfig", null);  
		// moveToFirst returns false on an empty cursor, so the setters only run when a saved row
		// exists.
		if(cursor.moveToFirst()&&cursor.getCount()>0){
			cursor.moveToPosition(0);
			config.setCorePath(cursor.getString(0));
			config.setBsPath(cursor.getString(1));
			config.setFilePath(cursor.getString(2));
		}
		cursor.close();
		return config;
	}
	
	
	/**
	 * Uses the same delete-then-insert pattern as saveConfig. compId is written as text, and the
	 * INTEGER affinity of its column stores numeric text as an integer, which getAppInfo reads
	 * back with getInt.
	 */
	public void saveAppInfo(Map map){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(AppInfo.TABLENAME, null, null);
		ContentValues values = new ContentValues();
		values.put(AppInfo.COMPID, map.get("compId").toString());
		values.put(AppInfo.APPID, map.get("appId").toString());
		values.put(AppInfo.APPNAME, map.get("appName").toString());
		values.put(AppInfo.APPKEY, map.get("appKey").toString());
		values.put(AppInfo.APPSECRET, map.get("appSecret").toString());
		values.put(AppInfo.APPICON, map.get("appIcon").toString());
		db.insert(AppInfo.TABLENAME, null, values);
	}
	
	/**
	 * Returns an empty ModelAppInfo when nothing has been saved; otherwise it fills the model from
	 * the first row.
	 */
	public ModelAppInfo getAppInfo(){
		SQLiteDatabase db = this.getReadableDatabase();
		ModelAppInfo app = new ModelAppInfo();
		Cursor cursor = db.rawQuery("SELECT compId,appId,appName,appKey,appSecret,appIcon FROM appInfo", null);  
		if(cursor.moveToFirst()&&cursor.getCount()>0){
			cursor.moveToPosition(0);
			app.setCompId(cursor.getInt(0));
			app.setAppId(cursor.getString(1));
			app.setAppName(cursor.getString(2));
			app.setAppKey(cursor.getString(3));
			app.setAppSecret(cursor.getString(4));
			app.setAppIcon(cursor.getString(5));
		}
		cursor.close();
		return app;
	}
	
	/**
	 * 查询本地聊天记录（每次最多20条，早于上次记录时间）
	 * @param visitorId 客户标识
	 * @param lastAddTime 上次记录时间
	 * @return
	 * @throws Exception
	 */
	public List<ModelDialogRecord> getDialogRecords(String visitorId, String lastAddTime) throws Exception{
		// The inner query takes the 20 newest rows for the visitor, and the outer query puts them
		// back in ascending addTime, then id, order. For example, with 50 messages t1..t50, a call
		// with no lastAddTime returns t31..t50; passing t31's time then returns t11..t30. The
		// comparison is strict, so a row whose time equals lastAddTime is not returned.
		SQLiteDatabase db = this.getWritableDatabase();
		List<ModelDialogRecord> resultList = new ArrayList<ModelDialogRecord>();
		StringBuilder sqlBuffer = new StringBuilder();
		sqlBuffer.append("select * from(");
		sqlBuffer.append("select " + DialogRecord.ID + "," + DialogRecord.RECID + "," + DialogRecord.CUSTOMERID + ",");
		sqlBuffer.append(DialogRecord.SENDERNAME + "," + DialogRecord.RECTYPE + "," + DialogRecord.RECCONTENT + "," + DialogRecord.ADDTIME + "," + DialogRecord.LOCALID);
		sqlBuffer.append(" from " + DialogRecord.TABLENAME);
		sqlBuffer.append(" where " + DialogRecord.VISITORID + "=?");
		List<String> paramStrList = new ArrayList<String>();
		paramStrList.add(visitorId);
		if(StringUtil.isNotEmpty(lastAddTime)){
			// The stored addTime is compared with the text that datetime(?) produces, so the
			// paging order holds only if stored times use the same text layout.
			sqlBuffer.append(" and " + DialogRecord.ADDTIME + "<" + "datetime(?)");
			paramStrList.add(lastAddTime);
		}
		// The bind values follow the order of the ? marks: visitorId first, then lastAddTime when
		// it was added.
		String[] paramStrs = new String[paramStrList.size()];
		paramStrs = paramStrList.toArray(paramStrs);
		sqlBuffer.append(" order by " + DialogRecord.ADDTIME + " desc limit " + 20);
		//结果
		sqlBuffer.append(" " + ") order by " + DialogRecord.ADDTIME + " asc," + DialogRecord.ID + " asc");
		KSUtil.print("查询本地聊天记录 visitorId:"+ visitorId + "  lastTime:"+ lastAddTime);
		KSUtil.print("查询本地聊天记录 sql:"+ sqlBuffer.toString());
		Cursor cursor = db.rawQuery(sqlBuffer.toString(), paramStrs);
		// The column indexes follow the inner select list: 0 is id (not read), 1 is recId, and so
		// on up to 7, localId. visitorId and compId are not selected, so they stay unset in these
		// models.
		if(cursor.moveToFirst()){
			for(int i=0;i<cursor.getCount();i++){
				cursor.moveToPosition(i);
				ModelDialogRecord dialogRecord = new ModelDialogRecord();
				dialogRecord.setRecId(cursor.getLong(1));
				dialogRecord.setCustomerId(cursor.getInt(2));
				dialogRecord.setSenderName(cursor.getString(3));
				dialogRecord.setRecType(cursor.getInt(4));
				dialogRecord.setRecContent(cursor.getString(5));
				dialogRecord.setAddTime(cursor.getString(6));
				dialogRecord.setLocalId(cursor.getString(7));
				resultList.add(dialogRecord);
			}
		}
		cursor.close();
		return resultList;
	}
	
	/**
	 * 检查消息记录是否已存在
	 * @param db
	 * @param recId 消息编号
	 * @param addTime 消息时间
	 * @param senderName 发送名称
	 * @param recContent 消息内容
	 * @param recType 消息类型
	 * @param localId 本地消息编号
	 * @return true:存在;false:不存在
	 */
	public boolean checkDialogRecord(SQLiteDatabase db, Long recId, String addTime,
			String senderName, String recContent, Integer recType, String localId){
		Cursor cursor = null;
		// When a local id is present, a record matches on recId and localId. Otherwise it matches
		// on recId, addTime, recContent and recType. recId, and recType in the second case, must
		// not be null, because they are converted with toString.
		if(StringUtil.isNotEmpty(localId)){
			cursor = db.rawQuery("select * from "
					+ DialogRecord.TABLENAME + " where " + DialogRecord.RECID + "=?" +
							" and "+ DialogRecord.LOCALID + "=?", 
					new String[]{recId.toString(),localId});
		}else{
			cursor = db.rawQuery("select * from "
					+ DialogRecord.TABLENAME + " where " + DialogRecord.RECID + "=?" +
							" and "+ DialogRecord.ADDTIME + "" + "=?" +
							" and " + DialogRecord.RECCONTENT + "=?" +
							" and " + DialogRecord.RECTYPE + "=? ", 
					new String[]{recId.toString(),
						addTime,
						recContent,
						recType.toString()});
		}
		// Returns true when at least one row matches.
		boolean flag = true;
		if(cursor.getCount() <= 0){
			flag = false;
		}
		cursor.close();
		return flag;
	}
	
	/**
	 * 根据本地消息编号直接删除保存的消息记录
	 * @param localId
	 */
	public void deleteDialogRecordByLocalId(String localId){
		// Removes every row carrying this localId.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(DialogRecord.TABLENAME, DialogRecord.LOCALID + "=?", new String[]{localId});
	}

	/**
	 * 保存消息记录（每50条提交一次事务）
	 * @param dialogRecordList
	 * @return 是否保存了新记录
	 */
	public boolean saveDialogRecords(List<ModelDialogRecord> dialogRecordList){
		// Each record is checked on the same connection inside the open transaction, so a record
		// that repeats an earlier one in the same list is also skipped once the earlier copy has
		// been inserted. Only new inserts count toward a batch.
		SQLiteDatabase db = this.getWritableDatabase();
		boolean flag = false;
		boolean saved = false;//已提交的事务中是否有新记录
		try{
			db.beginTransaction();
			int s=0;
			for(ModelDialogRecord dialogRecord : dialogRecordList){
				boolean checkFlag = checkDialogRecord(db,
						dialogRecord.getRecId(),//消息编号
						dialogRecord.getAddTime(),//消息时间
						dialogRecord.getSenderName(),//发送名称
						dialogRecord.getRecContent(),//消息内容
						dialogRecord.getRecType(),//消息类型
						dialogRecord.getLocalId());//本地消息编号
				//已存在的消息不再保存
				if(!checkFlag){
					saveDialogRecord(db, dialogRecord);
					// s is checked before it is incremented, so the first commit happens on the
					// 51st insert and includes it. s is then reset to 0 and incremented to 1, so
					// each later commit happens 50 inserts after the previous one.
					if(s>=50){
						db.setTransactionSuccessful();
						db.endTransaction();
						saved = true;
						s=0;
						db.beginTransaction();
					}
					s++;
					flag = true;
				}
			}
			// On an exception this line is skipped, and the finally block rolls back only the
			// current batch; batches committed earlier remain, and saved reports whether any
			// existed.
			db.setTransactionSuccessful();
		}catch (Exception e) {
			//出错时返回此前已提交的保存状态
			flag = saved;
		}finally {
			db.endTransaction();
		}
		return flag;
	}
	
	/**
	 * 查询最后本地聊天记录
	 * @return 最后记录时间，出错时为null
	 */
	public String getLastRecoreTime(){
		// Covers all visitors, with no filter. Returns the newest addTime (the highest id wins
		// ties), an empty string when the table is empty, or null if any step throws.
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			StringBuilder sqlBuffer = new StringBuilder();
			sqlBuffer.append("select " + DialogRecord.ADDTIME + " from " + DialogRecord.TABLENAME);
			sqlBuffer.append(" order by " + DialogRecord.ADDTIME + " desc," + DialogRecord.ID + " desc limit 1");
			Cursor cursor = db.rawQuery(sqlBuffer.toString(), null);
			cursor.moveToFirst();
			String resultStr = "";
			if(cursor.getCount() > 0){
				resultStr = cursor.getString(0);
			}
			cursor.close();
			return resultStr;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 保存实体
	 * @param dialogRecord 消息记录
	 * @return
	 */
	public boolean saveDialogRecord(ModelDialogRecord dialogRecord){
		// Returns false and writes nothing for a duplicate, otherwise inserts outside any
		// transaction and returns true.
		SQLiteDatabase db = this.getWritableDatabase();
		if(checkDialogRecord(db,
				dialogRecord.getRecId(),//消息编号
				dialogRecord.getAddTime(),//消息时间
				dialogRecord.getSenderName(),//发送名称
				dialogRecord.getRecContent(),//消息内容
				dialogRecord.getRecType(),//消息类型
				dialogRecord.getLocalId())){//本地消息编号
			return false;
		}else{
			saveDialogRecord(db, dialogRecord);
		}
		return true;
	}
	
	/**
	 * 保存实体
	 * @param db
	 * @param dialogRecord 消息记录
	 */
	public void saveDialogRecord(SQLiteDatabase db, ModelDialogRecord dialogRecord){
		// Every column except id is written; id is assigned by AUTOINCREMENT.
		ContentValues values = new ContentValues();
		values.put(DialogRecord.RECID, dialogRecord.getRecId());
		values.put(DialogRecord.VISITORID, dialogRecord.getVisitorId());
		values.put(DialogRecord.COMPID, dialogRecord.getCompId());
		values.put(DialogRecord.CUSTOMERID, dialogRecord.getCustomerId());
		values.put(DialogRecord.SENDERNAME, dialogRecord.getSenderName());
		values.put(DialogRecord.RECTYPE, dialogRecord.getRecType());
		values.put(DialogRecord.RECCONTENT, dialogRecord.getRecContent());
		values.put(DialogRecord.ADDTIME, dialogRecord.getAddTime());
		values.put(DialogRecord.LOCALID, dialogRecord.getLocalId());
		db.insert(DialogRecord.TABLENAME, null, values);
	}
	
	/**
	 * 修改消息记录
	 * @param dialogRecord
	 * @param localId 本地消息编号
	 * @return
	 */
	public boolean upDateDialogRecord(ModelDialogRecord dialogRecord,  String localId){
		// Returns true whether or not any row was changed.
		SQLiteDatabase db = this.getWritableDatabase();
		upDateDialogRecord(db, dialogRecord, localId);
		return true;
	}
	
	/**
	 * 修改消息记录
	 * @param db
	 * @param dialogRecord
	 * @param localId 本地消息编号
	 */
	public void upDateDialogRecord(SQLiteDatabase db, ModelDialogRecord dialogRecord,  String localId){
		// Overwrites every column, localId included, of the rows whose current localId equals the
		// parameter, so a record can be moved to the new localId held in the model. A null
		// parameter becomes the text "null" through string concatenation.
		ContentValues values = new ContentValues();
		values.put(DialogRecord.RECID, dialogRecord.getRecId());
		values.put(DialogRecord.VISITORID, dialogRecord.getVisitorId());
		values.put(DialogRecord.COMPID, dialogRecord.getCompId());
		values.put(DialogRecord.CUSTOMERID, dialogRecord.getCustomerId());
		values.put(DialogRecord.SENDERNAME, dialogRecord.getSenderName());
		values.put(DialogRecord.RECTYPE, dialogRecord.getRecType());
		values.put(DialogRecord.RECCONTENT, dialogRecord.getRecContent());
		values.put(DialogRecord.ADDTIME, dialogRecord.getAddTime());
		values.put(DialogRecord.LOCALID, dialogRecord.getLocalId());
		db.update(DialogRecord.TABLENAME, values, DialogRecord.LOCALID + "=?",
				new String[]{""+localId});
	}
	
	/**
	 * 根据本地消息编号，查询保存的消息记录
	 * @param localId
	 */
	public ModelDialogRecord getDialogRecordByLocalId(String localId){
		// Returns null when localId is empty or no row matches; if several rows match, only the
		// first is used.
		SQLiteDatabase db = this.getWritableDatabase();
		ModelDialogRecord dialogRecord = null;
		if(StringUtil.isNotEmpty(localId)){
			Cursor cursor = db.rawQuery("select * from "
					+ DialogRecord.TABLENAME + " where " + DialogRecord.LOCALID + "=?", 
					new String[]{localId});
			if(cursor.getCount() > 0){
				dialogRecord = new ModelDialogRecord();
				cursor.moveToPosition(0);
				// The indexes follow the select * column order from onCreate (0 id, 1 recId ... 9
				// localId); adding a column in the middle of the table would shift them.
				dialogRecord.setRecId(cursor.getLong(1));
				dialogRecord.setVisitorId(cursor.getString(2));
				dialogRecord.setCompId(cursor.getInt(3));
				dialogRecord.setCustomerId(cursor.getInt(4));
				dialogRecord.setSenderName(cursor.getString(5));
				dialogRecord.setRecType(cursor.getInt(6));
				dialogRecord.setRecContent(cursor.getString(7));
				dialogRecord.setAddTime(cursor.getString(8));
				dialogRecord.setLocalId(cursor.getString(9));
			}
			cursor.close();
		}
		return dialogRecord;
	}
	
	
}
