/*
 * Shows a list of rules, one row per RuleObject, and reuses row views through a holder stored in
 * each view's tag. For every row drawn, getView asks RulesDataSource whether the rule has
 * children. It uses the answer to split the row between the title and an arrow column, and it also
 * writes the answer back onto the rule object. In search mode the arrow is hidden whatever the
 * answer is.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.db.RulesDataSource;
import com.galvotec.DPTextView;
import com.taldetix.R;
import com.model.RuleObject;

import java.util.ArrayList;

public class RulesListAdapter extends BaseAdapter {
	Context context;
	ArrayList<RuleObject> rowItems;
	private Activity activity;
	private boolean isSearch;

	public RulesListAdapter(Context context , Activity act, ArrayList<RuleObject> rowItems , Boolean isSearch ) {
		this.context = context;
		this.rowItems = rowItems;
		this.activity = act;
		this.isSearch = isSearch;
		
	}
	@Override
	public int getCount() {
		return rowItems.size();
	}

	@Override
	public RuleObject getItem(int position) {
		return rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// This is the index of the first element equal to the item at this position, so it equals
		// position unless an earlier element in the list is equal to it.
		return rowItems.indexOf(getItem(position));
	}
	


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	      // an inflater to get the custom view from a layout
	      LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      // ViewHolder pattern
	      ViewHolder holder;
	 
	      if ( convertView == null ) {
	    	  
	          convertView = mInflater.inflate(R.layout.rules_list_item, null);
	          holder = new ViewHolder();
	          holder.layArrowHolder = convertView.findViewById(R.id.lay_arrow_holder);
	          holder.layRuleTitleHolder = convertView.findViewById(R.id.lay_rule_title_holder);
	          holder.txtRuleTitle = convertView.findViewById(R.id.txt_rules_title);
	 
	          // Storing the holder in the tag lets a recycled convertView skip the findViewById
	          // lookups in the else branch.
	          convertView.setTag(holder);
	          
	      } else {
	          // the ViewHolder already exists, no need to instantiate it
	          holder = (ViewHolder) convertView.getTag();
	      }
	      RuleObject rule = rowItems.get(position);
	   // update values in the ViewHolder
	      holder.txtRuleTitle.setText(rule.title);
	      

	      // A new data source is built for every row drawn, and checkHasChild opens and closes its
	      // own helper on each call.
	      RulesDataSource rulesData = new RulesDataSource(context);
		  boolean hasChild = rulesData.checkHasChild(rule.id);
		  
		   // hide arrow when it has no children or in search results
		  if((hasChild)&&(!isSearch)){
			  // With width 0 the weights split the row: 9 to 1 gives the title 90% of the width
			  // and the arrow 10%.
			  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 9); 
			  holder.layRuleTitleHolder.setLayoutParams(params);
              LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1); 
			  holder.layArrowHolder.setLayoutParams(params2);
			  holder.layArrowHolder.setVisibility(View.VISIBLE);
			  // The flag is written onto the shared RuleObject in rowItems, so only rows already
			  // drawn carry a current value.
			  rule.hasChild = true;
		  }else{
			  // A weight of 10 against 0, together with GONE, gives the title the full row width.
			  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 10); 
			  holder.layRuleTitleHolder.setLayoutParams(params);
              LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0); 
			  holder.layArrowHolder.setLayoutParams(params2);
			  holder.layArrowHolder.setVisibility(View.GONE);
			  rule.hasChild = false;
		  } 
	      
		
		return convertView;
	}
	
	private class ViewHolder {
		LinearLayout layArrowHolder;
		LinearLayout layRuleTitleHolder;
	    DPTextView txtRuleTitle;
	  }

}
