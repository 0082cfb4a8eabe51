/*
 * Holds one rule's fields and fetches a rule by id from a RulesDataSource built on the stored
 * context.
 */
package com.model;

import android.content.Context;

import com.db.RulesDataSource;

public class RuleObject {

	public int id;
	public int parentId;
	public boolean hasChild;
	public int active;
	public int sectionId;
	public String title;
	public String content;
	public Context context;
	
	public RuleObject(Context context) {
		this.context =context;
	}
	
	public RuleObject getObjectWithId(int id){
		RulesDataSource rulesData = new RulesDataSource(context);
		return rulesData.findRuleById(id);
	}

}
