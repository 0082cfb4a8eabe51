/*
 * Shows a tree of rules one level at a time and lets the user walk it, search it and open a leaf's
 * content. refreshList(id) loads the children of a parent id from RulesDataSource, with 0 for the
 * top level. Tapping an item either drills into its children or opens RuleContentActivity.
 * selectedObject records the last parent entered, so onBackPressed can climb one level per press;
 * once it is null, a second press at the top level finishes the activity. A plus button fades a
 * bottom menu in or out and reveals its icons one after another through chained Handler posts.
 */
package com.taldetix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.RulesListAdapter;
import com.db.RulesDataSource;
import com.galvotec.DPEditText;
import com.model.RuleObject;

import java.util.ArrayList;

public class RulesListActivity extends BaseActivity {
	/**
	 * Last parent item drilled into; null means the top level (or a view reached through home,
	 * reset or closing the search bar) is showing.
	 */
	public RuleObject selectedObject;
	/**
	 * Whether the bottom menu is open; imgMenuPlus reads it to pick between visibleMenuItems and
	 * goneMenuItems.
	 */
	public Boolean itemsVisibility = false;
	public Animation fadeOut;
	/**
	 * Back presses at the top level since the last onCreate or onResume; the press after the first
	 * one finishes the activity.
	 */
	public int backCount;
	public LinearLayout layIntro;
	public LinearLayout laySearchHolder;
	public LinearLayout layBottomMenuBg;
	public Bundle bundle;
	public ImageView imgLogo;
	public ImageView imgSearch;
	public ImageView imgSettings;
	public ImageView imgAboutUs;
	public ImageView imgMenuPlus;
	public ImageView imgContactUs;
	public ImageView imgUpgrade;
	public ImageView imgHomePage;
	public ListView lstRules;
	/**
	 * Replaced on every refreshList and doSearch call, together with the adapter below.
	 */
	public ArrayList<RuleObject> rulesList;
	public RulesListAdapter adapter;
	public DPEditText txtSearchBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.selectedObject = null;
		this.itemsVisibility = false;
		this.backCount = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules_list);
		layIntro = findViewById(R.id.lay_intro);
		laySearchHolder = findViewById(R.id.lay_search_holder);
		layBottomMenuBg = findViewById(R.id.lay_menu_bg);
		imgLogo = findViewById(R.id.img_logo);
		imgSearch = findViewById(R.id.img_search);
		imgSettings = findViewById(R.id.img_setting);
		imgAboutUs = findViewById(R.id.img_about_us);
		imgMenuPlus = findViewById(R.id.img_menu_plus);
		imgContactUs = findViewById(R.id.img_contact_us);
		imgUpgrade = findViewById(R.id.img_upgrade);
		imgHomePage = findViewById(R.id.img_home_page);
		lstRules = findViewById(R.id.lst_rules);

		txtSearchBar = findViewById(R.id.txt_search_bar);
		// The close icon must stay at the left (index 0) slot, because the touch handler below
		// reads getCompoundDrawables()[0] for its width.
		txtSearchBar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_bar_close_icon, 0, 0, 0);
		txtSearchBar.setPadding(10, 0, 10, 5);
		txtSearchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		txtSearchBar.setMaxLines(1);
		txtSearchBar.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		txtSearchBar.setCompoundDrawablePadding(6);

		// Tapping the close icon clears the text, or hides the bar when already empty
		txtSearchBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Boolean result = false;
				// Uses the raw screen X, so the hit area is measured from the screen's left edge
				// rather than the bar's; with a 48-pixel icon any release at raw X up to 148
				// counts as a tap on it.
				if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() <= (txtSearchBar.getCompoundDrawables()[0].getBounds().width() + 100)) {
					if (txtSearchBar.getText().length() > 0)
						txtSearchBar.setText("");
					else {
						// Closing an already empty bar also drops any search results by returning
						// to the top level.
						hideEditText(txtSearchBar);
						selectedObject = null;
						refreshList(0);
					}
					// Consuming the touch keeps the field from also handling it; other touches
					// return false and reach normal editing.
					result = true;
				}
				return result;
			}
		});

		txtSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The search action is consumed even when checkSearchPossibility rejects the
					// text, so the keyboard does nothing else with it.
					if (txtSearchBar.checkSearchPossibility())
						doSearch(txtSearchBar.getClearText());
					return true;
				}
				return false;
			}
		});
		bundle = getIntent().getExtras();
		if (bundle != null) {
			Intent intent = getIntent();
			// The logo animation runs only when the extra is present and is the string "true".
			if (bundle.containsKey("animate_logo") && intent.getStringExtra("animate_logo").equals("true")) {
				fadeOut = fadeOut(1000);
				layIntro.startAnimation(fadeOut);
				// Adding the listener right after startAnimation still works, because the
				// animation only begins on a later draw pass.
				fadeOut.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						moveAndResizeToRightCorner(imgLogo);
						layIntro.setVisibility(View.GONE);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}
				});
			}
		}

		lstRules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// A parent item slides the list out to the right over 500 ms, and its children
				// load only when the slide ends; refreshList then slides the new list in from the
				// left.
				if (adapter.getItem(position).hasChild) {
					Animation anim = AnimationUtils.loadAnimation(RulesListActivity.this, android.R.anim.slide_out_right);
					anim.setDuration(500);
					lstRules.startAnimation(anim);

					anim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationEnd(Animation animation) {
							// Runs before refreshList swaps the adapter, so position still refers
							// to the item that was tapped.
							refreshList(adapter.getItem(position).id);
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});
				} else {
					Intent intent = new Intent(RulesListActivity.this, RuleContentActivity.class);
					// A leaf is opened by its id through the "rule_id" extra, and the list behind
					// it stays where it is.
					intent.putExtra("rule_id", adapter.getItem(position).id);
					startActivity(intent);
				}
				// Set for parents only, as a leaf's list stays shown; onBackPressed uses it to walk
				// back up one level per press.
				if (adapter.getItem(position).hasChild)
					selectedObject = adapter.getItem(position);
			}
		});

		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap only reveals a hidden bar; later taps search its current text.
				if (txtSearchBar.getVisibility() == View.GONE)
					txtSearchBar.setVisibility(View.VISIBLE);
				else if (txtSearchBar.checkSearchPossibility())
					doSearch(txtSearchBar.getClearText());
			}
		});

		imgSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RulesListActivity.this, SettingsPreferenceActivity.class);
				startActivity(intent);
			}
		});

		imgAboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RulesListActivity.this, AboutUsActivity.class);
				startActivity(intent);
			}
		});

		imgContactUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RulesListActivity.this.context, ContactUsActivity.class);
				startActivity(intent);
			}
		});

		imgUpgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				syncData();
			}
		});

		imgHomePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing selectedObject makes the next back press count toward exiting instead
				// of climbing a level.
				selectedObject = null;
				refreshList(0);
			}
		});

		imgMenuPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!itemsVisibility)
					visibleMenuItems();
				else
					goneMenuItems();
			}
		});
		this.backCount = 0;
		// Initial load of the top level, parent id 0.
		refreshList(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground makes the exit toast needed again before back finishes.
		this.backCount = 0;
		this.bundle = getIntent().getExtras();
		if (bundle != null) {
			Intent intent = getIntent();
			// getIntent here sees the latest intent because onNewIntent stores it, so a relaunch
			// with "request_for_home_page" set to "true" returns to the top level.
			if (bundle.containsKey("request_for_home_page") && intent.getStringExtra("request_for_home_page").equals("true")) {
				selectedObject = null;
				refreshList(0);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.intro, menu);
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in onResume would keep returning the intent that first
		// created the activity.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// Move and Resize to Right Corner
	private void moveAndResizeToRightCorner(View view) {
		int screenShape;

		int[] originalPos = new int[2];
		view.getLocationOnScreen(originalPos);

		// Example: an intro 720 pixels wide and a logo 200 wide give 360 + 200 − 5 = 555 pixels to
		// the right.
		long xDest = (layIntro.getMeasuredWidth() / 2) + view.getMeasuredWidth() - 5;
		long yDest = 0;
		// yDest is negated in every branch so the logo moves up; example for a normal screen with
		// intro height 1200, logo height 200 and search holder 100: 600 + 140 + 100 − 5 = 835, so
		// −835; small screens use 54 %, large 90 %, xlarge 115 %, and normal and other sizes 70 %
		// of the logo height.
		screenShape = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenShape) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				yDest = (layIntro.getMeasuredHeight() / 2) + ((view.getMeasuredHeight() * 54) / 100) + laySearchHolder.getMeasuredHeight() - 5;
				yDest *= -1;
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				yDest = (layIntro.getMeasuredHeight() / 2) + ((view.getMeasuredHeight() * 90) / 100) + laySearchHolder.getMeasuredHeight() - 5;
				yDest *= -1;
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				yDest = (layIntro.getMeasuredHeight() / 2) + ((view.getMeasuredHeight() * 70) / 100) + laySearchHolder.getMeasuredHeight() - 5;
				yDest *= -1;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				yDest = (layIntro.getMeasuredHeight() / 2) + ((view.getMeasuredHeight() * 115) / 100) + laySearchHolder.getMeasuredHeight() - 5;
				yDest *= -1;
				break;
			default:
				yDest = (layIntro.getMeasuredHeight() / 2) + ((view.getMeasuredHeight() * 70) / 100) + laySearchHolder.getMeasuredHeight() - 5;
				yDest *= -1;
				break;
		}
		AnimationSet animSet = new AnimationSet(true);
		// fillAfter keeps the logo at its final place and 70 % size, since a view animation does
		// not move the view's layout; the four-argument ScaleAnimation scales about the view's
		// top-left corner.
		animSet.setFillAfter(true);
		animSet.setDuration(1000);
		TranslateAnimation translate = new TranslateAnimation(0, xDest, 0, yDest);
		translate.setStartOffset(0);
		translate.setDuration(1000);
		animSet.addAnimation(translate);
		ScaleAnimation scale = new ScaleAnimation(1, 0.7f, 1, 0.7f);
		scale.setDuration(1000);
		animSet.addAnimation(scale);
		view.startAnimation(animSet);
	}

	public void refreshList(int selectedId) {
		// Builds a new data source and adapter on each call; the last adapter argument is false
		// here and true in doSearch.
		RulesDataSource rulesData = new RulesDataSource(context);
		rulesList = rulesData.getRuleChildren(selectedId);
		adapter = new RulesListAdapter(context, this, rulesList, false);
		adapter.notifyDataSetChanged();
		lstRules.setAdapter(adapter);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
		lstRules.startAnimation(anim);
	}

	@Override
	public void onBackPressed() {
		// Example: top level → A (parentId 0) → B (parentId A's id). Back shows A's children and
		// sets selectedObject to A; back again shows the top level and clears it; the next press
		// shows the toast and the one after finishes.
		if (selectedObject == null) {
			if (backCount > 0) {
				finish();
			} else {
				backCount = backCount + 1;
				Toast.makeText(context, getResources().getString(R.string.press_back_again_to_exit), Toast.LENGTH_LONG).show();
			}

		} else {
			// Loads the parent's children, which is the level the selected item itself was listed
			// in.
			refreshList(selectedObject.parentId);
			if (selectedObject.parentId == 0)
				selectedObject = null;
			else
				selectedObject = selectedObject.getObjectWithId(selectedObject.parentId);
		}
	}

	/**
	 * Replaces the list with search results without touching selectedObject, so back still acts on
	 * the last parent drilled into.
	 */
	public void doSearch(String searchedValue) {
		RulesDataSource rulesData = new RulesDataSource(context);
		rulesList = rulesData.searchRule(searchedValue);
		adapter = new RulesListAdapter(context, this, rulesList, true);
		adapter.notifyDataSetChanged();
		lstRules.setAdapter(adapter);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
		lstRules.startAnimation(anim);
	}

	/**
	 * The background turns visible when its fade starts, so the fade is seen; icons then appear at
	 * 100, 150, 200, 250 and 300 ms in the order home, about, contact, upgrade, settings.
	 */
	public void visibleMenuItems() {
		itemsVisibility = true;
		Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

		layBottomMenuBg.startAnimation(fadeIn);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				layBottomMenuBg.setVisibility(View.VISIBLE);
			}
		});

		Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_fourty_five_degree_reverse);
		imgMenuPlus.startAnimation(rotateAnim);

		// Each Handler is created on the main thread and posts there; each post is made only when
		// the previous one runs, which fixes the order.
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
	 * Reverses visibleMenuItems: icons hide at 100 to 300 ms from settings to home, and the
	 * background goes GONE only after its fade ends, so the fade stays visible.
	 */
	public void goneMenuItems() {
		itemsVisibility = false;
		Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);

		layBottomMenuBg.startAnimation(fadeOut);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				layBottomMenuBg.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_fourty_five_degree);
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

	/**
	 * Drops any drill-down or search state and reloads the top level.
	 */
	@Override
	public void getRes() {
		selectedObject = null;
		refreshList(0);
	}
}
