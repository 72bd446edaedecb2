/*
 * Abstract base for a binding that shows an antonym and a synonym headword. It holds the two
 * headword text views, which a subclass such as AntosSynoBinding passes in from its own view
 * mapping, together with the two bindable models. The setters are left abstract, so the subclass
 * decides which dirty bit each sets before requesting a rebind.
 */
package com.youdao.reciteword.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.youdao.reciteword.model.WordContentAntosModel;
import com.youdao.reciteword.model.WordContentSynoModel;

public abstract class WordAntosSynoBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.TextView antoHeadwordText;
    @NonNull
    public final android.widget.TextView synoHeadwordText;
    // variables
    @Bindable
    protected WordContentSynoModel synoModel;
    public abstract void setSynoModel(@Nullable WordContentSynoModel synoModel);
    @Bindable
    protected WordContentAntosModel antosModel;
    public abstract void setAntosModel(@Nullable WordContentAntosModel antosModel);

    /**
     * The views are final and assigned only here, so a subclass must supply them in its super
     * call, in the order antonym then synonym.
     */
    protected WordAntosSynoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView antoHeadwordText
        , android.widget.TextView synoHeadwordText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.antoHeadwordText = antoHeadwordText;
        this.synoHeadwordText = synoHeadwordText;
    }

}
