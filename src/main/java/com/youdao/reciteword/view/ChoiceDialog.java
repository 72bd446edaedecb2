/*
 * Bottom-sheet dialog for picking at most three entries of the preset_companies string array,
 * returned joined by spaces. The constructor creates one click listener. initSelection then
 * pre-selects default names, inflates the layout and gives that listener to the confirm button
 * and, through ChoiceGridAdapter, to the grid cells. The listener edits the shared selected index
 * list that the adapter reads for highlighting. Confirm dismisses the dialog and calls the
 * ResultListener set with setOnResultListener.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDialog extends BottomSheetDialog {
    private TextView confirmButton;
    private View contentView;
    private Context context;
    private ResultListener resultListener;
    View.OnClickListener itemClickListener;
    String[] items;
    /**
     * Indices into items, kept in the order they were picked; getResultText joins them in that
     * order.
     */
    ArrayList<Integer> selected;

    public interface ResultListener {
        void onResult(String str);
    }

    public ChoiceDialog(@NonNull Context context) {
        this(context, 0);
    }

    private void setupGridView() {
        ((GridView) this.contentView.findViewById(android.R.id.list)).setAdapter(new ChoiceGridAdapter(this, this.context, this.items, R.layout.item_simple_selection_small));
    }

    private void updateConfirmButton() {
        this.confirmButton.setEnabled(this.selected.size() > 0);
    }

    public ChoiceDialog(@NonNull Context context, int themeResId) {
        this(context, themeResId, null);
    }

    /**
     * Default names are matched against the array by exact string equality; a name that is not
     * found adds nothing.
     */
    private void initSelection(List<String> selected) {
        this.items = this.context.getResources().getStringArray(R.array.preset_companies);
        this.selected = new ArrayList<>(3);
        if (!CollectionUtils.isEmpty(selected)) {
            for (String s : selected) {
                for (int i = 0; i < this.items.length; i++) {
                    if (s.equals(this.items[i])) {
                        this.selected.add(Integer.valueOf(i));
                        break;
                    }
                }
            }
        }
        if (this.contentView == null) {
            this.contentView = getLayoutInflater().inflate(R.layout.dlg_choice, null);
            setContentView(this.contentView);
        }
        setCanceledOnTouchOutside(false);
        setupGridView();
        this.confirmButton = (TextView) this.contentView.findViewById(R.id.btn_confirm);
        updateConfirmButton();
        this.confirmButton.setOnClickListener(this.itemClickListener);
    }

    /**
     * Example: picking index 2 and then index 0 yields items[2] + " " + items[0]; with nothing
     * selected the result is an empty string.
     */
    public String getResultText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < this.selected.size(); i++) {
            builder.append(this.items[this.selected.get(i).intValue()]);
            if (i < this.selected.size() - 1) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    public ChoiceDialog(@NonNull Context context, List<String> defaultChoices) {
        this(context, 0, defaultChoices);
    }

    public ChoiceDialog(@NonNull Context context, int themeResId, List<String> defaultChoices) {
        super(context, themeResId);
        // One listener serves both the confirm button and the grid cells, told apart by view id.
        // It is created before initSelection runs because that call hands it out.
        this.itemClickListener = v -> {
            if (v.getId() == R.id.btn_confirm) {
                dismiss();
                resultListener.onResult(getResultText());
                return;
            }
            int index = (Integer) v.getTag(R.id.tag_click_listener);
            if (selected.contains(Integer.valueOf(index))) {
                v.setSelected(false);
                // Wrapping the index in an Integer calls remove(Object), which removes that value
                // rather than the element at position index.
                selected.remove(new Integer(index));
            } else if (selected.size() < 3) {
                v.setSelected(true);
                selected.add(Integer.valueOf(index));
            }
            updateConfirmButton();
        };
        // context must be set before initSelection, which reads the string array from its
        // resources.
        this.context = context;
        initSelection(defaultChoices);
    }

    public void setOnResultListener(ResultListener listener) {
        this.resultListener = listener;
    }
}
