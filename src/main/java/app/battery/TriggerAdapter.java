/*
 * Adapter that shows the given strings in TextView rows inflated from strobe_item. It reports a
 * fixed 5632 items and cycles through the list to fill them.
 */
package app.battery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbetec.flashlight.R;

import java.util.List;

public class TriggerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<String> items;
    // Ends the app's process.
    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public TriggerAdapter(List<String> triggers) {
        items = triggers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(
                LayoutInflater.from(parent.getContext())
                .inflate(R.layout.strobe_item, parent, false));
    }

    /**
     * The position is taken modulo the list size, so every position maps to a string. An empty
     * list makes the modulo throw ArithmeticException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextViewHolder)holder).label.setText(items.get(position % items.size()));

    }

    @Override
    public int getItemCount() {
        return 5632;
    }

    /**
     * Looks up item_tview once per inflated row so rebinding only sets text.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public TextViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.item_tview);
        }
    }
}
