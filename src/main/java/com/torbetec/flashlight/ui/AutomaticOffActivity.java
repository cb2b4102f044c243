/*
 * Shows one row per MINUTES entry and checks the row whose value equals the stored auto-off
 * period. A tap saves that entry's minutes and closes the screen. The rows reuse LanguageItem and
 * LanguageAdapter, and they are added in MINUTES order, so an adapter position is a MINUTES index.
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

/**
 * Chooses the auto-off period: never (0) or a number of minutes, the stored one checked.
 */
public class AutomaticOffActivity extends AppCompatActivity {
	/**
	 * The click handler depends on row i showing MINUTES[i]. Reordering this array reorders both
	 * together.
	 */
	public static final int[] MINUTES = {0, 1, 3, 5, 10, 15, 30};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainThreadGuard.applyLanguage(this);
		setContentView(R.layout.activity_list);
		int period = AppPreferences.getInstance(this).getAutoOffPeriod();
		List<LanguageItem> items = new ArrayList<>();
		for (int minutes : MINUTES) {
			String name = (minutes == 0) ? getString(R.string.never) : minutes + " " + getString(R.string.auto_off_minute);
			// If the stored period is not one of these values, no row is checked.
			items.add(new LanguageItem(name, minutes == period));
		}
		LanguageAdapter adapter = new LanguageAdapter(items);
		adapter.onItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped view's tag is expected to be its ViewHolder. Its adapter position
				// maps the tap back to MINUTES.
				int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
				AppPreferences.getInstance(AutomaticOffActivity.this).setAutoOffPeriod(MINUTES[position]);
				finish();
			}
		};
		RecyclerView list = findViewById(R.id.list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);
	}
}
