/*
 * Connects the nine view fields of AskQuestionActivity to views looked up by id, and on unbind
 * clears those fields and the stored target.
 */
package com.valrara.popxo.community;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.CustomSelectionButton;
import com.valrara.popxo.customviews.EditTextWithDone;
import com.valrara.popxo.customviews.ImagePickerView;
import com.valrara.popxo.customviews.TypefacedTextView;

public class AskQuestionActivity_ViewBinding implements Unbinder {
  private AskQuestionActivity target;

  @UiThread
  public AskQuestionActivity_ViewBinding(AskQuestionActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AskQuestionActivity_ViewBinding(AskQuestionActivity target, View source) {
    this.target = target;

    // Each lookup carries the field's name, so a missing id or a view of the wrong type is
    // reported against that field.
    target.enterQuestion = Utils.findRequiredViewAsType(source, R.id.askedittext, "field 'enterQuestion'", EditTextWithDone.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submitBtn, "field 'submitButton'", TypefacedTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.cross_toolbar_title, "field 'title'", TypefacedTextView.class);
    target.selectCategoryBtn = Utils.findRequiredViewAsType(source, R.id.askQuestion_select_category, "field 'selectCategoryBtn'", CustomSelectionButton.class);
    target.userCheckbox = Utils.findRequiredViewAsType(source, R.id.usercheckbox_qa, "field 'userCheckbox'", CheckBox.class);
    target.imagePickerView = Utils.findRequiredViewAsType(source, R.id.askquestion_imgpick, "field 'imagePickerView'", ImagePickerView.class);
    target.typeQuestionText = Utils.findRequiredViewAsType(source, R.id.select_text_ques_btn, "field 'typeQuestionText'", CustomSelectionButton.class);
    target.typeQuestionImage = Utils.findRequiredViewAsType(source, R.id.select_image_ques_btn, "field 'typeQuestionImage'", CustomSelectionButton.class);
    target.uploadingImageBtn = Utils.findRequiredViewAsType(source, R.id.askQuestion_updateimg, "field 'uploadingImageBtn'", CustomSelectionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AskQuestionActivity target = this.target;
    // The target is cleared right after this check, so a second unbind call fails here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity keeps no references to its views after unbinding.
    target.enterQuestion = null;
    target.submitButton = null;
    target.title = null;
    target.selectCategoryBtn = null;
    target.userCheckbox = null;
    target.imagePickerView = null;
    target.typeQuestionText = null;
    target.typeQuestionImage = null;
    target.uploadingImageBtn = null;
  }
}
