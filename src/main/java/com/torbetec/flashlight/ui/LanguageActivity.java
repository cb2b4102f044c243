/*
 * Lists each code in LANGUAGES under that language's own name for itself. The row whose code
 * matches the default locale's language is checked. A tap writes the code and the change flag to
 * AppPreferences and finishes, so the caller sees the flag once it resumes.
 */
package com.torbetec.flashlight.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.flashlight.language.LanguageAdapter;
import app.flashlight.language.LanguageItem;
import app.prefs.AppPreferences;
import app.prefs.MainThreadGuard;

import com.torbetec.flashlight.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the languages the app has strings for, the current one checked. A tap stores the choice and
 * flags the change, so Settings closes and the main screen restarts in that language.
 */
public class LanguageActivity extends AppCompatActivity {
	public static final String[] LANGUAGES = {"en", "es"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before Locale.getDefault() is read below, so the checked row reflects the
		// stored language. With nothing stored, it reflects the device's language.
		MainThreadGuard.applyLanguage(this);
		setContentView(R.layout.activity_list);
		List<LanguageItem> items = new ArrayList<>();
		for (String code : LANGUAGES) {
			Locale locale = new Locale(code);
			// getDisplayLanguage(locale) names each language in itself, so "es" reads as español
			// whatever the current locale is.
			items.add(new LanguageItem(locale.getDisplayLanguage(locale), code.equals(Locale.getDefault().getLanguage())));
		}
		LanguageAdapter adapter = new LanguageAdapter(items);
		adapter.onItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows were added in LANGUAGES order, so the adapter position picks the code.
				int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
				AppPreferences.getInstance(LanguageActivity.this).setLanguage(LANGUAGES[position]);
				AppPreferences.getInstance(LanguageActivity.this).setLanguageChange(true);
				finish();
			}
		};
		RecyclerView list = findViewById(R.id.list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);
	}
}
