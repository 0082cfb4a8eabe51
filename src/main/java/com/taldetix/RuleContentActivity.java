/*
 * Shows one rule's title and content, loaded by id through RulesDataSource, and lets the user
 * search inside it, highlight matches, jump from match to match, share the text and open other
 * screens from an animated bottom menu. onCreate binds the views and wires the listeners, then
 * loads the rule only when the launching Intent carries extras. setDataToPage draws the plain text
 * and doSearch redraws it with highlights. doSearch and the find-next button share foundedIndex
 * and searchedValue: doSearch resets the index and each find-next press moves it past the last
 * match. itemsVisibility decides whether the plus button next calls visibleMenuItems or
 * goneMenuItems.
 */
package com.taldetix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.db.RulesDataSource;
import com.galvotec.DPEditText;
import com.galvotec.DPTextView;
import com.galvotec.DpButton;
import com.model.RuleObject;
import com.viewHelper.colorDialogPrefrence.ColorPickerPreference;

import java.util.ArrayList;

public class RuleContentActivity extends BaseActivity{
	public DPTextView txtTitle;
	public DPTextView txtContent;
	public DPEditText txtSearchBar;
	public DpButton btnFindNext;
	public RuleObject ruleObject;
	public ScrollView srlContentHolder;
	/**
	 * Start position for the next find-next lookup. String.indexOf treats a negative start as 0,
	 * so -1 makes the first press search from the beginning.
	 */
	public int foundedIndex=-1;
	public String searchedValue;
	public LinearLayout layBottomMenuBg;
	public Boolean itemsVisibility= false;
	public int ruleId;
	public ImageView imgHomePage;
	public ImageView imgAboutUs;
	public ImageView imgSearch;
	public ImageView imgContactUs;
	public ImageView imgShare;
	public ImageView imgUpgrade;
	public ImageView imgMenuPlus;
	public ImageView imgSettings;
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule_content);
		
		txtTitle = findViewById(R.id.txt_title);
		txtContent = findViewById(R.id.txt_content);
		
		imgSearch =findViewById(R.id.img_search);
		imgSettings =findViewById(R.id.img_setting);
		imgAboutUs =findViewById(R.id.img_about_us);
		imgContactUs =findViewById(R.id.img_contact_us);
		imgUpgrade =findViewById(R.id.img_upgrade);
		imgMenuPlus=findViewById(R.id.img_menu_plus);
		imgHomePage=findViewById(R.id.img_home_page);
		imgShare=findViewById(R.id.img_share);
		
		txtSearchBar = findViewById(R.id.txt_search_bar);
		btnFindNext = findViewById(R.id.btn_find_next);
		srlContentHolder =findViewById(R.id.srl_content_holder);
		layBottomMenuBg=findViewById(R.id.lay_menu_bg);
		
		
		txtSearchBar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_bar_close_icon, 0, 0, 0);
		txtSearchBar.setPadding(10, 0, 10, 5);

		txtSearchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		txtSearchBar.setMaxLines(1);
		txtSearchBar.setInputType(InputType.TYPE_CLASS_TEXT);
		txtSearchBar.setCompoundDrawablePadding(6);

		txtSearchBar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	// a tap on the left close icon clears the text, or closes the search bar when already empty
	        	if (event.getAction() == MotionEvent.ACTION_UP) {
	                // A tap counts as a tap on the left close icon when its raw screen x is within
	                // the icon's width plus 100 pixels; with a 40-pixel icon, taps at x up to 140
	                // qualify.
	                if(event.getRawX() <= txtSearchBar.getCompoundDrawables()[0].getBounds().width()+100)
	                {
	                	   // The first tap only clears typed text. A tap on an empty bar hides it,
	                	   // hides find-next and redraws the rule without highlights.
	                	   if(txtSearchBar.getText().length()>0){
	                		   	txtSearchBar.setText("");	
	                	   }else{
	        		        	
	        		        	hideEditText(txtSearchBar);
	        		        	btnFindNext.setVisibility(View.GONE); 
	        		        	setDataToPage();
	                	   } 
	                	return true;                          
	                }
	            }
	        	
	            return false;
	        }
		});
		
		txtSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the keyboard search action even when the possibility
				// check fails and no search runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(txtSearchBar.checkSearchPossibility()==true){
						searchedValue=txtSearchBar.getClearText();
						doSearch(replaceNumber(searchedValue));
					}					
					return true;
				}
				return false;
			}
		});
		
		imgSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The first tap only reveals the hidden search bar; later taps run the search on
				// its text.
				if(txtSearchBar.getVisibility()==View.GONE){
					txtSearchBar.setVisibility(View.VISIBLE);
				}else{
					if(txtSearchBar.checkSearchPossibility()==true){
						searchedValue=txtSearchBar.getClearText();
						doSearch(replaceNumber(searchedValue));
					}	
				}				
			}
		});
		
		btnFindNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
  
					// The displayed text is searched, so any highlight markup is already rendered
					// away. The term gets the same replaceNumber and HTML decoding the content
					// went through, so the two strings line up.
					String strContent = txtContent.getText().toString();
					
					int offset=strContent.indexOf(Html.fromHtml(replaceNumber(searchedValue)).toString(), foundedIndex);
					Layout layout =txtContent.getLayout();
					// The character offset is turned into its layout line, and that line's top
					// pixel becomes the scroll position.
					int lineNumber=layout.getLineForOffset(offset);
					int top=layout.getLineTop(lineNumber);
					srlContentHolder.scrollTo(0, top);
					
					// Storing offset+1 makes the next press find the following occurrence; with
					// matches at 10 and 50, the first press stores 11 and the second finds 50 and
					// stores 51.
					foundedIndex=offset+1;
				  
		            
			}
	    });
		
		imgSettings.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent set = new Intent(context, SettingsPreferenceActivity.class);
		    	startActivity(set);
			}
		});
		
		imgAboutUs.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent about = new Intent(context, AboutUsActivity.class);
				startActivity(about);
			}
		});
		
		imgUpgrade.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				syncData();
			}
		});
		
		imgContactUs.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent contact = new Intent(context, ContactUsActivity.class);
				startActivity(contact);
			}
		});
		
		imgMenuPlus.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				if(itemsVisibility==false){
					visibleMenuItems();
				}else{
					goneMenuItems();
				}
			}
		});
		
		imgHomePage.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent homePage = new Intent(context, RulesListActivity.class);
				// REORDER_TO_FRONT brings an existing list activity forward instead of stacking a
				// new one. The home request is passed as the string "true".
				homePage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				homePage.putExtra("request_for_home_page", "true");
				startActivity(homePage);
			}
		});
		
		// The rule, and the share listener below, are set up only when extras exist. A missing
		// rule_id falls back to 0.
		Bundle b = getIntent().getExtras();
		if (b != null){
		
			ruleId = getIntent().getIntExtra("rule_id",0);
			RulesDataSource rulesData = new RulesDataSource(context);
			ruleObject=rulesData.findRuleById(ruleId);
			setDataToPage();
			
			
		    imgShare.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					RulesDataSource rulesData = new RulesDataSource(context);
					ArrayList<String> path = rulesData.getTitlePath(ruleObject);

					// Builds a breadcrumb from a fixed root label plus the title path, read from
					// its last entry to its first. Each entry is followed by " > ", and the
					// substring cuts the final "> ", so a path [B, A] gives "root > A > B ".
					String str="قوانین و مقررات فناوری اطلاعات > ";
					for (int i = path.size()-1; i >-1 ; i--) {						
						str+=path.get(i)+" > ";
					}
					
					str= str.substring(0,str.length()-2);
				    
					
					Intent share = new Intent(android.content.Intent.ACTION_SEND);
				    share.setType("text/plain");
				    // The shared text is the breadcrumb, a blank line, then the content as
				    // currently displayed.
				    share.putExtra(android.content.Intent.EXTRA_TEXT,  str+"\r\n\r\n"+txtContent.getText().toString());
				    startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
					
				}
		   });
		}
	}
	
	/**
	 * Newlines become <br/> before Html.fromHtml, because HTML parsing would otherwise fold them
	 * into spaces. The title is set without HTML parsing.
	 */
	public void setDataToPage(){
		txtTitle.setText(replaceNumber(ruleObject.title));	
		txtContent.setText(Html.fromHtml(replaceNumber(ruleObject.content.replace("\n", "<br/>"))));
	}
	
	public void doSearch(String searchedText){
		
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The highlight color is read from default preferences under "highlight_color", falling
        // back to a resource integer.
        int color = prefs.getInt("highlight_color", getResources().getInteger(R.integer.COLOR_DEFAULT));
        // Replacing "#ff" with "#" turns a fully opaque "#ffRRGGBB" string into "#RRGGBB" for the
        // font tag.
        String highlightColor =ColorPickerPreference.convertToARGB(color).replace("#ff", "#");
		
		// Resetting the index and redrawing plain text clears earlier highlights and makes
		// find-next start again from the top.
		foundedIndex=-1;
		setDataToPage();
	 
	 // A match in either the displayed content or the title triggers highlighting. Every
	 // occurrence in the raw title and content is wrapped in a colored font tag, and only after
	 // that are newlines turned into <br/>.
	 if(txtContent.getText().toString().indexOf(searchedText,foundedIndex)!=-1 || txtTitle.getText().toString().indexOf(searchedText,foundedIndex)!=-1){
			String highlightedTitle =replaceNumber(ruleObject.title).replace(searchedText,"<font color='"+highlightColor+"'>"+searchedText+"</font>");
			String highlightedContent = replaceNumber(ruleObject.content).replace(searchedText,"<font color='"+highlightColor+"'>"+searchedText+"</font>");
			
				highlightedTitle=highlightedTitle.replace("\n", "<br/>");
				highlightedContent =highlightedContent.replace("\n", "<br/>");			
	
			txtTitle.setText(Html.fromHtml(highlightedTitle));	
			txtContent.setText(Html.fromHtml(highlightedContent));
	 }else
	 {
		 Toast.makeText(context, getResources().getString(R.string.nothing_found), Toast.LENGTH_LONG).show();
	 }

	 // Find-next is offered only when the content itself holds the term; a match only in the title
	 // leaves it hidden.
	 if(txtContent.getText().toString().indexOf(searchedText,foundedIndex)!=-1){	 	
			btnFindNext.setVisibility(View.VISIBLE);

		 }else{
			btnFindNext.setVisibility(View.GONE);
	 }
	}

	/**
	 * Sets itemsVisibility, fades in the menu background and rotates the plus icon. The nested
	 * handlers then reveal home after 100 ms and about, contact, upgrade and settings 50 ms apart,
	 * so settings appears at about 300 ms.
	 */
	public void visibleMenuItems(){
		
		itemsVisibility = true;
		Animation animIn =AnimationUtils.loadAnimation(context, R.anim.fade_in );
		layBottomMenuBg.startAnimation(animIn);
		animIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation)  {
				// The background becomes visible when the fade starts, so the fade-in is seen
				// rather than playing on a hidden view.
				layBottomMenuBg.setVisibility(View.VISIBLE);
			
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation)  {
			}
		}); 
		
		Animation rotateAnim =AnimationUtils.loadAnimation(context, R.anim.rotate_fourty_five_degree_reverse );
		imgMenuPlus.startAnimation(rotateAnim);
		
		
        // Each Handler is created on the UI thread, so every delayed step runs on the main looper
        // and may touch views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          public void run() {
	imgHomePage.setVisibility(View.VISIBLE);
	 Handler handler = new Handler();
	 handler.postDelayed(new Runnable() {
         public void run() {
    imgAboutUs.setVisibility(View.VISIBLE);
    Handler handler = new Handler();
	 handler.postDelayed(new Runnable() {
        public void run() {
	imgContactUs.setVisibility(View.VISIBLE);
	Handler handler = new Handler();
	 handler.postDelayed(new Runnable() {
       public void run() {
	imgUpgrade.setVisibility(View.VISIBLE);
	Handler handler = new Handler();
	 handler.postDelayed(new Runnable() {
       public void run() {
	imgSettings.setVisibility(View.VISIBLE);
	
                }
        }, 50);
                }
        }, 50);
                }
        }, 50);
                }
        }, 50);
                }
        }, 100);
		
	}
	/**
	 * Clears itemsVisibility and hides the background at once, without a fade, then plays the
	 * opposite rotation. Icons disappear in reverse order: settings at 100 ms, then upgrade,
	 * contact, about and home 50 ms apart.
	 */
	public void goneMenuItems(){
		itemsVisibility = false;
		layBottomMenuBg.setVisibility(View.GONE);
		Animation rotateAnim =AnimationUtils.loadAnimation(context, R.anim.rotate_fourty_five_degree );
		imgMenuPlus.startAnimation(rotateAnim);
		
			Handler handler = new Handler();
		   handler.postDelayed(new Runnable() {
	       public void run() {
		imgSettings.setVisibility(View.GONE);
		Handler handler = new Handler();
		 handler.postDelayed(new Runnable() {
	       public void run() {
		imgUpgrade.setVisibility(View.GONE);
			Handler handler = new Handler();
			 handler.postDelayed(new Runnable() {
		       public void run() {
			imgContactUs.setVisibility(View.GONE);
				Handler handler = new Handler();
				 handler.postDelayed(new Runnable() {
			       public void run() {
				imgAboutUs.setVisibility(View.GONE);
					Handler handler = new Handler();
					 handler.postDelayed(new Runnable() {
				       public void run() {
					imgHomePage.setVisibility(View.GONE);
				}
				}, 50);
		}
		}, 50);
	}
		}, 50);
			}
			}, 50);
				}
				}, 100);
	}
}
