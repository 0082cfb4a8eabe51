/*
 * Reads and writes the rules table. It can list a rule's children, check whether a rule has any,
 * find a rule by id, search titles and content, insert or update rows from JSON, and build the
 * chain of titles up to the top-level rule. Rows are mapped by column position: index 0 is id, 1
 * title, 2 content, 3 active, 4 parent_id and 5 section_id. The table's column order must match
 * this. Most reads create a fresh DatabaseHelper and close it afterwards, while searchRule reads
 * through this object's own database. getTitlePath and getParentTitles share the titles field.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.taldetix.R;
import com.model.RuleObject;

import java.util.ArrayList;

import org.json.JSONObject;

public class RulesDataSource extends DatabaseHelper{

	public String tableName = "rules";
	public Context context;
	public DatabaseHelper db;
	public ArrayList<String> titles;

	public RulesDataSource(Context cnt ){
		super(cnt);
		context = cnt;
	}
 public ArrayList<RuleObject> getRuleChildren(int selectedId) 
 {
	 ArrayList<RuleObject> rulesList = new ArrayList<RuleObject>() ;
	 db = new DatabaseHelper(context);
	 Cursor cursor = db.findRow(tableName, "parent_id", selectedId );
	 
	 // On an empty result the cursor is already after the last row, so the loop is skipped and an
	 // empty list is returned.
	 cursor.moveToFirst();
	 
		while (!cursor.isAfterLast()) {
			
			RuleObject rule = new RuleObject(context);
			rule.id = cursor.getInt(0);
			rule.title  = cursor.getString(1);
			rule.content = cursor.getString(2);
			rule.active = cursor.getInt(3);
			rule.parentId = cursor.getInt(4);
			rule.sectionId = cursor.getInt(5);
			rulesList.add(rule);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		db.close();
		return rulesList;
	}
 
 public boolean checkHasChild(int id){
	 db = new DatabaseHelper(context);
	 Cursor cursor = db.findRow(tableName, "parent_id", id );
	 cursor.moveToFirst();
	 boolean hasChild = false;
	 if(cursor.getCount() > 0){
	 	hasChild = true;
	 }
	 cursor.close();
	 db.close();
     return hasChild;
 }
 
 public RuleObject findRuleById(int id){
 	db = new DatabaseHelper(context);
 	Cursor c = db.findRow(tableName, "id", id);
 	c.moveToFirst();
 	// When no row matches, the returned object keeps whatever values the RuleObject constructor
 	// set.
 	RuleObject rule = new RuleObject(context);
 	if(c.getCount() > 0){
 		rule.id = c.getInt(0);
 		rule.title  = c.getString(1);
 		rule.content = c.getString(2);
 		rule.active = c.getInt(3);
 		rule.parentId = c.getInt(4);
 		rule.sectionId = c.getInt(5);
 	}
 	c.close();
 	db.close();
 	 
 	 return rule;
 }
 
 public ArrayList<RuleObject> searchRule(String searchedValue){

		SQLiteDatabase database = this.getReadableDatabase();
		// The % signs let LIKE match anywhere, so "tax" becomes "%tax%". The value is passed as a
		// bound argument, so any % or _ the user types still act as wildcards.
		String pattern = "%" + searchedValue + "%";
	 	Cursor c = database.rawQuery("SELECT * FROM " + tableName + " WHERE title LIKE ? OR content LIKE ?", new String[]{ pattern, pattern });
	 	c.moveToFirst();

		ArrayList<RuleObject> rulesList = new ArrayList<RuleObject>() ;
		RuleObject obj;
		
		while (!c.isAfterLast()) {
			obj = new RuleObject(context);
			obj.id = c.getInt(0);
			obj.title = c.getString(1);
			obj.content = c.getString(2);
			obj.active = c.getInt(3);
			obj.parentId = c.getInt(4);
			obj.sectionId = c.getInt(5);
			c.moveToNext();
			rulesList.add(obj);
		}
		// The toast is shown from here, so context must be able to show one from the calling
		// thread.
		if(c.getCount() == 0)
			Toast.makeText(context, context.getResources().getString(R.string.nothing_found), Toast.LENGTH_LONG).show();
		
		c.close();
		database.close();
		return rulesList;
	 }
 
 public void updateHelper(JSONObject row) throws Exception{
		ContentValues values = new ContentValues();
		// Integer.parseInt throws NumberFormatException if xid is not numeric, and the parsed id
		// is then built into the where clause.
		int id = Integer.parseInt( row.getString("xid") );
		values.put( "parent_id",row.getString("xparent_id") );
		values.put( "title",row.getString("xtitle") );
		values.put( "section_id",row.getString("xsection_id") );
		values.put( "content",row.getString("xcontent") );
		values.put( "active",row.getString("xactive") );
		
		updateRow(tableName, values, "id = "+id, new String[]{});
}
 
  public void insertHelper(JSONObject row) throws Exception{
		ContentValues values = new ContentValues();
		values.put( "id",row.getString("xid") );
		values.put( "parent_id",row.getString("xparent_id") );
		values.put( "title",row.getString("xtitle") );
		values.put( "section_id",row.getString("xsection_id") );
		values.put( "content",row.getString("xcontent") );
		values.put( "active",row.getString("xactive") );
		
		insertRow(values, tableName);
}
  
/**
 * Resetting titles first keeps earlier paths from piling up. The rule's own title comes first,
 * then its ancestors. For example, rule 7 with parent 3, whose parent is 0, gives [title of 7,
 * title of 3].
 */
public ArrayList<String> getTitlePath(RuleObject rule){
  titles = new ArrayList<String>();
  getParentTitles(rule.id);
  return this.titles;
}

// collects the titles from the given rule up to its top-level ancestor
public void getParentTitles(int id){
  
  RuleObject rule = this.findRuleById(id);
  titles.add(rule.title);
  // A parentId of 0 marks a top-level rule and ends the recursion.
  if( rule.parentId != 0 )
    this.getParentTitles(rule.parentId);
}
  
}
