/*
 * Collects four answers, each a score from 1 to 5 chosen from a context menu, sums them and passes
 * the total to R3PlanOfActionView. Tapping a question's text view records which question is open
 * in selQuestionId and then opens the shared context menu. The chosen item is written back as a
 * digit into that same text view, which doubles as the stored answer. The "bundle_key" extra
 * selects the header image and is passed on to every screen opened from here. On first creation
 * the screen also opens the disclaimer once, using a flag held on R3MainView.Instance.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class R3HitsScreen extends Activity {

	private Button backButton;
	private Button disclaimerButton;
	private ImageView titleImageView;
	private Button calculateButton;
	
	private TextView physicallyTextView;
	private TextView insultTextView;
	private TextView threatenTextView;
	private TextView screamTextView;
	
	private int viewType;
	/**
	 * Records which question the open context menu belongs to. Each text view's click listener
	 * writes it just before calling showContextMenu, and onContextItemSelected reads it back.
	 */
	private int selQuestionId;

	/**
	 * Each item id equals its score minus one, so NEVER maps to 1 and FREQUENTLY maps to 5.
	 */
	private final int MENU_ITEM_NEVER = 0;
	private final int MENU_ITEM_RARELY = 1;
	private final int MENU_ITEM_SOMETIMES = 2;
	private final int MENU_ITEM_FAIRLY = 3;
	private final int MENU_ITEM_FREQUENTLY = 4;
	
	/**
	 * Kept in selQuestionId while a menu is open, and matched in setAnswer.
	 */
	private final int QUESTION_ID_PHYSICALLY = 0;
	private final int QUESTION_ID_INSULT = 1;
	private final int QUESTION_ID_THREATEN = 2;
	private final int QUESTION_ID_SCREAM = 3;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hits_screen);

		backButton = (Button)findViewById(R.id.back_button);
		disclaimerButton = (Button)findViewById(R.id.disclaimer_button);
		calculateButton = (Button)findViewById(R.id.calculate_button);
		physicallyTextView = (TextView)findViewById(R.id.physically_textView);
		insultTextView = (TextView)findViewById(R.id.insult_textView);
		threatenTextView = (TextView)findViewById(R.id.threaten_textView);
		screamTextView = (TextView)findViewById(R.id.scream_textView);
		titleImageView = (ImageView)findViewById(R.id.title_imageView);
		
		initListener();
		
		Intent intent = getIntent();
		viewType = intent.getIntExtra("bundle_key", 0);
		if (viewType == 0) {
			titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
		} else {
			titleImageView.setBackgroundResource(R.drawable.practitioner_header);
		}
		// The flag is set before the disclaimer is launched, so later openings of this screen skip
		// the automatic disclaimer. The disclaimer button still shows it on demand.
		if (R3MainView.Instance.showedDisclaimer == false) {
			R3MainView.Instance.showedDisclaimer = true;
			Intent disclaimerIntent = new Intent(R3HitsScreen.this, R3DisclaimerView.class);
			disclaimerIntent.putExtra("bundle_key", viewType);
			R3HitsScreen.this.startActivity(disclaimerIntent);
		}
	}
	
	private void initListener() {
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		disclaimerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(R3HitsScreen.this, R3DisclaimerView.class);
				intent.putExtra("bundle_key", viewType);
				R3HitsScreen.this.startActivity(intent);
			}
		});
		
		calculateButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				calculate();
			}
		});
		
		physicallyTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selQuestionId = QUESTION_ID_PHYSICALLY;
				// Registering the activity as the menu listener lets the following showContextMenu
				// call reach onCreateContextMenu, which builds the five answer choices.
				v.setOnCreateContextMenuListener(R3HitsScreen.this);
				v.showContextMenu();
			}
		});
		insultTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selQuestionId = QUESTION_ID_INSULT;
				v.setOnCreateContextMenuListener(R3HitsScreen.this);
				v.showContextMenu();
			}
		});
		threatenTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selQuestionId = QUESTION_ID_THREATEN;
				v.setOnCreateContextMenuListener(R3HitsScreen.this);
				v.showContextMenu();
			}
		});
		screamTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selQuestionId = QUESTION_ID_SCREAM;
				v.setOnCreateContextMenuListener(R3HitsScreen.this);
				v.showContextMenu();
			}
		});
	}
	
	/**
	 * Builds the same five items for every question. The item ids, not the menu order, decide the
	 * score.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, MENU_ITEM_NEVER, 0, getString(R.string.never));
		menu.add(Menu.NONE, MENU_ITEM_RARELY, 1, getString(R.string.rarely));
		menu.add(Menu.NONE, MENU_ITEM_SOMETIMES, 2, getString(R.string.sometimes));
		menu.add(Menu.NONE, MENU_ITEM_FAIRLY, 3, getString(R.string.fairly));
		menu.add(Menu.NONE, MENU_ITEM_FREQUENTLY, 4, getString(R.string.frequently));		
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		// Menu item ids start at 0, scores start at 1
		setAnswer(selQuestionId, item.getItemId() + 1);
		return true;
	}
	/**
	 * Writes the score as decimal text into the matching view. A questionId outside the four
	 * constants changes nothing.
	 */
	private void setAnswer(int questionId, int val) {
		String text = String.format("%d", val);
		
		switch (questionId)
		{
		case QUESTION_ID_PHYSICALLY:
			physicallyTextView.setText(text);
			break;
		case QUESTION_ID_INSULT:
			insultTextView.setText(text);
			break;
		case QUESTION_ID_THREATEN:
			threatenTextView.setText(text);
			break;
		case QUESTION_ID_SCREAM:
			screamTextView.setText(text);
			break;
		}
	}
	
	/**
	 * A question counts as answered when its text view is non-empty. If any view is empty, the
	 * notice dialog is shown and nothing is launched. With all four answered the total lies
	 * between 4 and 20; for example, answers 2, 3, 1 and 5 give a count of 11.
	 */
	private void calculate()  {
		int nSum = 0;
		String text = physicallyTextView.getText().toString();
		if (text != null && text.length() != 0)
		{
			text = insultTextView.getText().toString();
			if (text != null && text.length() != 0)
			{
				text = threatenTextView.getText().toString();
				if (text != null && text.length() != 0)
				{
					text = screamTextView.getText().toString();
					if (text != null && text.length() != 0)
					{
						// Relies on each text view holding only what setAnswer wrote, so every
						// value parses as an integer.
						nSum += Integer.parseInt(physicallyTextView.getText().toString());
						nSum += Integer.parseInt(insultTextView.getText().toString());
						nSum += Integer.parseInt(threatenTextView.getText().toString());
						nSum += Integer.parseInt(screamTextView.getText().toString());

						// The plan screen receives the same view type, plus the total under
						// "count".
						Intent intent = new Intent(this, R3PlanOfActionView.class);
						intent.putExtra("bundle_key", viewType);
						intent.putExtra("count", nSum);
						startActivity(intent);
						return;
					}
				}
			}
		}
		showNoticeDialog();
	}
	
	/**
	 * The dialog's only button just dismisses it, leaving the answers as they were.
	 */
	private void showNoticeDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle(getResources().getString(R.string.notice))
        .setMessage(getResources().getString(R.string.notice_select_question))
        .setPositiveButton(getResources().getString(R.string._continue), new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            }
        }).create();
		dialog.show();
	}
}
