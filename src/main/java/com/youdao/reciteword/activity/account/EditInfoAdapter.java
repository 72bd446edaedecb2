/*
 * Binds the profile editing list, which has two row kinds: type 0 text rows backed by
 * InfoEditModel and type 1 gender rows backed by InfoChoiceModel. Text rows at positions 2 and 3
 * take no typing. They carry their position as a tag and pass touches to the activity's
 * fieldTouchListener, which opens the birthday or education dialog. Every other text row gets an
 * InfoTextWatcher. The watchers map lets a recycled EditText drop the watcher of its previous row
 * before a new one is added.
 */
package com.youdao.reciteword.activity.account;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;
import com.youdao.reciteword.model.InfoChoiceModel;
import com.youdao.reciteword.model.InfoEditModel;

import java.util.Map;
import java.util.WeakHashMap;

class EditInfoAdapter extends MultiTypeAdapter {
  final EditInfoActivity activity;
  /**
   * Keys are held weakly, so an entry does not by itself keep its EditText reachable.
   */
  private final Map<EditText, TextWatcher> watchers = new WeakHashMap<>();

  EditInfoAdapter(EditInfoActivity activity, Context context, MultiItem[] items) {
    super(context, items);
    this.activity = activity;
  }

  @Override
  public int getItemTypeCount() {
    return 2;
  }

  @Override
  public void convert(int position, ViewHolder holder, MultiItem item) {
    switch (item.getItemType()) {
      case 0:
        if (!(item instanceof InfoEditModel)) {
          return;
        }
        InfoEditModel infoEditModel = (InfoEditModel) item;
        holder.setTextRes(com.youdao.reciteword.R.id.title, infoEditModel.titleResId);
        EditText editText = (EditText) holder.findView(R.id.info);
        // Views are reused across positions. Without removing the old watcher first, typing in one
        // row would also be written into the model of a row bound earlier to the same view.
        TextWatcher oldWatcher = watchers.remove(editText);
        if (oldWatcher != null) {
          editText.removeTextChangedListener(oldWatcher);
        }
        if (!TextUtils.isEmpty(infoEditModel.content)) {
          // Content is written only when it differs from the field, so a rebind does not disturb
          // what the user is typing.
          if (!TextUtils.equals(editText.getText(), (CharSequence) infoEditModel.content)) {
            holder.setText(R.id.info, (CharSequence) infoEditModel.content);
          }
        } else {
          // An empty model clears the field only when it holds text, then shows the row's hint
          // instead.
          if (editText.getText().length() != 0) {
            holder.setText(R.id.info, (CharSequence) "");
          }
          holder.setHint(R.id.info, infoEditModel.hintResId);
        }
        EditText edit = (EditText) holder.findView(R.id.info);
        // FieldTouchListener casts this tag back to int to tell the birthday row from the
        // education row.
        edit.setTag(position);
        // Birthday and education are chosen from dialogs, not typed
        if (position == 2 || position == 3) {
          edit.setInputType(InputType.TYPE_NULL);
          edit.setOnTouchListener(activity.fieldTouchListener);
        } else {
          edit.setInputType(InputType.TYPE_CLASS_TEXT);
          edit.setOnTouchListener(null);
          InfoTextWatcher watcher = new InfoTextWatcher(this, infoEditModel);
          edit.addTextChangedListener(watcher);
          watchers.put(edit, watcher);
        }
        break;
      case 1:
        if (!(item instanceof InfoChoiceModel)) {
          return;
        }
        InfoChoiceModel infoChoiceModel = (InfoChoiceModel) item;
        holder.setTextRes(com.youdao.reciteword.R.id.title, infoChoiceModel.titleResId);
        RadioButton maleButton = (RadioButton) holder.findView(R.id.male);
        RadioButton femaleButton = (RadioButton) holder.findView(R.id.female);
        maleButton.setText(infoChoiceModel.choices[0]);
        femaleButton.setText(infoChoiceModel.choices[1]);
        RadioGroup choice = (RadioGroup) holder.findView(R.id.choice);
        // The listener is attached before check(), so restoring the stored selection can pass
        // through it as well and rewrite the profile gender code from the same index.
        choice.setOnCheckedChangeListener(new ChoiceCheckedListener(this, infoChoiceModel));
        // A selected value of -1 means nothing has been chosen yet, so no button is checked.
        if (infoChoiceModel.selected != -1) {
          choice.check(activity.genderIds[infoChoiceModel.selected]);
        }
        break;
    }
  }
}
