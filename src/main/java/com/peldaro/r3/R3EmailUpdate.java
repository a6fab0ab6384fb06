/*
 * Shows a title-less form with one address field and two buttons, whose listeners are attached
 * once onCreate has found the views. Submit checks the field, hands the address to a mail app
 * through a chooser, then closes like Skip. Both paths end in procClose, which arms the reminder
 * alarm before finishing.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Sign-up for the practitioners' email updates. Skip and Submit both close it and schedule
 * ScheduledEmailReceiver to open it again in 30 days, the interval R3SubHomeView keeps.
 */
public class R3EmailUpdate extends Activity {
	private EditText emailEditText;
	private Button skipButton;
	private Button submitButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.practitioner_updates);
		
		emailEditText = (EditText)findViewById(R.id.etEmail);
		skipButton = (Button)findViewById(R.id.bSkip);
		submitButton = (Button)findViewById(R.id.bSubmit);
		
		initListener();
	}
	
	private void initListener() {
		skipButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				procClose();
			}
		});
		
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String address = emailEditText.getText().toString().trim();
				// Trimming first makes an entry of only spaces count as empty. The alert then
				// returns early, so no mail is sent, no alarm is set, and the screen stays open.
				if (address.length() == 0) {
					new AlertDialog.Builder(R3EmailUpdate.this)
						.setTitle(R.string.notice)
						.setMessage(R.string.email_empty)
						.setPositiveButton(R.string.ok, null)
						.show();
					return;
				}
				
				// Sent as mail through the chooser, the way R3LocationDetail sends mail.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("message/rfc822");
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "updates@shelter.example" });
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "R3 practitioner updates sign-up");
				// The typed address goes in the body, while the recipient is the fixed sign-up
				// mailbox.
				sendIntent.putExtra(Intent.EXTRA_TEXT, address);
				startActivity(Intent.createChooser(sendIntent, "Send mail..."));
				// This runs as soon as the chooser is started, not when mail is sent, so
				// cancelling the chooser still closes the screen and schedules the reminder.
				procClose();
			}
		});
	}
	
	private void procClose() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 30);
		
		// The same request code and target intent give the same PendingIntent each time, so a
		// later close replaces the pending alarm rather than adding a second one.
		PendingIntent reminder = PendingIntent.getBroadcast(this, 0,
				new Intent(this, ScheduledEmailReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), reminder);
		
		finish();
	}
}
