/*
 * Shows a list of LanguageItem entries as rows, each with a name and a radio button checked from
 * the item's checked flag. Clicks on a row go to onItemClickListener. The row layout carries its
 * view holder as a tag, so that listener can tell which row was tapped.
 */
package app.flashlight.language;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbetec.flashlight.R;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter {

    public List<LanguageItem> languages;
    /**
     * Read when each view holder is created, so it must be set before rows are first built.
     * Holders made earlier keep whatever listener was set at that time, null included.
     */
    public View.OnClickListener onItemClickListener;
    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        public TextView languageName;
        public RelativeLayout languageLayout;
        public RadioButton radioButton;
        public LanguageViewHolder(View itemView) {
            super(itemView);
            languageName = itemView.findViewById(R.id.langName);
            languageLayout = itemView.findViewById(R.id.rlLanguages);
            radioButton = itemView.findViewById(R.id.radio_button);
            languageLayout.setTag(this);
            languageLayout.setOnClickListener(onItemClickListener);
        }
    }
    public LanguageAdapter(List<LanguageItem> languages) {
        this.languages = languages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.language_item, parent, false);

        return new LanguageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {

        LanguageViewHolder myHolder= (LanguageViewHolder) holder;
        myHolder.languageName.setText(languages.get(position).name);
        // The radio state comes only from the item, so a recycled row shows the flag of its new
        // position.
        myHolder.radioButton.setChecked(languages.get(position).checked);
    }

    // Return the size of arraylist
    @Override
    public int getItemCount() {
        return languages.size();
    }

}
