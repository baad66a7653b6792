/*
 * LayoutInflater factory that creates views by reflection. The four-argument onCreateView turns a
 * tag name into a class and calls its (Context, AttributeSet) constructor. Names without a dot are
 * tried under android.view., then android.widget., then android.webkit., and dotted names are
 * loaded as given. A null result lets the inflater fall back to its own creation. The
 * three-argument onCreateView returns a plain View for any name.
 */
package com.valbevio.rcdk.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.valbevio.dkzxj.LogUtils;

import java.lang.reflect.Constructor;

public class SkinInflaterFactory implements LayoutInflater.Factory2{

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        LogUtils.d("onCreateView  === " + name );
        View view = createView(context, name, attrs) ;
        if (view == null) {
            return null ;
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        LogUtils.d("onCreateView  === " + name );
        return new View(context);
    }

    private   View createView(Context context, String name, AttributeSet attrs){
        View view = null ;
        try {
            // Example: TextView fails as android.view.TextView and then loads as
            // android.widget.TextView.
            if (-1 == name.indexOf('.')) {
                view = createViewFromPrefix(context, name, "android.view.", attrs);
                if (null != view) {
                    return view;
                }
                view = createViewFromPrefix(context, name, "android.widget.", attrs);
                if (null != view) {
                    return view;
                }
                view = createViewFromPrefix(context, name, "android.webkit.", attrs);
                return view;
            } else {
                LogUtils.i("SkinInflaterFactory 自定义View " + name);
                view = createViewFromPrefix(context, name, null, attrs);
                return view;
            }
        } catch (Exception e){
            // An exception is logged and the method returns null, so inflation falls back to the
            // default path.
            LogUtils.d("SkinInflaterFactory error while create 【"+name+"】 : "+e.getMessage());
        }
        return view ;
    }

    /**
     * A null or empty prefix means the name is already fully qualified. Any failure, such as a
     * missing class, a class that isn't a View or no (Context, AttributeSet) constructor, prints
     * the trace and returns null, which createView takes as the cue to try the next package.
     */
    private View createViewFromPrefix(Context context, String name, String prefix, AttributeSet attrs) {
        String viewName = TextUtils.isEmpty(prefix) ? name : (prefix + name);
        View view = null;
        try {
            Class<? extends View> viewClass = context.getClassLoader().loadClass(viewName).asSubclass(View.class);
            Constructor constructor = viewClass.getConstructor(Context.class, AttributeSet.class);
            view = (View) constructor.newInstance(context, attrs);
            LogUtils.d("createViewFromPrefix " + viewName +  " , result = " + view);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return view;
    }
}
