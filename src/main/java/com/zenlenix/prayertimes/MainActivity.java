/*
 * Start screen with an admin entry, a user entry and a settings shortcut, each opening another
 * screen. onCreate binds the views, applies the asset fonts and seeds default preference values.
 * onResume then reads the stored language code "ml" and either relabels the screen through Lang()
 * or opens the language picker. The picker and Lang() write the same English ("E") and German
 * ("D") label sets, so a choice made in the dialog saves the code and updates the text at once,
 * and later resumes reapply it.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.prayertimes.mymasjid.SearchOptionActivity;
import com.zenlenix.prayertimes.utility.PreferencesShared;

public class MainActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Both typefaces are loaded once in onCreate and reused by LanguageDialog, which onResume can
	 * only reach after onCreate has run.
	 */
	private Typeface font, font_bold;
	private TextView txt_admin_one, txt_admin_two, txt_admin_three;
	private TextView txt_user_one, txt_user_two;
	private String acmValue, ajmValue, lang;
	private ImageView img_settings;
	private PreferencesShared masjid_settings;
	/**
	 * Kept as a field so onResume can tell whether the picker was already built, and so the Select
	 * button's listener can dismiss it.
	 */
	private Dialog dialog;
	// 1 = English, 2 = German
	private int int_select = 0;
	/**
	 * Read in onCreate and only logged there.
	 */
	private String str_masjid_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		font = Typeface.createFromAsset(getResources().getAssets(),
				"fonts/Rabelo Regular.ttf");
		font_bold = Typeface.createFromAsset(getResources().getAssets(),
				"fonts/DelicateSansBold.ttf");
		txt_admin_one = (TextView) findViewById(R.id.btn_admin_one);
		txt_admin_three = (TextView) findViewById(R.id.btn_admin_three);
		txt_admin_two = (TextView) findViewById(R.id.btn_admin_two);
		// Only this view, txt_user_two and the settings icon get the listener. The other text
		// views are plain labels, and onClick compares the clicked view by reference against these
		// three.
		txt_admin_two.setOnClickListener(this);
		txt_user_one = (TextView) findViewById(R.id.btn_user_one);
		txt_user_two = (TextView) findViewById(R.id.btn_user_two);
		txt_user_two.setOnClickListener(this);

		txt_admin_one.setTypeface(font);
		txt_admin_three.setTypeface(font);
		txt_admin_two.setTypeface(font);
		txt_user_one.setTypeface(font);
		txt_user_two.setTypeface(font);
		img_settings = (ImageView) findViewById(R.id.img_settings);
		img_settings.setOnClickListener(this);

		// Must exist before Settings() and onResume, since both read and write through it.
		masjid_settings = new PreferencesShared(this);
		str_masjid_name = masjid_settings.getString("masjid_name");
		Log.d("Masjid", "----------------------: " + str_masjid_name);

		Settings();

	}

	@Override
	public void onClick(View v) {

		if (v == txt_admin_two) {
			Intent intent = new Intent(getApplicationContext(),
					Login_Activity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if the target already runs in this task, the
			// activities above it are closed rather than a second copy being stacked on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		else if (v == txt_user_two) {
			Intent intent = new Intent(getApplicationContext(),
					SearchOptionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		else if (v == img_settings) {
			Intent intent = new Intent(getApplicationContext(), Settings.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

	/**
	 * Builds a modal picker that back and outside taps cannot dismiss, so the user must press the
	 * button. It opens with German preselected (int_select = 2), so pressing the button without
	 * tapping either option stores "D". Each option tap moves the checkmark and switches the
	 * dialog's own title and button text to that language.
	 */
	public void LanguageDialog(final Context context) {

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.alert_dialog);
		dialog.setCancelable(false);

		final Button btn_yes = (Button) dialog.findViewById(R.id.btn_done);
		final TextView txt_title = (TextView) dialog.findViewById(R.id.d_header);
		txt_title.setTypeface(font_bold);

		TextView txt_eng = (TextView) dialog.findViewById(R.id.txt_english);
		txt_eng.setTypeface(font);
		TextView txt_german = (TextView) dialog.findViewById(R.id.txt_german);
		txt_german.setTypeface(font);

		final ImageView cb_eng = (ImageView) dialog.findViewById(R.id.img_eng);
		final ImageView cb_german = (ImageView) dialog
				.findViewById(R.id.img_german);

		cb_german.setImageResource(R.drawable.check);
		cb_eng.setImageResource(R.drawable.uncheck);
		int_select = 2;
		// The two option listeners always set opposite check images, so exactly one option shows
		// as selected.
		cb_eng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int_select = 1;
				cb_eng.setImageResource(R.drawable.check);
				cb_german.setImageResource(R.drawable.uncheck);
				txt_title.setText("Select Language");
				btn_yes.setText("Select");
			}
		});
		cb_german.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int_select = 2;
				cb_german.setImageResource(R.drawable.check);
				cb_eng.setImageResource(R.drawable.uncheck);
				txt_title.setText("Sprache auswдhlen");
				btn_yes.setText("Wдhlen");
			}
		});
		btn_yes.setTypeface(font);
		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// int_select is read when the button is pressed, not when this listener is
				// created, so it holds the last option tapped.
				Log.d("Prayer", "----------------------- : " + int_select);

				if (int_select == 1) {
					masjid_settings.putString("ml", "E");
					txt_admin_one
							.setText("Publish prayer times (Jamaat), announcements, events and more");
					txt_admin_three
							.setText("(You should be a member of masjid management)");
					txt_admin_two.setText("Masjid (Admin)");
					txt_user_one
							.setText("View Prayer Times (Jamaat), Announcements, Events and more");
					txt_user_two.setText("Show My Masjid");
				} else if (int_select == 2) {
					masjid_settings.putString("ml", "D");
					txt_admin_one
							.setText("Verцffentliche die Gebetszeiten (Jamaat), Veranstaltungen, Ankьndigungen und mehr");
					txt_admin_three
							.setText("(Man sollte zur Verwaltung der Moschee gehцren)");
					txt_admin_two.setText("Moschee (Admin)");
					txt_user_one
							.setText("Sehe die Gebetszeiten (Jamaat), Veranstaltungen, Ankьndigungen und mehr");
					txt_user_two.setText("Zeige meine Moschee");
				}
				// Re-reads the stored code so the field matches what was just saved. The next
				// onResume then takes the Lang() branch instead of reopening the picker.
				lang = masjid_settings.getString("ml");
				Log.d("Prayer", "----------------------- L : " + lang);
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		lang = masjid_settings.getString("ml");
		// A null value means no language has been chosen yet; the picker is made once and stays
		// open until the choice is stored. Every later resume with a stored value relabels the
		// screen instead.
		if (lang == null) {
			if (dialog == null)
				LanguageDialog(MainActivity.this);
		} else {

			Lang();
		}

	}

	/**
	 * Writes the defaults "1" for "acm" and "0" for "ajm" only when no value is stored, so earlier
	 * saved values survive every launch.
	 */
	private void Settings() {
		acmValue = masjid_settings.getString("acm");
		if (acmValue == null)
			masjid_settings.putString("acm", "1");

		ajmValue = masjid_settings.getString("ajm");
		if (ajmValue == null) {
			masjid_settings.putString("ajm", "0");
		}
	}

	/**
	 * lang must be non-null here; onResume only calls this in its non-null branch. Codes are
	 * matched ignoring case, so "d" and "e" also match. Any other code leaves the current labels
	 * unchanged.
	 */
	private void Lang() {
		if (lang.equalsIgnoreCase("D")) {
			txt_admin_one
					.setText("Verцffentliche die Gebetszeiten (Jamaat), Veranstaltungen, Ankьndigungen und mehr");
			txt_admin_three
					.setText("(Man sollte zur Verwaltung der Moschee gehцren)");
			txt_admin_two.setText("Moschee (Admin)");
			txt_user_one
					.setText("Sehe die Gebetszeiten (Jamaat), Veranstaltungen, Ankьndigungen und mehr");
			txt_user_two.setText("Zeige meine Moschee");
		} else if (lang.equalsIgnoreCase("E")) {

			txt_admin_one
					.setText("Publish prayer times (Jamaat), announcements, events and more");
			txt_admin_three
					.setText("(You should be a member of masjid management)");
			txt_admin_two.setText("Masjid (Admin)");
			txt_user_one
					.setText("View Prayer Times (Jamaat), Announcements, Events and more");
			txt_user_two.setText("Show My Masjid");
		}

	}

	/**
	 * The empty override never calls super, so the back key does nothing here instead of finishing
	 * this screen.
	 */
	@Override
	public void onBackPressed() {

	}

}
