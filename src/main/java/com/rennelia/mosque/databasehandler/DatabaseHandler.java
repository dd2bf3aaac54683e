package com.rennelia.mosque.databasehandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * One table maps a notification id (primary key) to an event id; bumping DATABASE_VERSION drops
 * and rebuilds it, losing all rows.
 */
public class DatabaseHandler extends SQLiteOpenHelper{
	    // All Static variables
	    // Database Version
	    private static final int DATABASE_VERSION = 1;
	    Context context;  
	    // Database Name
	    private static final String DATABASE_NAME = "MosqueApp";
	     
	    // Table name
	    private static final String TABLE_NOTIFICATION= "Notification";
	 
	    // Table column names
	    private static final String KEY_ID = "notificationid";
	    private static final String EVENT_ID = "eventid";
	    
	 
	    public DatabaseHandler(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        
	        this.context=context;
	    }
	 
	    // Creating Tables
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION + "("
	                + KEY_ID + " INTEGER PRIMARY KEY, " + EVENT_ID +" INTEGER"  +")";
	        db.execSQL(CREATE_NOTIFICATION_TABLE);
	    }
	 
	    // Upgrading database
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        // Drop older table if existed
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
	 
	        // Create tables again
	        onCreate(db);
	    }
	    
	    // Adding a new notification
	    public boolean addNotification(int id,int event_id) {
	    	// Returns true only when the row was inserted; insert answers -1 for a duplicate id.
	    	boolean result= false;
	       SQLiteDatabase db = this.getWritableDatabase();
	 
	       ContentValues values = new ContentValues();
	        values.put(KEY_ID,id ); 
	        values.put(EVENT_ID,event_id);
	        
	     // Inserting Row
	       try
	       {
	        result=db.insert(TABLE_NOTIFICATION, null, values)!=-1;
	        db.close(); // Closing database connection
	       }
	       catch(SQLiteConstraintException e)
	       {
	    	   Toast.makeText(context, "Marked as fav", Toast.LENGTH_SHORT).show();  
	       }
			return result;
	        
	    }
	    // Deleting the notifications of an event
	    public void deleteNotifications(int event_id) {
	    	SQLiteDatabase db = this.getWritableDatabase();
	        db.delete(TABLE_NOTIFICATION, EVENT_ID + " = ?",
	                new String[] { String.valueOf(event_id) });
	           db.close();
	    }
	    
	    List<Integer> notificationIds=new ArrayList<Integer>();
	    public List<Integer> getAllNotifications(int event_id) {
	    	// Each call starts a new list, so a result holds only the given event's ids.
	    	notificationIds=new ArrayList<Integer>();
	        // Select All Query
	        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION+ " WHERE "+ EVENT_ID +" = " + event_id;
	       
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);

	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	
	            	// Column 0 is notificationid, so the list holds notification ids for the given
	            	// event.
	            	notificationIds.add(Integer.parseInt(cursor.getString(0)));
	               
	            } while (cursor.moveToNext());
	        }

	         
	        db.close();
	        cursor.close();

	        return notificationIds;
	    }
}
