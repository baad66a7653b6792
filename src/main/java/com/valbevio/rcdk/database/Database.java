/*
 * Keeps target records, their click records and time-count records in three tables of one SQLite
 * file, rcdk.db, and converts rows to and from TargetModel, ClickModel and TimeCountModel. Most
 * reads are scoped to one owner. An empty user id means rows with no owner: USER_ID NULL for
 * targets and clicks, but the text null for counts. Plain deletes set SYNC_STATE to 2; the normal
 * readers then skip the row, the ForSync readers keep it, and the Real variants remove rows
 * outright. getInstance must run before the writers, which go through the static instance, and an
 * upgrade from version 3 or lower later hands ownerless data to the current user.
 */
package com.valbevio.rcdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The helper opens or creates rcdk.db lazily, on the first getReadableDatabase or
 * getWritableDatabase call. That is also when SQLiteOpenHelper runs onCreate for a new file, or
 * onUpgrade for a file stored at a lower version.
 */
public class Database extends SQLiteOpenHelper {
    private static final String CLICK_TABLE_NAME = "click_table";
    private static final String COUNT_TABLE_NAME = "count_table";
    private static final String TARGET_TABLE_NAME = "target_table";
    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes onUpgrade run with the stored
     * version, so each bump needs a matching oldVersion block there and the same columns in
     * onCreate.
     */
    private static final int VERSION = 4;
    /**
     * Shared instance built by getInstance. The writer methods call
     * mInstance.getWritableDatabase(), so calling them before getInstance has run throws
     * NullPointerException, whichever object they are called on.
     */
    private static Database mInstance;
    private Context mContext;
    /**
     * Bound to the main looper. It is used only to post the delayed version 3 to 4 data step from
     * onUpgrade.
     */
    private Handler mHandler;

