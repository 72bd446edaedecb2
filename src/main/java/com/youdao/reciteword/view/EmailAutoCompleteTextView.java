/*
 * An email field that suggests full addresses made of whatever was typed before "@" plus a fixed
 * list of domain suffixes. performFiltering narrows the suggestions by the part from "@" onward,
 * and the adapter's getView shows each row as the typed local part plus a suffix. replaceText
 * joins the chosen suffix onto the local part. All three read the current text and split it at its
 * first "@".
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.youdao.reciteword.R;

public class EmailAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * The adapter filters these entries by prefix, so each one starts with "@" to match the filter
     * text built below.
     */
    private String[] suffixes = new String[]{
            "@163.com",
            "@126.com",
            "@yeah.net",
            "@188.com",
            "@vip.163.com",
            "@vip.126.com",
            "@vip.188.com"
    };

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        setupAdapter(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAdapter(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAdapter(context);
    }

    private void setupAdapter(Context context) {
        EmailSuffixAdapter adapter =
                new EmailSuffixAdapter(context, 2131492982, suffixes);
        setAdapter(adapter);
        // A threshold of one starts suggesting after the first typed character.
        setThreshold(1);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String filterText = text.toString();
        int atIndex = filterText.indexOf("@");
        // With no "@" yet, a name made only of letters, digits and underscores shows every suffix
        // by filtering on "@" alone. Any other character, such as a dot or a space, hides the
        // list.
        if (atIndex == -1) {
            if (filterText.matches("^[a-zA-Z0-9_]+$")) {
                filterText = "@";
                super.performFiltering(filterText, keyCode);
            } else {
                dismissDropDown();
            }
        } else {
            // Filters on the tail from the first "@"; for example, "tom@12" keeps only the
            // suffixes starting with "@12".
            super.performFiltering(filterText.substring(atIndex), keyCode);
        }
    }

    @Override
    protected void replaceText(CharSequence completedText) {
        String text = getText().toString();
        int atIndex = text.indexOf("@");
        if (atIndex != -1) {
            text = text.substring(0, atIndex);
        }
        text += completedText;
        super.replaceText(text);

    }

    private class EmailSuffixAdapter extends ArrayAdapter<String> {

        public EmailSuffixAdapter(
                Context context,
                int layoutResourceId,
                String[] items) {
            super(context, layoutResourceId, items);
        }

        @Override
        public View getView(int position, View recycledView, ViewGroup parent) {
            View view = recycledView;
            // A recycled row is reused, and only a missing one is inflated.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(2131492982, parent, false);
            }

            TextView textView = (TextView) view.findViewById(R.id.text);
            // Rows preview the full address by prefixing the typed local part, while filtering
            // still matches on the suffix alone.
            String editText = EmailAutoCompleteTextView.this.getText().toString();
            int atIndex = editText.indexOf("@");
            if (atIndex != -1) {
                editText = editText.substring(0, atIndex);
            }
            textView.setText(editText + getItem(position));
            return view;
        }
    }
}