    /**
     * SQLiteOpenHelper 的子类必须定义一个或多个构造函数
     */
    public Database(Context context , String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context , name , factory , version);
        // Created here so that onUpgrade, which runs on whichever thread first opens the database,
        // can hand later work to the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets the full version 4 layout at once, and onUpgrade is never run for
        // it. Any column added in onUpgrade therefore has to be listed here as well.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ TARGET_TABLE_NAME
                + " (ID INTEGER primary key AUTOINCREMENT, NAME varchar(64), TARGET_ID varchar(128), MAX_TIME varchar(64), STATE INTEGER, DESCRIBE varchar(64), COLOR_INDEX INTEGER, START_TIME varchar(64)" +
                ",END_TIME varchar(64), START_DATE varchar(64), END_DATE varchar(64), IS_POPUP INTEGER, REPEAT_TYPE INTEGER, DATE_LIST INTEGER, ICON_INDEX INTEGER, ICON_PATH varchar(255), MAX_CONTINUE INTEGER" +
                ", TOTAL_CYCLE INTEGER, TOTAL_DAYS INTEGER, CUR_DAYS INTEGER, CUR_CONTINUE INTEGER, LAST_CLICK_TIME varchar(255), CUR_CYCLE INTEGER ,SORT_INDEX INTEGER ,LAST_FINISH_DATE varchar(255) ,CUR_TIME INTEGER, CAL_URI varchar(255), REMIND_URI varchar(255)" +
                ", USER_ID varchar(255), DEFAULT_ID varchar(255), SYNC_STATE INTEGER ,IS_REMIND INTEGER)");
        // CLICK_DATE and CLICK_TIME are text columns, so the date readers below order and compare
        // them as strings, not as numbers.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ CLICK_TABLE_NAME
                + " (ID INTEGER primary key AUTOINCREMENT, DESCRIBE varchar(255), TARGETID varchar(128), CLICK_TIME varchar(64),"
                + " CLICK_ID varchar(128), USER_ID varchar(128), SYNC_STATE INTEGER ,CLICK_DATE varchar(64) )");
        // onUpgrade calls the same method for databases at version 2 or older. IF NOT EXISTS keeps
        // a repeated call harmless.
        createCountTimeTable(db);
    }

    private void createCountTimeTable(SQLiteDatabase db) {
        // The count table already has USER_ID and SYNC_STATE here, which is why onUpgrade adds
        // those two columns only when it starts from version 3.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ COUNT_TABLE_NAME
                + " (ID INTEGER primary key AUTOINCREMENT, TIMECOUNT_ID varchar(255), TARGETID varchar(255)" +
                ", REMAIN_TIME INTEGER, CREATE_TIME varchar(64), USER_ID varchar(255), SYNC_STATE INTEGER, TYPE INTEGER )");
    }

    /**
     * 更新数据库表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db , int oldVersion , int newVersion) {
        // Called by SQLiteOpenHelper when the stored version is below VERSION. For example, old 2
        // and new 4 run the blocks for 2 or less and for 3 or less, but skip the block for 1 or
        // less.
        LogUtils.d("onUpgrade : " + oldVersion + ",new verson = " + newVersion);
        // each step upgrades one version, older databases run every following step
        if(oldVersion <= 1){
            // SORT_INDEX is new at version 2. Rows that already exist get NULL in the new column,
            // since no default is given.
            db.execSQL("ALTER TABLE " + TARGET_TABLE_NAME + " ADD SORT_INDEX INTEGER ");
        }
        if(oldVersion <= 2){
            db.execSQL("ALTER TABLE " + TARGET_TABLE_NAME + " ADD REMIND_URI varchar(255) ");
            db.execSQL("ALTER TABLE " + TARGET_TABLE_NAME + " ADD CAL_URI varchar(255) ");
            // The count table first exists at version 3. A database at 2 or lower gets it here,
            // already with the current columns.
            createCountTimeTable(db);
        }
        if(oldVersion <= 3){
            // Version 4 adds owner and sync columns to targets and clicks, plus DEFAULT_ID and
            // IS_REMIND on targets and CLICK_ID on clicks.
            db.execSQL("ALTER TABLE " + TARGET_TABLE_NAME + " ADD SYNC_STATE INTEGER ");
            db.execSQL("ALTER TABLE " + TARGET_TABLE_NAME + " ADD USER_ID varchar(255) ");
            db.execSQL("ALTER TABLE " + TARGET_TABLE_NAME + " ADD DEFAULT_ID varchar(255) ");
            db.execSQL("ALTER TABLE " + TARGET_TABLE_NAME + " ADD IS_REMIND varchar(255) ");
            // From version 2 or lower the count table was just created with both columns.
            if(oldVersion == 3){
                // Existing time counts take the text "null", the value the count queries bind
                // for no user, so they are found and adopted by signDataToUser.
                db.execSQL("ALTER TABLE " + COUNT_TABLE_NAME + " ADD USER_ID varchar(255) DEFAULT 'null' ");
                db.execSQL("ALTER TABLE " + COUNT_TABLE_NAME + " ADD SYNC_STATE INTEGER ");
            }
            // Clicks that already exist have NULL in USER_ID, CLICK_ID and SYNC_STATE after these
            // statements; the delayed update3to4 step fills them.
            db.execSQL("ALTER TABLE " + CLICK_TABLE_NAME + " ADD USER_ID varchar(128) ");
            db.execSQL("ALTER TABLE " + CLICK_TABLE_NAME + " ADD CLICK_ID varchar(128) ");
            db.execSQL("ALTER TABLE " + CLICK_TABLE_NAME + " ADD SYNC_STATE INTEGER ");
            LogUtils.d("update3to4 => signDataToUser" );
            // The data step runs on the main thread one second later, not inside onUpgrade. It
            // keeps the db reference passed in here, and through signDataToUser it also reads and
            // writes through this helper.
            mHandler.postDelayed(()->{
                update3to4(db);
            },1000);

        }
    }

    /**
     * Called from onUpgrade for databases at version 3 or lower. It gives ownerless data to the
     * uid that WxMain.getUID reports, sets a fresh random CLICK_ID on each click of that uid, and
     * then stamps every row of the three tables with SYNC_STATE 1. If the uid is empty,
     * signDataToUser writes a null owner and the click pass works on rows whose USER_ID is NULL.
     */
    public void update3to4(SQLiteDatabase db){
        String uId = WxMain.getUID();
        // Ownership moves first, so the query below, which filters by the same uid, finds the
        // clicks that were just assigned to that user.
        signDataToUser(WxMain.getUID());
        LogUtils.d("update3to4 => start  , UID = " + uId);
        String sql = null;
        String[] args = null;
        // A real uid is bound as a parameter. With no uid, the SQL needs IS NULL, because a
        // comparison with = never matches NULL.
        if(!TextUtils.isEmpty(uId)){
            sql = "select * from click_table where USER_ID = ? ORDER BY CLICK_TIME DESC ";
            args = new String[]{uId};
        }else{
            sql = "select * from click_table where USER_ID IS NULL  ORDER BY CLICK_TIME DESC ";
        }
        Cursor cursor = db.rawQuery(sql , args);
        // All rows are gathered first and the cursor is closed before any row of the same table is
        // rewritten.
        List<ClickModel> clickModels = new ArrayList<ClickModel>();
        while (cursor.moveToNext()) {
            ClickModel model = new ClickModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String describe = cursor.getString(cursor.getColumnIndex("DESCRIBE"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String clickDate = cursor.getString(cursor.getColumnIndex("CLICK_DATE"));
            String clickTime = cursor.getString(cursor.getColumnIndex("CLICK_TIME"));
            String user_id = cursor.getString(cursor.getColumnIndex("USER_ID"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            String click_id = cursor.getString(cursor.getColumnIndex("CLICK_ID"));
            model.id = id;
            model.describe = describe;
            model.targetId = target_id;
            model.clickDate = clickDate;
            model.clickTime = clickTime;
            model.click_id = click_id;
            model.user_id = user_id;
            model.syncState = sync_state;
            clickModels.add(model);
        }
        cursor.close();
        for (ClickModel ele : clickModels) {
            // The query has no SYNC_STATE filter, so soft-deleted clicks are renumbered too. Any
            // CLICK_ID the row already had is replaced by a new UUID.
            ele.setClick_id(UUID.randomUUID().toString());
            LogUtils.d("update3to4 => ele : " + ele);
            ContentValues values = new ContentValues();
            values.put("TARGETID", ele.targetId);
            values.put("CLICK_DATE", ele.clickDate);
            values.put("CLICK_TIME", ele.clickTime);
            values.put("DESCRIBE", ele.describe);
            values.put("SYNC_STATE", ele.syncState);
            values.put("USER_ID", ele.user_id);
            values.put("CLICK_ID", ele.click_id);
            // The update is keyed by row ID, so exactly the row read above is rewritten. Only
            // CLICK_ID takes a new value; the other columns are written back unchanged.
            db.update( "click_table" , values , "ID = " + ele.id , null);
        }
        // These statements cover every row of every owner. The text 1 is stored as the integer 1
        // under the INTEGER column, and the readers see it as sync state 1.
        db.execSQL( "update target_table set SYNC_STATE='1' where 1=1" );
        db.execSQL( "update click_table set SYNC_STATE='1' where 1=1" );
        db.execSQL( "update count_table set SYNC_STATE='1' where 1=1" );
    }

    /**
     * Builds the single helper on the first call only. The context from that call is the one
     * SQLiteOpenHelper keeps, and contexts passed later are ignored.
     */
    public static Database getInstance(Context con) {
        if (mInstance == null) {
            LogUtils.d("Database init update3to4" );
            mInstance = new Database(con , "rcdk.db" , null , VERSION);
        }
        return mInstance;
    }

    /**
     * After this the row is hidden from getAllTarget and getTargetById but still returned by
     * getAllTargetForSync. The update matches on the model's row ID and returns the number of rows
     * changed.
     */
    public long deleteTarget(TargetModel targetModel) {
        // soft delete: sync state 2 marks the row as deleted
        targetModel.syncState = 2;
        return updateTarget(targetModel);
    }

    /**
     * This hard delete is keyed by TARGET_ID alone, with no USER_ID filter, so rows of every owner
     * that share the id are removed. It returns the deleted count, and the target's clicks stay
     * unless deleteClickByTargetIdReal is called as well.
     */
    public int deleteTargetReal(TargetModel targetModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        return db.delete(TARGET_TABLE_NAME , "TARGET_ID=?" , new String[]{""+targetModel.targetId});
    }

    /**
     * Writes every model field into a new row and leaves ID to AUTOINCREMENT. It returns the new
     * row id, or -1 if SQLite rejects the insert. The model's id field is not set, so the row must
     * be reloaded before updateTarget can find it by ID.
     */
    public long insertTarget(TargetModel targetModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("COLOR_INDEX", targetModel.colorIndex);
        values.put("DATE_LIST", targetModel.dateList);
        values.put("DESCRIBE", targetModel.describe);
        values.put("END_DATE", targetModel.endDate);
        values.put("END_TIME", targetModel.endTime);
        values.put("ICON_INDEX", targetModel.iconIndex);
        values.put("ICON_PATH", targetModel.iconPath);
        values.put("TARGET_ID", targetModel.targetId);
        values.put("START_DATE", targetModel.startDate);
        values.put("START_TIME", targetModel.startTime);
        values.put("MAX_TIME", targetModel.maxTime);
        values.put("NAME", targetModel.name);
        values.put("STATE", targetModel.state);
        values.put("IS_POPUP", targetModel.isPopup);
        values.put("REPEAT_TYPE", targetModel.repeatType);
        values.put("CUR_TIME", targetModel.curTime);
        values.put("MAX_CONTINUE", targetModel.maxContinue);
        values.put("TOTAL_CYCLE", targetModel.totalCycle);
        values.put("SORT_INDEX", targetModel.sort_index);
        values.put("CUR_DAYS", targetModel.curDays);
        values.put("TOTAL_DAYS", targetModel.totalDays);
        values.put("CUR_CONTINUE", targetModel.curContinue);
        values.put("LAST_CLICK_TIME", targetModel.lastClickTime);
        values.put("CUR_CYCLE", targetModel.curCycle);
        values.put("LAST_FINISH_DATE", targetModel.lastFinishDate);
        values.put("CAL_URI", targetModel.mCalUri);
        values.put("REMIND_URI", targetModel.remindUri);
        values.put("SYNC_STATE", targetModel.syncState);
        values.put("USER_ID", targetModel.userId);
        values.put("DEFAULT_ID", targetModel.defaultId);
        values.put("IS_REMIND", targetModel.isRemind);

        return db.insert(TARGET_TABLE_NAME , null , values);
    }

    /**
     * Overwrites every column of the row whose ID equals the model's id, TARGET_ID and USER_ID
     * included, so String fields left null become NULL. It returns the number of rows changed,
     * which is 0 when no row has that ID, for example for an id of 0 that AUTOINCREMENT never
     * assigns.
     */
    public long updateTarget(TargetModel targetModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("COLOR_INDEX", targetModel.colorIndex);
        values.put("DATE_LIST", targetModel.dateList);
        values.put("DESCRIBE", targetModel.describe);
        values.put("END_DATE", targetModel.endDate);
        values.put("END_TIME", targetModel.endTime);
        values.put("ICON_INDEX", targetModel.iconIndex);
        values.put("ICON_PATH", targetModel.iconPath);
        values.put("TARGET_ID", targetModel.targetId);
        values.put("START_DATE", targetModel.startDate);
        values.put("START_TIME", targetModel.startTime);
        values.put("MAX_TIME", targetModel.maxTime);
        values.put("NAME", targetModel.name);
        values.put("STATE", targetModel.state);
        values.put("IS_POPUP", targetModel.isPopup);
        values.put("REPEAT_TYPE", targetModel.repeatType);
        values.put("CUR_TIME", targetModel.curTime);
        values.put("MAX_CONTINUE", targetModel.maxContinue);
        values.put("TOTAL_CYCLE", targetModel.totalCycle);
        values.put("SORT_INDEX", targetModel.sort_index);
        values.put("TOTAL_DAYS", targetModel.totalDays);
        values.put("CUR_DAYS", targetModel.curDays);
        values.put("CUR_CONTINUE", targetModel.curContinue);
        values.put("LAST_CLICK_TIME", targetModel.lastClickTime);
        values.put("CUR_CYCLE", targetModel.curCycle);
        values.put("LAST_FINISH_DATE", targetModel.lastFinishDate);
        values.put("CAL_URI", targetModel.mCalUri);
        values.put("REMIND_URI", targetModel.remindUri);
        values.put("SYNC_STATE", targetModel.syncState);
        values.put("USER_ID", targetModel.userId);
        values.put("DEFAULT_ID", targetModel.defaultId);
        values.put("IS_REMIND", targetModel.isRemind);
        return db.update(TARGET_TABLE_NAME , values , "ID=?" , new String[]{""+targetModel.id});
    }
    /**
     * Returns the targets with USER_ID NULL. signDataToUser relies on this to find the targets it
     * can hand to a user.
     */
    public synchronized List<TargetModel> getAllTarget() {
        return getAllTarget(null);
    }

    /**
     * Returns the largest SORT_INDEX among one owner's targets, soft-deleted ones included; an
     * empty id means no owner. max() makes the query yield exactly one row, so the loop returns on
     * its first pass, and the ORDER BY has no effect on a single aggregate row.
     */
    public synchronized int getMaxSortIndex(String userId) {
        if(TextUtils.isEmpty(userId))userId = null;
        LogUtils.d("getAllTarget => userId = " + userId);
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select max(SORT_INDEX) from " + TARGET_TABLE_NAME + " ";
        String[] args = null;
        if (!TextUtils.isEmpty(userId)) {
            sql += "where USER_ID = ? order by STATE DESC ,ID ASC ";
            args = new String[]{userId};
        } else {
            sql += "where USER_ID IS NULL  order by STATE DESC ,ID ASC ";
        }
        Cursor cursor = db.rawQuery(sql , args);
        while (cursor.moveToNext()) {
            return cursor.getInt(0);
        }
        return 0;
    }

    /**
     * Loads one owner's targets, drops those with SYNC_STATE 2, and orders them by STATE
     * descending and then by ID ascending. An empty id selects rows with USER_ID NULL. Each model
     * is labelled with the argument, not with the stored USER_ID.
     */
    public synchronized List<TargetModel> getAllTarget(String userId) {
        userId = (TextUtils.isEmpty(userId) ? null : userId);
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + TARGET_TABLE_NAME + " ";
        String[] args = null;
        // The id TEST, in any letter case, drops the WHERE clause entirely. The list then mixes
        // all owners and ownerless rows, and every model is labelled with the user id TEST.
        if("TEST".equalsIgnoreCase(userId)){
            sql += "order by STATE DESC ,ID ASC ";
        }else if (!TextUtils.isEmpty(userId)) {
            sql += "where USER_ID = ? order by STATE DESC ,ID ASC ";
            args = new String[]{userId};
        } else {
            sql += "where USER_ID IS NULL  order by STATE DESC ,ID ASC ";
        }
        Cursor cursor = db.rawQuery(sql , args);
        List<TargetModel> targetModels = new ArrayList<TargetModel>();
        while (cursor.moveToNext()) {
            TargetModel model = new TargetModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGET_ID"));
            // MAX_TIME is declared as text but read with getInt, while DATE_LIST is declared
            // INTEGER but read with getString. SQLite's loose column typing lets both reads return
            // a value.
            int max_time = cursor.getInt(cursor.getColumnIndex("MAX_TIME"));
            int cur_time = cursor.getInt(cursor.getColumnIndex("CUR_TIME"));
            int state = cursor.getInt(cursor.getColumnIndex("STATE"));
            String describe = cursor.getString(cursor.getColumnIndex("DESCRIBE"));
            int color_index = cursor.getInt(cursor.getColumnIndex("COLOR_INDEX"));
            String start_time = cursor.getString(cursor.getColumnIndex("START_TIME"));
            String end_time = cursor.getString(cursor.getColumnIndex("END_TIME"));
            String start_date = cursor.getString(cursor.getColumnIndex("START_DATE"));
            String end_date = cursor.getString(cursor.getColumnIndex("END_DATE"));
            int is_popup_index = cursor.getInt(cursor.getColumnIndex("IS_POPUP"));
            int repeat_type = cursor.getInt(cursor.getColumnIndex("REPEAT_TYPE"));
            String date_list = cursor.getString(cursor.getColumnIndex("DATE_LIST"));
            int icon_index = cursor.getInt(cursor.getColumnIndex("ICON_INDEX"));
            String icon_path = cursor.getString(cursor.getColumnIndex("ICON_PATH"));
            int max_continue = cursor.getInt(cursor.getColumnIndex("MAX_CONTINUE"));
            int cur_cycle = cursor.getInt(cursor.getColumnIndex("CUR_CYCLE"));
            int total_cycle = cursor.getInt(cursor.getColumnIndex("TOTAL_CYCLE"));
            int total_days = cursor.getInt(cursor.getColumnIndex("TOTAL_DAYS"));
            int cur_days = cursor.getInt(cursor.getColumnIndex("CUR_DAYS"));
            int sort_index = cursor.getInt(cursor.getColumnIndex("SORT_INDEX"));
            int cur_continue = cursor.getInt(cursor.getColumnIndex("CUR_CONTINUE"));
            String last_click_time = cursor.getString(cursor.getColumnIndex("LAST_CLICK_TIME"));
            String last_finish_date = cursor.getString(cursor.getColumnIndex("LAST_FINISH_DATE"));
            String cal_uri = cursor.getString(cursor.getColumnIndex("CAL_URI"));
            String remind_uri = cursor.getString(cursor.getColumnIndex("REMIND_URI"));
            String default_id = cursor.getString(cursor.getColumnIndex("DEFAULT_ID"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            int is_remind = cursor.getInt(cursor.getColumnIndex("IS_REMIND"));
            // This column is read as an int only for the log line. The model's owner comes from
            // the userId argument at setUserId below.
            int user_id = cursor.getInt(cursor.getColumnIndex("USER_ID"));
            LogUtils.d("refreshByDate getAllTarget => userId = " + user_id+" ,name = " + name);
            model.isRemind = is_remind;
            model.id = id;
            model.name = name;
            model.targetId = target_id;
            model.maxTime = max_time;
            model.curTime = cur_time;
            model.state = state;
            model.describe = describe;
            model.colorIndex = color_index;
            model.startTime = start_time;
            model.endTime = end_time;
            model.startDate = start_date;
            model.endDate = end_date;
            model.isPopup = is_popup_index;
            model.repeatType = repeat_type;
            model.dateList = date_list;
            model.sort_index = sort_index;
            model.iconIndex = icon_index;
            model.defaultId = default_id;
            model.iconPath = icon_path;
            model.maxContinue = max_continue;
            model.totalCycle = total_cycle;
            model.totalDays = total_days;
            model.curDays = cur_days;
            model.curContinue = cur_continue;
            model.lastClickTime = last_click_time;
            model.curCycle = cur_cycle;
            model.lastFinishDate = last_finish_date;
            model.mCalUri = cal_uri;
            model.remindUri = remind_uri;
            model.setUserId(userId);
            model.setSyncState(sync_state);
            // Soft-deleted targets are read from the cursor but dropped here, so they never reach
            // the caller.
            if(model.syncState != 2)
                targetModels.add(model);
        }
        cursor.close();
        return targetModels;
    }


    /**
     * Uses the same query and field mapping as getAllTarget, but also returns rows whose
     * SYNC_STATE is 2. It has no TEST shortcut and does not read USER_ID.
     */
    public synchronized List<TargetModel> getAllTargetForSync(String userId) {
        userId = (TextUtils.isEmpty(userId) ? null : userId);
        LogUtils.d("getAllTarget => userId = " + userId);
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + TARGET_TABLE_NAME + " ";
        String[] args = null;
        if (!TextUtils.isEmpty(userId)) {
            sql += "where USER_ID = ? order by STATE DESC ,ID ASC ";
            args = new String[]{userId};
        } else {
            sql += "where USER_ID IS NULL  order by STATE DESC ,ID ASC ";
        }
        Cursor cursor = db.rawQuery(sql , args);
        List<TargetModel> targetModels = new ArrayList<TargetModel>();
        while (cursor.moveToNext()) {
            TargetModel model = new TargetModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGET_ID"));
            int max_time = cursor.getInt(cursor.getColumnIndex("MAX_TIME"));
            int cur_time = cursor.getInt(cursor.getColumnIndex("CUR_TIME"));
            int state = cursor.getInt(cursor.getColumnIndex("STATE"));
            String describe = cursor.getString(cursor.getColumnIndex("DESCRIBE"));
            int color_index = cursor.getInt(cursor.getColumnIndex("COLOR_INDEX"));
            String start_time = cursor.getString(cursor.getColumnIndex("START_TIME"));
            String end_time = cursor.getString(cursor.getColumnIndex("END_TIME"));
            String start_date = cursor.getString(cursor.getColumnIndex("START_DATE"));
            String end_date = cursor.getString(cursor.getColumnIndex("END_DATE"));
            int is_popup_index = cursor.getInt(cursor.getColumnIndex("IS_POPUP"));
            int repeat_type = cursor.getInt(cursor.getColumnIndex("REPEAT_TYPE"));
            String date_list = cursor.getString(cursor.getColumnIndex("DATE_LIST"));
            int icon_index = cursor.getInt(cursor.getColumnIndex("ICON_INDEX"));
            String icon_path = cursor.getString(cursor.getColumnIndex("ICON_PATH"));
            int max_continue = cursor.getInt(cursor.getColumnIndex("MAX_CONTINUE"));
            int cur_cycle = cursor.getInt(cursor.getColumnIndex("CUR_CYCLE"));
            int total_cycle = cursor.getInt(cursor.getColumnIndex("TOTAL_CYCLE"));
            int total_days = cursor.getInt(cursor.getColumnIndex("TOTAL_DAYS"));
            int cur_days = cursor.getInt(cursor.getColumnIndex("CUR_DAYS"));
            int sort_index = cursor.getInt(cursor.getColumnIndex("SORT_INDEX"));
            int cur_continue = cursor.getInt(cursor.getColumnIndex("CUR_CONTINUE"));
            String last_click_time = cursor.getString(cursor.getColumnIndex("LAST_CLICK_TIME"));
            String last_finish_date = cursor.getString(cursor.getColumnIndex("LAST_FINISH_DATE"));
            String cal_uri = cursor.getString(cursor.getColumnIndex("CAL_URI"));
            String remind_uri = cursor.getString(cursor.getColumnIndex("REMIND_URI"));
            String default_id = cursor.getString(cursor.getColumnIndex("DEFAULT_ID"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            int is_remind = cursor.getInt(cursor.getColumnIndex("IS_REMIND"));
            model.isRemind = is_remind;
            model.id = id;
            model.name = name;
            model.targetId = target_id;
            model.maxTime = max_time;
            model.curTime = cur_time;
            model.state = state;
            model.describe = describe;
            model.colorIndex = color_index;
            model.startTime = start_time;
            model.endTime = end_time;
            model.startDate = start_date;
            model.endDate = end_date;
            model.isPopup = is_popup_index;
            model.repeatType = repeat_type;
            model.dateList = date_list;
            model.sort_index = sort_index;
            model.iconIndex = icon_index;
            model.defaultId = default_id;
            model.iconPath = icon_path;
            model.maxContinue = max_continue;
            model.totalCycle = total_cycle;
            model.totalDays = total_days;
            model.curDays = cur_days;
            model.curContinue = cur_continue;
            model.lastClickTime = last_click_time;
            model.curCycle = cur_cycle;
            model.lastFinishDate = last_finish_date;
            model.mCalUri = cal_uri;
            model.remindUri = remind_uri;
            model.setUserId(userId);
            model.setSyncState(sync_state);
            // No SYNC_STATE filter is applied, so every matching row is returned, deleted or not.
            targetModels.add(model);
        }
        cursor.close();
        return targetModels;
    }

    /**
     * Does the same aggregate as getMaxSortIndex, without the ordering and with a long result.
     * max() always yields one row, which moveToFirst positions on before getLong reads the first
     * column.
     */
    public synchronized long selectTargetMaxIndex(String userId) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = TextUtils.isEmpty(userId)  ?
                "select max(SORT_INDEX) from target_table where USER_ID IS NULL " :
                "select max(SORT_INDEX) from target_table where USER_ID=?";
        String[] args = TextUtils.isEmpty(userId) ? null : new String[]{userId};
        Cursor cursor = db.rawQuery(sql , args);
        cursor.moveToFirst();
        long index = cursor.getLong(0);
        cursor.close();
        return index;
    }

    /**
     * Returns the first target with this TARGET_ID for the owner that is not soft-deleted; an
     * empty userId means USER_ID NULL. It returns null when there is no match or every match has
     * SYNC_STATE 2. The model takes targetId and userId from the arguments rather than from the
     * row.
     */
    public synchronized TargetModel getTargetById(String userId,String targetId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql;
        String[] args;
        if (TextUtils.isEmpty(userId)) {
            sql = "select * from target_table where USER_ID IS NULL  AND TARGET_ID = ?";
            // String.valueOf turns a null targetId into the text null, which can match only a row
            // whose TARGET_ID is that text.
            args = new String[]{String.valueOf(targetId)};
        }else {
            sql = "select * from target_table where TARGET_ID=? AND USER_ID = ?";
            args = new String[]{String.valueOf(targetId), userId};
        }

        LogUtils.d("targetModel save sql =  " + sql);
        Cursor cursor = db.rawQuery(sql , args);
        TargetModel model = null;
        // Rows are scanned in the order SQLite returns them, and the first row that is not deleted
        // is returned straight from the loop. A later row with the same TARGET_ID is never
        // examined.
        while (cursor.moveToNext()) {
            model = new TargetModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            int max_time = cursor.getInt(cursor.getColumnIndex("MAX_TIME"));
            int cur_time = cursor.getInt(cursor.getColumnIndex("CUR_TIME"));
            int state = cursor.getInt(cursor.getColumnIndex("STATE"));
            String describe = cursor.getString(cursor.getColumnIndex("DESCRIBE"));
            int color_index = cursor.getInt(cursor.getColumnIndex("COLOR_INDEX"));
            String start_time = cursor.getString(cursor.getColumnIndex("START_TIME"));
            String end_time = cursor.getString(cursor.getColumnIndex("END_TIME"));
            String start_date = cursor.getString(cursor.getColumnIndex("START_DATE"));
            String end_date = cursor.getString(cursor.getColumnIndex("END_DATE"));
            int is_popup_index = cursor.getInt(cursor.getColumnIndex("IS_POPUP"));
            int repeat_type = cursor.getInt(cursor.getColumnIndex("REPEAT_TYPE"));
            String date_list = cursor.getString(cursor.getColumnIndex("DATE_LIST"));
            int icon_index = cursor.getInt(cursor.getColumnIndex("ICON_INDEX"));
            String icon_path = cursor.getString(cursor.getColumnIndex("ICON_PATH"));
            int max_continue = cursor.getInt(cursor.getColumnIndex("MAX_CONTINUE"));
            int cur_cycle = cursor.getInt(cursor.getColumnIndex("CUR_CYCLE"));
            int total_cycle = cursor.getInt(cursor.getColumnIndex("TOTAL_CYCLE"));
            int cur_continue = cursor.getInt(cursor.getColumnIndex("CUR_CONTINUE"));
            int total_days = cursor.getInt(cursor.getColumnIndex("TOTAL_DAYS"));
            int cur_days = cursor.getInt(cursor.getColumnIndex("CUR_DAYS"));
            String last_click_time = cursor.getString(cursor.getColumnIndex("LAST_CLICK_TIME"));
            String last_finish_date = cursor.getString(cursor.getColumnIndex("LAST_FINISH_DATE"));
            int sort_index = cursor.getInt(cursor.getColumnIndex("SORT_INDEX"));
            String cal_uri = cursor.getString(cursor.getColumnIndex("CAL_URI"));
            String remind_uri = cursor.getString(cursor.getColumnIndex("REMIND_URI"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            String default_id = cursor.getString(cursor.getColumnIndex("DEFAULT_ID"));
            int is_remind = cursor.getInt(cursor.getColumnIndex("IS_REMIND"));


            model.isRemind = is_remind;
            model.id = id;
            model.name = name;
            model.targetId = targetId;
            model.maxTime = max_time;
            model.curTime = cur_time;
            model.state = state;
            model.describe = describe;
            model.colorIndex = color_index;
            model.startTime = start_time;
            model.endTime = end_time;
            model.startDate = start_date;
            model.endDate = end_date;
            model.isPopup = is_popup_index;
            model.sort_index = sort_index;
            model.repeatType = repeat_type;
            model.defaultId = default_id;
            model.dateList = date_list;
            model.iconIndex = icon_index;
            model.iconPath = icon_path;
            model.maxContinue = max_continue;
            model.totalCycle = total_cycle;
            model.totalDays = total_days;
            model.curDays = cur_days;
            model.curContinue = cur_continue;
            model.lastClickTime = last_click_time;
            model.curCycle = cur_cycle;
            model.lastFinishDate = last_finish_date;
            model.mCalUri = cal_uri;
            model.remindUri = remind_uri;
            model.setUserId(userId);
            model.setSyncState(sync_state);
            if (model.syncState != 2) {
                return model;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Goes through updateClick, keyed by row ID. Afterwards getClickById, getAllClickModels and
     * the date readers skip the click, while getAllClickModelsForSync and getClickByClickId still
     * return it.
     */
    public void deleteClick(ClickModel clickModel) {
        // soft delete: sync state 2 marks the row as deleted
        clickModel.syncState = 2;
        updateClick(clickModel);
    }

    /**
     * Hard delete of one click, matched by its row ID.
     */
    public void deleteClickReal(ClickModel clickModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.delete(CLICK_TABLE_NAME , "ID=?" , new String[]{""+clickModel.id});
    }

    /**
     * Soft-deletes every click of one target for one owner in a single statement, without loading
     * the rows; an empty user id selects USER_ID NULL. ClickModel objects already held in memory
     * keep their old syncState.
     */
    public void deleteClickByTargetId(String user_id, String target_id) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        String sql = "";
        Object[] args;
        if (TextUtils.isEmpty(user_id)) {
            sql = "update click_table set SYNC_STATE=2 where TARGETID = ? AND USER_ID IS NUll";
            args = new Object[]{String.valueOf(target_id)};
        }else {
            sql = "update click_table set SYNC_STATE=2 where TARGETID = ? AND USER_ID = ?";
            args = new Object[]{String.valueOf(target_id), user_id};
        }
        db.execSQL(sql, args);
    }

    /**
     * A narrower soft delete. Only clicks whose CLICK_DATE equals the given text exactly are
     * marked, unlike the LIKE substring match used by getClickByDate and getClickByDateAndId.
     */
    public void deleteClickByTargetIdAndDate(String user_id, String target_id, String click_date) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        String sql = "";
        Object[] args;
        if (TextUtils.isEmpty(user_id)) {
            sql = "update click_table set SYNC_STATE=2 where TARGETID = ? AND CLICK_DATE=? AND USER_ID IS NUll";
            args = new Object[]{String.valueOf(target_id), String.valueOf(click_date)};
        }else {
            sql = "update click_table set SYNC_STATE=2 where TARGETID = ? AND CLICK_DATE=? AND USER_ID = ?";
            args = new Object[]{String.valueOf(target_id), String.valueOf(click_date), user_id};
        }
        LogUtils.d("deleteClickByTargetIdAndDate => " + sql);
        db.execSQL(sql, args);
    }
    /**
     * Removes all of one target's clicks for one owner, whatever their sync state.
     * deleteTargetReal does not do this by itself.
     */
    public void deleteClickByTargetIdReal(String user_id, String target_id) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        String sql = "";
        Object[] args;
        if (TextUtils.isEmpty(user_id)) {
            sql = "delete from click_table where TARGETID = ? AND USER_ID IS NUll";
            args = new Object[]{String.valueOf(target_id)};
        }else {
            sql = "delete from click_table where TARGETID = ? AND USER_ID = ?";
            args = new Object[]{String.valueOf(target_id), user_id};
        }
        db.execSQL(sql, args);
    }

    /**
     * Stores the click as given, with its CLICK_ID and SYNC_STATE. It returns the new row id or -1
     * on failure, and the model's id field stays unchanged.
     */
    public long insertClick(ClickModel clickModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("TARGETID", clickModel.targetId);
        values.put("CLICK_DATE", clickModel.clickDate);
        values.put("CLICK_TIME", clickModel.clickTime);
        values.put("DESCRIBE", clickModel.describe);
        values.put("USER_ID", clickModel.user_id);
        values.put("CLICK_ID", clickModel.click_id);
        values.put("SYNC_STATE", clickModel.syncState);
        return db.insert(CLICK_TABLE_NAME , null , values);
    }
    /**
     * Rewrites every column of the row whose ID matches the model's id and returns the number of
     * rows changed. The id is an int, so joining it into the WHERE text yields a plain number.
     */
    public long updateClick(ClickModel clickModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("TARGETID", clickModel.targetId);
        values.put("CLICK_DATE", clickModel.clickDate);
        values.put("CLICK_TIME", clickModel.clickTime);
        values.put("DESCRIBE", clickModel.describe);
        values.put("SYNC_STATE", clickModel.syncState);
        values.put("USER_ID", clickModel.user_id);
        values.put("CLICK_ID", clickModel.click_id);
        return db.update(CLICK_TABLE_NAME , values , "ID = "+clickModel.id , null);
    }


    /**
     * Lists one target's non-deleted clicks for one owner. DESC applies only to CLICK_TIME, so
     * dates run in ascending text order, and clicks sharing a date come out with the highest
     * CLICK_TIME first.
     */
    public synchronized List<ClickModel> getClickById(String targetId, String userId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = null;
        String[] args;
        if(!TextUtils.isEmpty(userId)){
            sql = "select * from click_table where TARGETID=? and USER_ID = ? ORDER BY CLICK_DATE,CLICK_TIME DESC ";
            args = new String[]{String.valueOf(targetId), userId};
        }else {
            sql  = "select * from click_table where TARGETID=? and USER_ID IS NULL ORDER BY CLICK_DATE,CLICK_TIME DESC ";
            args = new String[]{String.valueOf(targetId)};
        }
        List<ClickModel> clickModels = new LinkedList<>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            ClickModel model = new ClickModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String describe = cursor.getString(cursor.getColumnIndex("DESCRIBE"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String clickDate = cursor.getString(cursor.getColumnIndex("CLICK_DATE"));
            String clickTime = cursor.getString(cursor.getColumnIndex("CLICK_TIME"));
            String click_id = cursor.getString(cursor.getColumnIndex("CLICK_ID"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            String user_id = cursor.getString(cursor.getColumnIndex("USER_ID"));
            model.id = id;
            model.describe = describe;
            model.targetId = target_id;
            model.clickDate = clickDate;
            model.clickTime = clickTime;
            model.setClick_id(click_id);
            model.setUser_id(user_id);
            model.setSyncState(sync_state);
            if (model.syncState != 2) {
                clickModels.add(model);
            }
        }
        cursor.close();
        return clickModels;
    }

    /**
     * Returns the first click with this CLICK_ID for the owner, or null. Unlike the list readers
     * it does not check SYNC_STATE, so a soft-deleted click is still returned.
     */
    public synchronized ClickModel getClickByClickId(String clickId,String userId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = null;
        String[] args;
        if(!TextUtils.isEmpty(userId)){
            sql = "select * from click_table where CLICK_ID=? and USER_ID = ?";
            args = new String[]{String.valueOf(clickId), userId};
        }else {
            sql  = "select * from click_table where CLICK_ID=? and USER_ID IS NULL";
            args = new String[]{String.valueOf(clickId)};
        }
        LogUtils.d("getClickByClickId = " + sql);
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            ClickModel model = new ClickModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String describe = cursor.getString(cursor.getColumnIndex("DESCRIBE"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String clickDate = cursor.getString(cursor.getColumnIndex("CLICK_DATE"));
            String clickTime = cursor.getString(cursor.getColumnIndex("CLICK_TIME"));
            String click_id = cursor.getString(cursor.getColumnIndex("CLICK_ID"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            String user_id = cursor.getString(cursor.getColumnIndex("USER_ID"));
            model.id = id;
            model.describe = describe;
            model.targetId = target_id;
            model.clickDate = clickDate;
            model.clickTime = clickTime;
            model.setClick_id(click_id);
            model.setUser_id(user_id);
            model.setSyncState(sync_state);
            return model;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the ownerless clicks, those with USER_ID NULL. signDataToUser uses this list to
     * reassign them.
     */
    public synchronized List<ClickModel> getAllClickModels() {
        return getAllClickModels(null);
    }
    /**
     * Returns one owner's non-deleted clicks, highest CLICK_TIME text first; an empty id selects
     * rows whose USER_ID is NULL.
     */
    public synchronized List<ClickModel> getAllClickModels(String userId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = null;
        String[] args = null;
        if(!TextUtils.isEmpty(userId)){
            sql = "select * from click_table where USER_ID = ? ORDER BY CLICK_TIME DESC ";
            args = new String[]{userId};
        }else {
            sql  = "select * from click_table where USER_ID IS NULL  ORDER BY CLICK_TIME DESC ";
        }
        Cursor cursor = db.rawQuery(sql, args);
        List<ClickModel> clickModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            ClickModel model = new ClickModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String describe = cursor.getString(cursor.getColumnIndex("DESCRIBE"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String clickDate = cursor.getString(cursor.getColumnIndex("CLICK_DATE"));
            String clickTime = cursor.getString(cursor.getColumnIndex("CLICK_TIME"));
            String user_id = cursor.getString(cursor.getColumnIndex("USER_ID"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            String click_id = cursor.getString(cursor.getColumnIndex("CLICK_ID"));
            model.id = id;
            model.describe = describe;
            model.targetId = target_id;
            model.clickDate = clickDate;
            model.clickTime = clickTime;
            model.setUser_id(user_id);
            model.setSyncState(sync_state);
            model.setClick_id(click_id);
            if (model.syncState != 2) {
                clickModels.add(model);
            }
        }
        cursor.close();
        return clickModels;
    }

    /**
     * Uses the same selection and order as getAllClickModels, but soft-deleted clicks are kept in
     * the result.
     */
    public synchronized List<ClickModel> getAllClickModelsForSync(String userId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = null;
        String[] args = null;
        if(!TextUtils.isEmpty(userId)){
            sql = "select * from click_table where USER_ID = ? ORDER BY CLICK_TIME DESC ";
            args = new String[]{userId};
        }else {
            sql  = "select * from click_table where USER_ID IS NULL  ORDER BY CLICK_TIME DESC ";
        }
        Cursor cursor = db.rawQuery(sql, args);
        List<ClickModel> clickModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            ClickModel model = new ClickModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String describe = cursor.getString(cursor.getColumnIndex("DESCRIBE"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String clickDate = cursor.getString(cursor.getColumnIndex("CLICK_DATE"));
            String clickTime = cursor.getString(cursor.getColumnIndex("CLICK_TIME"));
            String user_id = cursor.getString(cursor.getColumnIndex("USER_ID"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            String click_id = cursor.getString(cursor.getColumnIndex("CLICK_ID"));
            model.id = id;
            model.describe = describe;
            model.targetId = target_id;
            model.clickDate = clickDate;
            model.clickTime = clickTime;
            model.setClick_id(click_id);
            model.setUser_id(user_id);
            model.setSyncState(sync_state);
                clickModels.add(model);
        }
        cursor.close();
        return clickModels;
    }

    /**
     * The argument is wrapped in %, so any stored CLICK_DATE that contains the text matches, a
     * partial date included. A % or _ inside the argument also acts as a wildcard.
     */
    public synchronized List<ClickModel> getClickByDate(String date,String userId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = null;
        String[] args;
        if(!TextUtils.isEmpty(userId)){
            sql = "select * from click_table where CLICK_DATE like ? AND USER_ID = ? ORDER BY CLICK_TIME DESC ";
            args = new String[]{"%" + date + "%", userId};
        }else {
            sql  = "select * from click_table where CLICK_DATE like ? AND USER_ID IS NULL  ORDER BY CLICK_TIME DESC ";
            args = new String[]{"%" + date + "%"};
        }
        Cursor cursor = db.rawQuery(sql, args);
        List<ClickModel> clickModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            ClickModel model = new ClickModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String describe = cursor.getString(cursor.getColumnIndex("DESCRIBE"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String clickDate = cursor.getString(cursor.getColumnIndex("CLICK_DATE"));
            String clickTime = cursor.getString(cursor.getColumnIndex("CLICK_TIME"));
            String user_id = cursor.getString(cursor.getColumnIndex("USER_ID"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            String click_id = cursor.getString(cursor.getColumnIndex("CLICK_ID"));
            model.id = id;
            model.describe = describe;
            model.targetId = target_id;
            model.clickDate = clickDate;
            model.clickTime = clickTime;
            model.setUser_id(user_id);
            model.setSyncState(sync_state);
            model.setClick_id(click_id);
            if (model.syncState != 2) {
                clickModels.add(model);
            }
        }
        cursor.close();
        return clickModels;
    }

    /**
     * Returns the clicks of one target whose CLICK_DATE lies strictly between the two bounds,
     * compared as text, so clicks dated exactly startDate or endDate are left out. Text order
     * follows time order only if every date uses one fixed-width format.
     */
    public synchronized List<ClickModel> getClickByStartEndDate(String startDate,String endDate,String userId ,String targetId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = null;
        String[] args;
        if(!TextUtils.isEmpty(userId)){
            sql = "select * from click_table where CLICK_DATE > ? AND CLICK_DATE < ? AND TARGETID=? AND USER_ID = ? ORDER BY CLICK_TIME DESC ";
            args = new String[]{String.valueOf(startDate), String.valueOf(endDate), String.valueOf(targetId), userId};
        }else {
            sql  = "select * from click_table where CLICK_DATE > ? AND CLICK_DATE < ? AND TARGETID=? AND USER_ID IS NULL  ORDER BY CLICK_TIME DESC ";
            args = new String[]{String.valueOf(startDate), String.valueOf(endDate), String.valueOf(targetId)};
        }
        Cursor cursor = db.rawQuery(sql, args);
        List<ClickModel> clickModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            ClickModel model = new ClickModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String describe = cursor.getString(cursor.getColumnIndex("DESCRIBE"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String clickDate = cursor.getString(cursor.getColumnIndex("CLICK_DATE"));
            String clickTime = cursor.getString(cursor.getColumnIndex("CLICK_TIME"));
            String user_id = cursor.getString(cursor.getColumnIndex("USER_ID"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            String click_id = cursor.getString(cursor.getColumnIndex("CLICK_ID"));
            model.id = id;
            model.describe = describe;
            model.targetId = target_id;
            model.clickDate = clickDate;
            model.clickTime = clickTime;
            model.setUser_id(user_id);
            model.setSyncState(sync_state);
            model.setClick_id(click_id);
            if (model.syncState != 2) {
                clickModels.add(model);
            }
        }
        cursor.close();
        return clickModels;
    }

    /**
     * 根据目标id和时间查询对应的点击流水
     */
    public synchronized List<ClickModel> getClickByDateAndId(String userId , String click_date ,String target_id ) {
        // A per-target form of getClickByDate. TARGETID must match exactly and CLICK_DATE must
        // contain click_date as a LIKE substring; soft-deleted clicks are skipped.
        SQLiteDatabase db = getWritableDatabase();
        String sql = null;
        String[] args;
        if (TextUtils.isEmpty(userId)) {
            sql = "select * from click_table where TARGETID = ? AND USER_ID IS NULL  AND CLICK_DATE like ? ORDER BY CLICK_TIME DESC ";
            args = new String[]{String.valueOf(target_id), "%" + click_date + "%"};
        }else {
            sql = "select * from click_table where TARGETID = ? AND USER_ID=? AND CLICK_DATE like ? ORDER BY CLICK_TIME DESC ";
            args = new String[]{String.valueOf(target_id), userId, "%" + click_date + "%"};
        }
        Cursor cursor = db.rawQuery(sql, args);
        List<ClickModel> clickModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            ClickModel model = new ClickModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String describe = cursor.getString(cursor.getColumnIndex("DESCRIBE"));
            String target_id1 = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String clickDate = cursor.getString(cursor.getColumnIndex("CLICK_DATE"));
            String clickTime = cursor.getString(cursor.getColumnIndex("CLICK_TIME"));
            model.id = id;
            model.describe = describe;
            model.targetId = target_id1;
            model.clickDate = clickDate;
            model.clickTime = clickTime;
            model.setUser_id(cursor.getString(cursor.getColumnIndex("USER_ID")));
            model.setSyncState(cursor.getInt(cursor.getColumnIndex("SYNC_STATE")));
            model.setClick_id(cursor.getString(cursor.getColumnIndex("CLICK_ID")));
            if (model.syncState != 2) {
                clickModels.add(model);
            }
        }
        cursor.close();
        return clickModels;
    }

    /**
     * Returns the count with this TIMECOUNT_ID and the highest CREATE_TIME for the owner, or null;
     * soft-deleted counts are returned too. userId goes through String.valueOf, so null matches
     * the stored text null, while an empty string matches only an empty USER_ID.
     */
    public synchronized TimeCountModel getTimeCountById(String userId,String timeCountId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from count_table where USER_ID = ? AND TIMECOUNT_ID = ? ORDER BY CREATE_TIME DESC ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(timeCountId)});
        while (cursor.moveToNext()) {
            TimeCountModel model = new TimeCountModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String createTime = cursor.getString(cursor.getColumnIndex("CREATE_TIME"));
            int remain_time = cursor.getInt(cursor.getColumnIndex("REMAIN_TIME"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            model.id = id;
            model.timeCountId = timeCountId;
            model.targetId = target_id;
            model.createTime = createTime;
            model.remainTime = remain_time;
            model.type = type;
            model.setSyncState(sync_state);
            cursor.close();
            return model;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the ownerless counts, found by the text null that insertTimeCount stores for a null
     * owner. signDataToUser reassigns this list.
     */
    public synchronized List<TimeCountModel> getAllTimeCount() {
        return getAllTimeCount(null);
    }
    /**
     * Returns one owner's non-deleted counts, highest CREATE_TIME first. Empty strings are not
     * folded to null here, so an empty id searches for an empty USER_ID rather than the text null.
     */
    public synchronized List<TimeCountModel> getAllTimeCount(String userId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from count_table where USER_ID = ? ORDER BY CREATE_TIME DESC ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
        List<TimeCountModel> countModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            TimeCountModel model = new TimeCountModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String timeCount_id = cursor.getString(cursor.getColumnIndex("TIMECOUNT_ID"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String createTime = cursor.getString(cursor.getColumnIndex("CREATE_TIME"));
            int remain_time = cursor.getInt(cursor.getColumnIndex("REMAIN_TIME"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            model.id = id;
            model.timeCountId = timeCount_id;
            model.targetId = target_id;
            model.createTime = createTime;
            model.remainTime = remain_time;
            model.setSyncState(sync_state);
            // Each model is labelled with the argument, so counts read with a null owner come back
            // with a null user id. signDataToUser tests that with TextUtils.isEmpty.
            model.setUserId(userId);
            model.type = type;
            if (model.syncState != 2) {
                countModels.add(model);
            }
        }
        cursor.close();
        return countModels;
    }

    /**
     * Same as getAllTimeCount, except that soft-deleted counts are kept in the result.
     */
    public synchronized List<TimeCountModel> getAllTimeCountForSync(String userId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from count_table where USER_ID = ? ORDER BY CREATE_TIME DESC ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
        List<TimeCountModel> countModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            TimeCountModel model = new TimeCountModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String timeCount_id = cursor.getString(cursor.getColumnIndex("TIMECOUNT_ID"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String createTime = cursor.getString(cursor.getColumnIndex("CREATE_TIME"));
            int remain_time = cursor.getInt(cursor.getColumnIndex("REMAIN_TIME"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            model.id = id;
            model.setUserId(userId);
            model.timeCountId = timeCount_id;
            model.targetId = target_id;
            model.createTime = createTime;
            model.remainTime = remain_time;
            model.setSyncState(sync_state);
            model.type = type;
            countModels.add(model);
        }
        cursor.close();
        return countModels;
    }

    /**
     * Returns the non-deleted counts whose CREATE_TIME lies in the inclusive text range from
     * startTime to endTime. An empty user id is first folded to null, so both null and empty
     * search for the text null that ownerless counts carry.
     */
    public synchronized List<TimeCountModel> getAllTimeCountBetween(String user_id ,String startTime ,String endTime) {
        user_id = TextUtils.isEmpty(user_id) ? null : user_id;
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from count_table where CREATE_TIME BETWEEN ? AND ? AND USER_ID=? ORDER BY CREATE_TIME DESC ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(startTime), String.valueOf(endTime), String.valueOf(user_id)});
        List<TimeCountModel> countModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            TimeCountModel model = new TimeCountModel();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String timeCount_id = cursor.getString(cursor.getColumnIndex("TIMECOUNT_ID"));
            String target_id = cursor.getString(cursor.getColumnIndex("TARGETID"));
            String createTime = cursor.getString(cursor.getColumnIndex("CREATE_TIME"));
            int remain_time = cursor.getInt(cursor.getColumnIndex("REMAIN_TIME"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            int sync_state = cursor.getInt(cursor.getColumnIndex("SYNC_STATE"));
            model.setUserId(user_id);
            model.setSyncState(sync_state);
            model.id = id;
            model.timeCountId = timeCount_id;
            model.targetId = target_id;
            model.createTime = createTime;
            model.remainTime = remain_time;
            model.type = type;
            if (model.syncState != 2) {
                countModels.add(model);
            }
        }
        cursor.close();
        return countModels;
    }

    /**
     * Returns the new row id, or -1 on failure. The model's id field is not set from it.
     */
    public synchronized long insertTimeCount(TimeCountModel countModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("TARGETID", countModel.targetId);
        values.put("REMAIN_TIME", countModel.remainTime);
        values.put("CREATE_TIME", countModel.createTime);
        values.put("TYPE", countModel.type);
        values.put("TIMECOUNT_ID", countModel.timeCountId);
        // Logged out (userId null) is stored as the text "null", the value the count queries bind
        // for no user, so such records are found and adopted by signDataToUser.
        values.put("USER_ID", String.valueOf(countModel.userId));
        values.put("SYNC_STATE", countModel.syncState);
        LogUtils.d("insertTimeCount userId => " + countModel.userId );
        return db.insert(COUNT_TABLE_NAME , null , values);
    }
    /**
     * Matches on TIMECOUNT_ID, not row ID, so every row sharing that id is overwritten with the
     * same values, and it returns how many rows changed. A null owner is written as the text null,
     * as in insertTimeCount.
     */
    public synchronized long updateTimeCount(TimeCountModel countModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("TARGETID", countModel.targetId);
        values.put("REMAIN_TIME", countModel.remainTime);
        values.put("CREATE_TIME", countModel.createTime);
        values.put("TYPE", countModel.type);
        values.put("TIMECOUNT_ID", countModel.timeCountId);
        values.put("USER_ID", String.valueOf(countModel.userId));
        values.put("SYNC_STATE", countModel.syncState);
        return db.update(COUNT_TABLE_NAME , values , "TIMECOUNT_ID=?" , new String[]{String.valueOf(countModel.timeCountId)});
    }
    /**
     * Because it goes through updateTimeCount, it marks all rows sharing the model's TIMECOUNT_ID.
     * getAllTimeCountForSync and getTimeCountById still return those rows.
     */
    public synchronized long deleteTimeCount(TimeCountModel countModel) {
        // soft delete: sync state 2 marks the row as deleted
        countModel.syncState = 2;
        return updateTimeCount(countModel);
    }
    /**
     * Hard delete of one row by row ID, unlike the soft delete, which matches on TIMECOUNT_ID.
     */
    public synchronized long deleteTimeCountReal(TimeCountModel countModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        return db.delete(COUNT_TABLE_NAME , "ID=?" , new String[]{""+countModel.id});
    }

    /**
     * Hands ownerless data to userid. Targets go over only until the user owns 8, while every
     * ownerless time count and every ownerless non-deleted click is reassigned. Each adopted item
     * gets SYNC_STATE 1 and is saved; targets beyond the limit keep no owner.
     */
    public void signDataToUser(String userid){
        List<TargetModel> targetModels = getAllTarget();
        List<TimeCountModel> timeCountModels = getAllTimeCount();
        List<ClickModel> clickModels = getAllClickModels();
        // The maximum is taken over the ownerless targets just loaded, not over the targets userid
        // already owns.
        int maxSortIndex = targetModels !=null ? Tools.maxDatas(targetModels) : 0;
        // Counts the non-deleted targets userid already owns, so the cap of 8 covers existing and
        // adopted targets together.
        int dataCurCount = getAllTarget(userid).size();
        int dataMaxCount = 8;
        for (TargetModel ele1 : targetModels) {
            LogUtils.d("signDataToUser origin => " + ele1.toString() + ", curSize = " + dataCurCount);
            // getAllTarget() called setUserId(null) on each of these models, so this test is what
            // admits them.
            if(TextUtils.isEmpty(ele1.getUserId()) ){
                // The post-increment compares before it counts. With 6 owned targets, the first
                // two ownerless ones pass at 6 and 7, and the third sees 8 and is skipped, as is
                // every later one.
                if(dataCurCount++ < dataMaxCount){
                    ele1.setUserId(userid);
                    ele1.setSyncState(1);
                    // Only unfinished targets get a new sort index. They are numbered upward
                    // from the maximum computed above, so a maximum of 4 gives 5, 6 and so on in
                    // list order.
                    if(ele1.state == TargetModel.STATE_UNFINISH){
                        ele1.setSort_index(++maxSortIndex);
                    }
                    // updateTarget matches on the row ID that getAllTarget loaded, so the same row
                    // is rewritten with the new owner, sync state and sort index.
                    updateTarget(ele1);
                    LogUtils.d("signDataToUser "+"\u5f52\u5c5e" + " => " + ele1.toString());
                }
            }
        }
        for (TimeCountModel ele2 : timeCountModels) {
            LogUtils.d("signDataToUser origin => " + ele2.toString());
            // getAllTimeCount() called setUserId(null) on each model, which is what lets them
            // through this test.
            if(TextUtils.isEmpty(ele2.getUserId())){
                ele2.setUserId(userid);
                ele2.setSyncState(1);
                // Saved by TIMECOUNT_ID. USER_ID becomes userid, or the text null again if userid
                // is null.
                updateTimeCount(ele2);
                LogUtils.d("signDataToUser "+"\u5f52\u5c5e" + " => " + ele2.toString());
            }
        }

        // Clicks are reassigned with no limit and no owner test, because the list already holds
        // only ownerless, non-deleted clicks.
        for (ClickModel ele3 : clickModels) {
            LogUtils.d("signDataToUser origin => " + ele3.toString());
            ele3.setUser_id(userid);
            ele3.setSyncState(1);
            // updateClick matches on the row ID, so each loaded click row takes the new owner and
            // sync state 1.
            updateClick(ele3);
            LogUtils.d("signDataToUser "+"\u5f52\u5c5e" + " => " + ele3.toString());
        }
    }

}
